/* Stand-in for the vendor UI library's com.torviria.core.utils.VPathInterpolatorCompat. */
package com.torviria.core.utils;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class VPathInterpolatorCompat {
    private VPathInterpolatorCompat() {
    }

    /** A cubic Bezier interpolator with control points (x1, y1) and (x2, y2). */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
