/*
 * Background job for the detail screen that saves an isolation entity and, when that entity is
 * marked isolated, loads the app's permission info. The list is then posted to the activity's
 * handler as message 257, whatever the outcome of the save.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;
import android.os.Message;

import app.isolation.IsolationUtils;

import com.vivo.safecenter.isolation.database.IsolationEntity;

import java.util.ArrayList;

import vivo.util.VLog;

final class IsolateAppAndLoadTask implements Runnable {
    final IsolationVirusDetailActivity activity;
    final IsolationEntity entity;
    final Context context;

    IsolateAppAndLoadTask(Context context, IsolationVirusDetailActivity activity, IsolationEntity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void run() {
        IsolationEntity ie = this.entity;
        IsolationVirusDetailActivity activity = this.activity;
        // Starts empty, so the handler still receives a list when the entity is not isolated or
        // the save fails.
        ArrayList spInfos = new ArrayList<>();
        try {
            activity.isolationManager.updateOrInsert(ie, true);
            if (ie.isIsolationed == 1) {
                spInfos = IsolationUtils.getPermissionInfos(this.context, activity.apkName, activity.isTrusted, activity.isSdkAtLeast33);
            }
        } catch (Exception e) {
            // An exception from either call is only logged, and the list posted below stays empty.
            VLog.e("IsolationVirusDetailActivity", "isolationApp error ", e);
        }
        Message msg = activity.handler.obtainMessage();
        msg.what = 257;
        msg.obj = spInfos;
        activity.handler.sendMessage(msg);
    }
}
