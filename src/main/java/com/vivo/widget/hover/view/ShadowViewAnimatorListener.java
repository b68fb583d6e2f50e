/*
 * End listener for the shadow animation. It branches on the global
 * HoverEffect.mCurrentPointerStyle as read when the animation ends, not when it started.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.vivo.widget.hover.HoverEffect;

class ShadowViewAnimatorListener extends AnimatorListenerAdapter {

    ShadowViewAnimatorListener() {
        throw null;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        throw null;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Styles 3 and 4 share one branch. Every other style clears the shadow's active flag, so
        // onCheckReady then returns false.
        switch (HoverEffect.mCurrentPointerStyle) {
            case 3:
            case 4: {
                throw null;
            }
            default: {
                ((ShadowView) null).active = false;
                throw null;
            }
        }
    }
}
