/*
 * Touch listener for the right title button, with the same press effect as the left one.
 * ACTION_DOWN starts shrinking and stops a running grow, and ACTION_UP starts growing and stops a
 * running shrink. Returning false leaves the touch unconsumed, so the button still receives it and
 * can fire its click listener.
 */
package com.vivo.safecenter.common.ui.widget;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;

final class RightButtonTouchListener implements View.OnTouchListener {
    final AnimatorSet growAnimator;
    final AnimatorSet shrinkAnimator;

    /**
     * Shrink comes first in the argument order, then grow; a null set is skipped in onTouch.
     */
    RightButtonTouchListener(AnimatorSet shrinkAnimator, AnimatorSet growAnimator) {
        this.shrinkAnimator = shrinkAnimator;
        this.growAnimator = growAnimator;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        AnimatorSet animatorSet = growAnimator;
        AnimatorSet shrinkAnimatorVar = shrinkAnimator;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Start shrink animation
                if (shrinkAnimatorVar != null) {
                    shrinkAnimatorVar.start();
                }
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.cancel();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Start grow animation
                if (animatorSet != null) {
                    animatorSet.start();
                }
                if (shrinkAnimatorVar != null && shrinkAnimatorVar.isStarted()) {
                    shrinkAnimatorVar.cancel();
                }
                break;
        }
        return false;
    }
}
