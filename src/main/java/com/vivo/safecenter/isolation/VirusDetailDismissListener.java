/*
 * Dismiss handler for the virus detail dialog that acts on isFirstLoad, which ConfirmClickListener
 * sets true and DeclineClickListener sets false: when true it shows a progress dialog and runs
 * UninstallAppTask for packageName on the executor, and either way it reports uninstall or cancel.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.safecenter.utils.MainThreadExecutorHolder;

final class VirusDetailDismissListener implements DialogInterface.OnDismissListener {
    final IsolationVirusDetailActivity detailActivity;
    final Context context;
    final String packageName;

    /**
     * The first argument becomes context and the second becomes detailActivity.
     */
    VirusDetailDismissListener(IsolationVirusDetailActivity context, IsolationVirusDetailActivity isolationVirusDetailActivity, String pkgName) {
        detailActivity = isolationVirusDetailActivity;
        this.context = context;
        packageName = pkgName;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        IsolationVirusDetailActivity detailActivity = this.detailActivity;
        if (detailActivity.isFirstLoad) {
            IsolationVirusDetailActivity.showProgressDialog(detailActivity);
            MainThreadExecutorHolder.getInstance().execute(new UninstallAppTask(this.context, detailActivity, this.packageName));
        }
        String status = "cancel";
        if (detailActivity.isFirstLoad) {
            status = "uninstall";
        }
        IsolationVirusDetailActivity.reportClick(detailActivity, status);
    }
}
