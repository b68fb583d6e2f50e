/*
 * Value object for one resolved host, holding its name, network type, resolved IPs and the
 * absolute expiry time that HostCache stores and reloads.
 */
package httpdns;

import java.util.HashMap;

import org.json.JSONObject;

public final class HostRecord {

    private String host;//主机域名
    private int networkType;//网络状态类型状态
    private String[] resolveIps;//解析的ip数组
    private long timeStamp;//ip地址超时时间戳，超过当前时间则失效

    /**
     * @param host        主机域名
     * @param networkType 网络状态类型状态
     * @param resolveIps  解析的ip数组
     * @param timeStamp   ip地址超时时间戳，超过当前时间则失效
     */
    public HostRecord(String host, String[] resolveIps, int networkType, long timeStamp) {
        this.host = host;
        this.networkType = networkType;
        this.resolveIps = resolveIps;
        this.timeStamp = timeStamp;
    }

    public HostRecord() {
    }

    /**
     * 返回网络状态类型状态
     */
    public final int getNetworkType() {
        return networkType;
    }

    /**
     * 获取主机域名
     */
    public final String getHost() {
        return host;
    }

    /**
     * 当前解析的ip数组
     */
    public final String[] getResolveIps() {
        // Returns the internal array itself, which HostCache serialises into the database as a
        // JSON array.
        return resolveIps;
    }

    /**
     * 获取ip超时时间戳
     */
    public final long getTimeStamp() {
        return timeStamp;
    }

    /**
     * True for a null or zero-length IP array; HostCache.saveHostCache skips such records.
     */
    public final boolean isEmpty() {
        if (resolveIps == null || resolveIps.length == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("host", host);
        params.put("networkType", String.valueOf(networkType));
        StringBuffer sb = new StringBuffer();
        if (resolveIps != null && resolveIps.length > 0) {
            for (String ip : resolveIps) {
                sb.append(ip + ";");
            }
        }
        params.put("resolveIp", sb.toString());
        params.put("timeStamp", String.valueOf(timeStamp));
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }
}
