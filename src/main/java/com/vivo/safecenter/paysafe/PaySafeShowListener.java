/*
 * When a dialog appears, it registers the service's phone-state listener; the dismiss listeners in
 * this package unregister it again.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

final class PaySafeShowListener
        implements DialogInterface.OnShowListener {
    final PaySafeUIService service;
    PaySafeShowListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onShow(DialogInterface dialog) {
        PaySafeUIService.registerPhoneStateListener(this.service);
    }
}
