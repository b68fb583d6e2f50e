/*
 * Keeps a broadcast receiver registered for connectivity, Wi-Fi state, smart Wi-Fi, captive-portal
 * and config-update actions, and turns some of them into start requests for WifiCheckService.
 * onCreate records the creation time, seeds two settings entries and registers the receiver. The
 * receiver drops broadcasts that do not come to user 0 and maps each action to a small type code.
 * It then either starts WifiCheckService through startWifiCheckService with an operation string,
 * or stores an extra in a field. onDestroy unregisters the receiver and starts the service again,
 * and onStartCommand returns 1 (START_STICKY), so the system recreates it after a kill.
 */
package com.vivo.safecenter.torrilix;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.UserHandle;

import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.ReflectUtils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class WifiChangeBroadcastService extends Service {

    private Context appContext;

    /**
     * Captive-portal login state; stays 1 until a captive_portal_logged_in broadcast carries an
     * Integer value.
     */
    private int captivePortalLoggedState = 1;

    /**
     * Set in onCreate; startWifiCheckService compares against it to skip Wi-Fi checks during the
     * first 60 seconds.
     */
    private long createTime;

    /**
     * Updated by the smart Wi-Fi broadcast and forwarded to WifiCheckService as key_parm_netok on
     * each start.
     */
    private boolean noInternetAccess = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Context hostContext = WifiChangeBroadcastService.this.appContext;
            // Only the host user (user id 0) handles these broadcasts.
            boolean isHostUser;
            // UserHandle.getUserId is looked up by reflection and applied to this app's uid, e.g.
            // uid 10123 gives user 0 and is handled, while 1010123 gives user 10 and is ignored.
            // If the method is not found, the id is -1 and the broadcast is dropped; if the lookup
            // throws, it is handled as the host user.
            try {
                ApplicationInfo applicationInfo = hostContext.getPackageManager().getApplicationInfo(hostContext.getPackageName(), 0);
                Class[] parameterTypes = new Class[1];
                parameterTypes[0] = Integer.TYPE;
                Method publicMethod = ReflectUtils.getPublicMethod(UserHandle.class, "getUserId", parameterTypes);
                int userId = publicMethod != null ? ((Integer) publicMethod.invoke(null, Integer.valueOf(applicationInfo.uid))).intValue() : -1;
                isHostUser = userId == 0;
            } catch (Exception e) {
                VLog.e("PaySafeUtils", "isHostUser: getUserId ", e);
                isHostUser = true;
            }
            if (!isHostUser) {
                return;
            }
            SafeCenterLog.logDebug("WifiChangeBroadcastService", "action = " + action);
            int actionType;
            // Any action without a case maps to -1 and reaches the default branch, which returns
            // without work.
            switch (action) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    actionType = 0;
                    break;
                case "vivo_smart_wifi_wifi_is_available":
                    actionType = 1;
                    break;
                case "android.net.wifi.STATE_CHANGE":
                    actionType = 2;
                    break;
                case "com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter":
                    actionType = 3;
                    break;
                case "android.net.vivo.wifi.captive_portal_logged_in":
                    actionType = 4;
                    break;
                default:
                    actionType = -1;
                    break;
            }
            switch (actionType) {
                case 0:
                    WifiChangeBroadcastService.startWifiCheckService(WifiChangeBroadcastService.this, "key_wifi_do_wifi_check");
                    return;
                case 1:
                    if (intent.getExtras() != null) {
                        // The current value is the default, so an extras bundle without
                        // no_internet_access leaves the field unchanged.
                        WifiChangeBroadcastService.this.noInternetAccess = intent.getExtras().getBoolean("no_internet_access", WifiChangeBroadcastService.this.noInternetAccess);
                    }
                    return;
                case 2:
                    WifiChangeBroadcastService.startWifiCheckService(WifiChangeBroadcastService.this, "key_wifi_do_wifi_check");
                    return;
                case 3:
                    SafeCenterLog.logDebug("WifiChangeBroadcastService", "MSG_UPDATE_CONFIG");
                    WifiChangeBroadcastService.startWifiCheckService(WifiChangeBroadcastService.this, "key_wifi_get_update_config");
                    return;
                case 4:
                    try {
                        // Null extras, a missing key or a non-Integer value throws here; the catch
                        // logs it and the previous state is kept.
                        WifiChangeBroadcastService.this.captivePortalLoggedState = ((Integer) intent.getExtras().get("captive_portal_logged_state")).intValue();
                        VLog.d("WifiChangeBroadcastService", "loggedState:" + WifiChangeBroadcastService.this.captivePortalLoggedState);
                        return;
                    } catch (Exception e) {
                        VLog.e("WifiChangeBroadcastService", action, e);
                        return;
                    }
                default:
                    return;
            }
        }
    };

    static void startWifiCheckService(WifiChangeBroadcastService wifiChangeBroadcastService, String operation) {
        // No check or config request is sent until setup has finished.
        if (!PaySafeCommonUtils.isSetupWizardDone(wifiChangeBroadcastService.appContext)) {
            VLog.d("WifiChangeBroadcastService", "isSetupWizardHasRun NOT WIFI CHECK");
            return;
        }
        // Only plain Wi-Fi checks are throttled: a connectivity change 30 s after onCreate is
        // dropped, while a config update at the same moment still starts the service.
        if (System.currentTimeMillis() - wifiChangeBroadcastService.createTime < 60000 && "key_wifi_do_wifi_check".equals(operation)) {
            VLog.d("WifiChangeBroadcastService", "create service KEY_WIFI_DO_WIFI_CHECK check");
            return;
        }
        Intent intent = new Intent(wifiChangeBroadcastService, (Class<?>) WifiCheckService.class);
        intent.putExtra("key_wifi_operate", operation);
        intent.putExtra("key_parm_netok", wifiChangeBroadcastService.noInternetAccess);
        wifiChangeBroadcastService.startService(intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
        boolean debugBuild = SafeCenterLog.debugBuild;
        VLog.i("WifiChangeBroadcastService", "onCreate");
        // Both entries are initialised before the receiver is registered, so no broadcast can
        // trigger a check before they exist.
        PaySafeUtils.initSettingsDb(this.appContext, "com.vivo.safecenter.Settings.wlandetect", true);
        PaySafeUtils.initSettingsDb(this.appContext, "com.vivo.safecenter.Settings.dnsdetect", false);
        this.createTime = System.currentTimeMillis();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vivo.intent.action.ABE_HIGNPOWER_XDNSPROXY");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("vivo_smart_wifi_wifi_is_available");
        intentFilter.addAction("android.net.vivo.wifi.captive_portal_logged_in");
        intentFilter.addAction("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter");
        intentFilter.addAction("com.vivo.safecenter.config_update");
        intentFilter.addAction("action.com.vivo.safecenter");
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public final void onDestroy() {
        boolean debugBuild = SafeCenterLog.debugBuild;
        VLog.i("WifiChangeBroadcastService", "onDestroy");
        unregisterReceiver(this.receiver);
        super.onDestroy();
        SafeCenterLog.logDebug("WifiChangeBroadcastService", "RESTART TorriLix SERVICE");
        // Starting itself right after teardown brings the receiver back whenever the service is
        // destroyed.
        startService(new Intent(this, (Class<?>) WifiChangeBroadcastService.class));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        boolean debugBuild = SafeCenterLog.debugBuild;
        VLog.i("WifiChangeBroadcastService", "onStartCommand");
        // 1 is START_STICKY.
        return 1;
    }
}
