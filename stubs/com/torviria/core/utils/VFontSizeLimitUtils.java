/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VFontSizeLimitUtils: font scale levels
 * 1..7 over the user's font scale, and a cap of a text view's size to a level.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public final class VFontSizeLimitUtils {
    /** The user font scales of levels 1 to 7. */
    private static final float[] LEVEL_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};

    private VFontSizeLimitUtils() {
    }

    /** The level (1..7) of the current font scale. */
    private static int getCurFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        for (int i = 0; i < LEVEL_SCALES.length; i++) {
            if (scale >= LEVEL_SCALES[i] - 0.001f) {
                level = i + 1;
            }
        }
        return level;
    }

    /** Whether the current font level has reached {@code maxLevel}. */
    public static boolean isMaxDisplay(Context context, int maxLevel) {
        return getCurFontLevel(context) >= maxLevel;
    }

    /** Caps the text view's scaled size to what it would be at {@code maxLevel}. */
    public static void resetFontsizeIfneeded(Context context, TextView textView, int maxLevel) {
        if (textView == null || maxLevel < 1 || maxLevel > LEVEL_SCALES.length) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float maxScale = LEVEL_SCALES[maxLevel - 1];
        if (scale > maxScale) {
            float density = context.getResources().getDisplayMetrics().density;
            float sp = textView.getTextSize() / (density * scale);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp * density * maxScale);
        }
    }
}
