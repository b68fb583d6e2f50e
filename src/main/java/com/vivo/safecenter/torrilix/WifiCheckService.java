/*
 * Watches the connected Wi-Fi network in the background, runs a delayed scan on it and, when the
 * scan result or a follow-up risk check finds danger, shows an overlay dialog offering to
 * disconnect or ignore. Work runs on two threads: ServiceHandler on a private HandlerThread
 * fetches config, loads the whitelist, gates and schedules scans and runs risk feedback, while
 * uiHandler on the main thread takes scan results, tracks the current SSID and owns the dialog.
 * onCreate queues the config fetch, which chains to the whitelist load. A check request in
 * onStartCommand goes through checkWifiState to the MSG_CHECK_WIFI gate, then scheduleFirstScan,
 * whose delayed scan reports back through uiHandler into handleScanResult. riskDialog, scanResult,
 * whiteList, currentWifiInfo and destroyed are shared across these steps, and each start pushes a
 * self-stop 30 minutes out.
 */
package com.vivo.safecenter.torrilix;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.SharedHelpers;

import com.torviria.widget.dialog.k_2;
import com.vivo.safecenter.R;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.WlanReportUtils;
import com.vivo.safecenter.wifiengine.data.WifiResultType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.HashMap;

import torrilix.WifiScanHandler;
import torrilix.TorriLixState;
import torrilix.TorriLixUtils;
import solmerio.WifiEngineInit;

import app.wifi2.WifiResultEntity;
import app.scan.dao.ScanResultDao;
import app.torrilix.WifiCfgManager;
import wifi.scan.WifiScanManager;

import vivo.util.VLog;

/**
 * WIFI检测SERVICE
 */
public class WifiCheckService extends Service {
    /**
     * uiHandler code for a finished scan, with the WifiResultEntity in obj and a reason code in
     * arg1. It has the same value as MSG_DO_SCAN, but the two go to different handlers, so they
     * never meet in one switch.
     */
    private static final int MSG_SCAN = 1;
    /**
     * uiHandler code that only records the SSID in obj as the SSID later scan results are matched
     * against.
     */
    private static final int MSG_WIFI_STATE_CHANGE = 0;
    private static final String TAG = "TorriLix";
    private Context context;
    /**
     * Set in onCreate and fetched again on each MSG_CHECK_WIFI; handleScanResult reads connection
     * info through it.
     */
    private WifiManager wifiManager = null;

    /**
     * Shared scanner instance; MSG_DO_SCAN starts each scan on it with a fresh callback.
     */
    private WifiScanManager wifiDetector = null;
    // 初始化检测状态
    private TorriLixState stateChecker = null;
    // 检测数据回调
    private WifiScanHandler scanCallback;

    // DNS检测
    private WifiCfgManager dnsChecker = null;
    /**
     * Codes for ServiceHandler on the worker thread. MSG_PARSE_CONFIG always ends by queuing
     * MSG_INIT, so a config fetch is always followed by a whitelist reload.
     */
    private static final int MSG_DO_SCAN = 1;
    private static final int MSG_INIT = 2;
    private static final int MSG_PARSE_CONFIG = 3;
    private static final int MSG_CHECK_WIFI = 4;
    private static final int MSG_DNS = 5;
    private static final int MSG_FEEDBACK = 6;
    /**
     * Created in onCreate, so it is null only before onCreate has run; onStartCommand and
     * checkWifiState check for null before using it.
     */
    private ServiceHandler serviceHandler;
    private HandlerThread handlerThread;
    /**
     * Refreshed on each accepted scan result; its SSID and BSSID are what gets saved and sent for
     * feedback.
     */
    private WifiInfo currentWifiInfo = null;
    /**
     * Only ever set to 1 here and read for logging.
     */
    private int loggedState = 1;
    /**
     * Null until MSG_INIT runs or MSG_CHECK_WIFI loads it lazily; lookups match against its
     * values, not its keys.
     */
    private HashMap<String, String> whiteList;
    /**
     * uiHandler code that shows the risk dialog for the SSID in obj; sent by the MSG_DNS and
     * MSG_FEEDBACK branches.
     */
    private static final int MSG_DURIAN_PHONE = 10;
    /**
     * Built without a Looper during service construction, so it runs on the main thread. Scan
     * callbacks and the worker thread post here, which keeps all dialog work on the main thread.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        // Last SSID received through MSG_WIFI_STATE_CHANGE or MSG_DURIAN_PHONE, passed to
        // handleScanResult as the SSID the scan was for. It starts as an empty string.
        private String dangerSsid = "";
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN:
                    VLog.d("TorriLix", "scanSSID:" + dangerSsid);
                    // Kept in a field so reportDangerResult and the later MSG_FEEDBACK callback
                    // can reach the same result object.
                    scanResult = (WifiResultEntity) msg.obj;
                    String scanResultType = scanResult.getResultType().toString();
                    // arg1 travels on as the reason argument of saveTorriLixRisk.
                    handleScanResult(scanResultType, msg.arg1, dangerSsid);
                    // 危险结果时上报扫描结果
                    reportDangerResult();
                    SafeCenterLog.logDebug(TAG, "loggedState=" + loggedState);
                    break;
                case MSG_DURIAN_PHONE:
                    dangerSsid = msg.obj.toString();
                    // The platform's "<unknown ssid>" placeholder and empty names never open a
                    // dialog.
                    if (!dangerSsid.equals("<unknown ssid>") && !TextUtils.isEmpty(dangerSsid)) {
                        showWifiRiskDialog(dangerSsid);
                    }
                    break;
                case MSG_WIFI_STATE_CHANGE:
                    dangerSsid = msg.obj.toString();
                    break;
                // Posted by onStartCommand: the service stops 30 minutes after its last start.
                case MSG_REMOVE:
                    stopSelf();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // in the base Handler.
            return false;
        }
    });
    private WifiResultEntity scanResult;
    /**
     * At most one dialog exists at a time: showWifiRiskDialog builds one only while this is null,
     * and each close path sets it back to null so the next danger can build a new one.
     */
    private Dialog riskDialog;
    /**
     * Registered from the dialog's show listener and unregistered on each close path, so it only
     * reacts while a risk dialog is up.
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ringing hides the dialog but keeps the reference, so returning to idle can show the
            // same dialog again; off-hook leaves it unchanged.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            if (tm != null) {
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        VLog.i(TAG, "onReceive CALL_STATE_IDLE: ");
                        if (riskDialog != null) {
                            riskDialog.show();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        VLog.i(TAG, "onReceive CALL_STATE_RINGING: ");
                        if (riskDialog != null)
                            riskDialog.hide();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    default:
                        break;
                }
            }

            // The call-state switch above runs for every broadcast, whatever its action. An
            // alarm-begin broadcast while the phone is idle therefore first calls show() and then
            // hide() below.
            String action = intent.getAction();
            VLog.i(TAG, "onReceive action: " + action);
            // 增加Home手势监听，全面屏上滑回到桌面时，关闭弹框
            if ("com.vivo.upslide.intent.action.GESTURE_START".equals(action)) {
                SafeCenterLog.logDebug(TAG, "ACTION_HOME_GESTURE_STATE");
                // Dismissing also clears the reference and unregisters this receiver, the same
                // cleanup the back key and buttons do.
                if (riskDialog != null && riskDialog.isShowing()) {
                    riskDialog.dismiss();
                    riskDialog = null;
                    unregisterPhoneStateReceiver();
                }
            }
            // 监听Home CLick,返回当前页面到桌面，关闭弹框
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                SafeCenterLog.logDebug(TAG, "ACTION_HOME_CLICK_STATE");
                try {
                    String reason = intent.getStringExtra("reason");
                    SafeCenterLog.logDebug(TAG, "onReceive >> action = " + intent.ACTION_CLOSE_SYSTEM_DIALOGS + " ,reson = " + reason);
                    // Only the "homekey" and "recentapps" reasons close the dialog; other reasons,
                    // or a missing reason, leave it up.
                    if (TextUtils.equals(reason, "homekey")
                            || TextUtils.equals(reason, "recentapps")) {
                        if (riskDialog != null && riskDialog.isShowing()) {
                            riskDialog.dismiss();
                            riskDialog = null;
                            unregisterPhoneStateReceiver();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the extra or closing the dialog is only logged.
                    VLog.e(TAG, e.getMessage());
                }
            }
            // An alarm starting hides the dialog and an alarm ending shows it again, without
            // dropping the reference.
            if ("com.cn.google.AlertClock.ALARM_ALERT_begin".equals(action)) {
                if (riskDialog != null)
                    riskDialog.hide();
            }
            if ("com.cn.google.AlertClock.ALARM_ALERT_end".equals(action)) {
                if (riskDialog != null)
                    riskDialog.show();
            }
        }
    };

    /**
     * 根据配置延迟启动首次扫描
     */
    private void scheduleFirstScan() {

        // 取消上次的扫描启动项
        serviceHandler.removeCallbacksAndMessages(null);

        // 是否应该由配置决定？
        long firstScanDelay = 10000;

        // All pending worker messages were cleared above, so only one delayed scan stays queued.
        // The delay defaults to 10000 ms; a "first_scan_delay" value is in seconds, so "5" gives
        // 5000 ms. A value Long.valueOf can't parse throws NumberFormatException.
        HashMap<String, String> mConfig = TorriLixUtils.parseScanDelayConfig(context);

        String firstScanDelayStr = mConfig.get("first_scan_delay");
        // 如果有配置覆盖设置
        if (firstScanDelayStr != null) {
            firstScanDelay = Long.valueOf(firstScanDelayStr) * 1000;

        }
        String isOpenedFlag = mConfig.get("switch_to_open");
        if (isOpenedFlag == null) {
            // A missing "switch_to_open" entry counts as enabled.
            isOpenedFlag = "true";
        }
        VLog.d(TAG, "isOpenedConfig:" + isOpenedFlag);

        // Boolean.valueOf is true only for "true" in any letter case, so any other text, such as
        // "yes" or "1", stops scheduling the scan.
        Boolean isDetect = Boolean.valueOf(isOpenedFlag);
        if (!isDetect) {
            return;
        }
        SafeCenterLog.logDebug(TAG, "firstScanDelay=" + firstScanDelay);
        // The scan runs on the worker thread after the delay; checkWifiState can still cancel it
        // by clearing the queue before then.
        serviceHandler.sendEmptyMessageDelayed(MSG_DO_SCAN, firstScanDelay);

    }

    /**
     * 扫描结果为危险时上报
     */
    private void reportDangerResult() {
        // Needs scanResult to be set, which the MSG_SCAN branch does just before calling this.
        // Only WIFI_DANGER results are reported.
        if (scanResult.getResultType() == WifiResultType.WIFI_DANGER) {
            SafeCenterLog.logDebug(TAG, "foreground collectScanEnd, vivoResultType=" + scanResult.getResultType());
            DataReportUtils.reportWifiSecurityInfo(context, scanResult);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        VLog.i(TAG, "onCreate");

        // 获取WifiManager对象
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 获取WifiScanManager对象的实例
        wifiDetector = WifiScanManager.getInstance(context);
        // 获取状态对象的实例
        stateChecker = TorriLixState.getInstance();
        // 获取WifiCfgManager对象的实例
        dnsChecker = new WifiCfgManager(context);

        // The engine is initialised only if Wi-Fi is connected when the service is created;
        // otherwise it is only logged.
        if (TorriLixUtils.isOnWifiConnected(context)) {
            WifiEngineInit.init(context);
        } else {
            VLog.i(TAG, "no wifi init");
        }

        handlerThread = new HandlerThread("ServiceStartArguments");
        // The thread must be started before getLooper, which waits until the looper exists.
        handlerThread.start();

        // All worker messages below run on this looper. The first one queued is the config fetch,
        // which then queues the whitelist load.
        Looper serviceLooper = handlerThread.getLooper();

        // 后台线程处理事件消息
        serviceHandler = new ServiceHandler(serviceLooper);

        // 进入处理消息分发队列
        serviceHandler.sendEmptyMessage(MSG_PARSE_CONFIG);
        // Clears the global "wifi_result" value on each creation; handleScanResult sets it to 201
        // when it handles a danger result.
        int wifiResult = Settings.Global.getInt(context.getContentResolver(), "wifi_result", 0);
        if (wifiResult != 0) {
            Settings.Global.putInt(context.getContentResolver(), "wifi_result", 0);
        }
    }

    @Override
    public void onDestroy() {
        VLog.i(TAG, "onDestroy");
        // Set before the queue is cleared so a scan result already posted to uiHandler is dropped
        // by handleScanResult instead of being processed after teardown.
        destroyed = true;
        if (serviceHandler != null) {
            serviceHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            // Quitting the looper ends the worker thread; messages posted to serviceHandler
            // afterwards are not handled.
            handlerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * service remove handler
     */
    private static final int MSG_REMOVE = 999;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VLog.i(TAG, "onStartCommand");
        // Each start replaces the pending stop, so the 30-minute timer counts from the latest
        // start: starts at 0 and 20 minutes stop the service at 50 minutes.
        uiHandler.removeMessages(MSG_REMOVE);
        uiHandler.sendEmptyMessageDelayed(MSG_REMOVE, 30 * 60 * 1000L);
        // A null intent skips all operations but still resets the stop timer.
        if (intent != null) {
            boolean isNetOK = intent.getBooleanExtra("key_parm_netok", false);
            try {
                String keyOperate = intent.getStringExtra("key_wifi_operate");
                VLog.i(TAG, "keyOperate = " + keyOperate);
                // If the "key_wifi_operate" extra is missing, keyOperate is null, the string
                // switch throws NullPointerException, and the catch below logs it, so no operation
                // runs.
                switch (keyOperate) {
                    case "key_wifi_do_wifi_check":
                        checkWifiState();
                        break;
                    case "key_wifi_get_update_config":
                        if (serviceHandler != null)
                            serviceHandler.sendEmptyMessage(3);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                SharedHelpers.logErrorWithMessage(e, new StringBuilder("onStartCommand error = "), TAG);
            }
        }
        // The service is not restarted by the system if its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Does nothing while a dialog is already held in riskDialog; info is the SSID placed into the
     * message text.
     */
    public void showWifiRiskDialog(String info) {
        VLog.i(TAG, "showWifiRiskDialog:");
        if (riskDialog == null) {
            k_2 builder = new k_2(context, -2);
            builder.F(getString(R.string.system_simple_notice));
            builder.x(getString(R.string.wlan_detect_message, info));
            // The back key dismisses the dialog and drops the reference. The home key is also consumed, and
            // other keys pass through.
            builder.B(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        riskDialog = null;
                        unregisterPhoneStateReceiver();
                        return true;
                    } else return keyCode == KeyEvent.KEYCODE_HOME;
                }
            });
            // The disconnect choice clears the reference and the receiver, disconnects Wi-Fi, then
            // reports with action code "1".
            builder.C(R.string.wlan_disconnect, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    riskDialog = null;
                    unregisterPhoneStateReceiver();
                    PaySafeCommonUtils.disconnectWifi(context);
                    DataReportUtils.reportThreatWifiInfo(context,"","","1","1",false,"");
                }
            });
            // The ignore choice reports with action code "2" and saves the risk with reason -1 and
            // an empty BSSID.
            builder.y(R.string.wlan_ignore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    riskDialog = null;
                    unregisterPhoneStateReceiver();
                    SafeCenterLog.logDebug(TAG, "Ignore WR");
                    DataReportUtils.reportThreatWifiInfo(context,"","","2","1",false,"");
                    PaySafeCommonUtils.saveTorriLixRisk(-1, 1, context, info, "");
                }
            });
            // setCanceledOnTouchOutside(false) means touches outside the dialog do not close it;
            // only the key, button and broadcast paths do.
            riskDialog = builder.a();
            riskDialog.setCanceledOnTouchOutside(false);
            Window riskWindow = riskDialog.getWindow();
            if (riskWindow != null) {
                // The application-overlay window type lets the dialog show from a service with no
                // activity, which needs the overlay permission on the platform.
                riskWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            // 弹框显示时注册手机状态监听广播
            riskDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Runs on every show, including the re-shows after a call or alarm.
                    registerPhoneStateReceiver();
                }
            });
            riskDialog.show();
        }

    }


    /**
     * 解绑手机状态监听
     */
    private void unregisterPhoneStateReceiver() {
        BroadcastReceiver receiver = phoneStateReceiver;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; the catch turns that into a log line, so repeated close paths do no
            // harm.
            unregisterReceiver(receiver);
            VLog.i(TAG, "unRegisterPhoneStateListener mBroadcastReceiver: " + receiver);
        } catch (Exception e) {
            SafeCenterLog.logDebug(TAG, e.toString());
        }
    }

    /**
     * 设置监听手机状态
     */
    private void registerPhoneStateReceiver() {
        // 监听电话状态变化广播
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        // Alarm begin and end broadcasts hide and re-show the dialog.
        intentFilter.addAction("com.cn.google.AlertClock.ALARM_ALERT_begin");
        intentFilter.addAction("com.cn.google.AlertClock.ALARM_ALERT_end");
        intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_START");
        // Carries the home-key and recent-apps reasons that close the dialog.
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        BroadcastReceiver receiver = phoneStateReceiver;
        registerReceiver(receiver, intentFilter);
        VLog.i(TAG, "registerPhoneStateListener mBroadcastReceiver: " + receiver);
    }

    /**
     * Handles work on the worker thread. It posts anything that touches the dialog back to
     * uiHandler.
     */
    private class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 根据messge分发具体处理指令
            switch (msg.what) {
                case MSG_REMOVE:
                    stopSelf();
                    break;
                case MSG_PARSE_CONFIG:
                    // 从配置中心读取配置并保存到本地文件
                    String configUri = PaySafeUtils.getUnifiedConfigUri(context);
                    StringBuffer sb = new StringBuffer();
                    ContentResolver resolver = context.getContentResolver();
                    String[] selectionArgs = {"SafeCenter", "1", "1.0", "wifi_detect_safecenter"};
                    int id = 0;
                    String targetIdentifier = "";
                    String fileVersion = "";
                    Cursor cursor = null;
                    try {
                        cursor = resolver.query(Uri.parse(configUri), null, null, selectionArgs, null);
                        VLog.i("TorriLixUtils", "get cursor is : " + cursor);
                        // With no cursor the buffer stays empty, so the file write below is
                        // skipped.
                        if (cursor == null) {
                            VLog.i("TorriLixUtils", "cursor is null, lock failed, continue checking for update!");
                        } else {
                            // Contents of all returned rows are joined in order; id, identifier
                            // and version keep only the last row's values and are only logged. new
                            // String uses the platform default charset.
                            while (cursor.moveToNext()) {
                                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                                targetIdentifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                                fileVersion = cursor.getString(cursor.getColumnIndexOrThrow("fileversion"));
                                byte[] fileContent = cursor.getBlob(cursor.getColumnIndexOrThrow("filecontent"));
                                sb.append(new String(fileContent));
                            }
                        }
                    } catch (Exception e) {
                        VLog.e("TorriLixUtils", "open database error!");
                        SafeCenterLog.logError("TorriLixUtils", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    VLog.d("TorriLixUtils", "id is : " + id + " ; targetIdentifier is : " + targetIdentifier
                            + " ; fileVersion is : " + fileVersion);
                    String content = sb.toString();
                    // Empty content leaves any earlier saved file as it is. Otherwise FileWriter
                    // truncates and overwrites wifi_detect_safecenter.xml in the app's files
                    // directory.
                    if (!TextUtils.isEmpty(content)) {
                        String configPath = SharedHelpers.appendAndToString(new StringBuilder().append(getFilesDir()), File.separator,
                                "wifi_detect_safecenter.xml");
                        Writer writer = null;
                        BufferedWriter bufferedWriter = null;
                        try {
                            File file = new File(configPath);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            writer = new FileWriter(file.getAbsoluteFile());
                            bufferedWriter = new BufferedWriter(writer);
                            bufferedWriter.write(content);
                        } catch (Exception e) {
                            SafeCenterLog.logError("TorriLixUtils", e);
                            VLog.e("TorriLixUtils", "saveConfigFileContent ERROR: " + e.getMessage());
                        } finally {
                            if (bufferedWriter != null) {
                                try {
                                    // The buffered writer is closed first so its buffer is flushed
                                    // into the file before the underlying writer closes.
                                    bufferedWriter.close();
                                } catch (Exception e) {
                                    SafeCenterLog.logError("TorriLixUtils", e);
                                }
                            }
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (Exception e) {
                                    SafeCenterLog.logError("TorriLixUtils", e);
                                }
                            }
                        }
                    } else {
                        VLog.e(TAG, "config center content is empty");
                    }
                    // Queued whether or not the fetch or write succeeded.
                    serviceHandler.sendEmptyMessage(MSG_INIT);
                    break;
                case MSG_INIT:
                    whiteList = TorriLixUtils.parseWifiItems(context);
                    break;
                case MSG_CHECK_WIFI:
                    // 统一开关关闭时不检测
                    SharedPreferences switchPrefs = context.getSharedPreferences("unified_switch_file", Context.MODE_PRIVATE);
                    boolean switchOpen = true;
                    try {
                        switchOpen = switchPrefs.getBoolean("switch_statue", true);
                    } catch (Exception e) {
                        SafeCenterLog.logError("PaySafeUtils", e);
                    } catch (Throwable t) {
                        // 读取失败时按开关打开处理
                    }
                    if (!switchOpen) {
                        return;
                    }
                    // Without a WifiManager or connection info the check ends without scheduling a
                    // scan.
                    wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager == null) return;
                    WifiInfo info = TorriLixUtils.getConnectionInfoSafe(wifiManager);
                    if (info == null) {
                        return;
                    }
                    // 首次更新也会触发，预防NPE
                    if (whiteList == null) {
                        whiteList = TorriLixUtils.parseWifiItems(context);
                    }
                    // The SSID is reported with quotes, so "\"Home\"" becomes "Home" before being
                    // compared with whitelist values; a match skips scanning entirely.
                    if (whiteList.containsValue(info.getSSID().replace("\"", ""))) {
                        SafeCenterLog.logDebug(TAG, "WIFI in WhiteList");
                        return;
                    }
                    // This also clears every other pending worker message before queuing the
                    // delayed scan.
                    scheduleFirstScan();
                    break;
                case MSG_DO_SCAN:
                    // Locks this handler object, which is a different lock from the service lock
                    // taken in handleScanResult.
                    synchronized (this) {

                        // 检测数据回调
                        try {
                            // A new callback for each scan, wired to uiHandler so results come
                            // back as MSG_SCAN on the main thread. checkWifiState reaches it
                            // through scanCallback.
                            scanCallback = new WifiScanHandler(context, uiHandler);
                            wifiDetector.startScan(6000L, scanCallback);

                        } catch (Exception e) {
                            // A failed scan start is only logged; no retry is queued.
                            SafeCenterLog.logError(TAG, e);
                        }

                    }
                    break;
                // DNS检测有风险时提示用户
                case MSG_DNS:
                    // Shows the dialog for the current SSID only when the DNS checker reports an
                    // alert.
                    if (dnsChecker.isWifiAlert()) {
                        SafeCenterLog.logDebug(TAG, "DNS is DANGER");
                        String currentSsid = TorriLixUtils.getCurrentSsid(context);
                        Message dnsUiMsg = uiHandler.obtainMessage();
                        dnsUiMsg.what = MSG_DURIAN_PHONE;
                        dnsUiMsg.obj = currentSsid;
                        uiHandler.sendMessage(dnsUiMsg);
                    }
                    break;
                case MSG_FEEDBACK:
                    // Filled in by handleScanResult: the connected SSID and BSSID plus the SSID
                    // the scan was for.
                    String ssid = msg.getData().getString("ssid");
                    String bssid = msg.getData().getString("bssid");
                    String scanSsid = msg.getData().getString("scanSSID");
                    // The remote risk check runs only while the DNS checker also reports an alert;
                    // otherwise the feedback message ends here.
                    if (dnsChecker.isWifiAlert()) {
                        WlanReportUtils.checkWifiRisk(context, ssid, bssid, new WlanReportUtils.ResultCallback() {
                            @Override
                            public void onResult(boolean isRisk) {
                                if (isRisk) {
                                    boolean isReport = false;
                                    PackageInfo pkinfo = null;
                                    try {
                                        // A missing package leaves pkinfo null, so the stored
                                        // results are not updated.
                                        pkinfo = context.getPackageManager().getPackageInfo("com.iqoo.secure", 0);
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }
                                    if (pkinfo != null) {
                                        int versionCode = pkinfo.versionCode;
                                        // Only a version code of 898000 or higher allows updating
                                        // the stored results.
                                        if (versionCode >= 898000) {
                                            isReport = true;
                                        }
                                    }
                                    if (isReport) {
                                        // Uses the scanResult field last set by the MSG_SCAN
                                        // branch.
                                        ScanResultDao.getInstance(context).updateWifiResults(scanResult, ssid, bssid);
                                    }

                                    Message toUiMSg = uiHandler.obtainMessage();
                                    toUiMSg.what = MSG_DURIAN_PHONE;
                                    // The dialog names the scanned SSID, not the connected one.
                                    toUiMSg.obj = scanSsid;
                                    uiHandler.sendMessage(toUiMSg);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Written in onDestroy and read in handleScanResult, both on the main thread.
     */
    private boolean destroyed = false;

    /**
     * 处理扫描结果，记录检测信息并在有风险时触发反馈
     */
    private void handleScanResult(String vivoResultType, int reason, String ssid) {
        // Locks the service, so two results are never processed at the same time under this lock.
        synchronized (WifiCheckService.this) {
            // 服务已销毁时不再处理
            if (WifiCheckService.this.destroyed) {
                return;
            }
            // A null connection info skips the whole result without saving anything.
            currentWifiInfo = TorriLixUtils.getConnectionInfoSafe(WifiCheckService.this.wifiManager);
            if (currentWifiInfo != null) {
                String currentSsid = currentWifiInfo.getSSID();
                SafeCenterLog.logDebug(TAG, "currentSSID=" + currentSsid + ", " + "scanSSID=" + ssid);
                // A null scan SSID is accepted as a match. Otherwise the scan SSID must equal the
                // raw connected SSID exactly, quotes included; a different one is logged and
                // dropped.
                if (ssid == null || ssid.equals(currentSsid)) {
                    // When the gateway is found in the ARP table, the result is dropped before any
                    // record is written.
                    boolean gatewayInArpTable = TorriLixUtils.isGatewayInArpTable(wifiManager);
                    if (gatewayInArpTable) {
                        return;
                    }
                    // Each accepted result is recorded for the current SSID: "1" for danger, "0"
                    // for any other type.
                    if (vivoResultType.equals("WIFI_DANGER")) {
                        PaySafeUtils.insertWlanDetectionInfo(WifiCheckService.this.context, currentSsid, "1");
                    } else {
                        PaySafeUtils.insertWlanDetectionInfo(WifiCheckService.this.context, currentSsid, "0");
                    }
                    if (vivoResultType.equals("WIFI_DANGER")) {
                        // The danger path below runs only when PaySafeUtils.isOverseas() is false.
                        if (!(PaySafeUtils.isOverseas())) {
                            //更新使用时间
                            PaySafeUtils.updateUsageRecord(WifiCheckService.this.context, "com.vivo.safecenter.Settings.wlandetect");
                            SharedPreferences riskPrefs = WifiCheckService.this.getSharedPreferences("isTorriLixRisk", Context.MODE_PRIVATE);
                            int riskTag = 0;
                            try {
                                riskTag = riskPrefs.getInt("riskTag", 0);
                            } catch (Exception e) {
                                SafeCenterLog.logError("PaySafe-CommonUtils", e);
                            } catch (Throwable t) {
                                // 读取失败时按未记录风险处理
                            }
                            // A stored riskTag of 1 means a risk is already recorded, so no new
                            // feedback round is queued; a failed read counts as 0.
                            boolean isHaveDetectRisk = riskTag == 1;
                            if (!isHaveDetectRisk) {
                                Message msg = serviceHandler.obtainMessage();
                                msg.what = MSG_FEEDBACK;
                                Bundle bundle = new Bundle();
                                bundle.putString("ssid", currentWifiInfo.getSSID());
                                bundle.putString("bssid", currentWifiInfo.getBSSID());
                                bundle.putString("scanSSID", ssid);
                                msg.setData(bundle);
                                serviceHandler.sendMessage(msg);
                            }
                            // Set for each danger result on this path, whether or not feedback was
                            // queued.
                            Settings.Global.putInt(WifiCheckService.this.getContentResolver(), "wifi_result", 201);
                        }
                    }
                    // This is read again for every matching result, not only dangerous ones. It
                    // picks the flag passed to saveTorriLixRisk: 1 when a risk was already
                    // recorded, 0 otherwise.
                    SharedPreferences riskPrefs = WifiCheckService.this.getSharedPreferences("isTorriLixRisk", Context.MODE_PRIVATE);
                    int riskTag = 0;
                    try {
                        riskTag = riskPrefs.getInt("riskTag", 0);
                    } catch (Exception e) {
                        SafeCenterLog.logError("PaySafe-CommonUtils", e);
                    } catch (Throwable t) {
                        // 读取失败时按未记录风险处理
                    }
                    boolean isHaveDetectRisk = riskTag == 1;
                    if (isHaveDetectRisk) {
                        // reason comes from the scan message's arg1; the flag is 1 or 0 from
                        // riskTag.
                        PaySafeCommonUtils.saveTorriLixRisk(reason, 1, WifiCheckService.this.context, WifiCheckService.this.currentWifiInfo.getSSID(), WifiCheckService.this.currentWifiInfo.getBSSID());
                    } else {
                        PaySafeCommonUtils.saveTorriLixRisk(reason, 0, WifiCheckService.this.context, WifiCheckService.this.currentWifiInfo.getSSID(), WifiCheckService.this.currentWifiInfo.getBSSID());
                    }
                } else {
                    SafeCenterLog.logDebug(TAG, "scanSSID is not equals to currentSSID, so return");
                }
            }
        }


    }

    /**
     * Turns the code from handleConnectionBroadcast into queue actions: 0 clears everything, 1 and
     * 3 track the SSID and queue the gate check, 4 only clears pending work, and any other code
     * does nothing. Any exception, including a null handler in cases 1 and 3, is only logged.
     */
    private void checkWifiState() {
        try {
            switch (stateChecker.handleConnectionBroadcast(context)) {
                case 0: // 停止检测，清除数据
                    SafeCenterLog.logDebug(TAG, "READY_DISDETECT");
                    // loggedState goes back to 1 when detection stops.
                    if (1 != loggedState) {
                        loggedState = 1;
                    }
                    if (scanCallback != null) {
                        // Sets the current scan callback's dropNext flag; nothing happens when no
                        // scan has started yet.
                        scanCallback.dropNext = true;

                    }
                    if (serviceHandler != null) {
                        // Removes every pending worker message, including a delayed MSG_DO_SCAN,
                        // so a scan that has not started yet is cancelled.
                        serviceHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                case 1:
                    // Acts only when the detection switch is open; otherwise this code does
                    // nothing.
                    if (stateChecker.isSwitchOpen(WifiCheckService.this.context)) {
                        // 实时更新当前SSID
                        Message uiMsg = uiHandler.obtainMessage();
                        // The SSID update is queued before the gate check, and the scan runs only
                        // after its delay, so dangerSsid normally holds this SSID by the time
                        // results arrive.
                        uiMsg.what = MSG_WIFI_STATE_CHANGE;
                        uiMsg.obj = TorriLixUtils.getCurrentSsid(context);
                        uiHandler.sendMessage(uiMsg);
                        serviceHandler.sendEmptyMessage(MSG_CHECK_WIFI);
                        if (scanCallback != null) {
                            // Unlike case 3, this also sets dropNext on the callback of a scan
                            // already running.
                            scanCallback.dropNext = true;
                        }
                    }
                    break;
                case 3:
                    if (stateChecker.isSwitchOpen(WifiCheckService.this.context)) {
                        Message uiMsg = uiHandler.obtainMessage();
                        uiMsg.what = MSG_WIFI_STATE_CHANGE;
                        uiMsg.obj = TorriLixUtils.getCurrentSsid(context);
                        uiHandler.sendMessage(uiMsg);
                        serviceHandler.sendEmptyMessage(MSG_CHECK_WIFI);
                    }
                    break;
                case 4: // 清除待处理的消息
                    // Drops pending config, check and scan messages without changing state or
                    // touching the scan callback.
                    if (serviceHandler != null) {
                        serviceHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            SafeCenterLog.logError(TAG, e);
        }
    }

}
