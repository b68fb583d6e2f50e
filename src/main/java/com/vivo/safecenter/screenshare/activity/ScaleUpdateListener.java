/*
 * Applies each animation frame's value as the panel's X and Y scale together; this listener does
 * not change alpha.
 */
package com.vivo.safecenter.screenshare.activity;

import android.animation.ValueAnimator;

final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PrivacySwitchPanel panel;

    ScaleUpdateListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, otherwise this cast throws ClassCastException.
        float scale = (((Float) animation.getAnimatedValue()).floatValue());
        panel.setScaleX(scale);
        panel.setScaleY(scale);
    }
}
