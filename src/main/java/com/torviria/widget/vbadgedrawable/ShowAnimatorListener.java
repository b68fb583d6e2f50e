/*
 * Start and end callbacks for the attach animator started by startShowAnimation: at start the
 * drawable is put in its initial state for the mode, then each callback is forwarded to the
 * optional delegate.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShowAnimatorListener extends AnimatorListenerAdapter {
    final int mode;
    final VBadgeDrawable badgeDrawable;
    final AnimatorListenerAdapter delegate;

    ShowAnimatorListener(int mode, VBadgeDrawable badgeDrawable, AnimatorListenerAdapter delegate) {
        this.mode = mode;
        this.badgeDrawable = badgeDrawable;
        this.delegate = delegate;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        if (delegate != null) {
            delegate.onAnimationCancel(animation);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (delegate != null) {
            delegate.onAnimationEnd(animation);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Mode 1 grows from scale 0 at full alpha; other modes fade in from alpha 0 at full scale,
        // matching the update listener's first value.
        if (mode == 1) {
            badgeDrawable.setAlphaFraction(1);
            badgeDrawable.setScale(0);
        } else {
            badgeDrawable.setScale(1);
            badgeDrawable.setAlphaFraction(0);
        }
        if (delegate != null) {
            delegate.onAnimationStart(animation);
        }
    }

}
