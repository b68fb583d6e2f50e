/*
 * Stand-in for the HTTP-DNS SDK's core (com.vivo.httpdns.core.HttpDnsManager), which no registry serves.
 * The SDK's HTTP-DNS servers and their configuration are not reached here: lookups go to the system
 * resolver (mode 2, "by local"), after the app's degradation filter and a test's ApiInterface; the
 * HTTP-only lookups report CODE_MODE_UNAVAILABLE. Settings are kept per app id.
 */
package com.vivo.httpdns.core;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.params.CommonParams;
import com.vivo.httpdns.result.RawDnsResult;
import com.vivo.httpdns.test.ApiInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDnsManager {
    private static final String TAG = "HttpDnsManager";
    /** Mode of an answer from the system resolver. */
    private static final int MODE_LOCAL = 2;

    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    private final Map<String, DegradationFilter> filters = new ConcurrentHashMap<>();
    private final Map<String, ApiInterface> apiInterfaces = new ConcurrentHashMap<>();
    private final Map<String, BaseCollector> collectors = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "httpdns-lookup");
        thread.setDaemon(true);
        return thread;
    });
    private final Config config = new Config();
    private volatile Context context;

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    /** Null options mean the defaults (no sensitive flags, the default collector). */
    public synchronized boolean init(Context ctx, ConfigOptions configOptions) {
        if (ctx == null) {
            return false;
        }
        if (context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        updateConfigOptions("", configOptions != null ? configOptions : new ConfigOptions.Builder().build());
        return true;
    }

    public void setDegradationFilter(String appId, DegradationFilter filter) {
        put(filters, appId, filter);
    }

    public void setApiInterface(String appId, ApiInterface apiInterface) {
        put(apiInterfaces, appId, apiInterface);
    }

    public void setCollector(String appId, BaseCollector collector) {
        put(collectors, appId, collector);
        Context ctx = context;
        if (collector != null && ctx != null) {
            collector.init(ctx, config, new CommonParams(ctx));
        }
    }

    /** Takes the options' collector (the other options have no use without the SDK's servers). */
    public void updateConfigOptions(String appId, ConfigOptions configOptions) {
        if (configOptions != null) {
            setCollector(appId, configOptions.getCollector());
        }
    }

    private static <T> void put(Map<String, T> map, String appId, T value) {
        String key = appId == null ? "" : appId;
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public String[] getIpsByHostSync(String appId, String host) {
        DnsResult result = lookup(appId, host, false, null);
        return result.getCode() < 0 ? result.getIps() : null;
    }

    public void getIpsByHostAsync(final String appId, final String host, final Callback callback) {
        executor.execute(() -> deliver(lookup(appId, host, false, null), callback));
    }

    public String[] getIpsByHostWithHttpSync(String appId, String host, int mode) {
        DnsResult result = lookup(appId, host, true, null);
        return result.getCode() < 0 ? result.getIps() : null;
    }

    public void getIpsByHostWithHttpAsync(final String appId, final String host, int mode, final Callback callback) {
        executor.execute(() -> deliver(lookup(appId, host, true, null), callback));
    }

    public DnsResult getResultByHostSync(String appId, String host) {
        return lookup(appId, host, false, null);
    }

    public void getResultByHostAsync(final String appId, final String host, final DnsCallback<DnsResult> callback) {
        executor.execute(() -> deliver(lookup(appId, host, false, null), callback));
    }

    /** A new lookup without the addresses the caller already tried. */
    public DnsResult getResultRetrySync(String appId, String host, String[] ips) {
        return lookup(appId, host, false, ips);
    }

    public void getResultRetryAsync(final String appId, final String host, final String[] ips,
                                    final DnsCallback<DnsResult> callback) {
        executor.execute(() -> deliver(lookup(appId, host, false, ips), callback));
    }

    private static void deliver(DnsResult result, Callback callback) {
        if (callback == null) {
            return;
        }
        if (result.getCode() >= 0) {
            callback.failed(result.getCode(), result.getMsg());
        } else if (callback instanceof DnsCallback) {
            ((DnsCallback<DnsResult>) callback).succeed(result);
        } else {
            callback.succeed(result.getIps());
        }
    }

    /** A result with addresses and code -1, or an empty one with a Callback.CODE_* failure code. */
    private DnsResult lookup(String appId, String host, boolean httpOnly, String[] tried) {
        String key = appId == null ? "" : appId;
        if (context == null) {
            return DnsResult.empty(host).setCode(Callback.CODE_NOT_INIT).setMsg("not init");
        }
        if (TextUtils.isEmpty(host) || host.contains("/") || host.contains(" ")) {
            return DnsResult.empty(host).setCode(Callback.CODE_INVALID_HOST).setMsg("invalid host");
        }
        DegradationFilter filter = filters.get(key);
        if (filter != null && filter.shouldDegradeHttpDNS(host)) {
            return DnsResult.empty(host).setCode(Callback.CODE_DEGRADE_HOST).setMsg("degraded host");
        }
        if (httpOnly) {
            return DnsResult.empty(host).setCode(Callback.CODE_MODE_UNAVAILABLE).setMsg("no HTTP-DNS server");
        }
        String[] ips = null;
        ApiInterface api = apiInterfaces.get(key);
        if (api != null) {
            ips = api.getIps(host);
        }
        if (ips == null) {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(host);
                ips = new String[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    ips[i] = addresses[i].getHostAddress();
                }
            } catch (UnknownHostException | SecurityException e) {
                if (Logger.enabled) {
                    Logger.warn(TAG, "lookup " + host + " failed: " + e);
                }
                return DnsResult.empty(host).setCode(Callback.CODE_FAILED).setMsg(String.valueOf(e.getMessage()));
            }
        }
        if (tried != null) {
            List<String> left = new ArrayList<>(Arrays.asList(ips));
            left.removeAll(Arrays.asList(tried));
            ips = left.toArray(new String[0]);
        }
        if (ips.length == 0) {
            return DnsResult.empty(host).setCode(Callback.CODE_NO_IPS).setMsg("no ips");
        }
        return new DnsResult(new RawDnsResult(host, ips, MODE_LOCAL));
    }
}
