/*
 * On dismissal of its dialog, it submits UninstallAppRunnable to BackgroundExecutor when the
 * service's dialogPending flag is set, and then shows the next risk only if jumpToUninstallDialog
 * was set.
 */
package com.vivo.safecenter.paysafe;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.safecenter.utils.BackgroundExecutor;

final class UninstallOnDismissListener
        implements DialogInterface.OnDismissListener {
    final String packageName;
    final PaySafeUIService service;
    final Context context;
    UninstallOnDismissListener(PaySafeUIService context, PaySafeUIService service, String packageName) {
        this.service = service;
        this.context = context;
        this.packageName = packageName;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        PaySafeUIService service = this.service;
        if (service.dialogPending) {
            BackgroundExecutor.getInstance().execute(new UninstallAppRunnable(this.context, this.
                    packageName));
        }
        if (service.jumpToUninstallDialog) {
            PaySafeUIService.showNextRisk(service);
        }
        // The flag is cleared on every dismissal, so a later dismissal without a new jump does not
        // call showNextRisk again.
        service.jumpToUninstallDialog = false;
    }
}
