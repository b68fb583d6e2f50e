/*
 * Long-running service that watches payment-app launch broadcasts. For a package and class
 * accepted by the loaded pay-safe config, it starts PaySafeUIService at most once per package
 * every ten minutes, and only while the stored switch flag is on. Config downloads, config reloads
 * and log-control refreshes all run on one worker HandlerThread, fed by messages from the
 * broadcast receivers and from onCreate. A settings observer copies the system switch value into
 * preferences, and onDestroy tears everything down and then starts the service again.
 */
package com.vivo.safecenter.paysafe;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import systemprops.SystemPropertiesCompat;
import vivo.app.epm.ExceptionReceiver;
import vivo.util.VLog;

public class PaySafeService extends Service {

    public static final int DEFAULT_FLAGS = 0x0;
    /**
     * Set to the application context in onCreate before any receiver or observer is registered, so
     * their callbacks see it non-null.
     */
    private Context context;

    private WorkerHandler workerHandler;
    public HandlerThread workerThread;

    /**
     * Maps each package to the time, in milliseconds, of its last accepted scan trigger.
     * scanReceiver reads and updates it, and the exception-receiver reply includes it as text.
     */
    private final HashMap<String, Long> lastScanTimes = new HashMap<>();
    private final Uri switchUri = Settings.System.getUriFor("abe_unified_switch");


    /**
     * Handles two of the registered actions: launch notifications and unified-config update
     * notices. Any other action, including the config_update action registered in onCreate, passes
     * through both branches with no effect.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            long intervalTime;
            String action = intent.getAction();
            VLog.d("PaySafeService", "intent = " + intent);

            if ("action.com.vivo.safecenter".equals(action)) {
                if (intent.getExtras() == null) {
                    return;
                }
                // When the checked package's version is new enough, the broadcast is accepted only
                // if its "from" extra equals the expected sender tag. With an older version, or
                // when that package is missing, this check is skipped.
                if (PaySafeService.isIqooSecureVersionSupported(PaySafeService.this)) {
                    VLog.d("PaySafeService", "IManager version not lower than 8851");
                    String fromView = intent.getExtras().getString("from", "");
                    if (!TextUtils.equals("IManager", fromView)) {
                        VLog.d("PaySafeService", "broadcast not from IManager");
                        return;
                    }
                }
                String pkgName = (String) intent.getExtras().get("pkgName");
                String className = (String) intent.getExtras().get("className");
                // Rejects the broadcast unless the package is in appMaps and either its class set
                // is empty or it contains this class.
                boolean inPayAppMap = PaySafeService.isInPayAppMap(PaySafeService.this, pkgName, className);
                if (!inPayAppMap) {
                    VLog.d("PaySafeService", "not in PaySafeMap");
                    return;
                }

                long now = System.currentTimeMillis();

                // A package with no entry gets 0, so its first trigger always passes the interval
                // test.
                if (PaySafeService.this.lastScanTimes.get(pkgName) != null) {
                    try {
                        intervalTime = PaySafeService.this.lastScanTimes.get(pkgName);
                    } catch (Exception e) {
                        intervalTime = 0;
                        VLog.d("PaySafeService", "get lastScanTime ERROR:" + e.toString());
                    }
                } else {
                    intervalTime = 0;
                }
                // 600000 ms is ten minutes, and the test is strictly greater than. For example, a
                // last scan at 1,000,000 and now at 1,500,000 gives a difference of 500,000, so
                // that trigger is dropped. A gap of exactly 600,000 is dropped too.
                boolean intervalVerify = (now - intervalTime) > 600000L;
                VLog.d("PaySafeService", "pkgName=" + pkgName + ", className=" + className + " intervalVerify:" + intervalVerify);
                try {
                    // unified switch state, enabled by default
                    boolean enabled = true;
                    // The flag reads as true when it was never stored or cannot be read.
                    SharedPreferences sharedPreferences = PaySafeService.this.context.getSharedPreferences("unified_switch_file", Context.MODE_PRIVATE);
                    try {
                        enabled = sharedPreferences.getBoolean("switch_statue", true);
                    } catch (Exception e) {
                        SafeCenterLog.logError("PaySafeUtils", e);
                    }

                    if (!enabled) {
                        return;
                    }

                    if (!intervalVerify) {
                        return;
                    }

                    // The timestamp is recorded only after both the switch check and the interval
                    // check pass. Rejected triggers therefore never push the ten-minute window
                    // forward.
                    PaySafeService.this.lastScanTimes.put(pkgName, now);

                    // hasPaymentConfig only controls the extra log line. The UI service is started
                    // whether it is true or false.
                    boolean hasPaymentConfig = intent.getExtras().getBoolean("hasPaymentConfig", false);
                    VLog.d("PaySafeService", "hasPaymentConfig=" + hasPaymentConfig);
                    if (hasPaymentConfig) {
                        StringBuilder logLine = new StringBuilder().append("pkgName：").append(pkgName).append(" className:")
                                .append(className).append(" currentTime:").append(now);
                        VLog.i("PaySafeService", logLine.toString());
                    }
                    Intent startServiceIntent = new Intent(PaySafeService.this, PaySafeUIService.class).putExtra("pkgName", pkgName);
                    PaySafeService.this.startService(startServiceIntent);
                } catch (Exception e) {
                    VLog.e("PaySafeService", "BROADCAST_ACTIVITY_UPDATE", e);
                }
            } else if ("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter".equals(action)) {
                // Each identifier becomes one worker message. "PaySafe" becomes 8, which fetches
                // and then reloads the config. "DnsProtect" becomes 10 and "webview_cert" becomes
                // 11, each carrying the identifier in obj as the config name. Empty or unknown
                // identifiers are ignored.
                String[] identifiers = intent.getStringArrayExtra("identifiers");
                if (identifiers == null) {
                    return;
                }
                VLog.d("PaySafeService", "idxxx = " + Arrays.toString(identifiers));
                for (String identifier : identifiers) {
                    if (TextUtils.isEmpty(identifier)) {
                        continue;
                    }

                    if ("PaySafe".equals(identifier)) {
                        workerHandler.sendEmptyMessage(8);
                    } else if ("DnsProtect".equals(identifier)) {
                        Message message = workerHandler.obtainMessage();
                        message.obj = identifier;
                        message.what = 10;
                        workerHandler.sendMessage(message);
                    } else if ("webview_cert".equals(identifier)) {
                        Message message = workerHandler.obtainMessage();
                        message.obj = identifier;
                        message.what = 11;
                        workerHandler.sendMessage(message);
                    }
                }
            }
        }
    };

    /**
     * Either log-state action schedules message 12 after 500 ms, so the log-control property is
     * read again on the worker thread.
     */
    private final BroadcastReceiver logChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VLog.i("PaySafeService", "BBKLogChangedReceiver intent: " + intent);
            PaySafeService.this.workerHandler.sendEmptyMessageDelayed(12, 500L);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        VLog.i("PaySafeService", "onCreate");
        this.context = getApplicationContext();

        // One worker thread runs config reads, file writes and reloads one after another, off the
        // main thread.
        this.workerThread = new HandlerThread("handler-paysafeservice");
        this.workerThread.setPriority(Thread.NORM_PRIORITY);
        this.workerThread.start();
        Looper looper = this.workerThread.getLooper();
        WorkerHandler handler = new WorkerHandler(looper);
        this.workerHandler = handler;
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_SafeCenter");
        filter.addAction("com.vivo.safecenter.config_update");
        filter.addAction("action.com.vivo.safecenter");
        // workerHandler is assigned before this registration, so the receivers never see it null.
        // Without a Handler argument, onReceive runs on the main thread.
        this.registerReceiver(this.scanReceiver, filter);
        IntentFilter intentFilter = new IntentFilter("android.vivo.bbklog.action.CHANGED");
        intentFilter.addAction("com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED");
        this.registerReceiver(this.logChangeReceiver, intentFilter);
        // Code 2007 replies with the current time and the lastScanTimes text, then calls stopSelf.
        // That leads to onDestroy, which starts the service again. Code 2003 is accepted and does
        // nothing. Any other code returns false.
        if (!PaySafeUtils.isOverseas()) {
            ExceptionReceiver.getInstance().register(new ExceptionReceiver.Receiver() {
                @Override
                public boolean onReceive(int packageCode, int invokeId, Bundle bundle) {
                    switch (packageCode) {
                        case 2003:
                            break;
                        case 2007: {
                            try {
                                StringBuilder reasonBuilder = new StringBuilder()
                                        .append(System.currentTimeMillis())
                                        .append(" ").
                                                append(PaySafeService.this.lastScanTimes.toString());
                                String reason = reasonBuilder.toString();
                                ExceptionReceiver.getInstance()
                                        .replyWithReason(
                                                packageCode, invokeId,
                                                1,
                                                reason);
                                PaySafeService.this.stopSelf();
                            } catch (Exception e) {
                                SafeCenterLog.logError("PaySafeService", e);
                            }
                        }
                        break;
                        default:
                            return false;
                    }

                    return true;
                }
            });
        }

        PaySafeUtils.initSettingsDb(context, "com.vivo.safecenter.Settings.paysafe", true);

        // Message 8 downloads the config and then queues message 1 to load it into appMaps. Until
        // that finishes, appMaps is empty and every launch broadcast is rejected as not in the
        // map.
        workerHandler.sendEmptyMessage(8);
        // A Handler built on the main thread makes the observer's onChange run on the main thread.
        this.settingsObserver = new SettingsObserver(new Handler());
        this.context.getContentResolver().registerContentObserver(this.switchUri, false, this.settingsObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.workerHandler != null) {
            // Pending messages are dropped before the looper quits, so no queued config work runs
            // after teardown.
            this.workerHandler.removeCallbacksAndMessages(null);
        }
        if (this.workerThread != null) {
            this.workerThread.quit();
        }
        this.unregisterReceiver(this.scanReceiver);
        this.unregisterReceiver(this.logChangeReceiver);
        if (settingsObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(settingsObserver);
        }
        VLog.d("PaySafeService", "RESTART SafeCenter-PS SERVICE");
        // Every onDestroy ends by asking for a fresh start, which runs onCreate again and
        // re-registers everything.
        this.startService(new Intent(this, PaySafeService.class));
    }

    /**
     * Message codes: 1 reloads appMaps, 8 fetches the PaySafe config and then queues 1, 10 fetches
     * the DNS config, 11 fetches the certificate config, and 12 refreshes the log-control flag.
     * Any other code is ignored.
     */
    public final class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            String content;
            switch (message.what) {
                case 1:
                    // The field is replaced with the map that loadPaySafeConfig returns; the old
                    // map is not edited in place.
                    PaySafeService.this.appMaps = PaySafeUtils.loadPaySafeConfig(PaySafeService.this.context);
                    break;
                case 8:
                    content = PaySafeUtils.readConfigFromProvider(PaySafeService.this.context,
                            PaySafeUtils.getUnifiedConfigUri(PaySafeService.this.context), "PaySafe");
                    // Content is saved only when it is non-empty. The reload below is queued
                    // either way, so an empty fetch still reloads from the existing file.
                    if (!TextUtils.isEmpty(content)) {
                        PaySafeUtils.saveConfigFile(PaySafeService.this.getFilesDir() + File.separator + "com.vivo.safecenter.PaySafe.xml", content);
                    } else {
                        VLog.e("PaySafeService", "config center content is empty");
                    }
                    PaySafeService.this.workerHandler.sendEmptyMessage(1);
                    break;
                case 10:
                    // obj holds the identifier, which is used as the config name. The result goes
                    // to its own file, and unlike message 8 no reload is queued.
                    String dnsName = (String) message.obj;
                    if (!TextUtils.isEmpty(dnsName)) {
                        content = PaySafeUtils.readConfigFromProvider(PaySafeService.this.context,
                                PaySafeUtils.getUnifiedConfigUri(PaySafeService.this.context), dnsName);
                        if (!TextUtils.isEmpty(content)) {
                            PaySafeUtils.saveConfigFile(PaySafeService.this.getFilesDir() + File.separator + "dns_protect.xml", content);
                        } else {
                            VLog.e("PaySafeService", "dns config center content is empty");
                        }
                    }
                    break;
                case 11:
                    String certName = (String) message.obj;
                    if (!TextUtils.isEmpty(certName)) {
                        content = PaySafeUtils.readConfigFromProvider(PaySafeService.this.context,
                                PaySafeUtils.getUnifiedConfigUri(PaySafeService.this.context), certName);
                        if (!TextUtils.isEmpty(content)) {
                            PaySafeUtils.saveConfigFile(PaySafeService.this.getFilesDir() + File.separator + "webview_https_cert.xml", content);
                        } else {
                            VLog.e("PaySafeService", "cert config center content is empty");
                        }
                    }
                    break;
                case 12:
                    // The flag is true only when the property equals "yes". A missing property
                    // falls back to "no".
                    SafeCenterLog.logControlEnabled = SystemPropertiesCompat.getWithDefault("persist.sys.log.ctrl", "no").equals("yes");
                    StringBuilder logLine = new StringBuilder()
                            .append(" IS_LOG_CTRL_OPEN: ")
                            .append(SafeCenterLog.logControlEnabled);
                    VLog.i("PaySafeService", logLine.toString());
                    break;
            }
        }
    }

    /**
     * Maps a package name to its entry, whose values set lists the accepted class names; an empty
     * set accepts any class. It starts empty, so lookups before the first load return false.
     */
    private HashMap<String, PaySafeConfigEntry> appMaps = new HashMap<>();

    /**
     * Returns true only when the package is installed and its versionCode is 885100 or higher. A
     * missing package is caught and gives false.
     */
    static boolean isIqooSecureVersionSupported(PaySafeService service) {
        boolean isVersionSupported = false;
        PackageInfo versionInfo = null;
        int versionCode = 0;

        try {
            versionInfo = service.context.getPackageManager().getPackageInfo("com.iqoo.secure", 0);
            versionCode = versionInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {

        }
        if (versionInfo != null) {
            if (versionCode >= 885100) {
                isVersionSupported = true;
            }
        }
        return isVersionSupported;
    }


    /**
     * Examples: {"p": {}} accepts ("p", any class). {"p": {"A"}} accepts only ("p", "A"). A null
     * map or an unknown package returns false.
     */
    static boolean isInPayAppMap(PaySafeService service, String packageName, String className) {
        boolean isInPayAppMap = false;

        if (null == service.appMaps) {
            SafeCenterLog.logDebug("PaySafeService", "null == mPayAppMaps");
        } else {
            if (!service.appMaps.containsKey(packageName)) {
                SafeCenterLog.logDebug("PaySafeService", "pkgname = " + packageName + " , not in mPayAppMaps");
            } else {
                HashSet<String> classNameSet = service.appMaps.get(packageName).values;
                if (classNameSet.isEmpty() || classNameSet.contains(className)) {
                    isInPayAppMap = true;
                } else {
                    SafeCenterLog.logDebug("PaySafeService", "pkgname = " + packageName + " ,className = " + className + " , not in mPayAppMaps");
                }
            }
        }
        return isInPayAppMap;
    }

    private SettingsObserver settingsObserver;

    public final class SettingsObserver extends ContentObserver {

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Reacts only to changes on switchUri. A value of 0 saves false and 1 saves true. Any
            // other value, including -1 when the setting is absent, leaves the stored flag
            // unchanged.
            if (PaySafeService.this.switchUri.equals(uri)) {
                if (PaySafeService.this.context != null) {
                    int unifiedSwitch = Settings.System.getInt(PaySafeService.this.context.getContentResolver(), "abe_unified_switch", -1);
                    switch (unifiedSwitch) {
                        case 0:
                            VLog.d("PaySafeService", "setUnifiedSwitch close");
                            PaySafeUtils.saveUnifiedSwitch(PaySafeService.this.context, Boolean.FALSE);
                            break;
                        case 1:
                            VLog.d("PaySafeService", "setUnifiedSwitch open");
                            PaySafeUtils.saveUnifiedSwitch(PaySafeService.this.context, Boolean.TRUE);
                            break;
                    }
                }
            }
        }
    }

}
