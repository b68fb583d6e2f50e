/*
 * Forwards a toolbar navigation click to the held SupportAppsActivity's onBackPressed, so the back
 * arrow acts like the system back key.
 */
package com.vivo.safecenter.screenshare.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SupportAppsActivity activity;

    BackClickListener(SupportAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
