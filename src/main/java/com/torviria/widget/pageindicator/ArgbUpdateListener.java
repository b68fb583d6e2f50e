package com.torviria.widget.pageindicator;

import android.animation.ValueAnimator;

import androidx.core.graphics.ColorUtils;

// Applies the animated value to the indicator's base color and redraws.
final class ArgbUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VPageIndicator indicator;

    ArgbUpdateListener(VPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        VPageIndicator vPageIndicator = this.indicator;
        // Only currentLongClickBgColor is written. backgroundColor is left unchanged, so every frame starts from
        // the same base color.
        vPageIndicator.currentLongClickBgColor = ColorUtils.setAlphaComponent(vPageIndicator.backgroundColor, (Integer) valueAnimator.getAnimatedValue());
        vPageIndicator.invalidate();
    }
}
