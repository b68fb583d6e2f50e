/*
 * Static helpers for screen and device queries: a reflective device-type lookup decides whether
 * the device is foldable, which in turn decides whether the current screen layout counts as
 * supported, alongside readers for the full display size in pixels and the status bar height.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.vivo.safecenter.SafeCenterApp;

import java.lang.reflect.Method;

import vivo.util.VLog;

public final class CommonUiUtils {

    /**
     * Reads the configuration of the application instance rather than any passed context, and
     * reruns the reflective device lookup on every call.
     */
    public static boolean isSupportedLayout() {
        // on foldable devices only a long screen layout counts as supported
        if (isFoldableDevice() && (SafeCenterApp.getInstance().getResources().
                getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) != Configuration.SCREENLAYOUT_LONG_YES) {
            return false;
        } else {
            return true;
        }
    }

    // Integer width, height
    public static Pair<Integer, Integer> getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, so the returned pair is not reduced by the
        // status or navigation bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return Pair.create(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        // Falls back to 1 pixel when the platform exposes no status_bar_height dimension.
        int result = 1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isFoldableDevice() {
        String sType = null;
        try {
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            Method method = cls.getDeclaredMethod("getDeviceType");
            method.setAccessible(true);
            Object deviceInfo = cls.newInstance();
            sType = (String) method.invoke(deviceInfo);
        } catch (Exception ex) {
            // Any failure, such as the class or method being absent, is logged and leaves sType
            // null, so the method returns false.
            VLog.e("CommonUiUtils", "", ex);
        }

        return TextUtils.equals(sType, "foldable");
    }
}
