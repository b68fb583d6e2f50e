/*
 * Holds HTTP client settings copied from a Builder. When the builder carried a context,
 * construction also sets up the location fetcher and DNS config singletons with it. A Builder can
 * start empty or from an existing config, so a copy can be changed and built again without
 * touching the original's fields.
 */
package app.network2;

import android.app.Application;
import android.content.Context;

import com.vivo.network.okhttp3.u_2;

import httpdns.HttpDnsConfig;
import network.info.LocationInfoFetcher;

import org.chromium.net.CronetEngine;

public class HttpClientConfig {

    final Context context;
    final boolean enabled;
    final int maxRetries;
    final boolean useHttp2;
    final CronetEngine cronetEngine;

    public HttpClientConfig(Builder builder) {
        context = builder.context;
        enabled = builder.enabled;
        maxRetries = builder.maxRetries;
        useHttp2 = builder.useHttp2;
        cronetEngine = builder.cronetEngine;
        // With a null context neither singleton is touched, so building such a config has no side
        // effects.
        if (context != null) {
            LocationInfoFetcher.getInstance().init(builder.context, (u_2) this);
            HttpDnsConfig.getInstance().init(builder.context);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getMaxRetries() {
        return maxRetries;
    }

    public static class Builder {

        Context context = null;
        boolean enabled = false;
        /**
         * Stays -1 unless copied from an existing config; getMaxRetries returns it unchanged.
         */
        int maxRetries = -1;
        boolean useHttp2 = false;
        CronetEngine cronetEngine = null;

        public Builder() {
        }

        public Builder(HttpClientConfig config) {
            context = config.context;
            enabled = config.enabled;
            maxRetries = config.maxRetries;
            useHttp2 = config.useHttp2;
            cronetEngine = config.cronetEngine;
        }

        public final u_2.b_2 setApplication(Application application) {
            context = application;
            return (u_2.b_2) this;
        }

        public final void disable() {
            enabled = false;
        }
    }
}
