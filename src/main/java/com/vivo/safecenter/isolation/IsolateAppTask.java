/*
 * Background job for the add-app screen that switches one app's isolation on or off. It updates
 * the stored entity, or creates one, and saves it. It then announces the new state for
 * accessibility and posts message 257 to the activity's handler with that state as a Boolean.
 * Database errors are logged, and the announcement and message still follow.
 */
package com.vivo.safecenter.isolation;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import app.isolation.dao.IsolationDao;

import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.isolation.data.IsolationAppBoxInfo;
import com.vivo.safecenter.isolation.database.IsolationEntity;

import vivo.util.VLog;

final class IsolateAppTask implements Runnable {
    final IsolationAddAppBoxActivity activity;
    final Context context;
    final IsolationAppBoxInfo info;
    final boolean isolate;

    IsolateAppTask(IsolationAddAppBoxActivity activity, IsolationAddAppBoxActivity context, IsolationAppBoxInfo info, boolean isolate) {
        this.activity = activity;
        this.context = context;
        this.info = info;
        this.isolate = isolate;
    }

    @Override
    public final void run() {
        Context context = this.context;
        // The requested boolean becomes the stored flag: true gives 1, false gives 0.
        int isIsolationed = this.isolate ? 1 : 0;
        IsolationEntity result = null;
        IsolationAppBoxInfo info = this.info;
        try {
            // Looks up an existing row by the value of info.getIconPath(), the same value that the
            // new-entity branch stores as packageName.
            result = IsolationDao.getInstance(context).queryIsolationByPkgName(info.getIconPath());
            // An existing row keeps its other fields; only the flag, the dialog marker and the
            // move-in time change.
            if (result != null) {
                result.isIsolationed = isIsolationed;
                result.isShowDialog = 1;
                result.moveInTime = System.currentTimeMillis();
            } else {
                result = new IsolationEntity();
                result.packageName = info.getIconPath();
                result.appName = info.getPackageName();
                result.moveInTime = System.currentTimeMillis();
                result.isIsolationed = isIsolationed;
                result.isShowDialog = 1;
            }
            IsolationDao.getInstance(context).updateOrInsert(result, true);
        } catch (Exception e) {
            Uri uri = IsolationAddAppBoxActivity.LABEL_CACHE_URI;
            VLog.e("IsolationAddAppBoxActivity", "isolationApp error ", e);
        }
        IsolationAddAppBoxActivity activity = this.activity;
        // The announcement and the message reflect the requested state, not whether the save
        // succeeded.
        if (isIsolationed != 0) {
            AccessibilityUtil.announceForAccessibility(activity.toolbar, activity.getString(R.string.accessibility_opened));
        } else {
            AccessibilityUtil.announceForAccessibility(activity.toolbar, activity.getString(R.string.accessibility_closed));
        }
        Message msg = activity.handler.obtainMessage();
        msg.what = 257;
        msg.obj = Boolean.valueOf(isIsolationed != 0);
        activity.handler.sendMessage(msg);
    }
}
