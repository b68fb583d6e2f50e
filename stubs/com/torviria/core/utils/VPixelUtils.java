/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VPixelUtils: dp to px with the
 * system display density.
 */
package com.torviria.core.utils;

import android.content.res.Resources;

public final class VPixelUtils {
    private VPixelUtils() {
    }

    public static int dp2Px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
