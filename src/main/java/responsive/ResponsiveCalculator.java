/*
 * Derives a ResponsiveState for an activity or context from display sizes, multi-window and
 * freeform status, and a device type looked up by reflection. calculateState sorts the window into
 * a power-of-two windowMode code by comparing the window size with the full display size. It then
 * derives orientation from that code and maps the device type to deviceMode, using the screen
 * layout or isFoldableByDisplay for foldables. calculateStateFromContext walks context wrappers to
 * reach an activity, and otherwise fills only orientation and deviceMode. Once resolved, the
 * device type is kept in static fields shared by every caller.
 */
package responsive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

import vivo.util.VLog;

public final class ResponsiveCalculator {

    private static final String TAG = "ResponsiveDebug/ResponsiveCalculate";

    /**
     * Cached device type. It starts as "phone" from the static initializer and is overwritten by
     * the first getDeviceType call.
     */
    public static String deviceType;

    /**
     * Set once getDeviceType has finished its lookup, so later calls return the cached field
     * without reflection.
     */
    public static boolean deviceTypeResolved;

    static {
        deviceType = "phone";
    }

    /**
     * Tries the hidden SystemProperties.get first, then FtDeviceInfo.getDeviceType. Falls back to
     * "phone" if both yield null or empty, and swallows any failure in either call. Because the
     * result is cached, later calls do not see later changes to the property.
     */
    public static String getDeviceType() {
        if(!deviceTypeResolved) {
            String deviceType = "";
            try {
                final Class<?> clz = Class.forName("android.os.SystemProperties");
                deviceType = (String)clz.getDeclaredMethod("get", String.class).invoke(clz, "ro.vivo.device.type");
            } catch (Throwable ignored) {}
            // Stores the first result even when it is empty; the checks below decide whether it is
            // kept.
            deviceType = ResponsiveCalculator.deviceType = deviceType;
            if(TextUtils.isEmpty(deviceType)) {
                try {
                    final Class<?> clz = Class.forName("android.util.FtDeviceInfo");
                    deviceType = (String)clz.getDeclaredMethod("getDeviceType").invoke(clz.newInstance());
                    ResponsiveCalculator.deviceType = deviceType;
                } catch (Throwable ignored) {}
            }
            // Checks the field rather than the local, so a failed second lookup, which leaves the
            // field empty, still ends at "phone".
            if(TextUtils.isEmpty(ResponsiveCalculator.deviceType)) {
                deviceType = ResponsiveCalculator.deviceType = "phone";
            }
            deviceTypeResolved = true;
        }
        // This is the static field, since the local of the same name is scoped to the if block.
        return deviceType;
    }

    /**
     * Returns null for a null activity. Outside multi-window the mode is 16 for any non-portrait
     * configuration and 1 otherwise. In multi-window, freeform gives 256 and other windows are
     * classified by size below.
     */
    public static ResponsiveState calculateState(Activity activity) {
        if(activity != null) {
            int orientation;
            int windowMode;
            int deviceMode;
            final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final Point realSize = new Point();
            display.getSize(new Point());
            display.getRealSize(realSize);
            display.getRotation();
            final int sdkInt = Build.VERSION.SDK_INT;
            if(!activity.isInMultiWindowMode()) {
                if(activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    windowMode = 16;
                } else {
                    windowMode = 1;
                }
            } else {
                boolean isFreeformMode;
                // On Android R and later the freeform flag comes from the window's controller
                // callback, found by reflection on the window class's superclass. On older
                // releases it comes from a hidden Activity method. Any reflection failure counts
                // as not freeform.
                if(sdkInt >= Build.VERSION_CODES.R) {
                    final Window window = activity.getWindow();
                    Object found = null;
                    try {
                        Method method = null;
                        final Class<?> clz = (Class<?>) window.getClass();
                        if(clz.getSuperclass() != null) {
                            for (Method m : clz.getSuperclass().getDeclaredMethods()) {
                                if (m != null && "getWindowControllerCallback".equals(m.getName())) {
                                    method = m;
                                    found = m;
                                }
                            }
                        }
                        if (found != null) {
                            final Object controller = method.invoke(window);
                            if (controller != null) {
                                for (Method s : controller.getClass().getMethods()) {
                                    if (s != null && "isInVivoFreeformMode".equals(s.getName())) {
                                        method = s;
                                    }
                                }
                                isFreeformMode = ((Boolean) method.invoke(controller)).booleanValue();
                            } else {
                                isFreeformMode = false;
                            }
                        } else {
                            VLog.e(TAG, "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                            isFreeformMode = false;
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
                        isFreeformMode = false;
                    }
                } else {
                    Object controller = null;
                    try {
                        final Method method = Class.forName("android.app.Activity").getMethod("isInVivoFreeformMode");
                        if (method != null) {
                            method.setAccessible(true);
                            controller = method.invoke(activity);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    if(controller != null) {
                        isFreeformMode = ((Boolean)controller).booleanValue();
                    } else {
                        isFreeformMode = false;
                    }
                }
                // Compares the activity's DisplayMetrics with the physical size from getRealSize
                // to estimate how much of the screen the window covers.
                if(!isFreeformMode) {
                    boolean isFullScreen = false;
                    Rect _ForAbsVal = new Rect();
                    final Point realPoint = new Point();
                    display.getRealSize(realPoint);
                    _ForAbsVal.set(0, 0, realPoint.x, realPoint.y);

                    final Point point = new Point();
                    display.getSize(point);
                    final Rect curDisplay = new Rect();
                    curDisplay.set(0, 0, point.x, point.y);

                    int mAbsHeight = _ForAbsVal.height();
                    int mAbsWidth = _ForAbsVal.width();
                    int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
                    int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    int displayHeight = curDisplay.height();
                    int displayWidth = curDisplay.width();
                    VLog.i(TAG, "calculateResponsiveState mAbsHeight:" + mAbsHeight + " ,mAbsWidth:" + mAbsWidth + " ," + "windowHeight: " + windowHeight
                            + " ,windowWidth: " + windowWidth + " ,displayHeight: " + displayHeight + " ,displayWidth: " + displayWidth + " , responsive_4.1.0.2");
                    // The smartmultiwindow_freeform setting is read only when the window is
                    // smaller on both axes; a value of 1 then forces mode 256.
                    if ((windowWidth < mAbsWidth && windowHeight < mAbsHeight)) {
                    try {
                        int smartMode = Settings.System.getInt(activity.getContentResolver(),"smartmultiwindow_freeform", 0);
                        if (smartMode == 1) {
                            isFullScreen = true;
                        }
                    } catch (Exception e2) {}
                    }
                    if(isFullScreen) {
                        windowMode = 256;// smart multi-window freeform
                    }else {
                        // A window narrower than 95% of the screen is graded by its width share.
                        // For example, 540 of 1080 px gives ratio 50 and mode 64, 30% gives 128
                        // and 70% gives 32. A ratio of 20 or below, or 80 and above, falls back to
                        // 1, or to 64 while still in multi-window.
                        if (windowWidth != mAbsWidth && windowWidth < mAbsWidth * 0.95) {
                            float ratio = ((float)windowWidth / (float)mAbsWidth) * 100.0f;
                            if (ratio > 20 && ratio <= 40) {
                                windowMode = 128;
                            } else if (ratio > 40 && ratio <= 55) {
                                windowMode = 64;
                            } else if (ratio > 55 && ratio < 80) {
                                windowMode = 32;
                            } else if (!activity.isInMultiWindowMode()) {
                                windowMode = 1;
                            } else {
                                windowMode = 64;
                            }
                        } else {
                            // Otherwise the window is graded by its height share. For example,
                            // 1200 of 2400 px gives ratio 50 and mode 4, 30% gives 8 and 70% gives
                            // 2. Other ratios fall back to 1, or to 4 in multi-window.
                            float ratio = ((float)windowHeight / (float)mAbsHeight) * 100.0f;
                            if (ratio > 20 && ratio <= 40) {
                                windowMode = 8;
                            } else if (ratio > 40 && ratio <= 55) {
                                windowMode = 4;
                            } else if (ratio > 55 && ratio < 80) {
                                windowMode = 2;
                            } else if (!activity.isInMultiWindowMode()) {
                                windowMode = 1;
                            } else {
                                windowMode = 4;
                            }
                        }
                    }
                } else {
                    windowMode = 256;//freeform模式
                }
            }
            // Modes 1, 2, 4 and 8 give orientation 1; every other mode computed above (16, 32, 64,
            // 128, 256) gives 2.
            switch (windowMode) {
                case 1:
                case 2:
                case 4:
                case 8:
                case 15:
                    orientation = 1;
                    break;
                default:
                    orientation = 2;
            }
            final ResponsiveState state = new ResponsiveState();
            state.orientation = orientation;
            state.windowMode = windowMode;
            // Computed before the device switch because foldables use it to choose between the
            // layout check and the display-ratio check.
            final boolean validWindowMode = isValidWindowMode(windowMode);
            switch (getDeviceType()) {
                case "tablet":
                    deviceMode = 2;
                    break;
                case "flip":
                    deviceMode = 16;
                    break;
                case "foldable":
                    // When the mode is not a valid split or freeform code (here 1 or 16), the
                    // long-screen layout flag decides: LONG_YES gives 4, LONG_NO gives 8 and an
                    // undefined value gives 1. Otherwise isFoldableByDisplay gives 4 when true and
                    // 8 when false.
                    final Configuration config = activity.getResources().getConfiguration();
                    if (config != null) {
                        final int layout = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
                        if (!validWindowMode) {
                            if (layout != Configuration.SCREENLAYOUT_LONG_YES) {
                                if (layout != Configuration.SCREENLAYOUT_LONG_NO) {
                                    deviceMode = 1;
                                } else {
                                    deviceMode = 8;
                                }
                            } else {
                                deviceMode = 4;
                            }
                        } else if (!isFoldableByDisplay(activity)) {
                            deviceMode = 8;
                        } else {
                            deviceMode = 4;
                        }
                    } else {
                        deviceMode = 1;
                    }
                    break;
                default:deviceMode = 1;
            }
            state.deviceMode = deviceMode;
            return state;
        }
        return null;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, then delegates to calculateState.
     * For a non-activity context, windowMode stays 0 and orientation is the display's
     * getOrientation value. Foldables go straight to the display-ratio check.
     */
    public static ResponsiveState calculateStateFromContext(Context context) {
        if(context != null) {
            Activity activity = null;
            Context ctx = context;
            while(ctx instanceof ContextWrapper) {
                if(ctx instanceof Activity) {
                    activity = (Activity)ctx;
                    break;
                }
                ctx = ((ContextWrapper)ctx).getBaseContext();
            }
            if(activity != null) {
                return calculateState(activity);
            }
            final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            final Display disp = wm.getDefaultDisplay();
            final Point size = new Point();
            final Point realSize = new Point();
            disp.getSize(size);
            disp.getRealSize(realSize);
            disp.getRotation();
            final int orientation = disp.getOrientation();
            final ResponsiveState state = new ResponsiveState();
            state.orientation = orientation;
            state.windowMode = 0;
            switch (getDeviceType()) {
                case "tablet":
                    state.deviceMode = 2;
                    break;
                case "flip":
                    state.deviceMode = 16;
                    break;
                case "foldable":
                    state.deviceMode = isFoldableByDisplay(context) ? 4 : 8;
                    break;
                default:state.deviceMode = 1;
            }
            return state;
        }
        return null;
    }

    /**
     * On Android R and later, reads the maximum window bounds and returns true when the long side
     * divided by the short side exceeds 1.67. For example, 1080 x 2400 gives 2.22 and returns
     * true, while 1916 x 2160 gives about 1.13 and returns false. Older releases and any error
     * return false.
     */
    public static boolean isFoldableByDisplay(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.R) {
            try {
                boolean tempFtDevice = false;
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Rect rect = manager.getMaximumWindowMetrics().getBounds();
                float height = rect.height();
                float width = rect.width();

                float value = (height > width ? height / width : width / height);

                final float mFoldableWidthHeightRatio = 1.67f;
                if (value > mFoldableWidthHeightRatio) {
                    tempFtDevice = true;
                }
                return tempFtDevice;
            } catch (Throwable e) {
                VLog.e(TAG, "isFolderByDisplay error : " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Accepts the split and freeform codes but not 1 or 16, the codes given to a full window
     * outside multi-window.
     */
    public static boolean isValidWindowMode(int windowMode) {
        return windowMode == 2 || windowMode == 4
                || windowMode == 8 || windowMode == 32
                || windowMode == 64
                || windowMode == 128 || windowMode == 256;
    }
}
