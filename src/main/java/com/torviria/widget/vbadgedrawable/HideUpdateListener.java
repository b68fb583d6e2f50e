/*
 * Per-frame update for the detach animator: reads the alpha and scale values set by
 * startHideAnimation and applies scale in mode 1 and alpha in every other mode.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.ValueAnimator;

final class HideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int mode;
    final VBadgeDrawable badgeDrawable;

    HideUpdateListener(int mode, VBadgeDrawable badgeDrawable) {
        this.mode = mode;
        this.badgeDrawable = badgeDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // These names must match the PropertyValuesHolder names set in BadgeUtils.
        float alpha = (float) animation.getAnimatedValue("alpha");
        float scale = (float) animation.getAnimatedValue("scale");
        if (mode == 1) {
            badgeDrawable.setScale(scale);
        } else {
            badgeDrawable.setAlphaFraction(alpha);
        }
    }
}
