/*
 * Handles the ignore button of the signature risk dialog: it closes that dialog, resets the ignore
 * state, logs the choice and reports a click for the package given to the constructor.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;

import vivo.util.VLog;

final class PaySafeIgnoreClickListener
        implements DialogInterface.OnClickListener {
    final String packageName;
    final PaySafeUIService service;
    PaySafeIgnoreClickListener(PaySafeUIService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }
    @Override
    public final void onClick(DialogInterface dialog, int
            which) {
        PaySafeUIService service = this.service;
        PaySafeUIService.dismissDialog(service, service.signRiskDialog);
        PaySafeUIService.resetIgnoreState(service);
        VLog.d("PaySafeUiService", "Ignore PR");
        // The fixed code "2" is sent together with the package name captured by the constructor.
        DataReportUtils.reportPackageClick("2", this.packageName);
    }
}
