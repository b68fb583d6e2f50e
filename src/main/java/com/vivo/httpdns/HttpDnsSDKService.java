/*
 * Static entry points that take an explicit appId on every call and forward it unchanged to the
 * HttpDnsManager singleton, which holds all state. Each lookup has a synchronous form that returns
 * the result and an asynchronous form that reports through a Callback or DnsCallback.
 */
package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.core.HttpDnsManager;
import com.vivo.httpdns.test.ApiInterface;

@SdkVisible
public final class HttpDnsSDKService {

    /**
     * Returns the manager's init result; the filters, options and lookups below all go to the same
     * singleton.
     */
    public static boolean init(Context ctx, ConfigOptions options) {
        return HttpDnsManager.getInstance().init(ctx, options);
    }

    public static void setDegradationFilter(String appId, DegradationFilter filter) {
        HttpDnsManager.getInstance().setDegradationFilter(appId, filter);
    }

    private static void setApiInterface(String appId, ApiInterface apiInterface) {
        HttpDnsManager.getInstance().setApiInterface(appId, apiInterface);
    }

    public static void updateConfigOptions(String appId, ConfigOptions options) {
        HttpDnsManager.getInstance().updateConfigOptions(appId, options);
    }

    /**
     * 异步解析域名，sdk返回IP给业务方
     *
     * @param host     原始域名
     */
    public static void getIpsByHostAsync(String appId, String host, Callback callback) {
        HttpDnsManager.getInstance().getIpsByHostAsync(appId, host, callback);
    }

    /**
     * 同步获取IP
     */
    public static String[] getIpsByHostSync(String appId, String host) {
        return HttpDnsManager.getInstance().getIpsByHostSync(appId, host);
    }

    /**
     * 使用http协议的异步获取ip
     */
    public static void getIpsByHostWithHttpAsync(String appId, String host, final Callback callback) {
        // Both HTTP variants pass the fixed argument 4 to the manager, unlike getIpsByHostAsync
        // and getIpsByHostSync, which pass none.
        HttpDnsManager.getInstance().getIpsByHostWithHttpAsync(appId, host, 4, callback);
    }

    /**
     * 使用http协议的同步获取ip
     */
    public static String[] getIpsByHostWithHttpSync(String appId, String host) {
        return HttpDnsManager.getInstance().getIpsByHostWithHttpSync(appId, host, 4);
    }

    /**
     * 获取域名的解析结果和Mode
     */
    public static void getResultByHostAsync(String appId, String host, DnsCallback<DnsResult> callback) {
        HttpDnsManager.getInstance().getResultByHostAsync(appId, host, callback);
    }

    /**
     * Unlike the String[] lookups, this returns a DnsResult, which exposes the mode through
     * isByLocal plus a code and message.
     */
    public static DnsResult getResultByHostSync(String appId, String host) {
        return HttpDnsManager.getInstance().getResultByHostSync(appId, host);
    }

    /**
     * 根据现有的IP获取解析结果
     */
    public static void getResultRetryAsync(String appId, String host, String[] ips, DnsCallback<DnsResult> callback) {
        // The caller's existing ips array is handed to the manager along with the host and appId.
        HttpDnsManager.getInstance().getResultRetryAsync(appId, host, ips, callback);
    }

    public static DnsResult getResultRetrySync(String appId, String host, String[] ips) {
        return HttpDnsManager.getInstance().getResultRetrySync(appId, host, ips);
    }

}
