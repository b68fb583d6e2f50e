/*
 * Runs when the dialog it is attached to closes by any route. It stops phone-state listening,
 * dismisses all dialogs and then calls showNextRisk on the service.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

final class SignDialogDismissListener implements DialogInterface.OnDismissListener {
    final PaySafeUIService service;

    SignDialogDismissListener(PaySafeUIService paySafeUIService) {
        this.service = paySafeUIService;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PaySafeUIService paySafeUIService = this.service;
        paySafeUIService.unRegisterPhoneStateListener();
        PaySafeUIService.dismissAllDialogs(paySafeUIService);
        PaySafeUIService.showNextRisk(paySafeUIService);
    }
}
