/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VThemeIconUtils. The "system colour" is
 * the platform's dynamic accent palette (system_accent1, 13 tones from 0 to 1000, API 31 and up); the
 * system corner level comes from ThemeIconManager. Widgets that follow the system colour get the
 * palette through ISystemColorRom14, the others their default colour.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.vivo.framework.themeicon.ThemeIconManager;

public final class VThemeIconUtils {
    /** The accent palette tones 0, 10, 50, 100 ... 900, 1000 in this order. */
    private static final int[] PALETTE_IDS = {
            android.R.color.system_accent1_0, android.R.color.system_accent1_10, android.R.color.system_accent1_50,
            android.R.color.system_accent1_100, android.R.color.system_accent1_200, android.R.color.system_accent1_300,
            android.R.color.system_accent1_400, android.R.color.system_accent1_500, android.R.color.system_accent1_600,
            android.R.color.system_accent1_700, android.R.color.system_accent1_800, android.R.color.system_accent1_900,
            android.R.color.system_accent1_1000};
    /** Index of the primary tone (600) in the palette. */
    private static final int PRIMARY_INDEX = 8;
    /** Corner radii (dp) of the fillet levels 0 small, 1 default, 2 medium, 3 large. */
    private static final int[] FILLET_DP = {4, 12, 17, 24};

    /** Whether the current theme defines a main (accent) colour; set by getThemeMainColor. */
    public static boolean themeMainColorSet;

    private static boolean followSystemColor = true;
    private static boolean followSystemFillet = true;

    private VThemeIconUtils() {
    }

    /** Receives the system colour that applies to a widget. */
    public interface ISystemColorRom14 {
        void setSystemColorByDayModeRom14(int[] colors);

        void setSystemColorNightModeRom14(int[] colors);

        void setSystemColorRom13AndLess(float romVersion);

        void setViewDefaultColor();
    }

    public static boolean getFollowSystemColor() {
        return followSystemColor;
    }

    public static boolean getFollowSystemFillet() {
        return followSystemFillet;
    }

    public static boolean isSystemColorModeEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** 1 when a system colour applies, -1 when none does. */
    public static int getSystemColorMode() {
        return isSystemColorModeEnable() ? 1 : -1;
    }

    /** The system palette (13 tones, light to dark), or null when the platform has none. */
    private static int[] getSystemColors() {
        if (!isSystemColorModeEnable()) {
            return null;
        }
        Resources res = Resources.getSystem();
        int[] colors = new int[PALETTE_IDS.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = res.getColor(PALETTE_IDS[i], null);
        }
        return colors;
    }

    /** The system primary colour, -1 when the platform has none. */
    public static int getSystemPrimaryColor() {
        int[] colors = getSystemColors();
        return colors == null ? -1 : colors[PRIMARY_INDEX];
    }

    /** Whether the palette is a grey/black one (its primary tone has almost no saturation). */
    public static boolean isBlackSystemColor(int[] colors) {
        if (colors == null || colors.length == 0) {
            return false;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(colors[Math.min(PRIMARY_INDEX, colors.length - 1)], hsv);
        return hsv[1] < 0.1f;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The night-mode form of a colour: its lightness mirrored when it is darker than mid-grey. */
    public static int changeToNightModeColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        if (hsl[2] < 0.5f) {
            hsl[2] = 1.0f - hsl[2];
        }
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }

    /** The theme's accent colour (android:colorAccent), 0 when the theme sets none. */
    public static int getThemeMainColor(Context context) {
        TypedValue value = new TypedValue();
        themeMainColorSet = false;
        if (!context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            themeMainColorSet = true;
            return value.data;
        }
        if (value.resourceId != 0) {
            // a colour state list: its default colour
            try {
                int color = context.getColorStateList(value.resourceId).getDefaultColor();
                themeMainColorSet = true;
                return color;
            } catch (Exception e) {
                VLogUtils.e("VThemeIconUtils", "getThemeMainColor: " + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * A themed colour of a widget part: the app's colour resource named like {@code key} ('.' read as
     * '_'), or {@code def} when the app defines none.
     */
    public static int getThemeColor(Context context, String key, int def) {
        if (key == null) {
            return def;
        }
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "color", context.getPackageName());
        return id == 0 ? def : context.getResources().getColor(id, context.getTheme());
    }

    /**
     * Hands the colour that applies to {@code callback}: the system palette (day or night) on merged ROM
     * 14 and up, the system primary colour below, or the widget's default colour when it does not
     * follow the system colour or the platform has none.
     */
    public static void setSystemColorOS4(Context context, boolean follow, ISystemColorRom14 callback) {
        if (callback == null) {
            return;
        }
        int[] colors = getSystemColors();
        if (!follow || colors == null) {
            callback.setViewDefaultColor();
            return;
        }
        float rom = VRomVersionUtils.getMergedRomVersion(context);
        if (rom >= 14.0f) {
            if (isNightMode(context)) {
                callback.setSystemColorNightModeRom14(colors);
            } else {
                callback.setSystemColorByDayModeRom14(colors);
            }
        } else {
            callback.setSystemColorRom13AndLess(rom);
        }
    }

    /** The system corner level (0 small, 1 default, 2 medium, 3 large), -1 when unknown. */
    public static int getSystemFilletLevel() {
        try {
            return ThemeIconManager.getInstance().getSystemFilletLevel();
        } catch (Throwable t) {
            return -1;
        }
    }

    /** The corner radius in px of the system corner level, -1 when unknown. */
    public static int getSystemFillet() {
        int level = getSystemFilletLevel();
        if (level < 0 || level >= FILLET_DP.length) {
            return -1;
        }
        return VPixelUtils.dp2Px(FILLET_DP[level]);
    }
}
