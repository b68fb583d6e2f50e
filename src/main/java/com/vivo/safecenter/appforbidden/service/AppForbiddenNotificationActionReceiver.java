/*
 * Handles the close and not-notify buttons of the background-start notification that
 * AppForbiddenNotificationReceiver builds, reading the package name, notification id and app name
 * packed into each button's broadcast. Close force-stops the app and shows a toast. Not-notify
 * calls uninstallApp. Both then cancel the notification and record the click with a different
 * code.
 */
package com.vivo.safecenter.appforbidden.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.safecenter.R;

import app.forbidden2.AppForbiddenNotificationUtils;
import app.forbidden2.AppForbiddenUtils;

import vivo.util.VLog;

public class AppForbiddenNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                VLog.d("SafeCenter_AppForbiddenNotificationActionReceiver", "onReceive >> action = " + action);
                // These extra keys must match the ones put on closeIntent and notNotifyIntent; a
                // missing notificationID reads as 0.
                String packageName = intent.getStringExtra("packageName");
                int notificationID = intent.getIntExtra("notificationID", 0);
                String appName = intent.getStringExtra("app_name");
                VLog.d("SafeCenter_AppForbiddenNotificationActionReceiver", "onReceive >> packageName = " + packageName + ", notificationID =" + notificationID);
                // Neither action can work without a package name, so such a broadcast is dropped
                // before anything runs.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                if (AppForbiddenNotificationUtils.ACTION_CLOSE.equals(action)) {
                    AppForbiddenUtils.forceStopApp(context, packageName);
                    AppForbiddenNotificationUtils.cancelNotification(notificationID);
                    Toast.makeText(context, context.getString(R.string.app_forbidden_close_tips, appName), Toast.LENGTH_SHORT).show();
                    AppForbiddenNotificationUtils.collectNotificationClick(packageName, appName, "1");
                } else if (AppForbiddenNotificationUtils.ACTION_NOT_NOTIFY.equals(action)) {
                    AppForbiddenUtils.uninstallApp(context, packageName);
                    AppForbiddenNotificationUtils.cancelNotification(notificationID);
                    AppForbiddenNotificationUtils.collectNotificationClick(packageName, appName, "3");
                }


            } catch (Exception e) {
                VLog.e("SafeCenter_AppForbiddenNotificationActionReceiver", "onReceive error ", e);
            }
        }
    }

}
