/*
 * Clears the indicator's color fade when an animation ends, but only while useColorFade is set.
 */
package com.torviria.widget.pageindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimatorEndListener extends AnimatorListenerAdapter {
    final VPageIndicator indicator;

    AnimatorEndListener(VPageIndicator vPageIndicator) {
        this.indicator = vPageIndicator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        VPageIndicator vPageIndicator = this.indicator;
        // The flag is read when the animation ends, so its value at that moment decides, and
        // cancelled animations reach here too.
        if (vPageIndicator.useColorFade) {
            VPageIndicator.clearColorFade(vPageIndicator);
        }
    }
}
