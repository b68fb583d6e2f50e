/*
 * When its dialog is dismissed, it stops the phone-state listener and the USB receiver, clears the
 * risk state and then asks the service to show the next risk.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

final class PaySafeDismissCleanListener
        implements DialogInterface.OnDismissListener
{
    final PaySafeUIService service;
    PaySafeDismissCleanListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        PaySafeUIService service = this.service;
        service.unRegisterPhoneStateListener();
        PaySafeUIService.unregisterUsbReceiver(service);
        // Cleanup comes before showNextRisk so the next dialog does not start with this one's
        // listeners and risk state still in place.
        PaySafeUIService.resetRiskState(service);
        PaySafeUIService.showNextRisk(service);
    }
}
