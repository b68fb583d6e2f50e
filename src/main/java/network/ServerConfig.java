/*
 * Holds fixed connection settings copied from a Builder: host, request URL, and flags for logging,
 * retry and session caching. Builder.build creates a config only when host and url are both
 * non-empty. The constructor then uses that URL as given and derives the https flag from its
 * prefix.
 */
package network;

import android.text.TextUtils;

public final class ServerConfig {
    private final String host;//服务器域名
    private final String url;//接口连接
    private boolean https = true;//是否使用 https
    private final boolean logging;
    private final boolean retry;
    private final boolean cacheSessions;

    ServerConfig(Builder builder) {
        this.logging = builder.logging;
        this.cacheSessions = builder.cacheSessions;
        this.host = builder.host;
        this.retry = builder.retry;
        // 指定了 url 时直接使用，并据此判断是否 https
        if (builder.url != null) {
            this.url = builder.url;
            // The test is case-sensitive: a url starting "https:" gives true, one starting "http:"
            // or "HTTPS:" gives false.
            this.https = this.url.startsWith("https");
        } else {
            this.https = builder.https;
            StringBuilder sb = new StringBuilder();
            sb.append(https ? "https://" : "http://").append("null/null");
            this.url = sb.toString();
        }
    }
    public final String getHost() {
        return host;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean isLogging() {
        return logging;
    }

    public final boolean isCacheSessions() {
        return cacheSessions;
    }

    public final boolean isRetry() {
        return retry;
    }

    /**
     * Setters return void, so calls cannot be chained; https starts true and resetHttps only sets
     * it back to true.
     */
    public static final class Builder {
        private boolean https = true;
        private String host;
        private String url;
        private boolean logging;
        private boolean cacheSessions;
        private boolean retry;

        //host 或 url 缺失时返回 null
        public final ServerConfig build() {
            ServerConfig config = null;
            // TextUtils.isEmpty(null) is true, so the second alternative is never true and a
            // non-empty url is in effect required.
            if (!TextUtils.isEmpty(host) && (!TextUtils.isEmpty(url) || (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null)))) {
                config = new ServerConfig(this);
            }
            return config;
        }

        public final void setHost(String host) {
            this.host = host;
        }

        public final void setCacheSessions(boolean cacheSessions) {
            this.cacheSessions = cacheSessions;
        }

        public final void setUrl(String url) {
            this.url = url;
        }


        public final void setLogging(boolean logging) {
            this.logging = logging;
        }

        public final void setRetry(boolean retry) {
            this.retry = retry;
        }

        public final void resetHttps() {
            this.https = true;
        }
    }

}
