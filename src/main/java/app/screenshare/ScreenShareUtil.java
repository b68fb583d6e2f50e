/*
 * Helpers for screen sharing that turn drawables into bitmaps and probe system features. Icons
 * first go through a reflective call into a system icon redraw manager, with a plain canvas
 * drawing as the fallback. Further probes check for meeting casting and free-form windows. The
 * meeting-cast probe catches its own failures and reports false instead of throwing, and both
 * probes log their result at debug level. The reflective handles are cached in static fields but
 * looked up again on every icon request.
 */
package app.screenshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.FtFeature;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.ReflectUtils;

import java.lang.reflect.Method;

import ui.compat.NightModeCompat;
import vivo.util.VLog;

public final class ScreenShareUtil {
    private static Method createIconBitmapMethod;
    private static Object iconRedrawManager;
    public static final String[] meetingAppPackages =
            new String[]{"com.alibaba.android.rimet", "com.tencent.wemeet.app", "com.tencent.wework", "com.ss.android.lark", "com.systec.umeeting"};

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Intrinsic sizes must be positive: Bitmap.createBitmap throws for zero or negative sizes,
        // and a drawable without a fixed size reports -1.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        // Opaque drawables need no alpha channel, so they get the smaller RGB_565 format; anything
        // translucent or transparent uses ARGB_8888.
        Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        drawable.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    public static Bitmap createIconBitmap(Drawable drawable, String packageName) {
        Bitmap bitmap = null;
        int nightModeMask = NightModeCompat.NIGHT_MODE_MASK;
        // Day mode means the night bits are anything other than UI_MODE_NIGHT_YES, so an undefined
        // night setting counts as day.
        boolean isDayMode = (SafeCenterApp.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        // A bitmap is produced only from Q onward; on lower SDK levels the initial null is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Class classForName = ReflectUtils.classForName("com.vivo.content.IconRedrawManger");
                Method publicMethod = ReflectUtils.getPublicMethod(classForName, "getInstance", Context.class);
                publicMethod.setAccessible(true);
                // getInstance is static, so it is invoked with a null receiver and the application
                // context as its single argument.
                iconRedrawManager = ReflectUtils.invokeMethod(null, publicMethod, new Object[]{SafeCenterApp.getInstance()});
                createIconBitmapMethod = ReflectUtils.getPublicMethod(classForName, "createIconBitmap", Context.class, Drawable.class, String.class, String.class, Boolean.TYPE);
                createIconBitmapMethod.setAccessible(true);
                Object redrawManager = iconRedrawManager;
                if (!(redrawManager == null || createIconBitmapMethod == null)) {
                    // Arguments follow the looked-up signature: context, drawable, package name, a
                    // null String and the day-mode flag.
                    bitmap = (Bitmap) ReflectUtils.invokeMethod(redrawManager, createIconBitmapMethod, new Object[]{SafeCenterApp.getInstance(), drawable, packageName, null, Boolean.valueOf(isDayMode)});
                }
                // A null result from the manager falls back to drawing the drawable directly, the
                // same path taken when any reflective step throws.
                if (bitmap == null) {
                    bitmap = drawableToBitmap(drawable);
                }
            } catch (Exception e) {
                VLog.e("ScreenShareUtil", "createIconBitmap failed", e);
                bitmap = drawableToBitmap(drawable);
            }
        }
        return bitmap;
    }

    /**
     * Screen-share privacy applies where the system cast service offers meeting screen sharing.
     */
    public static boolean isScreenShareSupported(Context context) {
        return isMeetingCastSupport(context);
    }

    @SuppressLint({"WrongConstant"})
    public static boolean isMeetingCastSupport(Context context) {
        boolean supported = false;
        try {
            // The cast service is requested by name; on a device without it, the method reports
            // false and logs nothing.
            Object systemService = context.getSystemService("vivo_cast_service");
            if (systemService == null) {
                return false;
            }
            // A missing method makes getDeclaredMethod throw, and the catch turns that into a
            // false result.
            Method declaredMethod = systemService.getClass().getDeclaredMethod("isFeatureSupport", new Class[]{String.class});
            if (declaredMethod != null) {
                // A null Boolean result would throw on unboxing and also end in the catch, leaving
                // supported false.
                supported = ((Boolean) declaredMethod.invoke(systemService, new Object[]{"meeting_cast"})).booleanValue();
            }
        } catch (Exception e) {
            boolean debug = SafeCenterLog.debugBuild;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" isMeetingCastSupport ");
            stringBuilder.append(e.toString());
            VLog.e("ScreenShareUtil", stringBuilder.toString());
        }
        String tag = "ScreenShareUtil";
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(" isMeetingCastSupport ");
        stringBuilder2.append(supported);
        SafeCenterLog.logDebug(tag, stringBuilder2.toString());
        return supported;
    }

    public static boolean isSmartWindowSupport() {
        // Asks the platform feature table whether free-form windows are available.
        boolean isFeatureSupport = FtFeature.isFeatureSupport(FtFeature.FEATURE_VIVO_FREEFORM);
        String tag = "ScreenShareUtil";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("isSupportSmartWindow: ");
        stringBuilder.append(isFeatureSupport);
        SafeCenterLog.logDebug(tag, stringBuilder.toString());
        return isFeatureSupport;
    }
}
