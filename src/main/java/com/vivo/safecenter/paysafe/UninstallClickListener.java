/*
 * Click handler that closes the service's signRiskDialog and every other dialog, then deletes the
 * given package and reports the click. Deleting and reporting run on a background executor, so
 * package removal stays off the click thread.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    final String pkgName;
    final PaySafeUIService service;

    UninstallClickListener(PaySafeUIService paySafeUIService, String packageName) {
        this.service = paySafeUIService;
        this.pkgName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PaySafeUIService paySafeUIService = this.service;
        // The signature dialog is dismissed first, then the remaining dialogs.
        PaySafeUIService.dismissDialog(paySafeUIService, paySafeUIService.signRiskDialog);
        PaySafeUIService.dismissAllDialogs(paySafeUIService);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                UninstallClickListener listener = UninstallClickListener.this;
                // A null package name skips both the deletion and the report.
                if (listener.pkgName != null) {
                    String pkgName = listener.pkgName;
                    SafeCenterLog.logDebug("PaySafeUiService", "forceUninstall pkg: " + pkgName);
                    PaySafeUtils.deletePackage(listener.service.getPackageManager(), pkgName);
                    DataReportUtils.reportPackageClick("1", pkgName);
                }
            }
        });
    }
}
