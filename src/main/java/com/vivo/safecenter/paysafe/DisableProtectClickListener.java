/*
 * Handles a dialog button by clearing the service's dialogPending flag and closing the dialog, so
 * UninstallOnDismissListener skips the uninstall when that dialog is dismissed.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

final class DisableProtectClickListener
        implements DialogInterface.OnClickListener {
    final PaySafeUIService service;
    DisableProtectClickListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onClick(DialogInterface dialog, int
            which) {
        this.service.dialogPending = false;
        dialog.dismiss();
    }
}
