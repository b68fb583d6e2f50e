package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

final class PaySafeDismissListener
        implements DialogInterface.OnDismissListener {
    final PaySafeUIService service;
    PaySafeDismissListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Receiver and dialog state are cleared before showNextRisk, so the next dialog
        // starts from a reset state.
        PaySafeUIService service = this.service;
        service.unRegisterPhoneStateListener();
        PaySafeUIService.resetDialogState(service);
        PaySafeUIService.showNextRisk(service);
    }
}
