/*
 * Animator listener for the radial hover view that writes a debug line through HoverDebugLog when
 * an animation starts and when it ends.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.device.helper.HoverDebugLog;

class RadialViewAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        HoverDebugLog.logDebug("onAnimationEnd: ");
        throw null;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        HoverDebugLog.logDebug("onAnimationStart");
    }
}
