/*
 * Decides whether the setup-wizard agreement was accepted by reading secure settings, and posts
 * that decision to a handler. doScan reads the location status key first. Only when that key is
 * absent does it read the second setup-wizard key, and it copies a 0 or 1 found there into the
 * location key so later scans stop at the first read. run calls doScan and sends the outcome as
 * message 24.
 */
package app.scanner;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.SafeCenterLog;

import vivo.util.VLog;

public final class AgreementScanner extends BaseScanner {
    public AgreementScanner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sets no handler here; doScan needs only the context.
     */
    public AgreementScanner(Context context) {
        this.context = context;
    }

    public final int doScan() {
        try {
            ContentResolver resolver = this.context.getContentResolver();
            int locationStatus = Settings.Secure.getInt(resolver, "safecenter_setupwizard_location_status", -1);
            SafeCenterLog.logDebug("SafePay.Scanner.AgreementScanner",
                    "safecenter_setupwizard_location_status = " + locationStatus);
            // A 1 maps to 6 and a 0 maps to 0; any value other than 1, 0 or -1 leaves this.result
            // as it stood before the call.
            if (locationStatus == 1) {
                this.result = 6;
            } else if (locationStatus == 0) {
                this.result = 0;
            } else if (locationStatus == -1) {
                int statusAgreement = Settings.Secure.getInt(resolver, "setupwizard_safecenter_status", -1);
                SafeCenterLog.logDebug("SafePay.Scanner.AgreementScanner",
                        "setupwizard_safecenter_status = " + statusAgreement);
                // An absent second key also counts as 6, and an unexpected value there leaves
                // this.result unchanged and writes nothing back.
                if (statusAgreement == -1) {
                    this.result = 6;
                } else if (statusAgreement == 1) {
                    Settings.Secure.putInt(resolver, "safecenter_setupwizard_location_status", 1);
                    this.result = 6;
                } else if (statusAgreement == 0) {
                    Settings.Secure.putInt(resolver, "safecenter_setupwizard_location_status", 0);
                    this.result = 0;
                }
            }
            return this.result;
        } catch (Exception e) {
            VLog.d("SafePay.Scanner.AgreementScanner", "AgreementScanner doScan error:" + e);
            // Any failure returns 6 without storing it in this.result.
            return 6;
        }
    }

    @Override
    public final void run() {
        SafeCenterLog.logDebug("SafePay.Scanner.AgreementScanner", "AgreementScanner:" + Thread.currentThread().getName());
        Message msg = this.handler.obtainMessage();
        int result = doScan();
        SafeCenterLog.logDebug("SafePay.Scanner.AgreementScanner", "result = " + result);
        // Rank is 2 only when the result is 0, otherwise 0.
        PaymentResult paymentResult = new PaymentResultBuilder().sort(2).detailID(24).result(result).rank(result == 0 ? 2 : 0).build();
        msg.what = 24;
        msg.obj = paymentResult;
        this.handler.sendMessage(msg);
    }
}
