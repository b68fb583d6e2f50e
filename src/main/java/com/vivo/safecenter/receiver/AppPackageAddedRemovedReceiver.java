package com.vivo.safecenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.isolation.IsolationUtils;

/**
 * Registered by SafeCenterApp for package added, removed and data-cleared broadcasts; the
 * isolation box keeps its records in step with them.
 */
public class AppPackageAddedRemovedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        IsolationUtils.handlePackageBroadcast(context, intent);
    }
}
