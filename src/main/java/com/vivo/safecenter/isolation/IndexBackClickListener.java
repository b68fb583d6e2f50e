/*
 * Back-button handler for the index screen's toolbar; a click runs the activity's normal back
 * handling via onBackPressed.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class IndexBackClickListener implements View.OnClickListener {
    final IsolationIndexActivity activity;

    IndexBackClickListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
