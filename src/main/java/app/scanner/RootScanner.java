/*
 * Runs one of several device checks chosen by scanType and posts the outcome to a handler as a
 * PaymentResult message. For types 2, 4, 5 and 6, runScanTask stores a result in this.result.
 * computeResult hands that stored value back for types 2, 4 and 5, checks the lock screen afresh
 * for type 1, and checks Wi-Fi afresh for every other type. Root, ADB and USB-debug checks give 0
 * when found and 6 otherwise, the lock check gives 0 when no secure lock is set, and the Wi-Fi
 * check gives 2 when not connected and 6 when connected.
 */
package app.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.DnsUtils;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.ReflectUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

import torrilix.TorriLixUtils;

public final class RootScanner extends BaseScanner {
    /**
     * Fixed at construction; it selects the branch taken in run, runScanTask, computeResult and
     * reportResult.
     */
    public final int scanType;

    /**
     * Reads persist.sys.is_root through reflection on SystemProperties and compares the trimmed
     * DnsUtils.getDnsInfo() string with "Enforcing". Returns 0 only when the property is exactly
     * "1" and that string is not "Enforcing" in any case. For example, "1" with " enforcing" trims
     * to a match and gives 6, while "1" with "Permissive" gives 0.
     */
    @SuppressLint({ "PrivateApi", "SecDev_Quality_DR_34" })
    public static int checkRooted() {
        String isRoot = null;
        String enforceState = null;
        try {
            Class<?> sysClazz = Class.forName("android.os.SystemProperties");
            isRoot = (String) sysClazz.getMethod("get", new Class[] { String.class }).invoke(sysClazz,
                    new Object[] { "persist.sys.is_root" });
            enforceState = DnsUtils.getDnsInfo();
            if (enforceState != null) {
                enforceState = enforceState.trim();
            }
            SafeCenterLog.logDebug("SafePay.Scanner", "is_root value =" + isRoot + " ,getenforce ret = " + enforceState);
        } catch (Exception e) {
            SafeCenterLog.logError("SafePay.Scanner", e);
        }
        if (TextUtils.isEmpty(isRoot) || !"1".equals(isRoot) || "Enforcing".equalsIgnoreCase(enforceState)) {
            return 6;
        }
        return 0;
    }

    /**
     * Sets no handler here; computeResult for type 1 needs only the context.
     */
    public RootScanner(Context context) {
        this.scanType = 1;
        this.context = context;
    }

    public RootScanner(Context context, Handler handler, int scanType) {
        this.scanType = scanType;
        // Every case, including default, stores the same context and handler, so scanType alone
        // changes behaviour.
        switch (scanType) {
            case 1:
                this.context = context;
                this.handler = handler;
                return;
            case 2:
                this.context = context;
                this.handler = handler;
                return;
            case 3:
                this.context = context;
                this.handler = handler;
                return;
            case 4:
                this.context = context;
                this.handler = handler;
                return;
            case 5:
                this.context = context;
                this.handler = handler;
                return;
            case 6:
                this.context = context;
                this.handler = handler;
                return;
            case 7:
                this.context = context;
                this.handler = handler;
                return;
            default:
                this.context = context;
                this.handler = handler;
                return;
        }
    }

    /**
     * Always returns true, even when the check throws; a failed check leaves this.result
     * unchanged. Types 0, 1 and 3, and any type not listed, do nothing here.
     */
    public final boolean runScanTask() {
        switch (this.scanType) {
            case 2:
                try {
                    this.result = RootScanner.checkRooted();
                    return true;
                } catch (Exception e) {
                    VLog.d("SafePay.Scanner", "sleep interrupted when doing root scan");
                    return true;
                }
            case 4:
                try {
                    boolean adb = Settings.Secure.getInt(this.context.getContentResolver(),
                            "adb_enabled", 0) > 0;
                    // Registering a null receiver only returns the current sticky broadcast for
                    // that action, which isUsbDebugConnected then reads.
                    Intent usbIntent = this.context.registerReceiver(null, new IntentFilter(PaySafeCommonUtils.usbStateAction));
                    boolean usbDebugState = PaySafeCommonUtils.isUsbDebugConnected(usbIntent);
                    VLog.d("SafePay.Scanner", "UsbDebugScanner >> adb:" + adb + ", usbDebugState:" + usbDebugState);
                    // The result is 0 only when ADB is enabled in settings and the USB state
                    // reports a debug connection; either condition alone gives 6.
                    if (adb && usbDebugState) {
                        this.result = 0;
                    } else {
                        this.result = 6;
                    }
                    return true;
                } catch (Exception e2) {
                    VLog.d("SafePay.Scanner", "sleep interrupted when doing root scan");
                    return true;
                }
            case 5:
                try {
                    // Type 5 checks only the adb_enabled setting, giving 0 when it is above 0.
                    boolean adb = Settings.Secure.getInt(this.context.getContentResolver(),
                            "adb_enabled", 0) > 0;
                    VLog.d("SafePay.Scanner", "UsbDebugScanner >> adb:" + adb);
                    if (adb) {
                        this.result = 0;
                    } else {
                        this.result = 6;
                    }
                    return true;
                } catch (Exception e3) {
                    VLog.d("SafePay.Scanner", "sleep interrupted when doing root scan");
                    return true;
                }
            case 6:
                try {
                    // Type 6 stores the Wi-Fi result here, but reportResult calls computeResult
                    // again and posts that newer value.
                    this.result = computeResult();
                    return true;
                } catch (Exception e4) {
                    VLog.d("SafePay.Scanner", "sleep interrupted when doing wifi connect scan");
                    return true;
                }
            default:
                return true;
        }
    }

    /**
     * Types 2, 4 and 5 just return what runScanTask stored, so calling this before runScanTask
     * returns whatever this.result already held.
     */
    public final int computeResult() {
        switch (this.scanType) {
            case 1:
                int result = 6;
                try {
                    // myUserId is looked up by reflection; if it is missing or its call fails, the
                    // check uses user 0.
                    Method sMyUserId = ReflectUtils.getPublicMethod(UserHandle.class, "myUserId");
                    int userId = 0;
                    if (sMyUserId != null) {
                        try {
                            userId = ((Integer) sMyUserId.invoke(null, new Object[0])).intValue();
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            VLog.e("SafePay.Scanner", "myUserId: ", e);
                            userId = 0;
                        }
                    }
                    SafeCenterLog.logDebug("SafePay.Scanner", "userId:" + userId);
                    // LockPatternUtils is built by reflection with this context and asked whether
                    // that user's lock is secure. 0 means no secure lock, while a secure lock or
                    // any reflection failure keeps 6.
                    Class<?> lockPatternUtilsClazz = Class.forName("com.android.internal.widget.LockPatternUtils");
                    Object lockPatternUtils = lockPatternUtilsClazz.getConstructor(Context.class).newInstance(this.context);
                    Method isSecureMethod = lockPatternUtilsClazz.getMethod("isSecure", int.class);
                    isSecureMethod.setAccessible(true);
                    if (!(boolean) ((Boolean) isSecureMethod.invoke(lockPatternUtils, Integer.valueOf(userId)))) {
                        result = 0;
                    }
                } catch (Exception e3) {
                    VLog.e("SafePay.Scanner", "ShutDownNeedVerifyScanner", e3);
                }
                return result;
            case 2:
                return this.result;
            case 4:
                return this.result;
            case 5:
                return this.result;
            default:
                // Reached by type 6 and by any type without its own case: 2 when not on Wi-Fi, 6
                // when connected.
                return !TorriLixUtils.isOnWifiConnected(this.context) ? 2 : 6;
        }
    }

    /**
     * Each case obtains a message, sets what to the same number as detailID, attaches the
     * PaymentResult and sends it. Rank is 2 only where a computed result is 0 for types 1, 2, 4
     * and 5, and 0 everywhere else.
     */
    public final void reportResult() {
        Message msg = null;
        switch (this.scanType) {
            case 0:
                msg = this.handler.obtainMessage();
                // Type 0 always reports result 6 under detail 31, the same detail used by the
                // fake-pay signature scan.
                PaymentResult ddosResult = new PaymentResultBuilder().sort(4).detailID(31).result(6).rank(0).build();
                msg.what = 31;
                msg.obj = ddosResult;
                this.handler.sendMessage(msg);
                return;
            case 1:
                msg = this.handler.obtainMessage();
                int result = computeResult();
                int rank = result == 0 ? 2 : 0;
                VLog.i("SafePay.Scanner", "LockScreen result: " + result + ", rank:" + rank);
                PaymentResult lockscreenResult = new PaymentResultBuilder().sort(5).detailID(54).result(result).rank(rank).build();
                msg.what = 54;
                msg.obj = lockscreenResult;
                this.handler.sendMessage(msg);
                return;
            case 2:
                msg = this.handler.obtainMessage();
                int root_result = computeResult();
                int root_rank = root_result == 0 ? 2 : 0;
                PaymentResult rootResult = new PaymentResultBuilder().sort(2).detailID(11).result(root_result).rank(root_rank).build();
                msg.what = 11;
                msg.obj = rootResult;
                this.handler.sendMessage(msg);
                return;
            case 3:
                msg = this.handler.obtainMessage();
                // Type 3 always reports 6 under detail 12 without running any check.
                PaymentResult wlanresult = new PaymentResultBuilder().sort(2).detailID(12).result(6).rank(0).build();
                msg.what = 12;
                msg.obj = wlanresult;
                this.handler.sendMessage(msg);
                return;
            case 4:
                msg = this.handler.obtainMessage();
                int adb_result = computeResult();
                int adb_rank = adb_result == 0 ? 2 : 0;
                // Types 4 and 5 both post detail 17, so what alone does not separate them.
                PaymentResult adbResult = new PaymentResultBuilder().sort(2).detailID(17).result(adb_result).rank(adb_rank).build();
                msg.what = 17;
                msg.obj = adbResult;
                this.handler.sendMessage(msg);
                return;
            case 5:
                msg = this.handler.obtainMessage();
                int usbDebug_result = computeResult();
                int usbDebug_rank = usbDebug_result == 0 ? 2 : 0;
                PaymentResult ShutDownNeedVerifyResult = new PaymentResultBuilder().sort(2).detailID(17).result(usbDebug_result).rank(usbDebug_rank).build();
                msg.what = 17;
                msg.obj = ShutDownNeedVerifyResult;
                this.handler.sendMessage(msg);
                return;
            case 6:
                WifiManager wifiMgr = (WifiManager) this.context.getSystemService("wifi");
                // SSID and BSSID stay empty strings when no connection info is available.
                String ssidName = "";
                String bssidName = "";
                WifiInfo connectionInfo = TorriLixUtils.getConnectionInfoSafe(wifiMgr);
                if (connectionInfo != null) {
                    ssidName = connectionInfo.getSSID();
                    bssidName = connectionInfo.getBSSID();
                }
                msg = this.handler.obtainMessage();
                PaymentResult wlanResult = new PaymentResultBuilder().sort(1).detailID(1).result(computeResult()).rank(0).ssidName(ssidName).bssidName(bssidName).build();
                msg.what = 1;
                msg.obj = wlanResult;
                this.handler.sendMessage(msg);
                return;
            default:
                msg = this.handler.obtainMessage();
                // Any type without a case of its own reports a fixed 6 under detail 6.
                PaymentResult defaultResult = new PaymentResultBuilder().sort(1).detailID(6).result(6).rank(0).build();
                msg.what = 6;
                msg.obj = defaultResult;
                this.handler.sendMessage(msg);
                return;
        }
    }

    @Override
    public final void run() {
        // Every type ends in reportResult; only types 0 and 3 skip runScanTask.
        switch (this.scanType) {
            case 0:
                reportResult();
                return;
            case 1:
                runScanTask();
                SafeCenterLog.logDebug("SafePay.Scanner", "LockScreenPasswordScanner:" + Thread.currentThread().getName());
                reportResult();
                return;
            case 2:
                runScanTask();
                // For type 2 this returns the value runScanTask just stored, so the value given to
                // SyraDexClient matches the one reported.
                int rootScanResult = computeResult();
                // The root result is handed to SyraDexClient before its service is bound and
                // before the report is posted.
                SyraDexClient syraDexClient = SyraDexClient.getInstance();
                SyraDexClient.setOldResult(rootScanResult);
                syraDexClient.bindRiskService(this.context);
                SafeCenterLog.logDebug("SafePay.Scanner", "RootScanner:" + Thread.currentThread().getName());
                reportResult();
                return;
            case 3:
                reportResult();
                return;
            case 4:
                runScanTask();
                SafeCenterLog.logDebug("SafePay.Scanner", "AdbScanner:" + Thread.currentThread().getName());
                reportResult();
                return;
            case 5:
                runScanTask();
                SafeCenterLog.logDebug("SafePay.Scanner", "AdbScanner:" + Thread.currentThread().getName());
                reportResult();
                return;
            case 6:
                runScanTask();
                SafeCenterLog.logDebug("SafePay.Scanner", "WlanConnectScanner:" + Thread.currentThread().getName());
                reportResult();
                return;
            default:
                // Unlisted types, such as 7, run a no-op scan and report the fixed default result.
                runScanTask();
                reportResult();
                return;
        }
    }
}
