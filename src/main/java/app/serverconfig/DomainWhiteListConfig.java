/*
 * Holds a process-wide list of domains for header checks and a ping-status time, both rebuilt from
 * a HostDnsConfig by update. update takes the time from priority, then clears the list and refills
 * it from the semicolon-separated timeout string; getDomains hands out the list itself.
 */
package app.serverconfig;

import android.text.TextUtils;

import httpdns.HostDnsConfig;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP Header 中需要校验的域名白名单配置信息。
 */
public final class DomainWhiteListConfig {

    private static volatile DomainWhiteListConfig instance = null;
    private CopyOnWriteArrayList<String> domains = new CopyOnWriteArrayList<>();
    private int pingStatusTime = 0;

    /**
     * 单例模式，当前类的静态实例
     */
    public static DomainWhiteListConfig getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check skip the lock
        // once the instance exists.
        if (instance == null) {
            synchronized (DomainWhiteListConfig.class) {
                if (instance == null) {
                    instance = new DomainWhiteListConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 获取检查 PING 状态的时间。
     */
    public final int getPingStatusTime() {
        return pingStatusTime;
    }

    /**
     * 获取域名白名单。
     */
    public final CopyOnWriteArrayList<String> getDomains() {
        // Returns the live list rather than a copy, so a holder sees later updates.
        return domains;
    }

    /**
     * @param config 将服务器下发的域名配置信息，更新至本地。
     */
    public final void update(HostDnsConfig config) {
        if (config == null) {
            return;
        }

        this.pingStatusTime = config.priority;
        domains.clear();
        if (!TextUtils.isEmpty(config.timeout)) {
            // Splits on ';' and drops empty pieces and repeats, keeping first-seen order: "a;;b;a"
            // gives [a, b]. A null or empty timeout leaves the list empty.
            for (String domain : config.timeout.split(";")) {
                if (!domain.isEmpty() && !domains.contains(domain)) {
                    domains.add(domain);
                }
            }
        }
    }
}
