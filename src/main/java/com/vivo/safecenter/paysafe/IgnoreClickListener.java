/*
 * Click handler that dismisses the service's wifiRiskDialog, unregisters its USB receiver, logs
 * the choice and sends a threat-WiFi report. It keeps no state beyond the service reference.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
    final PaySafeUIService service;

    IgnoreClickListener(PaySafeUIService paySafeUIService) {
        this.service = paySafeUIService;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PaySafeUIService paySafeUIService = this.service;
        PaySafeUIService.dismissDialog(paySafeUIService, paySafeUIService.wifiRiskDialog);
        PaySafeUIService.unregisterUsbReceiver(paySafeUIService);
        SafeCenterLog.logDebug("PaySafeUiService", "Ignore WR");
        DataReportUtils.reportThreatWifiInfo(this.service, "", "", "2", "1", true, "");
    }
}
