/*
 * Detail-screen button that toggles isolation: it first checks that the app is still installed,
 * then picks the dialog and the report label from the current isolation state.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

import com.vivo.safecenter.R;

import app.forbidden2.AppForbiddenUtils;

final class IsolateToggleOnClickListener implements View.OnClickListener {
    final IsolationVirusDetailActivity activity;

    IsolateToggleOnClickListener(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        IsolationVirusDetailActivity activity = this.activity;
        // A missing app shows a failure toast with its label and closes the screen; no dialog
        // opens and no click is reported.
        if (!AppForbiddenUtils.isAppInstalled(activity.activity, activity.apkName)) {
            this.activity.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.isolation_uninstall_or_recovery_failed, new Object[]{this.activity.appLabel}));
            this.activity.finish();
        } else if (this.activity.isolationEntity == null || this.activity.isolationEntity.isIsolationed != 1) {
            IsolationVirusDetailActivity.showPermissionDialog(this.activity, this.activity.activity);
            this.activity.reportButtonClick("in_isolate");
        } else {
            IsolationVirusDetailActivity.showIsolateAppDialog(this.activity, this.activity.activity);
            this.activity.reportButtonClick("out_isolate");
        }
    }
}
