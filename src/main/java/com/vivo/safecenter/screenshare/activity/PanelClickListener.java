/*
 * Dismisses the held PrivacySwitchPanel whenever the view it is attached to is clicked.
 */
package com.vivo.safecenter.screenshare.activity;

import android.view.View;

final class PanelClickListener implements View.OnClickListener {
    final PrivacySwitchPanel panel;

    PanelClickListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.dismiss();
    }
}
