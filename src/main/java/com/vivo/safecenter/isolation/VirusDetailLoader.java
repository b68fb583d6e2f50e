/*
 * Fetches the app's permission info for activity.apkName on whatever thread runs it and hands the
 * list to the activity's handler as a message.
 */
package com.vivo.safecenter.isolation;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import app.isolation.IsolationUtils;

// Loads the app's permission info and posts it to the activity's handler
final class VirusDetailLoader implements Runnable {
    final IsolationVirusDetailActivity activity;

    VirusDetailLoader(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The last argument is true only on API 33 (TIRAMISU) and later, so the permission query
        // differs by platform level.
        ArrayList permissionInfos = IsolationUtils.getPermissionInfos(this.activity.activity, this.activity.apkName, false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
        // The handler tells this result apart by the what code 4096. The list travels in the
        // bundle under app_permission_info, which the receiving side must read with the same key.
        Message msg = this.activity.handler.obtainMessage(4096);
        Bundle data = new Bundle();
        msg.setData(data);
        data.putParcelableArrayList("app_permission_info", permissionInfos);
        msg.sendToTarget();
    }
}
