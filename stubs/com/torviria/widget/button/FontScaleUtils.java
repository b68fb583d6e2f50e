/*
 * Stand-in for the vendor UI library's com.torviria.widget.button.FontScaleUtils: the font scale a
 * button uses when its text size is limited to a font level.
 */
package com.torviria.widget.button;

import android.content.Context;

public final class FontScaleUtils {
    /** The user font scales of levels 1 to 7. */
    private static final float[] LEVEL_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};

    private FontScaleUtils() {
    }

    /** The user's font scale, capped at the scale of {@code limitLevel} (1..7); uncapped otherwise. */
    public static float getFontScale(Context context, int limitLevel) {
        float scale = context.getResources().getConfiguration().fontScale;
        if (limitLevel < 1 || limitLevel > LEVEL_SCALES.length) {
            return scale;
        }
        return Math.min(scale, LEVEL_SCALES[limitLevel - 1]);
    }
}
