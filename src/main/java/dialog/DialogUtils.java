/*
 * Static helpers for dialogs. They pick a corner radius from theme settings and ROM version,
 * search a view tree for text editors, detect device and display cases, and toggle view effects by
 * reflection. The global-theme and product checks cache their first result in static fields, so
 * later calls reuse it. The display checks and reflective calls catch Exception and fall back to
 * false or a log line.
 */
package dialog;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DialogUtils {

    private static boolean globalThemeChecked;
    private static boolean globalThemeApplied;

    private static boolean productFlagChecked;
    private static boolean productFlagValue;

    /**
     * Levels 0 to 3 map to the level_1 to level_4 dimens. A level above maxLevel recurses one
     * level down until it fits, e.g. level 3 with maxLevel 1 goes to 2, then 1, giving the level_2
     * dimen. Level 0 is never capped, and any level outside 0 to 3 gets the level_2 dimen.
     */
    private static int getCornerRadiusLevel(Context context, int troundLevel, int maxLevel) {
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
        switch (troundLevel) {
            case 0:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_1_rom14_0);
                break;
            case 1:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                if (troundLevel > maxLevel) {
                    cornerRadius = getCornerRadiusLevel(context, troundLevel - 1, maxLevel);
                }
                break;
            case 2:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_3_rom14_0);
                if (troundLevel > maxLevel) {
                    cornerRadius = getCornerRadiusLevel(context, troundLevel - 1, maxLevel);
                }
                break;
            case 3:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_4_rom14_0);
                if (troundLevel > maxLevel) {
                    cornerRadius = getCornerRadiusLevel(context, troundLevel - 1, maxLevel);
                }
                break;
        }
        return cornerRadius;
    }

    /**
     * Returns the rom13_5 dimen when not following the system fillet or below ROM 13. From 14, the
     * system fillet level picks the dimen, with -1 meaning level_2. On 13.x, a nonzero system
     * level gives rom13_5, and level 0 uses the raw system fillet value unless it is -1.
     */
    public static int getCornerRadius(Context context, int maxLevel) {
        int defaultRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
        // 是否跟随系统圆角
        if (VThemeIconUtils.getFollowSystemFillet()) {
            if (VRomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                // 适配14之后的逻辑，读取系统圆角层级，按层级取对应圆角值
                int troundLevel = VThemeIconUtils.getSystemFilletLevel();
                if (troundLevel != -1) {
                    return getCornerRadiusLevel(context, troundLevel, maxLevel);
                } else {
                    return context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                }
            } else if (VRomVersionUtils.getMergedRomVersion(context) >= 13.0f) {
                // 适配 UI13 的逻辑，有系统圆角值的情况下就替换
                if (VThemeIconUtils.getSystemFilletLevel() != 0) {
                    return context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
                } else {
                    int cornerRadius = VThemeIconUtils.getSystemFillet();
                    if (cornerRadius != -1) {
                        defaultRadius = cornerRadius;
                    }
                    return defaultRadius;
                }
            } else {
                return defaultRadius;
            }
        }
        return defaultRadius;
    }

    /**
     * Searches depth-first, checking children from last to first, and returns at the first view
     * that reports itself a text editor; null gives false.
     */
    public static boolean containsEditText(View view) {
        if (null == view) {
            return false;
        }
        if (view.onCheckIsTextEditor()) {
            return true;
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            while (childCount > 0) {
                childCount--;
                if (containsEditText(parent.getChildAt(childCount))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Computed once per process; the context passed on later calls is ignored.
     */
    public static boolean isGlobalThemeApplied(Context context) {
        if (!globalThemeChecked) {
            globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
            globalThemeChecked = true;
        }
        return globalThemeApplied;
    }

    /**
     * Only on API 30 and up: true when the device is a flip and the first display returned has id
     * DEFAULT_DISPLAY + 1; any exception gives false.
     */
    public static boolean isFlipSecondaryDisplay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                return VDeviceUtils.isFlip() && displayManager.getDisplays(null)[0].getDisplayId() == Display.DEFAULT_DISPLAY + 1;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Non-fold devices give false. Otherwise it reads the hidden DisplayInfo.uniqueId of the
     * default display by reflection and returns true unless it equals "local:secondary", so a null
     * id counts as true. Any reflection failure gives false.
     */
    public static boolean isMainScreen(Context context) {
        try {
            if (!VDeviceUtils.isFold()) {
                return false;
            }
            DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

            // 通过反射读取默认显示屏的 uniqueId
            Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
            Field field = display.getClass().getDeclaredField("mDisplayInfo");
            field.setAccessible(true);

            Object displayInfo = field.get(display);

            field = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
            field.setAccessible(true);
            String uniqueId = (String) field.get(displayInfo);
            return !"local:secondary".equals(uniqueId);
        } catch (Exception e) {
            // 反射失败时返回false
            return false;
        }
    }

    /**
     * Takes the property text before the first underscore and tests it for the substring; a
     * missing property yields "" and false. An exception leaves the flag unchecked, so the next
     * call reads the property again.
     */
    public static boolean isProduct2236() {
        if (productFlagChecked) {
            return productFlagValue;
        }
        try {
            String productVersion = VSystemPropertiesUtils.get("ro.vivo.product.version", "").split("_")[0];
            productFlagValue = productVersion.contains("2236");
            productFlagChecked = true;
        } catch (Exception e) {

        }
        return productFlagValue;
    }

    /**
     * Calls a public setEdgeEffect(boolean) with false if the view's class has one; otherwise it
     * only logs.
     */
    public static void disableEdgeEffect(View view) {
        try {
            final Class clazz = view.getClass();
            Method editMethod = clazz.getMethod("setEdgeEffect", boolean.class);
            editMethod.invoke(view, false);
        } catch (Exception e) {
            VLogUtils.d("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    /**
     * Same pattern for a public setSpringEffect(boolean), passing isEnabled.
     */
    public static void setSpringEffectEnabled(View decorView, boolean isEnabled) {
        try {
            final Class viewClass = decorView.getClass();
            Method editMethod = viewClass.getMethod("setSpringEffect", boolean.class);
            editMethod.invoke(decorView, isEnabled);
        } catch (Exception e) {
            VLogUtils.d("VDialogUtils reflect error: " + e.getMessage());
        }
    }
}
