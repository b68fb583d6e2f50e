/*
 * Each animation frame writes the fade colors and the selected and previous dot radii into the
 * indicator, then invalidates it so the dots are redrawn together.
 */
package com.torviria.widget.pageindicator;

import android.animation.ValueAnimator;

final class FadeScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VPageIndicator indicator;

    FadeScaleUpdateListener(VPageIndicator vPageIndicator) {
        this.indicator = vPageIndicator;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Unlike FadeAnimatorUpdateListener nothing is caught here, so a missing FADE property
        // makes intValue() throw on a null.
        int intValue = ((Integer) valueAnimator.getAnimatedValue("FADE")).intValue();
        VPageIndicator vPageIndicator = this.indicator;
        vPageIndicator.animSelectedColor = intValue;
        vPageIndicator.animUnselectedColor = (Integer) valueAnimator.getAnimatedValue("FADE_REVERSE");
        vPageIndicator.animSelectedRadius = (Integer) valueAnimator.getAnimatedValue("SCALE");
        vPageIndicator.animPrevRadius = (Integer) valueAnimator.getAnimatedValue("SCALE_REVERSE");
        vPageIndicator.invalidate();
    }
}
