/*
 * Handles a button of the USB debugging dialog by closing that dialog through PaySafeUIService and
 * reporting the click.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;

final class PaySafeCancelClickListener
        implements DialogInterface.OnClickListener {
    final PaySafeUIService service;
    PaySafeCancelClickListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onClick(DialogInterface dialog, int
            which) {
        PaySafeUIService.dismissUsbDebugDialog(this.service,
                this.service.usbDebugDialog);
        // false marks this choice in the click report; PaySafeIsolateClickListener sends true for
        // the other button.
        DataReportUtils.reportPayPopupClick(false);
    }
}
