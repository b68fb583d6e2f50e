/*
 * A started, unbound service. When PaySafeCommonUtils.isOverseas() is false and the feature is
 * supported, it refreshes the forbidden-app data at most once per day. It then registers three
 * receivers: one for network changes, one for background-start broadcasts and one for notification
 * button presses. The check and registration run on a single worker thread created in onCreate, so
 * onCreate returns at once. onDestroy unregisters whatever was registered and starts the service
 * again.
 */
package com.vivo.safecenter.appforbidden.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.NamedThreadFactory;

import app.forbidden2.AppForbiddenNotificationUtils;
import app.forbidden2.AppForbiddenUtils;
import app.forbidden.AppForbiddenManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vivo.util.VLog;

public class AppForbiddenService extends Service {
    /**
     * A single named thread, so the startup query always runs before the receivers are registered.
     */
    private ExecutorService executor;
    /**
     * The application context, used for preferences and for both registering and unregistering
     * every receiver. Unregistering must go through the same context that registered.
     */
    private Context context;

    /**
     * These stay null when the region check or the support check skips setup, and onDestroy relies
     * on that.
     */
    private AppForbiddenNetworkStateReceiver networkStateReceiver;
    private AppForbiddenNotificationReceiver notificationReceiver;
    private AppForbiddenNotificationActionReceiver notificationActionReceiver;

    /**
     * Returning null makes the service start-only; binding clients get no interface.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        VLog.i("AppForbiddenService", "onCreate");
        context = getApplicationContext();
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.create("safecenter_app_forbidden"));
        if (!PaySafeCommonUtils.isOverseas()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (AppForbiddenUtils.isSupportAppForbidden(context)) {
                        SharedPreferences sp = context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE);
                        long lastUpdateTime = sp.getLong("key_app_forbidden_last_update_time", 0L);
                        VLog.d("AppForbiddenService", "remote lastUpdateTime=" + lastUpdateTime);
                        // If the stored update time is not today, the retry count is reset and a
                        // query starts. If it is today and the last network query succeeded, only
                        // the retry count is reset. Otherwise the query runs again and the retry
                        // count is left as it is.
                        if (!AppForbiddenUtils.isToday(lastUpdateTime)) {// 时间不符合
                            VLog.d("AppForbiddenService", "remote isToday need update");
                            AppForbiddenUtils.setRetryTimes(context, 0);
                            AppForbiddenManager.getInstance(context).queryAllAppInfo(4);
                        } else if (context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).getBoolean("key_app_forbidden_net_query_success", false)) {// 时间符合
                            VLog.d("AppForbiddenService", "remote isToday is success");
                            AppForbiddenUtils.setRetryTimes(context, 0);
                        } else {
                            VLog.d("AppForbiddenService", "remote isToday is fail");
                            AppForbiddenManager.getInstance(context).queryAllAppInfo(4);
                        }
                        // The receivers are created and registered only after the query has been
                        // started, on this worker thread.
                        networkStateReceiver = new AppForbiddenNetworkStateReceiver();
                        notificationReceiver = new AppForbiddenNotificationReceiver();
                        notificationActionReceiver = new AppForbiddenNotificationActionReceiver();

                        registerWifiStateReceiver();
                        registerNotificationReceiver();
                        registerNotificationActionReceiver();
                    } else {
                        VLog.d("AppForbiddenService", "remote not SupportAppForbidden");
                    }
                }
            });
        }
    }

    /**
     * All three actions reach networkStateReceiver, but it acts only on CONNECTIVITY_ACTION.
     */
    private void registerWifiStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, intentFilter);
        SafeCenterLog.logDebug("AppForbiddenService", "registerAppForbiddenWifiStateBroadcast");
    }

    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.bgstart.NOTIFY_BG_ACTIVITY_START");
        // Only senders holding this permission can deliver the background-start broadcast.
        // Exported (the default before API 34, which now requires the flag); the permission guards it.
        context.registerReceiver(notificationReceiver, filter, "com.vivo.permission.NOTIFY_BG_ACTIVITY_START", null, Context.RECEIVER_EXPORTED);
        SafeCenterLog.logDebug("AppForbiddenService", "registerAppForbiddenNotificationBroadcast");
    }

    private void registerNotificationActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppForbiddenNotificationUtils.ACTION_CLOSE);
        filter.addAction(AppForbiddenNotificationUtils.ACTION_NOT_NOTIFY);
        // Both button actions share one exported registration, and senders must hold the
        // notification-action permission. The button intents are also limited by setPackage to
        // this app.
        context.registerReceiver(notificationActionReceiver, filter, "com.vivo.safecenter.permissions.SEND_BG_NOTIFICATION_ACTION", null, Context.RECEIVER_EXPORTED);
        SafeCenterLog.logDebug("AppForbiddenService", "registerAppForbiddenNotificationActionBroadcast");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VLog.i("AppForbiddenService", "onDestroy");
        // Each null check skips a receiver that was never registered because setup did not run.
        if (networkStateReceiver != null) {
            context.unregisterReceiver(networkStateReceiver);
        }
        if (notificationReceiver != null) {
            context.unregisterReceiver(notificationReceiver);
        }
        if (notificationActionReceiver != null) {
            context.unregisterReceiver(notificationActionReceiver);
        }
        SafeCenterLog.logDebug("AppForbiddenService", "RESTART SafeCenter-AppForbiddenService SERVICE");
        // The service starts itself again on destroy, so stopping it leads to a fresh onCreate
        // with a new executor and new receivers.
        Intent intent = new Intent(this, AppForbiddenService.class);
        startService(intent);
    }
}
