/*
 * Finishes a panel fade-out by removing the panel from its window. When the fade starts, it also
 * schedules RemoveViewRunnable 200 ms later, so the panel is removed even if the end callback
 * never arrives.
 */
package com.vivo.safecenter.screenshare.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import vivo.util.VLog;

final class DismissAnimationListener extends AnimatorListenerAdapter {
    final PrivacySwitchPanel panel;

    DismissAnimationListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        PrivacySwitchPanel panel = this.panel;
        // Keeps the panel fully transparent, whatever value the animator last delivered.
        panel.setAlpha(0f);

        if (panel.windowManager != null) {
            panel.windowManager.removeViewImmediate(panel);

            VLog.d("PrivacySwitchPanel", "removeViewImmediate by onAnimationEnd");
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) { 
        RemoveViewRunnable removeViewRunnable = new RemoveViewRunnable(this);
        this.panel.postDelayed(removeViewRunnable, 200L);
    }
}
