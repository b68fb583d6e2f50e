/*
 * Cancel button of the isolate dialog on the detail screen: when a virus entity exists, it reports
 * the cancel with a risk label, then it dismisses the dialog in every case.
 */
package com.vivo.safecenter.isolation;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;

final class IsolateCancelDialogListener implements DialogInterface.OnClickListener {
    final IsolationVirusDetailActivity activity;

    IsolateCancelDialogListener(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Defaults to riskless; any nonzero getIsVirus value, such as 1 or 2, switches the label
        // to risk_app.
        int risklessFlag = 1;
        if (this.activity.virusEntity != null) {
            String apkName = this.activity.apkName;
            if (this.activity.virusEntity.getIsVirus() != 0) {
                risklessFlag = 0;
            }
            DataReportUtils.reportPopupClick(apkName, risklessFlag != 0 ? "riskless_app" : "risk_app", "cancel");
        }
        dialog.dismiss();
    }
}
