/*
 * Detail-screen uninstall button: an installed app gets the confirmation dialog, while a missing
 * one gets a failure toast and the screen closes.
 */
package com.vivo.safecenter.isolation;

import android.view.View;

import com.vivo.safecenter.R;

import app.forbidden2.AppForbiddenUtils;

final class UninstallOnClickListener implements View.OnClickListener {
    final IsolationVirusDetailActivity activity;

    UninstallOnClickListener(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        IsolationVirusDetailActivity activity = this.activity;
        if (AppForbiddenUtils.isAppInstalled(activity.activity, activity.apkName)) {
            // The activity is passed both as the owner and as the context.
            IsolationVirusDetailActivity.showConfirmDialog(this.activity, this.activity, this.activity.apkName);
        } else {
            this.activity.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.isolation_uninstall_or_recovery_failed, new Object[]{this.activity.appLabel}));
            this.activity.finish();
        }
        // The uninstall click is reported on both paths, including after finish() was called.
        this.activity.reportButtonClick("uninstall");
    }
}
