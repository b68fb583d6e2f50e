/*
 * Checks the encryption of the current Wi-Fi connection and posts one PaymentResult to the
 * handler. run reads the encryption type and SSID, maps the type to a result and rank, and sends
 * message 2.
 */
package app.scanner;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.SafeCenterLog;

import torrilix.TorriLixUtils;
import torrilix.WifiEncryptionDetector;

public final class EncryptScanner extends BaseScanner {

    /**
     * Stays 0 unless detection succeeds, and keeps its last value from one run to the next.
     */
    private int encryptType = 0;
    private String ssid = "";
    public EncryptScanner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            encryptType = WifiEncryptionDetector
                    .getEncryptionType(context);
            WifiInfo mWifiInfo = TorriLixUtils
                    .getConnectionInfoSafe(((WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE)));
            if (mWifiInfo != null) {
                ssid = mWifiInfo.getSSID();
            }
        } catch (Exception e) {
            SafeCenterLog.logError("SafePay.Scanner", e);
        }

        SafeCenterLog.logDebug("SafePay.Scanner", "WlanEncryptScanner:" + Thread.currentThread().getName());

        // Type 0 gives result 0 with rank 1; any other type, for example 3, keeps result 6 with
        // rank 0.
        int result = 6;
        int rank = 0;
        if (encryptType == 0) {
            result = 0;
            rank = 1;
        }

        PaymentResult paymentResult = new PaymentResultBuilder()
                .sort(1).detailID(2).result(result)
                .rank(rank).ssidName(ssid).build();


        // Posted as what 2 and detail 2 with the SSID, which stays empty when no connection info
        // was read.
        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = paymentResult;
        handler.sendMessage(message);

    }
}
