/*
 * Stand-in for the vendor UI library's com.torviria.widget.drawable.animated.Animatable2Compat: an
 * Animatable that reports the start and end of its animation.
 */
package com.torviria.widget.drawable.animated;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface Animatable2Compat extends Animatable {
    void registerAnimationCallback(AnimationCallback callback);

    boolean unregisterAnimationCallback(AnimationCallback callback);

    void clearAnimationCallbacks();

    /** Told when the animation of a drawable starts and ends; both do nothing by default. */
    abstract class AnimationCallback {
        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
