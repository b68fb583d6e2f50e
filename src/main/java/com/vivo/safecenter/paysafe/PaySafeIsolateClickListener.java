/*
 * Handles the isolating button of the USB debugging dialog: it closes the dialog, turns USB
 * debugging off through PaySafeCommonUtils and reports the click as true, while the cancel
 * listener reports false.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeCommonUtils;

final class PaySafeIsolateClickListener
        implements DialogInterface.OnClickListener {
    final PaySafeUIService service;
    PaySafeIsolateClickListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        PaySafeUIService.dismissUsbDebugDialog(this.service,
                this.service.usbDebugDialog);
        PaySafeCommonUtils.disableUsbDebug(this.service);
        DataReportUtils.reportPayPopupClick(true);
    }
}
