/*
 * Routes a click on the back view to the activity's onBackPressed, so it acts exactly like the
 * system back action.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final BackgroundRecordDetailActivity activity;

    BackClickListener(BackgroundRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
