/*
 * Background job for the detail screen. It loads the app's isolation entity into the activity and
 * reports the page view. Only when the app is isolated does it load permission info and post it to
 * the handler as message 257.
 */
package com.vivo.safecenter.isolation;

import android.os.Message;

import app.isolation.IsolationUtils;

import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.ArrayList;

final class LoadIsolationStateTask implements Runnable {
    final IsolationVirusDetailActivity activity;

    LoadIsolationStateTask(IsolationVirusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        IsolationVirusDetailActivity activity = this.activity;
        // May store null. The field is set before reportPageShow and before the isolation check below.
        activity.isolationEntity = activity.isolationManager.queryIsolationByPkgName(activity.apkName);
        IsolationVirusDetailActivity.reportPageShow(activity);
        // For an app not under isolation no message is sent, so the handler receives nothing from
        // this task.
        if (activity.isolationEntity != null && activity.isolationEntity.isIsolationed == 1) {
            SafeCenterLog.logDebug("IsolationVirusDetailActivity", "It is under isolation App");
            ArrayList spInfos = IsolationUtils.getPermissionInfos(activity.activity, activity.apkName, activity.isTrusted, activity.isSdkAtLeast33);
            Message msg = activity.handler.obtainMessage();
            msg.what = 257;
            msg.obj = spInfos;
            activity.handler.sendMessage(msg);
        }
    }
}
