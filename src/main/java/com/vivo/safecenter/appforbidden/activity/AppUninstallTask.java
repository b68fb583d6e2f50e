/*
 * Uninstalls one package through ScanUtil.deletePackage and plays a deletion sound only when that
 * call returns true. It then posts message 256 to the activity's finishHandler in every case,
 * including after an exception, so the activity is always signalled whatever the outcome.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.safecenter.utils.ScanUtil;
import com.vivo.safecenter.utils.WholeDeleteVoicePlayer;

import vivo.util.VLog;

final class AppUninstallTask implements Runnable {

    final BackgroundRecordDetailActivity activity;
    final String packageName;
    final Context context;

    AppUninstallTask(Context callerContext, BackgroundRecordDetailActivity activity, String targetPackage) {
        this.activity = activity;
        this.packageName = targetPackage;
        this.context = callerContext;
    }

    public final void run() {
        try {
            PackageManager packageManager = context.getPackageManager();
            String pkgName = packageName;

            // Any exception from the delete or the sound is logged and swallowed, and the handler
            // message below is still sent.
            boolean result = ScanUtil.deletePackage(packageManager, pkgName);
            if (result) {
                WholeDeleteVoicePlayer.playDeleteVoice();
            }
            VLog.d("SafeCenter_BackgroundRecordDetailActivity", "uninstallApp >> result = " + result);

        } catch (Exception e) {
            VLog.e("SafeCenter_BackgroundRecordDetailActivity", "uninstallApp error ", e);
        }

        // Placed outside the try so it fires on success, on a false result and on an exception
        // alike.
        activity.finishHandler.sendEmptyMessage(256);
    }
}
