/*
 * Handles the toggle button. For an installed package it opens the confirm dialog and tells it
 * whether control is on. Otherwise it shows an app-uninstalled toast and finishes the activity.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.view.View;

import com.vivo.safecenter.R;

import app.forbidden2.AppForbiddenUtils;

final class ToggleControlClickListener implements View.OnClickListener {

    final BackgroundRecordDetailActivity activity;

    ToggleControlClickListener(BackgroundRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean installed = AppForbiddenUtils.isAppInstalled(activity.appContext, activity.packageName);
        if (installed) {
            // controlState == 1 means StartDetailLoader found a control row, so the dialog is
            // opened in its control-active form.
            BackgroundRecordDetailActivity.showConfirmDialog(activity, activity.packageName, activity.controlState == 1);
        } else {
            activity.showToast(activity.appContext, activity.getString(R.string.app_forbidden_notification_app_uninstalled, activity.appName));
            activity.finish();
        }
        // Reported in both branches, with button code "3" when control is on and "2" when it is
        // off, plus the count of date groups or "0" before loading.
        BackgroundRecordDetailActivity.reportButtonClick(activity, activity.packageName, activity.appName, activity.controlState == 1 ? "3" : "2", activity.records != null ? String.valueOf(activity.records.size()) : "0", activity.from);
    }
}
