/*
 * Listens for the unified-config update-finished broadcast. When its identifiers include the
 * shake-ad entry, it schedules a ConfigUpdateTask on the background executor to reload the config.
 * Any other broadcast is logged and ignored.
 */
package com.vivo.safecenter.shakeAd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.SafeCenterLog;

import vivo.util.VLog;

public class BBKCoreChangeBroadcast extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            SafeCenterLog.logDebug("BBKCoreChangeBroadcastLog-SafeCenter", "BBKCoreChangeBroadcast: " + action);
            if ("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter".equals(action)) {
                BaseBundle extras = intent.getExtras();
                if (extras == null) {
                    SafeCenterLog.logDebug("BBKCoreChangeBroadcastLog-SafeCenter", "BBKCoreChangeBroadcast extra null");
                    return;
                }
                // A value that is not a String[] makes this cast throw, which the outer catch
                // logs. Each match in the array schedules its own task, so a duplicate identifier
                // triggers two reloads.
                String[] array = (String[]) extras.get("identifiers");
                if (array != null && array.length > 0) {
                    for (String identify : array) {
                        SafeCenterLog.logDebug("BBKCoreChangeBroadcastLog-SafeCenter", "identify: " + identify);
                        if ("safecenter_shake_ad".equals(identify)) {
                            int flag = AccConfigManager.defaultFlag;
                            // A null context skips scheduling, since the task needs it for the
                            // provider query.
                            if (context != null) {
                                BackgroundExecutor.getInstance().execute(new ConfigUpdateTask(context));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            VLog.e("BBKCoreChangeBroadcastLog-SafeCenter", "error:" + e.toString());
        }
    }
}
