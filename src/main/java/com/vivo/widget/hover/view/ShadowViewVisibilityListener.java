/*
 * Start and end listener for the shadow's visibility animation. On start it marks the shadow
 * active, so ShadowView.onCheckReady returns true from then on.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShadowViewVisibilityListener extends AnimatorListenerAdapter {

    ShadowViewVisibilityListener() {
        throw null;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        ((ShadowView) null).active = true;
        throw null;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        throw null;
    }
}
