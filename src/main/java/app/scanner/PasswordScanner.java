/*
 * Checks whether the secure password protection setting is on and posts the result, and can switch
 * that setting on. run acts only when the safe_screen_feature setting is "1". It then maps a
 * protection value of "1" to 6 and anything else to 0, and posts detail 14 with rank 2 on failure.
 */
package app.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.SafeCenterLog;

import vivo.util.VLog;

/**
 * <p>Description: 检测安全密码功能是否打开</p>
 *
 */
public final class PasswordScanner extends BaseScanner {
    /**
     * 初始化安全密码检测对象
     *
     * @param context 上下文
     * @param handler handler对象
     */
    public PasswordScanner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public PasswordScanner(Context context) {
        this.context = context;
    }

    /**
     * Stores the string "1", the exact value run compares against. No check that the feature
     * exists is made here.
     */
    public void enablePasswordProtection() {
        Settings.Secure.putString(context.getContentResolver(),
                "vivo_pwd_protect_screen", "1");
    }

    /**
     * 检测是否有安全密码特性
     */
    @Override
    public void run() {
        /**
         * 检测安全密码功能是否存在
         */
        if ("1".equals(Settings.Secure.getString(
                context.getContentResolver(), "safe_screen_feature"))) {
            ///////////////////////////////////////////////////////////////////////////////
            // 安全密码检测
            /////////////////////////////////////////////////////////////////////////////
            try {
                // A missing setting reads as null, which fails the comparison and gives 0.
                if (!"1".equals(Settings.Secure.getString(
                        context.getContentResolver(),
                        "vivo_pwd_protect_screen"))) {
                    result = 0;
                } else {
                    result = 6;
                }
            } catch (Exception e) {
                VLog.d("SafePay.Scanner", "sleep interrupted when doing SafePasswordScanner scan");
            }
            /****扫描第一轮结束开始****/
            SafeCenterLog.logDebug("SafePay.Scanner","SafePasswordScanner:" + Thread.currentThread().getName());
            Message msg = handler.obtainMessage();
            int rank = 0;
            if (result == 0) {
                rank = 2;
            }
            PaymentResult paymentResult = new PaymentResultBuilder().sort(2)
                    .detailID(14)
                    .result(result).rank(rank).build();

            msg.what = 14;
            msg.obj = paymentResult;
            handler.sendMessage(msg);
            /****扫描第一轮结束结束****/
        } else {
            // Without the feature no message is sent, so the handler receives nothing for detail
            // 14.
            VLog.d("SafePay.Scanner", "Didn't support SafePassword");
        }

    }

}
