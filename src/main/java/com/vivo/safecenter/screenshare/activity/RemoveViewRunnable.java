/*
 * Delayed removal posted by DismissAnimationListener. It removes the panel only while a window
 * manager exists and the panel is still attached, so it does nothing once the end callback has
 * removed it.
 */
package com.vivo.safecenter.screenshare.activity;

import vivo.util.VLog;

final class RemoveViewRunnable implements Runnable {
    final DismissAnimationListener listener;

    RemoveViewRunnable(DismissAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.panel.windowManager == null || !listener.panel.isAttachedToWindow()) {
            return;
        }

        listener.panel.windowManager.removeViewImmediate(listener.panel);
        VLog.d("PrivacySwitchPanel", "removeViewImmediate by postDelayed");
    }
}
