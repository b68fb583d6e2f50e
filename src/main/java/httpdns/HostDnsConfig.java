/*
 * Plain mutable holder of DNS settings, with public fields, a few defaults and no behavior.
 */
package httpdns;

public final class HostDnsConfig {
    public String appKey;
    public String channel;
    public String serverUrl;
    public String backupUrl;
    public String token;
    public int priority;
    public int mode = 0;
    public ConfigManager2.ConfigPreferences policy;
    public boolean useLocal;
    public boolean useCache;
    public boolean debug = false;
    public String network;
    public String carrier;
    public String region;
    public String timeout;
    public String sdkVersion;
    public int retryCount = 0;
    public int ttl = 0;
    /**
     * The default 3 makes resolveHttpDnsAddresses use HttpDnsResolver(2).
     */
    public int resolverType = 3;
    public boolean httpDnsEnabled = false;
    public boolean localDnsEnabled = false;
    public String host;
}
