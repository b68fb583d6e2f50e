/*
 * Builds and shows, on the main thread, an overlay dialog with an open and a close button, then
 * reports the outcome to a remote IDialogCallback. The open button sets the service's started flag
 * and stores 1 in safecenter_setupwizard_media_status. The dismiss listener sends started to the
 * callback, so any dismissal without the open button reports false. The service's
 * registerSystemReceiver is called when the dialog shows, and unregisterSystemReceiver when it is
 * dismissed.
 */
package com.vivo.safecenter.securityshareimg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.SafeCenterLog;

import dialog.VigourAlertDialog;
import vivo.util.VLog;

final class PhotoDialogTask implements Runnable {
    final IDialogCallback callback;
    final SecureShareImgServiceBinder holder;

    PhotoDialogTask(SecureShareImgServiceBinder secureShareImgServiceBinder, IDialogCallback iDialogCallback) {
        this.holder = secureShareImgServiceBinder;
        this.callback = iDialogCallback;
    }

    @Override // java.lang.Runnable
    @SuppressLint({"ObsoleteSdkInt"})
    public final void run() {
        SecureShareImgService secureShareImgService = this.holder.service;
        // A new dialog is built only when none exists or the last one is no longer showing. A
        // request that arrives while a dialog is visible is dropped, and its callback is never
        // called.
        if (secureShareImgService.dialog == null || !secureShareImgService.dialog.isShowing()) {
            SafeCenterLog.logDebug("SecureShareImgService", "mainHandler showDialog start");
            Context applicationContext = SafeCenterApp.getInstance().getApplicationContext();
            // Reset before building, so an earlier acceptance does not carry over; only the open
            // button sets it back to true.
            secureShareImgService.started = false;
            VigourAlertDialog l2Var = new VigourAlertDialog(applicationContext, -2);
            l2Var.e();
            l2Var.f(R.string.m_safecenter_privacy);
            l2Var.j(secureShareImgService.instance.getString(R.string.m_open_string), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    PhotoDialogTask.this.holder.service.started = true;
                    Settings.Secure.putInt(PhotoDialogTask.this.holder.service.getContentResolver(), "safecenter_setupwizard_media_status", 1);
                    SafeCenterLog.logDebug("SecureShareImgService", "PositiveButton");
                }
            });
            l2Var.g(secureShareImgService.instance.getString(R.string.m_close));
            secureShareImgService.dialog = l2Var.a();
            secureShareImgService.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override // android.content.DialogInterface.OnShowListener
                public void onShow(DialogInterface dialogInterface) {
                    PhotoDialogTask.this.holder.service.registerSystemReceiver();
                    SafeCenterLog.logDebug("SecureShareImgService", "registerSystemClickListener");
                }
            });
            secureShareImgService.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override // android.content.DialogInterface.OnDismissListener
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        // Runs on every dismissal, including after the close button, and reports
                        // started as the answer. A failure to reach the remote caller is logged,
                        // and unregisterSystemReceiver is still called.
                        PhotoDialogTask.this.callback.onResult(PhotoDialogTask.this.holder.service.started);
                    } catch (Exception e) {
                        VLog.e("SecureShareImgService", "showPhotoSensitiveDialog", e);
                    }
                    PhotoDialogTask.this.holder.service.unregisterSystemReceiver();
                }
            });
            Window window = secureShareImgService.dialog.getWindow();
            if (window != null) {
                // TYPE_APPLICATION_OVERLAY, shown from a service
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            // Touches outside the dialog do not dismiss it, so the answer normally comes from one
            // of the two buttons.
            secureShareImgService.dialog.setCanceledOnTouchOutside(false);
            secureShareImgService.dialog.show();
            SafeCenterLog.logDebug("SecureShareImgService", "mainHandler showDialog finish");
        }
    }
}
