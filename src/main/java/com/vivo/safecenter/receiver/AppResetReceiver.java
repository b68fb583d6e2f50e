/*
 * Handles the clear-default-app broadcast by queuing a ClearDefaultAppTask on the executor from
 * MainThreadExecutorHolder, so the reset runs after onReceive returns; any other action is
 * ignored.
 */
package com.vivo.safecenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.safecenter.utils.MainThreadExecutorHolder;

import vivo.util.VLog;

public class AppResetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        VLog.e("SafeCenter_AppResetReceiver", "AppResetReceiver onReceive >>>>");
        // The catch only covers reading the action and queuing the task, not the task's later run.
        try {
            if ("vivo.action.clearDefaultApp".equals(intent.getAction())) {
                MainThreadExecutorHolder.getInstance().execute(new ClearDefaultAppTask(context));
            }
        } catch (Exception e) {
            VLog.e("SafeCenter_AppResetReceiver", "AppResetReceiver onReceive >> error ", e);
        }
    }
}
