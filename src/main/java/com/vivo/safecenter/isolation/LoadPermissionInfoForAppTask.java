/*
 * Background job for the index screen that loads permission info for one virus entity's package
 * and sends it to the index activity's handler as message 4096, under the key app_permission_info.
 */
package com.vivo.safecenter.isolation;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import app.isolation.IsolationUtils;

import com.vivo.safecenter.isolation.database.VirusEntity;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.ArrayList;

final class LoadPermissionInfoForAppTask implements Runnable {
    /**
     * Despite its name, this field holds the click listener; the activity is reached through the
     * listener's activity field.
     */
    final IsolationIndexClickListener activity;
    final VirusEntity entity;

    LoadPermissionInfoForAppTask(IsolationIndexClickListener activity, VirusEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public final void run() {
        SafeCenterLog.logDebug("IsolationIndexActivity", "ThreadPoolUtils.getLoadThreadPool");
        IsolationIndexClickListener loader = this.activity;
        // The trusted argument is fixed at false; the last argument is true on API 33 and above.
        ArrayList spInfos = IsolationUtils.getPermissionInfos(loader.activity.activity, this.entity.getPackageName(), false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
        Message msg = loader.activity.handler.obtainMessage(4096);
        Bundle data = new Bundle();
        msg.setData(data);
        data.putParcelableArrayList("app_permission_info", spInfos);
        msg.sendToTarget();
    }
}
