/*
 * Reports a declined risk dialog as action "2" with result "0" together with all risk details. It
 * then clears confirmed so DismissUninstallListener skips the uninstall, and closes the dialog.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.DialogInterface;

final class NegativeDialogClickListener implements DialogInterface.OnClickListener {

    final BackgroundRecordDetailActivity activity;

    NegativeDialogClickListener(BackgroundRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BackgroundRecordDetailActivity.reportDialogClick(activity, "2", activity.packageName, "0", activity.appName, activity.fileMd5, activity.riskInfo, activity.signMd5, activity.riskLevel, activity.riskName);
        // Must be set before dismiss(), because the dismiss listener reads confirmed when the
        // dialog closes.
        activity.confirmed = false;
        dialog.dismiss();
    }
}
