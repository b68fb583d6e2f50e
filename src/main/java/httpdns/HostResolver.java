/*
 * Resolves host names to InetAddress lists for an HTTP call, choosing among IP-direct addresses, a
 * cached record, a local lookup and an HTTP DNS service. lookup drives the choice: IP direct when
 * the call asks for it, then the cache when a cache time is configured, then local or HTTP DNS
 * according to the configured mode and per-call flags. Each path reports timing, success and
 * addresses to the call's capture listener, and fresh results are written back to the cache. The
 * parse methods turn JSON responses into HostRecords that expire one cache period after now.
 */
package httpdns;

import android.text.TextUtils;

import app.call.HttpCall;
import app.capture.CaptureReporter;
import app.capture.NetworkCaptureListener;
import app.device.helper.DeviceUtils;
import app.httpdns.VivoHttpDns;
import app.httpdns.HttpDnsResolver;
import app.obsalor.IpDirectStrategyManager;
import com.vivo.network.okhttp3.d_2;
import com.vivo.network.okhttp3.m_2;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import network.info.LocationInfoFetcher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HostResolver {
    /**
     * Wraps resolveHttpDnsAddresses with capture reporting. A thrown UnknownHostException is
     * reported and rethrown, and a null or empty list is reported as a failure and turned into
     * UnknownHostException. Only a non-empty list is reported as a success, so callers get
     * addresses or an exception. A null list comes back when resolverType is outside 1 to 4.
     */
    private static ArrayList resolveHttpDns(d_2 call, NetworkCaptureListener networkCaptureListener, String hostname) throws IOException {
        Long startTime = Long.valueOf(System.currentTimeMillis());
        CaptureReporter captureReporter = new CaptureReporter();
        ArrayList addresses;
        try {
            addresses = resolveHttpDnsAddresses(hostname, captureReporter);
        } catch (UnknownHostException e) {
            captureReporter.reportHttp(call, networkCaptureListener, startTime, Long.valueOf(System.currentTimeMillis()), false, hostname, null, e.toString());
            throw e;
        }
        if (addresses == null || addresses.isEmpty()) {
            captureReporter.reportHttp(call, networkCaptureListener, startTime, Long.valueOf(System.currentTimeMillis()), false, hostname, null, "addresses is empty");
            throw new UnknownHostException(androidx.activity.SharedHelpers.concat("http dns returned no addresses for ", hostname));
        }
        captureReporter.reportHttp(call, networkCaptureListener, startTime, Long.valueOf(System.currentTimeMillis()), true, hostname, addresses, "");
        return addresses;
    }

    /**
     * Same contract as resolveHttpDns, but for the lookup labelled "local", reported through the
     * static CaptureReporter.report. Callers can rely on a non-empty list or an
     * UnknownHostException.
     */
    private static List resolveLocalDns(d_2 call, NetworkCaptureListener networkCaptureListener, String hostname) throws UnknownHostException {
        Long startTime = Long.valueOf(System.currentTimeMillis());
        List<InetAddress> addresses;
        try {
            addresses = m_2.a.a(hostname);
        } catch (UnknownHostException e) {
            CaptureReporter.report(call, networkCaptureListener, startTime, Long.valueOf(System.currentTimeMillis()), "local", false, hostname, null, e.toString());
            throw e;
        }
        if (addresses == null || addresses.isEmpty()) {
            CaptureReporter.report(call, networkCaptureListener, startTime, Long.valueOf(System.currentTimeMillis()), "local", false, hostname, null, "address empty");
            throw new UnknownHostException("local dns returned no addresses for " + hostname);
        }
        CaptureReporter.report(call, networkCaptureListener, startTime, Long.valueOf(System.currentTimeMillis()), "local", true, hostname, addresses, "");
        return addresses;
    }

    /**
     * Maps resolverType to a resolver: 1 is VivoHttpDns, 2 is HttpDnsResolver(0), 3 is
     * HttpDnsResolver(2), 4 is HttpDnsResolver(1). Any other value returns null instead of
     * throwing. A missing config throws.
     */
    public static ArrayList resolveHttpDnsAddresses(String hostname, CaptureReporter captureReporter) throws UnknownHostException {
        String[] lookupIps;
        HostDnsConfig config = HttpDnsConfig.getInstance().getConfig();
        if (config == null) {
            throw new UnknownHostException(androidx.activity.SharedHelpers.concat("config is null ", hostname));
        }
        ArrayList addresses = new ArrayList();
        int resolverType = config.resolverType;
        if (resolverType != 1) {
            if (resolverType == 2) {
                lookupIps = new HttpDnsResolver(0).lookupIps(hostname, captureReporter);
            } else if (resolverType == 3) {
                lookupIps = new HttpDnsResolver(2).lookupIps(hostname, captureReporter);
            } else if (resolverType != 4) {
                return null;
            } else {
                lookupIps = new HttpDnsResolver(1).lookupIps(hostname, captureReporter);
            }
        } else {
            lookupIps = new VivoHttpDns().lookupIps(hostname, captureReporter);
        }
        // A null array means failure. An empty array passes this check and yields an empty list,
        // which resolveHttpDns then rejects.
        if (lookupIps == null) {
            throw new UnknownHostException(androidx.activity.SharedHelpers.concat("httpDns unable to resolve host ", hostname));
        }
        // Blank entries are skipped, but one entry that fails to parse aborts the whole lookup
        // instead of dropping just that address. For literal IP strings, getByName parses without
        // a network query.
        for (int i = 0; i < lookupIps.length; i++) {
            try {
                if (!TextUtils.isEmpty(lookupIps[i])) {
                    addresses.add(InetAddress.getByName(lookupIps[i]));
                }
            } catch (UnknownHostException e) {
                throw new UnknownHostException(androidx.activity.SharedHelpers.concat("httpDns unable to reslove host ", hostname));
            }
        }
        return addresses;
    }

    /**
     * Returns a non-empty list or throws UnknownHostException. The value given to setDnsStrategy
     * marks the path taken: 7 for IP direct, -1 for a cache hit, 0 for local, 4 for a host rule
     * match, 5 when the call disables HTTP DNS, 1 and 3 for HTTP DNS, and 2 for forced or fallback
     * local.
     */
    public static List lookup(d_2 call, String hostname) throws UnknownHostException {
        NetworkCaptureListener listener = call.d();
        // The call must be an HttpCall, or this cast throws ClassCastException.
        HttpCall httpCall = (HttpCall) call;
        // IP direct bypasses the cache and all DNS and is reported right away. With three
        // configured IPs, nextInt(3) picks index 0, 1 or 2, and only that one address is resolved.
        if (httpCall.useIpDirect()) {
            listener.setDnsStrategy(7);
            ArrayList<String> directIps = IpDirectStrategyManager.getInstance().getIps(hostname);
            List addresses;
            if (directIps != null && !directIps.isEmpty()) {
                String ip = directIps.get(new Random().nextInt(directIps.size()));
                addresses = m_2.a.a(ip);
            } else {
                addresses = null;
            }
            if (addresses == null || addresses.isEmpty()) {
                throw new UnknownHostException(androidx.activity.SharedHelpers.concat("ip direct guaranteed: no corresponding address in the online configuration for ",
                        hostname));
            }
            listener.setDnsSource("ip direct guaranteed");
            listener.setDnsSuccess(true);
            listener.setDnsHost(hostname);
            listener.setDnsError("");
            listener.setNewConnection(!httpCall.reusedConnection);
            if (!addresses.isEmpty()) {
                // InetAddress text has the form name/address, so removing the host name plus a
                // slash leaves bare addresses wherever the name matched.
                String ips = addresses.toString().replace(hostname + "/", "");
                if (ips != null) {
                    listener.setDnsAddresses(ips);
                }
            }
            listener.onDnsEnd();
            listener.report();
            return addresses;
        }
        List resolvedAddresses = null;
        // The cache is read only when a positive cache time is configured. At zero, every lookup
        // goes to DNS and nothing is written back below.
        if (HttpDnsConfig.getInstance().getDnsCacheTimeMillis() > 0L) {
            Long startTime = Long.valueOf(System.currentTimeMillis());
            int networkId = LocationInfoFetcher.getInstance().getNetworkId();
            HostRecord record = HostCache.getInstance().getCachedHost(networkId, hostname);
            // a cached record is usable until its expiry time has passed
            if (record != null && System.currentTimeMillis() - record.getTimeStamp() < 0L) {
                ArrayList cached = new ArrayList();
                String[] ips = record.getResolveIps();
                boolean resolved = true;
                // One unparsable cached entry discards the whole record for this call. The lookup
                // then falls through to DNS without evicting the record.
                for (int i = 0; i < ips.length; i++) {
                    try {
                        if (!TextUtils.isEmpty(ips[i])) {
                            cached.add(InetAddress.getByName(ips[i]));
                        }
                    } catch (UnknownHostException e) {
                        DeviceUtils.logWarnNetwork("CustomDns", e.toString());
                        CaptureReporter.report(call, listener, startTime, Long.valueOf(System.currentTimeMillis()), "cache", false, hostname, null, e.toString());
                        resolved = false;
                        break;
                    }
                }
                if (resolved) {
                    CaptureReporter.report(call, listener, startTime, Long.valueOf(System.currentTimeMillis()), "cache", true, hostname, cached, "");
                    resolvedAddresses = cached;
                }
            } else if (record == null) {
                CaptureReporter.report(call, listener, startTime, Long.valueOf(System.currentTimeMillis()), "cache", false, hostname, null, "cache null");
            } else {
                CaptureReporter.report(call, listener, startTime, Long.valueOf(System.currentTimeMillis()), "cache", false, hostname, null, "cache unAvailable");
                HostCache hostCache = HostCache.getInstance();
                String host = record.getHost();
                hostCache.evictHost(record.getNetworkType(), host);
            }
        }
        // A cache hit skips both DNS and the write-back below.
        if (resolvedAddresses != null && !resolvedAddresses.isEmpty()) {
            listener.setDnsStrategy(-1);
            listener.setCacheHit(true);
        } else {
            listener.setCacheHit(false);
            // The value works as a mode. At 0 local is always used. At 1 local is tried first,
            // then HTTP DNS, unless the call forces HTTP DNS only. At 2 HTTP DNS is tried first,
            // then local, unless the call forces local only. Any other value uses local. Hosts
            // matching the config rule, and calls with httpDnsEnabled false, always go local.
            if (HttpDnsConfig.getInstance().getHttpDnsEnabled() == 0) {
                listener.setDnsStrategy(0);
                resolvedAddresses = resolveLocalDns(call, listener, hostname);
            } else if (HttpDnsConfig.getInstance().matchesHostRule(hostname)) {
                listener.setDnsStrategy(4);
                resolvedAddresses = resolveLocalDns(call, listener, hostname);
            } else if (!httpCall.httpDnsEnabled) {
                listener.setDnsStrategy(5);
                resolvedAddresses = resolveLocalDns(call, listener, hostname);
            } else {
                int dnsMode = HttpDnsConfig.getInstance().getHttpDnsEnabled();
                if (dnsMode != 1) {
                    if (dnsMode != 2) {
                        listener.setDnsStrategy(0);
                        resolvedAddresses = resolveLocalDns(call, listener, hostname);
                    } else if (httpCall.forceLocalDns) {
                        try {
                            listener.setDnsStrategy(2);
                            resolvedAddresses = resolveLocalDns(call, listener, hostname);
                        } catch (IOException e) {
                            // The detailed failure was already reported to the listener inside
                            // resolveLocalDns; the thrown exception carries only a generic
                            // message.
                            throw new UnknownHostException(androidx.activity.SharedHelpers.concat("returned no addresses for ", hostname));
                        }
                    } else {
                        try {
                            listener.setDnsStrategy(3);
                            resolvedAddresses = resolveHttpDns(call, listener, hostname);
                        } catch (IOException e) {
                            listener.setDnsStrategy(2);
                            resolvedAddresses = resolveLocalDns(call, listener, hostname);
                        }
                    }
                } else if (httpCall.forceHttpDns) {
                    try {
                        listener.setDnsStrategy(1);
                        resolvedAddresses = resolveHttpDns(call, listener, hostname);
                    } catch (IOException e) {
                        throw new UnknownHostException(androidx.activity.SharedHelpers.concat("returned no addresses for ", hostname));
                    }
                } else {
                    try {
                        listener.setDnsStrategy(0);
                        resolvedAddresses = resolveLocalDns(call, listener, hostname);
                    } catch (UnknownHostException e) {
                        try {
                            listener.setDnsStrategy(1);
                            resolvedAddresses = resolveHttpDns(call, listener, hostname);
                        } catch (IOException e1) {
                            throw new UnknownHostException(androidx.activity.SharedHelpers.concat("returned no addresses for ", hostname));
                        }
                    }
                }
            }
            // resolvedAddresses is non-null here because every branch either assigns it or throws.
            if (!resolvedAddresses.isEmpty() && HttpDnsConfig.getInstance().getDnsCacheTimeMillis() > 0L) {
                cacheAddresses(hostname, resolvedAddresses);
            }
        }
        return resolvedAddresses;
    }

    public static HostRecord parseHostIps(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root = new JSONObject(json);
        String host = root.optString("host", "");
        JSONArray ipArray = root.optJSONArray("ips");
        if (ipArray == null || ipArray.length() <= 0 || TextUtils.isEmpty(host)) {
            return null;
        }
        String[] ips = new String[ipArray.length()];
        for (int i = 0; i < ipArray.length(); i++) {
            ips[i] = ipArray.getString(i);
        }
        // The last argument is an expiry time, not a creation time: a cache time of 300000 at
        // now=1000 gives 301000, which lookup compares against the clock.
        return new HostRecord(host, ips, LocationInfoFetcher.getInstance().getNetworkId(), HttpDnsConfig.getInstance().getDnsCacheTimeMillis() + System.currentTimeMillis());
    }

    /**
     * Expects {"msg":"ok","data":{host:{"ip":[...]}}}. Only the first key returned by keys() is
     * used, so further hosts are ignored. A msg other than "ok" gives null, while a missing msg or
     * data throws JSONException because getString and getJSONObject are used.
     */
    public static HostRecord parseDataIps(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root = new JSONObject(json);
        if (!"ok".equals(root.getString("msg"))) {
            return null;
        }
        JSONObject data = root.getJSONObject("data");
        if (data.length() <= 0) {
            return null;
        }
        String host = (String) data.keys().next();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        JSONArray ipArray = data.getJSONObject(host).optJSONArray("ip");
        if (ipArray == null || ipArray.length() <= 0) {
            return null;
        }
        String[] ips = new String[ipArray.length()];
        for (int i = 0; i < ipArray.length(); i++) {
            ips[i] = ipArray.getString(i);
        }
        return new HostRecord(host, ips, LocationInfoFetcher.getInstance().getNetworkId(), HttpDnsConfig.getInstance().getDnsCacheTimeMillis() + System.currentTimeMillis());
    }

    /**
     * Accepts the same format and follows the same null and exception rules as parseHostIps.
     */
    public static HostRecord parseHostIpList(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root = new JSONObject(json);
        String host = root.optString("host", "");
        JSONArray ipArray = root.optJSONArray("ips");
        if (ipArray == null || ipArray.length() <= 0 || TextUtils.isEmpty(host)) {
            return null;
        }
        String[] ips = new String[ipArray.length()];
        for (int i = 0; i < ipArray.length(); i++) {
            ips[i] = ipArray.getString(i);
        }
        return new HostRecord(host, ips, LocationInfoFetcher.getInstance().getNetworkId(), HttpDnsConfig.getInstance().getDnsCacheTimeMillis() + System.currentTimeMillis());
    }

    /**
     * Only the first resolved address is stored, so a later cache hit returns a single address
     * even when DNS gave several. The record carries the current network id and expires one cache
     * period after now.
     */
    private static void cacheAddresses(String hostname, List addresses) {
        if (addresses.size() <= 0) {
            return;
        }
        HostCache.getInstance().saveHostCache(new HostRecord(hostname, new String[]{((InetAddress) addresses.get(0)).getHostAddress()}, LocationInfoFetcher.getInstance().getNetworkId(), HttpDnsConfig.getInstance().getDnsCacheTimeMillis() + System.currentTimeMillis()));
    }
}
