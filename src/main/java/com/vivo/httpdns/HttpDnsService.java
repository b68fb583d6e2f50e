/*
 * Single-app static facade: every method forwards to the HttpDnsManager singleton with an empty
 * string as appId. Calls here therefore reach the same manager methods with the same arguments as
 * HttpDnsSDKService called with appId "". It also offers init without options and setCollector,
 * which HttpDnsSDKService lacks.
 */
package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.core.HttpDnsManager;
import com.vivo.httpdns.test.ApiInterface;

@SdkVisible
public final class HttpDnsService {

    /**
     * @return 初始化是否成功
     */
    public static boolean init(Context ctx, ConfigOptions options) {
        return HttpDnsManager.getInstance().init(ctx, options);
    }

    /**
     * Delegates with null ConfigOptions; how null is treated is up to HttpDnsManager.init.
     */
    public static boolean init(Context ctx) {
        return init(ctx, null);
    }

    /**
     * 关闭某些请求走 httpdns
     */
    public static void setDegradationFilter(DegradationFilter filter) {
        HttpDnsManager.getInstance().setDegradationFilter("", filter);
    }

    private static void setApiInterface(ApiInterface apiInterfaces) {
        HttpDnsManager.getInstance().setApiInterface("", apiInterfaces);
    }

    /**
     * 设置数据收集模块
     */
    public static void setCollector(BaseCollector baseCollector) {
        // Hands the manager, under the empty appId, the collector that will receive monitoring
        // events; ConfigOptions.Builder offers the same choice when its result is passed to init.
        HttpDnsManager.getInstance().setCollector("", baseCollector);

    }

    /**
     * 动态修改配置项
     */
    public static void updateConfigOptions(ConfigOptions options) {
        // Options given here go to the manager after init, under the empty appId.
        HttpDnsManager.getInstance().updateConfigOptions("", options);
    }

    /**
     * 异步解析域名，sdk返回IP给业务方
     *
     * @param host     原始域名
     */
    public static void getIpsByHostAsync(String host, Callback callback) {
        HttpDnsManager.getInstance().getIpsByHostAsync("", host, callback);
    }

    /**
     * 同步获取IP
     */
    public static String[] getIpsByHostSync(String host) {
        return HttpDnsManager.getInstance().getIpsByHostSync("", host);
    }

    /**
     * 使用http协议的异步获取ip
     */
    public static void getIpsByHostWithHttpAsync(String host, Callback callback) {
        // As in HttpDnsSDKService, the HTTP variants pass the fixed argument 4.
        HttpDnsManager.getInstance().getIpsByHostWithHttpAsync("", host, 4, callback);
    }

    /**
     * 使用http协议的同步获取ip
     */
    public static String[] getIpsByHostWithHttpSync(String host) {
        return HttpDnsManager.getInstance().getIpsByHostWithHttpSync("", host, 4);
    }

    /**
     * 获取域名的解析结果和Mode
     */
    public static void getResultByHostAsync(String host, DnsCallback<DnsResult> callback) {
        HttpDnsManager.getInstance().getResultByHostAsync("", host, callback);
    }

    public static DnsResult getResultByHostSync(String host) {
        return HttpDnsManager.getInstance().getResultByHostSync("", host);
    }

    /**
     * 根据现有的IP获取解析结果
     */
    public static void getResultRetryAsync(String host, String[] ips, DnsCallback<DnsResult> callback) {
        // Retry lookups pass the caller's current ips to the manager alongside the host.
        HttpDnsManager.getInstance().getResultRetryAsync("", host, ips, callback);
    }

    public static DnsResult getResultRetrySync(String host, String[] ips) {
        return HttpDnsManager.getInstance().getResultRetrySync("", host, ips);
    }

}
