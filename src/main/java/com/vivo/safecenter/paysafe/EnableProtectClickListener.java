/*
 * Handles a dialog button by setting the service's dialogPending flag before closing the dialog;
 * UninstallOnDismissListener reads that flag on dismiss and then starts the uninstall.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

final class EnableProtectClickListener
        implements DialogInterface.OnClickListener {
    final PaySafeUIService service;
    EnableProtectClickListener(PaySafeUIService service) {
        this.service = service;
    }
    @Override
    public final void onClick(DialogInterface dialog, int
            which) {
        this.service.dialogPending = true;
        dialog.dismiss();
    }
}
