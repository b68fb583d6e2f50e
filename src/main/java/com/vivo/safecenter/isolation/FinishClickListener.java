/*
 * Click handler that closes the add-app-box activity by calling finish on it whenever the bound
 * view is clicked.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final IsolationAddAppBoxActivity activity;

    FinishClickListener(IsolationAddAppBoxActivity isolationAddAppBoxActivity) {
        this.activity = isolationAddAppBoxActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
