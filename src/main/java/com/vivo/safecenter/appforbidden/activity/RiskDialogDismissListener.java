/*
 * Applies the confirmed control change when the confirm dialog closes. Removing control sets
 * controlState to 0 and deletes the package's row; adding force-stops the app, upserts a row with
 * state 1 and sets controlState to 1. In both cases the manager is told the data changed, the
 * button and accessibility text are refreshed, and actionPending is cleared.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.DialogInterface;

import com.vivo.safecenter.appforbidden.data.AppForbiddenControlInfoEntity;
import dao.AppForbiddenDao;
import app.forbidden2.AppForbiddenUtils;
import app.forbidden.AppForbiddenManager;

// 管控确认对话框消失回调：确认后更新应用的管控状态
final class RiskDialogDismissListener implements DialogInterface.OnDismissListener {
    final BackgroundRecordDetailActivity activity;
    final boolean forbidFlag;
    final String packageName;
    RiskDialogDismissListener(BackgroundRecordDetailActivity owner, boolean forbidFlag, String pkg) {
        this.activity = owner;
        this.forbidFlag = forbidFlag;
        this.packageName = pkg;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancelled dialog leaves actionPending false, so nothing happens.
        if (activity.actionPending) {
            if (forbidFlag) {
                activity.controlState = 0;
                AppForbiddenDao.getInstance(activity.appContext).deleteForbiddenControlApp(packageName);
            } else {
                AppForbiddenUtils.forceStopApp(activity.appContext, packageName);
                AppForbiddenControlInfoEntity data = new AppForbiddenControlInfoEntity();
                data.packageName = packageName;
                data.controlState = 1;
                activity.controlState = 1;
                AppForbiddenDao.getInstance(activity.appContext).updateOrInsertForbiddenControlApp(data);
            }
            AppForbiddenManager.getInstance(activity.appContext).notifyForbiddenDataChange();

            BackgroundRecordDetailActivity.updateButtonState(activity, activity.controlState);
            // The current launch-count text becomes the status part of the accessibility
            // description.
            String label = activity.titleView.getText().toString();
            BackgroundRecordDetailActivity.updateContentDescription(activity, activity.controlState, label);
            // Clearing the flag keeps a later dismissal of the same dialog from applying the
            // change twice.
            activity.actionPending = false;
        }
    }
}
