/*
 * Helpers that report whether the app runs with direct-boot support and that obtain a
 * device-protected storage context. Both absorb failures: createDeviceProtectedContext returns
 * null, while isDirectBootAware leans toward true and returns false only when the package lookup
 * yields no application info.
 */
package app.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DirectBootCompat2 {
	private static final String TAG = RuleUtil.genTag("VCodeContextCompat");
	public static final int FLAG_NONE = 0;

	/**
	 * Returns null both for a null context and when the platform call throws, so callers must
	 * null-check the result.
	 */
	public static Context createDeviceProtectedContext(Context context) {
		if (context == null) {
			LogUtil.i(TAG, "createDEContext context is null");
			return null;
		}
		try {
			Context deContext = context.createDeviceProtectedStorageContext();
			return deContext;
		} catch (Exception e) {
			LogUtil.i(TAG, "createDEContext error : ", e);
		}
		return null;
	}

	/**
	 * 判断应用是否支持直启模式
	 */
	public static boolean isDirectBootAware(Context context) {
		// A context already backed by device-protected storage counts as aware without a lookup; a
		// null context throws here.
		if (context.isDeviceProtectedStorage()) {
			return true;
		}

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
			if (packageInfo != null && packageInfo.applicationInfo != null) {
				LogUtil.d(TAG, "app info " + packageInfo.applicationInfo);
				// The ApplicationInfo methods are reached by reflection, and either one returning
				// true makes the result true.
				Method isPartiallyDirectBootAware = ApplicationInfo.class.getDeclaredMethod("isPartiallyDirectBootAware");
				Method isDirectBootAware = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
				boolean partially = (Boolean) isPartiallyDirectBootAware.invoke(packageInfo.applicationInfo);
				return partially || (Boolean) isDirectBootAware.invoke(packageInfo.applicationInfo);
			}
			LogUtil.i(TAG, "package info is null!");
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.i(TAG, "get appInfo error!!! " + e.getMessage());
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			LogUtil.e(TAG, " Get isDirectBootAware " + e.getMessage());
		}
		// A failed package lookup or reflection call falls through to true.
		return true;
	}

}
