/*
 * Uninstalls one package as a background task submitted by UninstallOnDismissListener. run asks
 * ScanUtil to delete the package through the context's PackageManager, plays the delete sound only
 * on success and logs the result.
 */
package com.vivo.safecenter.paysafe;

import android.content.Context;

import com.vivo.safecenter.utils.ScanUtil;
import com.vivo.safecenter.utils.WholeDeleteVoicePlayer;

import vivo.util.VLog;

final class UninstallAppRunnable
        implements Runnable {
    final String packageName;
    final Context context;
    UninstallAppRunnable(Context context, String packageName) {
        this.packageName = packageName;
        this.context = context;
    }
    @Override
    public final void run() {
        try {
            String packageName = this.packageName;
            boolean result = ScanUtil.deletePackage(this.
                    context.getPackageManager(),
                    packageName);
            // A false result is only logged and plays no sound.
            if (result) {
                WholeDeleteVoicePlayer.playDeleteVoice();
            }
            VLog.d("PaySafeUiService",
                    "uninstallApp >> result = " + result);
        } catch (Exception e) {
            // Any exception is logged and swallowed here, so none reaches the executor thread.
            VLog.e("PaySafeUiService", "uninstallApp error ",
                    e);
        }
    }
}
