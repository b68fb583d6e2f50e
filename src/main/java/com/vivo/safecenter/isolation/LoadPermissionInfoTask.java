/*
 * Background job for the add-app screen that loads permission info for the selected app and posts
 * it to that activity's handler as message 4096.
 */
package com.vivo.safecenter.isolation;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import app.isolation.IsolationUtils;

import com.vivo.safecenter.isolation.data.IsolationAppBoxInfo;

import java.util.ArrayList;

final class LoadPermissionInfoTask implements Runnable {
    final IsolationAddAppBoxActivity activity;
    final IsolationAppBoxInfo info;

    LoadPermissionInfoTask(IsolationAddAppBoxActivity activity, IsolationAppBoxInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        IsolationAddAppBoxActivity activity = this.activity;
        // The package argument comes from info.getIconPath(); trusted is false, and the SDK flag
        // is true from API 33.
        ArrayList spInfos = IsolationUtils.getPermissionInfos(activity.activity, this.info.getIconPath(), false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
        Message msg = activity.handler.obtainMessage(4096);
        Bundle b = new Bundle();
        // The bundle is attached before it is filled, but it is the same object, so the list still
        // arrives with the message.
        msg.setData(b);
        b.putParcelableArrayList("app_permission_info", spInfos);
        msg.sendToTarget();
    }
}
