/*
 * Holds the process-wide HTTP DNS settings. init runs once: it creates a HostDnsConfig, queues the
 * host cache restore, loads stored preferences and requests the server config. loadConfig copies
 * preference values into the HostDnsConfig and passes it to applyConfig. applyConfig derives the
 * enable flag, the decrypted credentials, the DNS server list and the host rules that the getters
 * and matchesHostRule expose. The same HostDnsConfig is then pushed to the server-config and
 * white-list singletons.
 */
package httpdns;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

import app.device.helper.DeviceUtils;
import app.domaincache.AlternateDomainCache;
import app.obsalor.IpDirectStrategyManager;
import app.netcache.ThreadUtils;
import app.serverconfig.DomainWhiteListConfig;
import app.serverconfig.ServerConfigRequest;

public final class HttpDnsConfig {

    private static volatile HttpDnsConfig instance;
    /**
     * Null until init; getDnsCacheTimeMillis returns 0 in that case.
     */
    private HostDnsConfig config;

    private boolean initialized = false;
    private String httpDnsAccount = "";
    private String httpDnsSecret = "";
    private String httpDnsToken = "";
    private String uid = "";
    private boolean httpsEnabled = false;
    private boolean alternateDomainEnabled = false;
    private boolean ipDirectGuaranteedEnabled = false;
    private int httpDnsEnabled = 0;
    private int retryThreshold = 0;
    /**
     * Replaced, not appended, by applyConfig when the chosen server string is non-empty; otherwise
     * the previous list stays.
     */
    private ArrayList<String> dnsServerList = new ArrayList<String>();
    /**
     * exactHosts and wildcardPatterns hold the plain host names and compiled wildcard rules from
     * the stored rule list; matchesHostRule also adds every host that a wildcard matched to
     * exactHosts.
     */
    private ArrayList<String> exactHosts = new ArrayList<String>();
    private ArrayList<Pattern> wildcardPatterns = new ArrayList<Pattern>();

    public static HttpDnsConfig getInstance() {
        if (instance == null) {
            synchronized (HttpDnsConfig.class) {
                if (instance == null) {
                    instance = new HttpDnsConfig();
                }
            }
        }
        return instance;
    }

    private void loadConfig(Context ctx) {
        // The wrapper is fetched lazily and kept in HostDnsConfig.policy so later loads reuse it.
        if (config.policy == null) {
            config.policy = ConfigManager2.getInstance().getConfig();
        }
        uid = config.policy.getString("uid", "");
        // A uid is generated only when none is stored, as the name-based UUID of a random UUID,
        // the nano clock and the URL-encoded package name, product version, device name and
        // version code; it is saved under "uid" so it stays the same across launches.
        if (TextUtils.isEmpty(uid) && ctx != null) {
            uid = UUID.nameUUIDFromBytes((""
                    + UUID.randomUUID()
                    + System.nanoTime()
                    + encodeParam(ctx.getPackageName())
                    + encodeParam(DeviceUtils.getProductVersion())
                    + encodeParam(DeviceUtils.getDeviceName())
                    + encodeParam(DeviceUtils.readVersionCode(ctx))).getBytes()).toString();
            config.policy.putString("uid", uid);
        }
        AlternateDomainCache.getInstance().parseDomains(config.policy.getString("key_back_domain_string", ""));
        IpDirectStrategyManager.getInstance().parseStrategy(config.policy.getString("key_ip_direct_string", ""));
        // HostDnsConfig fields are filled from preference keys whose names differ from the field
        // names, e.g. key_http_dns_enable lands in ttl and key_dns_cache_time in mode; applyConfig
        // reads them by field, so a new setting needs matching changes in both places.
        config.appKey = config.policy.getString("key_http_dns_account", "");
        config.resolverType = config.policy.getInt("key_http_dns_provider", 3);
        config.ttl = config.policy.getInt("key_http_dns_enable", 0);
        config.httpDnsEnabled = config.policy.getBoolean("key_https_request_enable");
        config.carrier = config.policy.getString("key_http_dns_secret", "");
        config.sdkVersion = config.policy.getString("key_tecent_http_dns_token", "");
        config.host = config.policy.getString("key_http_dns_server_list", "");
        config.region = config.policy.getString("key_https_dns_server_list", "");
        config.localDnsEnabled = config.policy.getBoolean("key_alternate_domain_enable");
        config.mode = config.policy.getInt("key_dns_cache_time", 0);
        config.channel = config.policy.getString("key_http_dns_black_list","");
        config.useCache = config.policy.getBoolean("key_ip_direct_guaranteed_enable");
        config.useLocal = config.policy.getBoolean("key_ip_direct_first_enable");
        config.retryCount = config.policy.getInt("key_ip_retry_threshold",0);
        config.backupUrl = config.policy.getString("key_quick_app_ip_list","");
        config.token = config.policy.getString("key_quick_app_domain_list","");
        config.debug = config.policy.getBoolean("key_quick_app_intercept_enable");
        config.timeout = config.policy.getString("key_http_header_domain_white_list", "");
        config.priority = config.policy.getInt("key_check_ping_status_time",0);
        // applyConfig runs before the updates below, so the other singletons receive the object
        // after this instance has derived its fields.
        applyConfig(config);

        app.serverconfig.HttpDnsConfig.getInstance().update(config);
        DomainWhiteListConfig.getInstance().update(config);
    }

    /**
     * 备用域名开关
     */
    public final boolean isAlternateDomainEnabled() {
        return alternateDomainEnabled;
    }

    /**
     * 用户配置的httpdns的account id
     */
    public final String getHttpDnsAccount() {
        return httpDnsAccount;
    }

    public final HostDnsConfig getConfig() {
        return config;
    }

    /**
     * dns缓存时间（毫秒）
     */
    public final long getDnsCacheTimeMillis() {
        if (config == null) {
            return 0;
        }
        // mode holds seconds, so a stored 300 yields 300000 ms.
        return config.mode * 1000;
    }

    public final String getHttpDnsSecret() {
        return httpDnsSecret;
    }

    public final ArrayList<String> getDnsServerList() {
        return dnsServerList;
    }

    public final String getHttpDnsToken() {
        return httpDnsToken;
    }

    /**
     * 获取sdk的uid
     */
    public final String getUid() {
        return uid;
    }

    /**
     * httpDnsEnabled,是否使用httpDns，缺省为0
     */
    public final int getHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    /**
     * synchronized plus the initialized flag make repeat calls no-ops; the flag is set only after
     * every step returns, so a thrown exception leaves init retryable.
     */
    public final synchronized void init(Context ctx) {
        if (!initialized) {
            config = new HostDnsConfig();
            DeviceUtils.init(ctx);
            // The restore task is only queued, so it may still be running when loadConfig and the
            // server request proceed.
            ThreadUtils.post(ThreadUtils.createTask(new HostCacheRestoreTask()));
            loadConfig(ctx);
            ServerConfigRequest.requestServerConfig(config, ctx);
            initialized = true;
            DeviceUtils.logDebugNetwork("HttpDnsConfig", "http dns init finished");
        }
    }

    public final void applyConfig(HostDnsConfig config) {
        this.config = config;
        this.httpDnsEnabled = config.ttl;
        this.alternateDomainEnabled = config.localDnsEnabled;
        this.ipDirectGuaranteedEnabled = config.useCache;
        this.retryThreshold = config.retryCount;

        // Account, secret and token are stored encrypted and are decrypted here with
        // HttpDnsSigner.SIGN_KEY.
        this.httpDnsAccount = DeviceUtils.decryptDes(config.appKey, HttpDnsSigner.SIGN_KEY);
        this.httpDnsSecret = DeviceUtils.decryptDes(config.carrier, HttpDnsSigner.SIGN_KEY);
        this.httpDnsToken = DeviceUtils.decryptDes(config.sdkVersion, HttpDnsSigner.SIGN_KEY);

        this.httpsEnabled = config.httpDnsEnabled;

        // DNS服务器列表
        if (httpsEnabled) {
            // HTTPS mode takes the list from region and plain mode from host; both are comma
            // separated, so "a.com,b.com" becomes two entries.
            String region = config.region;
            if (!TextUtils.isEmpty(region)) {
                String[] regionHosts = region.split(",");
                this.dnsServerList = new ArrayList(Arrays.asList(regionHosts));
            }
        } else {
            String host = config.host;
            if (!TextUtils.isEmpty(host)) {
                String[] regionHosts = host.split(",");
                this.dnsServerList = new ArrayList(Arrays.asList(regionHosts));
            }
        }

        String channel = config.channel;
        String[] blackHosts;
        if (!TextUtils.isEmpty(channel)) {
            // The rule string is expected as a bracketed list such as ["x.com","*.y.com"];
            // indexStart is 0 only when no '[' exists, and indexEnd equal to indexStart means
            // empty brackets, and both cases are skipped.
            int indexStart = channel.indexOf("[") + 1;
            int indexEnd = channel.indexOf("]");
            if (indexStart != 0 && indexEnd != -1 && indexEnd != indexStart) {
                String blackList = channel.substring(indexStart, indexEnd);
                String back = blackList.replaceAll("\"", "");
                blackHosts = back.split(",");
                if (blackHosts != null && blackHosts.length > 0) {
                    for (String host : blackHosts) {
                        if (host.contains("*")) {
                            // Each '*' becomes (.*) and '$' anchors the end, so "*.y.com" compiles
                            // to "(.*).y.com$", which find() matches against "img.y.com".
                            host = host.replace("*", "(.*)");
                            host += "$";
                            Pattern blackPattern = Pattern.compile(host);
                            wildcardPatterns.add(blackPattern);
                        } else if (!TextUtils.isEmpty(host)) {
                            exactHosts.add(host);
                        }
                    }
                }
            }
        }
    }

    public final boolean isIpDirectGuaranteedEnabled() {
        return ipDirectGuaranteedEnabled;
    }

    public final int getRetryThreshold() {
        return retryThreshold;
    }

    public final boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public final boolean matchesHostRule(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Exact names are checked first; the list also holds earlier wildcard hits.
        if (exactHosts != null && !exactHosts.isEmpty() && exactHosts.contains(host)) {
            return true;
        }
        if (wildcardPatterns != null && !wildcardPatterns.isEmpty()) {
            for (Pattern pattern : wildcardPatterns) {
                boolean result = false;
                try {
                    if (pattern != null && !TextUtils.isEmpty(host)) {
                        result = pattern.matcher(host).find();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result) {
                    // Remembering the matched host lets later calls for it succeed on the list
                    // lookup without running the patterns.
                    exactHosts.add(host);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns any value into a URL-encoded UTF-8 string, e.g. "My App" becomes "My+App"; null gives
     * an empty string and an encoding failure returns the raw text.
     */
    private static String encodeParam(Object param) {
        if (param == null) {
            return "";
        }
        String value = String.valueOf(param);
        try {
            return URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }
}
