/*
 * Runs a foreground Wi-Fi scan and turns it into three PaymentResult messages, what 3, 4 and 5, on
 * the handler given to the constructor. startScan refuses when Wi-Fi is not connected; otherwise
 * it starts a scan whose callback stores the result, calls finishScan on the first scan end and
 * then reports a dangerous network. onTimeout posts the same three messages with timed-out
 * defaults. The scanFinished flag lets only the first of finishScan and onTimeout post, so each
 * message goes out once per scanner. run hands DelayedCheckTask and LooperTask to the background
 * executor.
 */
package app.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.wifiengine.data.WifiResultType;

import app.wifi2.WifiResultEntity;
import wifi.scan.ScanCallback;
import wifi.scan.WifiScanManager;
import torrilix.TorriLixUtils;

import vivo.util.VLog;

public final class ForegroundScanner extends BaseScanner {

    Looper looper;
    ScanCallback scanCallback;
    /** What startScan returned: -1 when Wi-Fi is not connected, 5 when a scan was started. */
    int scanState;
    private WifiResultEntity wifiResult;

    /**
     * Set by whichever of finishScan and onTimeout runs first, and never cleared, so the scanner
     * reports only once.
     */
    private boolean scanFinished = false;

    public ForegroundScanner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * When timedOut is true, the ARP result is not read, so wifiResult may still be null. Otherwise
     * an ARP result of 1 or 2 gives result 0 with rank 3, and any other value gives 6 with 0.
     */
    private void sendSecurityResult(boolean timedOut) {
        int result;
        PaymentResult paymentResult;
        int rank;
        if (!timedOut) {
            int arpResult = this.wifiResult.getArpResult();
            if (1 == arpResult || 2 == arpResult) {
                rank = 3;
                result = 0;
            } else {
                result = 6;
                rank = 0;
            }
        } else {
            result = 6;
            rank = 0;
        }
        paymentResult = new PaymentResultBuilder()
                .sort(1).detailID(4).result(result)
                .rank(rank).build();
        // Posted as what 4 with detail 4, unlike sendCheckResult's 3 and sendVivoResult's 5.
        Message message = this.handler.obtainMessage();
        message.what = 4;
        message.obj = paymentResult;
        this.handler.sendMessage(message);
    }

    /**
     * Always posts result 6 with rank 0 under what 3, whatever timedOut is.
     */
    private void sendCheckResult(boolean timedOut) {
        PaymentResult paymentResult;
        paymentResult = new PaymentResultBuilder()
                .sort(1).detailID(3).result(6)
                .rank(0).build();
        Message message = this.handler.obtainMessage();
        message.what = 3;
        message.obj = paymentResult;
        this.handler.sendMessage(message);
    }

    /**
     * Uses the same mapping as sendSecurityResult, but on the middle-attack result: 1 or 2 gives
     * result 0 with rank 3, and anything else gives result 6 with rank 0. A timeout skips reading
     * wifiResult. The result is posted as what 5 with detail 5.
     */
    private void sendVivoResult(boolean timedOut) {
        int result;
        PaymentResult paymentResult;
        int rank;
        if (!timedOut)
        {
            int middleAttackResult = wifiResult.getMiddleAttackResult();
            SafeCenterLog.logDebug("SafePay.Scanner", "mVivoWifiResultEntity=" + wifiResult);
            if (1 == middleAttackResult || 2 == middleAttackResult) {
                rank = 3;
                result = 0;
            } else {
                result = 6;
                rank = 0;
            }
        } else {
            result = 6;
            rank = 0;
        }
        paymentResult = new PaymentResultBuilder()
                .sort(1).detailID(5).result(result)
                .rank(rank).build();
        Message message = handler.obtainMessage();
        message.what = 5;
        message.obj = paymentResult;
        handler.sendMessage(message);
    }

    public int startScan() {
        // 检测wlan是否连接，如果没连接就不启动
        boolean isOnWifiConnected = TorriLixUtils.isOnWifiConnected(context);

        if (!isOnWifiConnected)
        {
            SafeCenterLog.logDebug("SafePay.Scanner", "wifi is not connect");
            return -1;
        }

        // A new callback is built on each call, so its flags start fresh for every startScan.
        scanCallback = new ScanCallback() {

            // Guards finishScan, so later scan ends only refresh wifiResult.
            private boolean firstScan = true;

            // Set by onScanComplete; after that, scan ends are dropped without touching
            // wifiResult.
            private boolean cancelled = false;

            @Override
            public final void onScanEnd(WifiResultEntity resultEntity) {
                if (cancelled) {
                    return;
                }

                // Stored before the firstScan check, so later scan ends keep replacing the result
                // until cancelled, and finishScan finds it already set.
                wifiResult = resultEntity;

                SafeCenterLog.logDebug("SafePay.Scanner", "TorriLixScanner onScanEnd:" + wifiResult);


                if (!firstScan) {
                    return;
                }

                firstScan = false;

                // Results are posted before collectScanEnd sends its danger report.
                finishScan();

                collectScanEnd();
            }

            @Override
            public final void onScanStart() {
                SafeCenterLog.logDebug("SafePay.Scanner", "foreground onScanStart");
            }

            @Override
            public boolean isReady() {
                return firstScan;
            }

            @Override
            public void onScanComplete() {
                cancelled = true;
            }

        };

        // Hands the callback to the shared scan manager for this context; results arrive through
        // onScanEnd.
        WifiScanManager.getInstance(context).startScan(6000L, scanCallback);

        return 5;
    }

    /**
     * Quits the looper only if one has been set; a failure while quitting is logged and swallowed.
     */
    public void release() {
        try {

            if (this.looper == null) {
                return;
            }

            this.looper.quit();
        } catch (Exception e) {
            VLog.d("SafePay.Scanner", "WlanDetectScanner onDestory Exception:" + e.toString());
        }
    }

    /**
     * Posts all three results with timed-out values, result 6 and rank 0, unless finishScan
     * already ran.
     */
    protected void onTimeout() {
        if (scanFinished) {
            return;
        }

        VLog.d("SafePay.Scanner", "WlanDetectScanner sendTimeOutResult");

        sendCheckResult(true);
        sendSecurityResult(true);
        sendVivoResult(true);
        scanFinished = true;
    }

    public void finishScan() {
        if (scanFinished) {
            return;
        }

        // Reports the scan with wifiResult before posting; the results then go out as what 3, 4
        // and 5, in that order.
        DataReportUtils.reportThreatWithScan(context, wifiResult, "0", false, "");
        sendCheckResult(false);
        sendSecurityResult(false);
        sendVivoResult(false);
        scanFinished = true;
    }

    /**
     * Sends the security report only for a WIFI_DANGER result; a null or any other result is
     * ignored.
     */
    private void collectScanEnd() {
        SafeCenterLog.logDebug("SafePay.Scanner", "foreground collectScanEnd");
        if (wifiResult == null) {
            return;
        }
        WifiResultType vivoResultType = wifiResult.getResultType();
        if (vivoResultType != WifiResultType.WIFI_DANGER) {
            return;
        }

        SafeCenterLog.logDebug("SafePay.Scanner", "foreground collectScanEnd, vivoResultType=" + wifiResult.getResultType());

        DataReportUtils.reportWifiSecurityInfo(context, wifiResult);
    }

    /**
     * The Wi-Fi scan callback with the hooks DelayedCheckTask uses at the timeout: isReady while no
     * scan has ended yet, onScanComplete to drop later scan ends.
     */
    interface ScanCallback extends wifi.scan.ScanCallback {
        boolean isReady();

        void onScanComplete();
    }

    @Override
    public void run() {
        SafeCenterLog.logDebug("SafePay.Scanner", "WlanDetectScanner:" + Thread.currentThread().getName());

        // Both tasks go to the background executor, so run returns at once; startScan is a
        // separate call.
        BackgroundExecutor.getInstance().execute(new DelayedCheckTask(this));

        BackgroundExecutor.getInstance().execute(new LooperTask(this));
    }}
