/*
 * Checks whether the default SMS app is acceptable and posts the outcome, and can try to make the
 * built-in messaging app the default. checkDefaultSmsApp passes with 6 when there is no default,
 * when the default is one fixed package, or when isSysApp accepts it. run wraps it and sends a
 * PaymentResult with detail 21, rank 2 on failure.
 */
package app.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.ReflectUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.lang.reflect.Method;

import vivo.util.VLog;

/**
 * 短信安全的默认安全程序规则
 *
 */
public final class MmsDefaultAppScanner extends BaseScanner {

    public MmsDefaultAppScanner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public MmsDefaultAppScanner(Context context) {
        this.context = context;
    }

    /**
     * 检测是否默认短信程序
     * @return 默认短信程序检测结果
     */
    public int checkDefaultSmsApp() {
        String defaultSmsApplication = Telephony.Sms.getDefaultSmsPackage(context);
        SafeCenterLog.logDebug("SafePay.Scanner", "defaultSmsApplication:" + defaultSmsApplication);
        // The equals call comes first because it tolerates null. A null default passes before
        // isSysApp is reached, so no lookup is made for it.
        boolean isDefaultSms = "com.google.android.apps.messaging".equals(defaultSmsApplication)
                || defaultSmsApplication == null
                || isSysApp(defaultSmsApplication);
        return isDefaultSms ? 6 : 0;
    }

    public void resetDefaultSmsApp() {
        // The change runs on a background executor and this method returns at once. A failure is
        // only logged and is never reported to the caller.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 通过反射将系统短信设为默认短信程序
                    Class clazz = ReflectUtils.classForName("com.android.internal.telephony.SmsApplication");
                    Method method = ReflectUtils.getPublicMethod(clazz, "setDefaultApplication", String.class, Context.class);
                    // setDefaultApplication is invoked with a null receiver, as a static method,
                    // with the package to make default and the context.
                    ReflectUtils.invokeMethod(null, method,"com.android.mms", context);
                } catch (Exception e) {
                    SafeCenterLog.logDebug("SafePay.Scanner","setSafeMessageEnabled ERROR:"+e.toString());
                }
            }
        });
    }

    private boolean isSysApp(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any lookup failure, including an unknown package, is logged and leaves packageInfo
            // null, so the method returns false.
            packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            VLog.i("SafePay.Scanner", e.getMessage());
        }
        return packageInfo != null &&
                ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                        || ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1));
    }

    /***
     *
     *  扫描消息安全启动方法
     *
     */
    @Override
    public void run() {
        ///////////////////////////////////////////////////////////////////////////////
        // 默认短信程序检测
        /////////////////////////////////////////////////////////////////////////////
        try {
            // On an exception, result keeps its earlier value. On a new object that is 0, so the
            // check is posted as failing.
            result = this.checkDefaultSmsApp();
        } catch (Exception e) {
            SafeCenterLog.logError("SafePay.Scanner",e);
            SafeCenterLog.logDebug("SafePay.Scanner", "sleep interrupted when doing MmsDefaultAppScanner scan");
        }
        SafeCenterLog.logDebug("SafePay.Scanner","MmsDefaultAppScanner:" + Thread.currentThread().getName());
        int rank = 0;
        Message msg = handler.obtainMessage();
        if (result == 0) {
            rank = 2;
        }
        PaymentResult paymentResult = new PaymentResultBuilder().sort(3)
                .detailID(21).result(result).rank(rank).build();
        msg.what = 21;
        msg.obj = paymentResult;
        handler.sendMessage(msg);
    }

}
