/*
 * Runs the payment-safety Wi-Fi check and posts one result, what 15, to the handler. run creates
 * the config checker and then starts a scan whose SecurityScanCallback calls onWifiScanFinished.
 * That method either posts at once or hands off to BssidCheckTask, which reads checker and ssid,
 * sets dangerous and calls sendResult.
 */
package app.scanner;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.wifiengine.data.WifiResultType;

import app.wifi2.WifiResultEntity;
import app.torrilix.WifiCfgManager;
import com.vivo.safecenter.torrilix.scene.SceneManager;
import wifi.scan.WifiScanManager;
import torrilix.TorriLixUtils;

import java.util.HashMap;
import java.util.Map;

public final class SecurityScanner extends BaseScanner {

    /**
     * Set in run before the scan starts, so BssidCheckTask can read it; it is null until then.
     */
    WifiCfgManager checker;
    String ssid = "";
    /**
     * Only BssidCheckTask changes it. sendResult maps true to result 0 with rank 3, and false to
     * result 6 with rank 0.
     */
    boolean dangerous = false;

    private String source;

    public SecurityScanner(Context context, Handler handler, String source) {
        this.context = context;
        this.handler = handler;
        this.source = source;
    }

    public void sendResult() {
        int result = (this.dangerous) ? 0 : 6;
        int rank = (this.dangerous) ? 3 : 0;
        PaymentResult paymentResult = new PaymentResultBuilder()
                .sort(1).detailID(15).result(result)
                .rank(rank).ssidName(ssid).build();
        Message message = handler.obtainMessage();
        message.what = 15;
        message.obj = paymentResult;
        handler.sendMessage(message);
    }

    void onWifiScanFinished(WifiResultEntity result) {
        SceneManager.getInstance().updateResultByScene(result);
        WifiResultType vivoResultType = result.getResultType();
        SafeCenterLog.logDebug("SafePay.Scanner", " onWifiScanFinished resultEntity:" + result.toString());
        Map<String, String> params = new HashMap<>();
        params.put("id", "2");
        WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // When the gateway is in the ARP table, nothing is posted or reported for this scan.
        if (TorriLixUtils.isGatewayInArpTable(wm)) {
            return;
        } else {
            WifiInfo mWifiInfo = TorriLixUtils.getConnectionInfoSafe(wm);
            if (mWifiInfo != null) {
                this.ssid = mWifiInfo.getSSID();
            }
            // Matched by name. Outside overseas mode, a dangerous result goes to BssidCheckTask,
            // which posts later; in overseas mode it posts with dangerous as it stands.
            if (vivoResultType.toString().equals("WIFI_DANGER")) {
                if (!PaySafeUtils.isOverseas()) {
                    BackgroundExecutor.getInstance().execute(new BssidCheckTask(this, mWifiInfo));
                } else {
                    sendResult();
                }
            } else {
                sendResult();
                PaySafeUtils.insertWlanDetectionInfo(this.context, this.ssid, "0");
            }
            // Reported with source for every scan that got past the ARP check, whichever branch
            // posted.
            DataReportUtils.reportThreatWithScan(this.context, result, "1", true, source);
        }
    }

    @Override
    public void run() {
        SafeCenterLog.logDebug("SafePay.Scanner", "WlanSecurityScanner:" + Thread.currentThread().getName());
        try {
            SecurityScanCallback callback = new SecurityScanCallback(this);
            // Created before startScan, so a failure here skips the scan and is only logged.
            this.checker = new WifiCfgManager(context);
            WifiScanManager.getInstance(context).startScan(8000L, callback);
        } catch (Exception e) {
            SafeCenterLog.logError("SafePay.Scanner", e);
        }
    }
}
