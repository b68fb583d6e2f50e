/*
 * Called once per animation frame, it writes two named animator values into the indicator and
 * invalidates it so the next draw uses them.
 */
package com.torviria.widget.pageindicator;

import android.animation.ValueAnimator;

/**
 * Copies the fade values into the indicator, using whichever property pair useColorFade selects.
 */
final class FadeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VPageIndicator indicator;

    FadeAnimatorUpdateListener(VPageIndicator vPageIndicator) {
        this.indicator = vPageIndicator;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        VPageIndicator vPageIndicator = this.indicator;
        // Any Throwable while reading or storing values is swallowed, which skips invalidate() for
        // that frame.
        try {
            // useColorFade is read every frame, so flipping it mid-animation switches which fields
            // change.
            if (vPageIndicator.useColorFade) {
                vPageIndicator.fadeColor = (Integer) valueAnimator.getAnimatedValue("FADE_ALPHA");
                vPageIndicator.fadeReverseColor = (Integer) valueAnimator.getAnimatedValue("FADE_REVERSE_ALPHA");
            } else {
                vPageIndicator.animSelectedColor = (Integer) valueAnimator.getAnimatedValue("FADE");
                vPageIndicator.animUnselectedColor = (Integer) valueAnimator.getAnimatedValue("FADE_REVERSE");
            }
            vPageIndicator.invalidate();
        } catch (Throwable unused) {
        }
    }
}
