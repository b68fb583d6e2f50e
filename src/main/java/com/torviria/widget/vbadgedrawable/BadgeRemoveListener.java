/*
 * Animator listener that removes a badge from its view once an animation ends or is cancelled.
 * startHideAnimation passes it to HideAnimatorListener as that listener's delegate, so a hide
 * always finishes with the badge detached.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class BadgeRemoveListener extends AnimatorListenerAdapter {
    final AnimatorListenerAdapter delegate;
    final VBadgeDrawable badgeDrawable;
    final View view;

    BadgeRemoveListener(VBadgeDrawable badgeDrawable, View view) {
        delegate = null;
        this.badgeDrawable = badgeDrawable;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Removal runs on cancel as well as on end, so an interrupted hide still leaves the view
        // without the badge.
        BadgeUtils.removeBadge(badgeDrawable, view);
        if (delegate != null) {
            delegate.onAnimationCancel(animation);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        BadgeUtils.removeBadge(badgeDrawable, view);
        if (delegate != null) {
            delegate.onAnimationEnd(animation);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (delegate != null) {
            delegate.onAnimationStart(animation);
        }
    }

}
