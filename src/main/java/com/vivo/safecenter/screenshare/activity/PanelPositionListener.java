/*
 * Moves the floating PrivacySwitchPanel window by copying the reported offsets into the panel's
 * layout params and pushing them to its window manager.
 */
package com.vivo.safecenter.screenshare.activity;

import listener.OnPositionChangeListener;

final class PanelPositionListener implements OnPositionChangeListener {
    final PrivacySwitchPanel panel;

    PanelPositionListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPositionChange(int xOffset, int yOffset) {
        // Integer.MAX_VALUE leaves the coordinate unchanged
        if (xOffset != Integer.MAX_VALUE) {
            panel.layoutParams.x = xOffset;
        }

        if (yOffset != Integer.MAX_VALUE) {
            panel.layoutParams.y = yOffset;
        }

        // This runs even when both offsets are Integer.MAX_VALUE. For example, (120, MAX_VALUE)
        // sets x to 120, keeps y, then updates the layout.
        panel.windowManager.updateViewLayout(panel, panel.layoutParams);
    }
}
