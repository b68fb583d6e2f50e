/*
 * Background job for the detail screen that deletes the package through ScanUtil, plays the delete
 * sound on success and logs the result. It then signals the activity's handler with message 256.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;

import com.vivo.safecenter.utils.ScanUtil;
import com.vivo.safecenter.utils.WholeDeleteVoicePlayer;

import vivo.util.VLog;

final class UninstallAppTask implements Runnable {
    final IsolationVirusDetailActivity activity;
    final String packageName;
    final Context context;

    UninstallAppTask(Context context, IsolationVirusDetailActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            boolean result = ScanUtil.deletePackage(this.context.getPackageManager(), this.packageName);
            if (result) {
                WholeDeleteVoicePlayer.playDeleteVoice();
            }
            VLog.d("IsolationVirusDetailActivity", "uninstallApp >> result = " + result);
        } catch (Exception e) {
            VLog.e("IsolationVirusDetailActivity", "uninstallApp error ", e);
        }
        // Sent after success, failure or exception alike, so the screen hears every time that the
        // attempt ended.
        activity.handler.sendEmptyMessage(256);
    }
}
