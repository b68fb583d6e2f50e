/*
 * Reports an accepted risk dialog as action "2" with result "1" together with all risk details. It
 * then sets confirmed so DismissUninstallListener starts the uninstall when the dialog closes.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.DialogInterface;

final class PositiveDialogClickListener implements DialogInterface.OnClickListener {

    final BackgroundRecordDetailActivity activity;

    PositiveDialogClickListener(BackgroundRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BackgroundRecordDetailActivity.reportDialogClick(activity, "2", activity.packageName, "1", activity.appName, activity.fileMd5, activity.riskInfo, activity.signMd5, activity.riskLevel, activity.riskName);
        // Must precede dismiss(), since the dismiss listener decides on the uninstall from this
        // flag.
        activity.confirmed = true;
        dialog.dismiss();
    }
}
