/*
 * Cancel button of the confirm dialog: reports the click with button name "0", clears
 * actionPending and dismisses, so the dismiss listener leaves the control state as it was.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.DialogInterface;

// 管控确认对话框否定按钮点击
final class RiskDialogClickListener implements DialogInterface.OnClickListener {
    final BackgroundRecordDetailActivity activity;
    final boolean forbidFlag;
    RiskDialogClickListener(BackgroundRecordDetailActivity owner, boolean forbidFlag) {
        this.activity = owner;
        this.forbidFlag = forbidFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same pop type as the dialog's exposure report: "4" for removing control, "3" for adding
        // it.
        String popType = forbidFlag ? "4" : "3";
        BackgroundRecordDetailActivity.reportDialogClick(
                activity, popType, activity.packageName, "0",
                activity.appName, activity.fileMd5, null, null, -1, null);
        activity.actionPending = false;
        dialog.dismiss();
    }
}
