/*
 * Reports a dialog click with action code "4" when forbid is true and "3" otherwise. It then sets
 * actionPending on the activity and closes the dialog.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.DialogInterface;

final class ForbidDialogClickListener implements DialogInterface.OnClickListener {

    final BackgroundRecordDetailActivity activity;
    final boolean forbid;

    ForbidDialogClickListener(BackgroundRecordDetailActivity activity, boolean forbid) {
        this.activity = activity;
        this.forbid = forbid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Risk fields are passed as null and the level as -1, unlike the reports sent from the
        // risk dialog.
        BackgroundRecordDetailActivity.reportDialogClick(activity, forbid ? "4" : "3", activity.packageName, "1", activity.appName, activity.fileMd5, null, null, -1, null);
        activity.actionPending = true;
        dialog.dismiss();
    }
}
