/*
 * Handles the control button. If the package is still installed, it opens the risk dialog.
 * Otherwise it shows an app-uninstalled toast and finishes the activity.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.view.View;

import com.vivo.safecenter.R;

import app.forbidden2.AppForbiddenUtils;

final class ControlClickListener implements View.OnClickListener {

    final BackgroundRecordDetailActivity activity;

    ControlClickListener(BackgroundRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean installed = AppForbiddenUtils.isAppInstalled(activity.appContext, activity.packageName);
        if (installed) {
            BackgroundRecordDetailActivity.showRiskDialog(activity, activity, activity.packageName);
        } else {
            activity.showToast(activity.appContext, activity.getString(R.string.app_forbidden_notification_app_uninstalled, activity.appName));
            activity.finish();
        }
        // The click is reported in both branches with button code "1". The count sent is the
        // number of date groups in records, not the total start count, or "0" before records are
        // loaded.
        BackgroundRecordDetailActivity.reportButtonClick(activity, activity.packageName, activity.appName, "1", activity.records != null ? String.valueOf(activity.records.size()) : "0", activity.from);
    }
}
