package com.torviria.widget.pageindicator;

import android.animation.ValueAnimator;

import androidx.core.graphics.ColorUtils;

// Applies the animated value to the indicator's base color and redraws.
final class ArgbTransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VPageIndicator indicator;

    ArgbTransitionUpdateListener(VPageIndicator vPageIndicator) {
        this.indicator = vPageIndicator;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        VPageIndicator vPageIndicator = this.indicator;
        // Same update as ArgbUpdateListener. backgroundColor is only read, so each frame combines a
        // fixed base with the current animated value.
        vPageIndicator.currentLongClickBgColor = ColorUtils.setAlphaComponent(vPageIndicator.backgroundColor, (Integer) valueAnimator.getAnimatedValue());
        vPageIndicator.invalidate();
    }
}
