package payment;

import android.content.Context;

import com.vivo.network.okhttp3.t_2;
import com.vivo.network.okhttp3.u_2;
import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.y_2;
import com.vivo.safecenter.SafeCenterApp;

import data.usage.DataUsageExecutor;
import data.usage.NetUtil;

import java.util.concurrent.TimeUnit;

/**
 * 支付安全统计管理类
 * <p>
 * 功能说明：
 * 1. 单例模式，提供全局唯一实例
 * 2. 内置 OkHttp 客户端（超时时间 10 秒）
 * 3. 提供 reportStat 方法上报支付统计数据
 * <p>
 * 使用方式：
 * PaymentStatManager manager = PaymentStatManager.getInstance();
 * manager.reportStat(callback, context);
 */
public final class PaymentStatManager {
    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile PaymentStatManager instance;
    private final u_2 client;


    private PaymentStatManager() {
        // 初始化 OkHttp 客户端
        u_2.b_2 builder = new u_2.b_2();

        builder.a(SafeCenterApp.getInstance());

        builder.b();

        builder.g();

        // 设置超时时间为 10 秒
        builder.d(10L, TimeUnit.SECONDS);
        builder.f(10L, TimeUnit.SECONDS);
        builder.h(10L, TimeUnit.SECONDS);

        // Built once and shared by every reportStat call on this instance.
        this.client = builder.c();
    }

    /**
     * 获取单例实例
     * <p>
     * 使用双重检查锁定（Double-Check Locking）实现线程安全的单例
     *
     * @return PaymentStatManager 实例
     */
    public static PaymentStatManager getInstance() {
        if (instance == null) {
            synchronized (PaymentStatManager.class) {
                if (instance == null) {
                    instance = new PaymentStatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上报支付统计数据
     *
     * @param callback            HTTP 请求回调，用于处理响应结果
     * @param mContext            用于检查网络类型的上下文
     */
    public final void reportStat(StatCallback callback, Context mContext) {
        // 创建空 JSON 请求体
        y_2 body = y_2.c(t_2.c("application/json; charset=utf-8"),
                "");

        // The data usage record is made only on a mobile network, and before the request is built.
        if(NetUtil.isMobileNetwork(mContext)){
            DataUsageExecutor.recordDataUsage(mContext, 10001L);
        }

        // 构建请求
        w_2.a_2 requestBuilder = new w_2.a_2();
        // The system property lets a test point the request at a local server.
        requestBuilder.g(System.getProperty("safecenter.payment.stat.url", "https://isecure.vivo.com.cn/secure/sample/payment/stat.do"));
        requestBuilder.d("POST", body);
        w_2 request = requestBuilder.b();

        // 异步执行请求
        NoOpCallback noOp = new NoOpCallback();
        // Results reach callback only through StatCallbackWrapper, which keeps the request to
        // return it on failure.
        client.u(request, noOp).h(new StatCallbackWrapper(callback,request));
    }
}
