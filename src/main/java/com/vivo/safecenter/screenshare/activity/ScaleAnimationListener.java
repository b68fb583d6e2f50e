/*
 * Brackets the panel's appearance animation. At the start it shrinks the panel to half size and
 * makes it transparent; at the end it restores full size and opacity, then recomputes the panel
 * sizes.
 */
package com.vivo.safecenter.screenshare.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ScaleAnimationListener extends AnimatorListenerAdapter {
    final PrivacySwitchPanel panel;

    ScaleAnimationListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        panel.setScaleX(0.5f);
        panel.setScaleY(0.5f);
        panel.setAlpha(0.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        panel.setScaleX(1.0f);
        panel.setScaleY(1.0f);
        panel.setAlpha(1.0f);
        // This is called after scale and alpha are back at 1.0, so updateSizes works on the panel
        // at full size.
        PrivacySwitchPanel.updateSizes(panel);
    }
}
