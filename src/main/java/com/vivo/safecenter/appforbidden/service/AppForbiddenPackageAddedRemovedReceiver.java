/*
 * Keeps the app-forbidden data in step with installs and removals. An added package triggers a
 * fresh query of that one app. A fully removed package has its pending notification cancelled and
 * its background records, forbidden-control entry and background-list entry deleted, and then
 * listeners are told the data changed. The package name comes from the scheme-specific part of the
 * intent's data URI. Only the intent parsing runs inside onReceive; the database and manager calls
 * run on the executor.
 */
package com.vivo.safecenter.appforbidden.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.safecenter.appforbidden.data.BackgroundAppListEntity;
import com.vivo.safecenter.utils.BackgroundExecutor;

import app.forbidden.AppForbiddenManager;
import app.forbidden2.AppForbiddenNotificationUtils;
import dao.AppForbiddenDao;

import vivo.util.VLog;

/**
 * Handles package install and uninstall broadcasts. The actual work is handed to the executor from
 * BackgroundExecutor, so onReceive returns quickly.
 */
public class AppForbiddenPackageAddedRemovedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent is ignored; a missing data URI throws inside the try and is only logged.
        if (null != intent) {
            try {
                String action = intent.getAction();
                VLog.d("SafeCenter_AppForbiddenPackageAddedReceiver", "onReceive >> action = "+action);
                if("android.intent.action.PACKAGE_ADDED".equals(action)){
                    final String packageName = intent.getData().getEncodedSchemeSpecificPart();
                    VLog.d("SafeCenter_AppForbiddenPackageAddedReceiver", "pkgName:"+packageName);
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        public void run() {
                           AppForbiddenManager.getInstance(context).queryOneAppInfo(packageName);
                        }
                    });
                }else if("android.intent.action.PACKAGE_REMOVED".equals(action)){
                    final String packageName = intent.getData().getEncodedSchemeSpecificPart();
                    // REPLACING is true when the removal is part of an update, and then nothing is
                    // deleted, so the app's records survive the reinstall.
                    final boolean booleanExtra = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                    VLog.d("SafeCenter_AppForbiddenPackageAddedReceiver", "onReceive: android.intent.action.PACKAGE_REMOVED:" + packageName + ",EXTRA_REPLACING:" + booleanExtra);
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        public void run() {
                            if (!booleanExtra) {
                                // The record must be read before the deletes below, because its id
                                // is needed to find the notification.
                                BackgroundAppListEntity app = AppForbiddenDao.getInstance(context).queryBackgroundAppListByPkgName(packageName);
                                if (app != null) {
                                    // The notification id is the record id plus a fixed offset;
                                    // for example, id 5 gives 220724.
                                    int notify_id = (int) (app.id + 220719L);
                                    VLog.i("SafeCenter_AppForbiddenPackageAddedReceiver", "notify Notification  notify_id=" + notify_id + ", pkgName = " + packageName);
                                    AppForbiddenNotificationUtils.cancelNotification(notify_id);
                                }
                                AppForbiddenDao.getInstance(context).deleteBackgroundRecordsByPkg(packageName);
                                AppForbiddenDao.getInstance(context).deleteForbiddenControlApp(packageName);
                                AppForbiddenDao.getInstance(context).deleteBackgroundAppList(packageName);
                                AppForbiddenManager.getInstance(context).notifyForbiddenDataChange();
                            }
                        }
                    });
                }
            }catch (Exception e) {
                VLog.e("SafeCenter_AppForbiddenPackageAddedReceiver", "onReceive >> error ", e);
            }
        }

    }
}
