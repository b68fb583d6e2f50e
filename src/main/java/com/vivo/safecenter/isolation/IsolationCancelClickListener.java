/*
 * Handler for the cancel choice in the isolate popup on the virus detail screen: it reports a
 * cancel click tagged with the activity's apkName and dismisses the dialog, changing nothing else.
 */
package com.vivo.safecenter.isolation;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;

final class IsolationCancelClickListener implements DialogInterface.OnClickListener {
    final IsolationVirusDetailActivity detailActivity;

    IsolationCancelClickListener(IsolationVirusDetailActivity isolationVirusDetailActivity) {
        detailActivity = isolationVirusDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int itemId) {
        DataReportUtils.reportPopupClickMode(detailActivity.apkName, "isolate_app", "cancel");
        dialog.dismiss();
    }
}
