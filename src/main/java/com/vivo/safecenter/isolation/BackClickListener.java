/*
 * Toolbar back-button handler for the virus detail screen; a click behaves like the system back
 * key through onBackPressed.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final IsolationVirusDetailActivity activity;

    BackClickListener(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
