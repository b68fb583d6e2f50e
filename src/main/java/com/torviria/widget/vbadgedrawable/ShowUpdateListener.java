/*
 * Per-frame update for the attach animator: reads the alpha and scale values set in
 * startShowAnimation and applies scale in mode 1 and alpha in every other mode.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.ValueAnimator;

final class ShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int mode;
    final VBadgeDrawable badgeDrawable;

    ShowUpdateListener(int mode, VBadgeDrawable badgeDrawable) {
        this.mode = mode;
        this.badgeDrawable = badgeDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Only one value is applied; the other stays as onAnimationStart left it.
        float alpha = (float) animation.getAnimatedValue("alpha");
        float scale = (float) animation.getAnimatedValue("scale");
        if (mode == 1) {
            badgeDrawable.setScale(scale);
        } else {
            badgeDrawable.setAlphaFraction(alpha);
        }
    }
}
