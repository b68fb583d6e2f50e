/*
 * Handles the confirming button of the Wi-Fi risk dialog: it closes that dialog, resets the
 * service's dialog state, disconnects Wi-Fi through PaySafeCommonUtils and reports the threat.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeCommonUtils;

final class PaySafeConfirmClickListener
        implements DialogInterface.OnClickListener {
    final PaySafeUIService service;
    PaySafeConfirmClickListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onClick(DialogInterface dialog, int
            which) {
        PaySafeUIService.dismissDialog(this.service,
                this.service.wifiRiskDialog);
        PaySafeUIService.resetDialogState(this.service);
        PaySafeCommonUtils.disconnectWifi(this.service);
        // Only the fixed values "1", "1" and true carry data here; the other fields are passed as
        // empty strings.
        DataReportUtils.reportThreatWifiInfo(this.service, "",
                "", "1", "1", true, "");
    }
}
