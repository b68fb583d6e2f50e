/*
 * Runs one payment-environment scan per checkPackage call and turns the results into risk pop-ups
 * and an analytics report. checkPackage queues a task on a single-thread executor. That task,
 * startPaySafeScan, queues each scanner on the same executor and posts the expected result count
 * to the handler. Scanners report through the handler, which collects PaymentResult objects until
 * their number equals paymentScanCount and then calls onPaySafeScanFinished. When any risk is
 * found, a stat request is sent and PaySafeStatCallback builds RiskPopEntity items for the
 * attached UI service; otherwise a safe report is sent at once. paymentResults, ssidName,
 * virusEntities and pkgName are shared scan state that is reset on the handler thread at the start
 * of each scan.
 */
package com.vivo.safecenter.paysafe;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.NamedThreadFactory;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.VivoVirusEntity;

import app.scanner.AppFakePayScanner;
import app.scanner.AppVirusScanner;
import app.scanner.KeyboardScanner;
import app.scanner.MmsDefaultAppScanner;
import app.scanner.MmsScanner;
import app.scanner.RootScanner;
import app.scanner.SecurityScanner;
import payment.PaymentStatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vivo.util.VLog;

public final class PaySafeManager {
    /**
     * The single instance, published through double-checked locking in getInstance; volatile makes
     * the fully built object visible to other threads.
     */
    private static volatile PaySafeManager instance;
    /**
     * Counter table in a content provider outside this app; recordPaymentScanData keeps one row
     * per event type there.
     */
    static Uri virusProtectionUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/virus_protection_table");
    static String paymentEventType = "4";
    static String eventTypeColumn = "event_type";
    static String countColumn = "count";
    /**
     * Set by attachService. PaySafeStatCallback casts it to PaySafeUIService to hand over the risk
     * list; while it is null, no pop-ups are delivered.
     */
    PaySafeCallback callback;
    private AppVirusScanner virusScanner;
    /**
     * Package the current scan was requested for. It is set on the handler thread and used by the
     * signature pop-up and by the report.
     */
    String pkgName;
    private boolean isOverseas = false;
    @SuppressLint({"SecDev_Quality_DR_22"})
    private final ExecutorService executor = Executors.newSingleThreadExecutor(NamedThreadFactory.create("safecenter_paysafe_check"));
    /**
     * Results posted by the scanners for the current scan; the handler fills it and resetScanState
     * clears it.
     */
    ArrayList paymentResults = new ArrayList();
    /**
     * Number of results the current scan must collect before it counts as finished; it stays 0
     * until the runnable posted by startPaySafeScan sets it.
     */
    private int paymentScanCount = 0;
    /** Scans asked for through checkPackage that have not finished yet. */
    private int pendingScans = 0;
    /**
     * Virus findings, taken from the virus scanner when its message (what 32) arrives, or loaded
     * on demand in confirmDialogAvailable when the field is null.
     */
    private List<VivoVirusEntity> virusEntities = new ArrayList();
    /**
     * SSID reported by the WiFi check (what 15); resetScanState sets it to null.
     */
    private String ssidName = "";
    Gson gson = new Gson();
    private Context context = SafeCenterApp.getInstance().getApplicationContext();

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that first creates the
     * singleton; every result message and the reset runnable are serialized there.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message msg) {
            Object payload = msg.obj;
            // Every PaymentResult payload is collected whatever its what code, so each scanner
            // result counts toward the total.
            if (payload instanceof PaymentResult) {
                PaymentResult payResult = (PaymentResult) payload;
                PaySafeManager.this.paymentResults.add(payResult);
            }
            int what = msg.what;
            if (what != 15) {
                if (what == 32 && PaySafeManager.this.virusScanner != null) {
                    PaySafeManager paySafeManager = PaySafeManager.this;
                    paySafeManager.virusEntities = paySafeManager.virusScanner.getVirusEntities();
                }
            } else {
                Object wifiPayload = msg.obj;
                if (wifiPayload instanceof PaymentResult) {
                    PaySafeManager.this.ssidName = ((PaymentResult) wifiPayload).getSsidName();
                }
            }
            VLog.d("PaySafeScannersManager", "payment scan result msg arrived,  mPaymentResults.size =" + PaySafeManager.this.paymentResults.size());
            // Finishes only on exact equality. With a count of 10, the tenth result calls
            // onPaySafeScanFinished once; an eleventh gives size 11 and does not call it again.
            if (PaySafeManager.this.paymentResults.size() == PaySafeManager.this.paymentScanCount) {
                PaySafeManager.this.onPaySafeScanFinished();
                return false;
            }
            return false;
        }
    });

    private PaySafeManager() {
        new VirusListTypeToken();
        // The region is read once here and decides which scanners every later scan runs.
        this.isOverseas = PaySafeUtils.isOverseas();
    }

    // Builds the pop-up entries for the risks that were found and are enabled by the server switches.
    static ArrayList<RiskPopEntity> getRiskPopEntities(PaySafeManager manager, ArrayList paymentResults, PaymentStatInfoData data) {
        ArrayList<RiskPopEntity> riskPopEntities = new ArrayList<>();
        // Null or empty results yield an empty list.
        if (paymentResults != null && paymentResults.size() != 0) {
            for (PaymentResult payResult : (ArrayList<PaymentResult>) paymentResults) {
                int detailId = payResult.getDetailID();
                if (payResult.getResult() != 0 || !manager.confirmDialogAvailable(data,
                        detailId != 15 ? detailId != 17 ? detailId != 31 ? detailId != 32 ? 0 : 4 : 3 : 13 : 5)) {
                    continue;
                }
                if (detailId == 17) {
                    riskPopEntities.add(RiskPopEntity.UsbRisk());
                    continue;
                }
                if (detailId == 15) {
                    riskPopEntities.add(RiskPopEntity.WifiRisk(manager.ssidName));
                    continue;
                }
                if (detailId == 31) {
                    riskPopEntities.add(RiskPopEntity.SignRisk(manager.pkgName));
                    continue;
                }
                if (detailId == 32) {
                    // Virus findings travel as a Gson JSON string. If serialization throws, the
                    // virus entry is left out and the other entries remain.
                    try {
                        riskPopEntities.add(RiskPopEntity.VirusRisk(manager.gson.toJson(manager.virusEntities)));
                    } catch (Exception e) {
                        VLog.e("PaySafeScannersManager", "getRiskPopEntities  error ", e);
                    }
                }
            }
        }
        return riskPopEntities;
    }

    boolean isIqooSecureAvailable() {
        int versionCode = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = this.context.getPackageManager().getPackageInfo("com.iqoo.secure", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        // True only when the package is installed with a versionCode of at least 620000; a missing
        // package gives false.
        return packageInfo != null && versionCode >= 620000;
    }

    /**
     * Increments the count row for eventType in the provider table. A row holding 3 is updated to
     * 4; with no row, or a null cursor, a new row with count 1 is inserted. A row lacking the
     * count column is treated as 0. Any exception is logged and dropped, so the scan goes on
     * unaffected.
     */
    void recordPaymentScanData(String eventType) {
        ContentResolver contentResolver = this.context.getContentResolver();
        ContentValues values = new ContentValues(4);
        values.put(eventTypeColumn, eventType);
        VLog.d("PaySafeScannersManager", "record payment scan data");
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = contentResolver.query(virusProtectionUri, null, eventTypeColumn + "=?", new String[]{eventType}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(countColumn);
                int oldNum;
                if (columnIndex != -1) {
                    oldNum = cursor.getInt(columnIndex);
                } else {
                    oldNum = 0;
                }
                VLog.d("PaySafeScannersManager", "oldNum = " + oldNum);
                values.put(countColumn, Integer.valueOf(oldNum + 1));
                contentResolver.update(virusProtectionUri, values, eventTypeColumn + "=?", new String[]{eventType});
            } else {
                values.put(countColumn, Integer.valueOf(1));
                contentResolver.insert(virusProtectionUri, values);
            }
        } catch (Exception e) {
            androidx.activity.SharedHelpers.logErrorWithMessage(e, new StringBuilder("record payment scan data error "), "PaySafeScannersManager");
        }
    }

    /**
     * True only when the list holds a found risk (result 0) whose detail id matches dialogIndex (5
     * with 15, 13 with 17, 3 with 31, 4 with 32) and confirmDialogAvailable also allows that
     * dialog. A null or empty list gives false.
     */
    private boolean checkRiskDialog(ArrayList<PaymentResult> paymentResults, PaymentStatInfoData data, int dialogIndex) {
        boolean isRiskDialogAvailable = false;
        boolean bAvailable = false;
        if (paymentResults != null && paymentResults.size() > 0) {
            Iterator<PaymentResult> iterator = paymentResults.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    PaymentResult paymentResult = iterator.next();
                    if (dialogIndex == 5 && paymentResult.detailID == 15 && paymentResult.result == 0) {
                        isRiskDialogAvailable = true;
                        break;
                    } else if (dialogIndex == 13 && paymentResult.detailID == 17 && paymentResult.result == 0) {
                        isRiskDialogAvailable = true;
                        break;
                    } else if (dialogIndex == 3 && paymentResult.detailID == 31 && paymentResult.result == 0) {
                        isRiskDialogAvailable = true;
                        break;
                    } else if (dialogIndex == 4 && paymentResult.detailID == 32 && paymentResult.result == 0) {
                        isRiskDialogAvailable = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (isRiskDialogAvailable && confirmDialogAvailable(data, dialogIndex)) {
                bAvailable = true;
            }
        }
        VLog.d("PaySafeScannersManager", "check dialog available dialogIndex: " + dialogIndex + ", isRiskDialogDanger: " + isRiskDialogAvailable + ", bNeedAlert : " + bAvailable);
        return bAvailable;
    }

    /**
     * Builds and sends one analytics event for a scan. statResult 0 reports "safe" with an empty
     * risk_name; any other value reports "high" when popResult is positive and "low" otherwise.
     * The app name stays empty when the package is not installed, and apk_md5 comes from the
     * stored virus entry for the package, or is empty.
     */
    final void collectScanResult(String pkgName, ArrayList<PaymentResult> paymentResults, PaymentStatInfoData statData, int statResult, int popResult) {
        String result;
        String appName = "";
        String riskName = "";
        int maxRank = 0;
        try {
            PackageManager pm = this.context.getPackageManager();
            ApplicationInfo appInfo = pm.getPackageInfo(pkgName, 0).applicationInfo;
            appName = appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e("PaySafeScannersManager", "getAppNameByPackageName NameNotFoundException", e);
        }
        VivoVirusEntity vivoVirusEntity = PaySafeUtils.findVirusInfoByPackageName(this.context, pkgName);
        String apkMd5 = vivoVirusEntity != null ? vivoVirusEntity.certMD5 : "";
        HashMap<String, String> map = new HashMap<>();
        map.put("app_name", appName);
        map.put("pkg_name", pkgName);
        map.put("apk_md5", apkMd5);
        map.put("front_back", "back");
        map.put("signature", "");
        if (statResult == 0) {
            result = "safe";
        } else {
            if (popResult > 0) {
                result = "high";
            } else {
                result = "low";
            }
            // risk_name becomes null when there are no results or no server data.
            if (paymentResults != null && paymentResults.size() != 0 && statData != null) {
                Iterator<PaymentResult> iterator = paymentResults.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    PaymentResult payRes = iterator.next();
                    VLog.d("PaySafeScannersManager", "getRiskDetailAndRiskLevelInfo payRes: " + payRes);
                    int detailId = payRes.getDetailID();
                    // Only found risks (result 0) add a name, and each name ends in "|".
                    if (payRes.getResult() == 0) {
                        int rank = payRes.rank;
                        if (maxRank < rank) {
                            maxRank = rank;
                        }
                        if (detailId == 11) {
                            riskName = riskName + "root|";
                        } else if (detailId != 13) {
                            if (detailId != 17) {
                                if (detailId != 54) {
                                    // Signature (31) and virus (32) names are added only when the
                                    // matching dialog would be allowed, so they follow the server
                                    // switches.
                                    if (detailId != 31) {
                                        if (detailId != 32) {
                                            // Detail 15 and any unlisted id fall through here and
                                            // add nothing; the WiFi name is appended once after
                                            // the loop.
                                            switch (detailId) {
                                                case 21:
                                                    riskName = riskName + "mms_def|";
                                                    continue;
                                                case 22:
                                                    riskName = riskName + "mms_url|";
                                                    continue;
                                                case 23:
                                                    riskName = riskName + "mms_code|";
                                                    continue;
                                            }
                                        } else if (checkRiskDialog(paymentResults, statData, 4)) {
                                            riskName = riskName + "virus|";
                                        }
                                    } else if (checkRiskDialog(paymentResults, statData, 3)) {
                                        riskName = riskName + "signature|";
                                    }
                                } else {
                                    riskName = riskName + "lockscreen|";
                                }
                            } else {
                                riskName = riskName + "usb|";
                            }
                        } else {
                            riskName = riskName + "keyboard|";
                        }
                    }
                }
                // Example: root, USB and an allowed WiFi risk give "root|usb|wifi". WiFi always
                // comes last, with no trailing separator.
                if (checkRiskDialog(paymentResults, statData, 5)) {
                    riskName = riskName + "wifi";
                }
            } else {
                riskName = null;
            }
        }
        map.put("risk_name", riskName);
        map.put("result", result);
        VLog.d("PaySafeScannersManager", "collectPaymentEnvScanResult   params = " + map.toString());
        DataReportUtils.reportEvent("25|134|3|3360", map);
    }

    /**
     * Checks the server switch for each dialog plus the local data that dialog needs. WiFi (5)
     * needs a real SSID, USB (13) needs only its switch, signature (3) needs a non-empty package
     * name and virus (4) needs at least one virus entity. Null data or any other index gives
     * false.
     */
    private boolean confirmDialogAvailable(PaymentStatInfoData data, int dialogIndex) {
        boolean isRiskDialogAvailable = false;
        if (data != null) {
            if (dialogIndex == 5) {
                // Android reports "<unknown ssid>" when the SSID cannot be read, so it is treated
                // like no SSID. TextUtils.isEmpty also covers the null left by resetScanState.
                if (data.isWifiTipSwitch() && !TextUtils.isEmpty(this.ssidName) && !this.ssidName.equals("<unknown ssid>")) {
                    isRiskDialogAvailable = true;
                }
            } else if (dialogIndex == 13) {
                isRiskDialogAvailable = data.isUsbSwitch();
            } else if (dialogIndex != 3) {
                if (dialogIndex == 4) {
                    if (data.isVirusSwitch()) {
                        // Lazily loads the stored scan results when none were kept; the loaded
                        // list is cached in the field.
                        if (this.virusEntities == null) {
                            this.virusEntities = PaySafeUtils.findScanResults(this.context);
                        }
                        List<VivoVirusEntity> entities = this.virusEntities;
                        if (entities != null && entities.size() > 0) {
                            isRiskDialogAvailable = true;
                        }
                    }
                }
            } else if (data.isFmSwitch()) {
                String packageName = this.pkgName;
                if (packageName != null && !packageName.equals("")) {
                    isRiskDialogAvailable = true;
                }
            }
        }
        VLog.d("PaySafeScannersManager", "confirm check dialog available dialogIndex: " + dialogIndex + ", bNeedAlert : " + isRiskDialogAvailable);
        return isRiskDialogAvailable;
    }

    public static PaySafeManager getInstance() {
        if (instance == null) {
            synchronized (PaySafeManager.class) {
                if (instance == null) {
                    instance = new PaySafeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called by the handler once all expected results are in. It lowers pendingScans, logs the
     * foreground app and counts found risks (result 0). With at least one, it sends the stat
     * request, whose callback decides the pop-ups and the report, and updates the usage record.
     * With none, it reports the package as safe right away.
     */
    void onPaySafeScanFinished() {
        VLog.d("PaySafeScannersManager", "onPaySafeScanFinished");
        // Never drops below 0, so canStopService cannot see a negative count.
        if (this.pendingScans > 0) {
            this.pendingScans--;
        }
        boolean needStat = false;
        int foldStatus = PaySafeCommonUtils.foldStatus;
        // Foreground process that is not a sub-process
        Iterator<ActivityManager.RunningAppProcessInfo> processIterator = ((ActivityManager) this.context.getSystemService("activity"))
                .getRunningAppProcesses().iterator();
        String currentPkg;
        while (true) {
            if (!processIterator.hasNext()) {
                currentPkg = "";
                break;
            }
            ActivityManager.RunningAppProcessInfo processInfo = processIterator.next();
            // Importance 100 is the foreground level, and names containing ":" are secondary
            // processes. The first foreground main process is therefore chosen, or "" if none
            // matches.
            if (100 == processInfo.importance && !processInfo.processName.contains(":")) {
                currentPkg = processInfo.processName;
                break;
            }
        }
        SafeCenterLog.logDebug("PaySafeScannersManager", "onPaySafeScanFinished >> currentPkg:" + currentPkg);
        Iterator<PaymentResult> iterator = this.paymentResults.iterator();
        int dangerCount = 0;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            } else if (iterator.next().getResult() == 0) {
                dangerCount++;
            }
        }
        VLog.d("PaySafeScannersManager", "onPaySafeScanFinished dangerRiskCount: " + dangerCount);
        if (dangerCount > 0) {
            needStat = true;
            PaymentStatManager.getInstance().reportStat(new PaySafeStatCallback(this), this.context);
        } else {
            // Null lists make collectScanResult skip the risk loop, and statResult 0 makes the
            // report "safe".
            collectScanResult(this.pkgName, null, null, 0, 0);
        }
        if (needStat) {
            PaySafeUtils.updateUsageRecord(this.context, "com.vivo.safecenter.Settings.paysafe");
        }
        VLog.d("PaySafeScannersManager", "startPaySafeScan end");
    }

    /**
     * Runs on the handler thread at the start of each scan, so results from a previous scan cannot
     * count toward the new total.
     */
    private void resetScanState() {
        this.paymentResults.clear();
        this.virusEntities.clear();
        this.paymentScanCount = 0;
        this.pkgName = null;
        this.ssidName = null;
    }

    /**
     * True when no scan asked for through checkPackage is still running, so the UI service may stop
     * once its risk queue is empty.
     */
    public final boolean canStopService() {
        return this.pendingScans == 0;
    }

    /**
     * An ExecutorService reports terminated only after shutdown and once every queued task has
     * finished.
     */
    public final boolean isExecutorTerminated() {
        return this.executor.isTerminated();
    }

    /**
     * Runs on the executor thread, queued by checkPackage. Each scanner that posts a result
     * needs a matching increment of paymentScanCount. A mismatch either finishes the scan early or
     * never finishes it.
     */
    final void startPaySafeScan(Context context, String pkgName) {
        synchronized (this) {
            try {
                VLog.d("PaySafeScannersManager", "startPaySafeScan start");
                int scanCount = 0;
                int foldState = PaySafeUtils.DEFAULT_FLAG;
                boolean isWifiConnect = false;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo activeNetworkInfo;
                // WiFi counts only when the active network is of type TYPE_WIFI; with no active
                // network, no WiFi check is queued.
                if (cm != null && (activeNetworkInfo = cm.getActiveNetworkInfo()) != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWifiConnect = true;
                }
                if (isWifiConnect) {
                    this.executor.execute(new SecurityScanner(this.context, this.handler, pkgName));
                    scanCount++;
                }
                // Root check type 1 runs in every region and is part of the fixed count below, so
                // it is not counted here.
                this.executor.execute(new RootScanner(this.context, this.handler, 1));
                if (!this.isOverseas) {
                    this.executor.execute(new RootScanner(this.context, this.handler, 2));
                    scanCount++;
                }
                if (!this.isOverseas) {
                    int foldStatus = PaySafeCommonUtils.foldStatus;
                    this.executor.execute(new RootScanner(this.context, this.handler, 4));
                    scanCount++;
                }
                if (PaySafeUtils.hasVivoSafeKeyboard(this.context)) {
                    this.executor.execute(new KeyboardScanner(this.context, this.handler));
                    scanCount++;
                }
                this.executor.execute(new MmsDefaultAppScanner(this.context, this.handler));
                this.executor.execute(new MmsScanner(this.context, this.handler));
                this.executor.execute(new AppFakePayScanner(this.context, this.handler, PaySafeUtils.loadPaySafeConfig(this.context), pkgName));
                this.virusScanner = new AppVirusScanner(this.context, this.handler);
                this.executor.execute(this.virusScanner);
                // Fixed part of the expected total. Any change to the unconditional scanners above
                // must be mirrored here. MmsScanner posts two results at home; overseas it posts
                // one on ROM 4.5 and later and none before.
                scanCount += !this.isOverseas ? 6 : PaySafeUtils.isFtRom45() ? 5 : 4;
                // Example: at home with WiFi and the safe keyboard, 1 + 1 + 1 + 1 + 6 = 10.
                // Overseas on an older ROM with neither, the count is 0 + 4 = 4.
                VLog.d("PaySafeScannersManager", "startPaySafeScan paymentScanCount: " + scanCount);
                final int expectedCount = scanCount;
                final String scanPkgName = pkgName;
                // Posting places the reset and the new count on the handler thread ahead of every
                // scanner result, because the scanners cannot start until this task finishes on
                // the single executor thread.
                this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        PaySafeManager.this.resetScanState();
                        PaySafeManager.this.pkgName = scanPkgName;
                        PaySafeManager.this.paymentScanCount = expectedCount;
                    }
                });
            } catch (Exception e) {
                SafeCenterLog.logError("PaySafeScannersManager", e);
            }
        }
    }

    /**
     * With the callback cleared, a running scan still finishes and reports, but its risk list is
     * not delivered.
     */
    public final void detachService() {
        this.callback = null;
    }

    public final void attachService(PaySafeCallback paySafeCallback) {
        this.callback = paySafeCallback;
    }

    /**
     * Counts the request in pendingScans at once, before any work, so canStopService stays false
     * until onPaySafeScanFinished runs for it. The queued task sets the scan up and then, when
     * isIqooSecureAvailable holds, bumps the provider counter. Both happen before the scanners it
     * queued begin.
     */
    public final void checkPackage(final String pkgName) {
        VLog.d("PaySafeScannersManager", "readyStartScan");
        this.pendingScans++;
        this.executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PaySafeManager.this.startPaySafeScan(PaySafeManager.this.context, pkgName);
                if (PaySafeManager.this.isIqooSecureAvailable()) {
                    PaySafeManager.this.recordPaymentScanData(paymentEventType);
                }
            }
        });
    }
}
