/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VTextWeightUtils. The library's weights
 * are given in tens (55, 60, 70 ...); they are applied as platform font weights (550, 600, 700 ...) of
 * the default family.
 */
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public final class VTextWeightUtils {
    private VTextWeightUtils() {
    }

    /** Variable font weights are available from API 28. */
    public static boolean isNewTextWeight() {
        return android.os.Build.VERSION.SDK_INT >= 28;
    }

    public static Typeface getHanYiTypeface(int weight) {
        return Typeface.create(Typeface.DEFAULT, toFontWeight(weight), false);
    }

    /** The typeface of {@code weight}; the text size (dp) does not change the family here. */
    public static Typeface getHanYiTypefaceRom14(int weight, int textSizeDp) {
        return getHanYiTypeface(weight);
    }

    public static void setTextWeight55(TextView textView) {
        setTextWeightCustom(textView, 55);
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 60);
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, 70);
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, 75);
    }

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView != null) {
            textView.setTypeface(getHanYiTypeface(weight));
        }
    }

    private static int toFontWeight(int weight) {
        return Math.max(1, Math.min(1000, weight * 10));
    }
}
