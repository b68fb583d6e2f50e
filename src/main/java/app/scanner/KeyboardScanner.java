/*
 * Checks whether the secure input method setting is on and posts the outcome, and can switch that
 * setting on when its service package is installed. run reads the setting, maps 1 to 6 and
 * anything else to 0, and sends a PaymentResult with detail 13 whose rank is 2 on failure.
 */
package app.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.SafeCenterLog;

import vivo.util.VLog;

/**
 * <p>Description: 检测输入法是安全输入法</p>
 *
 */
public final class KeyboardScanner extends BaseScanner {
    /**
     * 初始化输入法扫描对象
     *
     * @param context 上下文
     * @param handler handler对象
     */
    public KeyboardScanner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public KeyboardScanner(Context context) {
        this.context = context;
    }

    /**
     * 若已安装安全输入法，则开启安全输入法。
     */
    public void enableSecureInputMethod() {
        // A NameNotFoundException leaves info null, so the setting is written only when the
        // package exists. The caller gets no indication either way.
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    "com.vivo.secime.service", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            Settings.Secure.putInt(context.getContentResolver(),
                    "vivo_secure_input_method", 1);
        }
    }

    /**
     * 输入法扫描入口
     */
    @Override
    public void run() {
        ///////////////////////////////////////////////////////////////////////////////
        // 安全输入法扫描
        /////////////////////////////////////////////////////////////////////////////
        try {
            // A missing setting defaults to 0, which counts as failing.
            int result_keyboard = 0;
            if (1 == Settings.Secure.getInt(context.getContentResolver(),
                    "vivo_secure_input_method", 0)) {
                result_keyboard = 6;
            }
            result = result_keyboard;
        } catch (Exception e) {
            VLog.d("SafePay.Scanner", "KeyboardScanner doScan error:" + e);
        }
        SafeCenterLog.logDebug("SafePay.Scanner","KeyboardScanner:" + Thread.currentThread().getName());
        /****扫描第一轮结束开始****/
        Message msg = handler.obtainMessage();
        int result_keyboard;
        int rank = 0;
        // The posted value comes from this second read of the setting, not from the result field
        // set above. A throw in the first read therefore does not change what is sent.
        if (Settings.Secure.getInt(context.getContentResolver(),
                "vivo_secure_input_method", 0) == 1) {
            result_keyboard = 6;
        } else {
            result_keyboard = 0;
        }
        if (result_keyboard == 0) {
            rank = 2;
        }
        VLog.i("SafePay.Scanner", "KeyBoardScanner result_keyboard: "
                + result_keyboard + ", rank:" + rank);
        PaymentResult paymentResult = new PaymentResultBuilder()
                .sort(2).detailID(13)
                .result(result_keyboard).rank(rank).build();
        msg.what = 13;
        msg.obj = paymentResult;
        handler.sendMessage(msg);
        /****扫描第一轮结束结束****/
    }

}
