/*
 * Start and end callbacks for the detach animator: they set the drawable's scale and alpha around
 * the hide and pass each callback on to a delegate, which for startHideAnimation removes the
 * badge.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HideAnimatorListener extends AnimatorListenerAdapter {
    final int mode;
    final VBadgeDrawable badgeDrawable;
    final AnimatorListenerAdapter delegate;

    HideAnimatorListener(int mode, VBadgeDrawable badgeDrawable, AnimatorListenerAdapter delegate) {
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
        // On end the property this mode animated is put back to 1 before the delegate runs, so the
        // drawable is at full scale or alpha when it is removed.
        if (mode == 1) {
            badgeDrawable.setScale(1);
        } else {
            badgeDrawable.setAlphaFraction(1);
        }
        if (delegate != null) {
            delegate.onAnimationEnd(animation);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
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
