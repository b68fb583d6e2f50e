/*
 * Keeps the process-wide quick-app IP list, domain list and interception switch, which start from
 * the built-in defaults and are replaced by update from a HostDnsConfig. update rebuilds both
 * lists from the comma-separated backupUrl and token strings and takes the switch from debug. The
 * getters fall back to the static default lists whenever a rebuilt list is empty.
 */
package app.serverconfig;

import android.text.TextUtils;

import httpdns.HostDnsConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 服务器下发的快应用 IP、域名白名单配置信息。
 */
public final class HttpDnsConfig {

    public static final ArrayList<String> DEFAULT_IPS = new ArrayList<>(Arrays.asList(
        "203.0.113.7",
        "127.168.123.234"));
    public static final ArrayList<String> DEFAULT_DOMAINS = new ArrayList<>(Arrays.asList(
        "v2.quickapp-one.example",
        "quickapp-one.example",
        "portal.quickapp-two.example"));
    private static volatile HttpDnsConfig instance = null;
    private ArrayList<String> ips = new ArrayList<>();
    private ArrayList<String> domains = new ArrayList<>();
    private boolean enabled = false;

    /**
     * Seeds both lists with copies of the defaults, so the getters return the defaults before any
     * update; interception starts off.
     */
    private HttpDnsConfig() {
        ips.addAll(DEFAULT_IPS);
        domains.addAll(DEFAULT_DOMAINS);
        enabled = false;
    }

    /**
     * 单例模式，返回 HttDnsConfig 实例
     */
    public static HttpDnsConfig getInstance() {
        if (instance == null) {
            synchronized (httpdns.HttpDnsConfig.class) {
                if (instance == null) {
                    instance = new HttpDnsConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 获取特定的 URL 白名单。为空时返回默认列表。
     *
     * @return URL 白名单
     */
    public final ArrayList<String> getDomains() {
        // When the working list is empty, for example after an update whose token was empty, this
        // returns the static default list object itself, not a copy.
        if (domains.size() == 0) {
            return DEFAULT_DOMAINS;
        }
        return domains;
    }

    /**
     * 获取特定的 IP 白名单。为空时返回默认列表。
     *
     * @return IP 白名单
     */
    public final ArrayList<String> getIps() {
        if (ips.size() == 0) {
            return DEFAULT_IPS;
        }
        return ips;
    }

    /**
     * 是否开启快应用拦截。
     *
     * @return 对应的拦截开关状态
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * @param config {@link HostDnsConfig} 对象，内含服务器下发的快应用配置信息。
     */
    public final void update(HostDnsConfig config) {
        if (config == null) {
            return;
        }

        // Both lists are cleared before refilling, so an empty string in config empties that list
        // and its getter then falls back to the defaults.
        ips.clear();
        domains.clear();
        this.enabled = config.debug;
        if (!TextUtils.isEmpty(config.backupUrl)) {
            // Empty pieces and repeats are dropped: "a,,b,a" gives [a, b]. Spaces are not trimmed,
            // so "a, b" keeps " b".
            for (String ip : config.backupUrl.split(",")) {
                if (!ip.isEmpty() && !ips.contains(ip)) {
                    ips.add(ip);
                }
            }
        }
        if (!TextUtils.isEmpty(config.token)) {
            for (String url : config.token.split(",")) {
                if (!url.isEmpty() && !domains.contains(url)) {
                    domains.add(url);
                }
            }
        }
    }
}
