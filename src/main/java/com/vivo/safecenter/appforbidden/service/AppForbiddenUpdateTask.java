/*
 * A Runnable that AppForbiddenNetworkStateReceiver posts after Wi-Fi connects. It repeats the
 * daily refresh decision AppForbiddenService makes at startup, but passes 0 to queryAllAppInfo
 * where the service passes 4.
 */
package com.vivo.safecenter.appforbidden.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import app.forbidden2.AppForbiddenUtils;
import app.forbidden.AppForbiddenManager;

import vivo.util.VLog;

final class AppForbiddenUpdateTask implements Runnable {
    /**
     * The context handed over by the receiver, kept until the delayed run.
     */
    final Context context;

    AppForbiddenUpdateTask(Context context) {
        this.context = context;
    }

    public final void run() {
        VLog.i("SafeCenter_AppForbiddenNetworkStateReceiver", "updateAppForbiddenAppInfo timer schedule ");
        Uri uri = AppForbiddenUtils.START_BG_ACTIVITY_URI;
        Context c = context;
        SharedPreferences sp = c.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE);
        long lastUpdateTime = sp.getLong("key_app_forbidden_last_update_time", 0L);
        VLog.d("SafeCenter_AppForbiddenNetworkStateReceiver", "lastUpdateTime=" + lastUpdateTime);
        // If there was no update today, retries are reset and a query starts. If there was one
        // today and success is recorded, only the retry count is reset. If there was one today
        // without success, the query runs again and the retry count is kept.
        if (!AppForbiddenUtils.isToday(lastUpdateTime)) { // 时间不符合
            VLog.d("SafeCenter_AppForbiddenNetworkStateReceiver", "isToday need update");
            AppForbiddenUtils.setRetryTimes(c, 0);
            AppForbiddenManager.getInstance(c).queryAllAppInfo(0);
        } else if (c.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getBoolean("key_app_forbidden_net_query_success", false)) { // 时间符合
            VLog.d("SafeCenter_AppForbiddenNetworkStateReceiver", "isToday is success");
            AppForbiddenUtils.setRetryTimes(c, 0);
        } else {
            VLog.d("SafeCenter_AppForbiddenNetworkStateReceiver", "isToday is fail");
            AppForbiddenManager.getInstance(c).queryAllAppInfo(0);
        }
    }
}
