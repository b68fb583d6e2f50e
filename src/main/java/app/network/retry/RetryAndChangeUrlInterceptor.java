/*
 * Intercepts a network call and, when proceeding through the chain fails with an IOException,
 * retries it under a sequence of fallbacks. The fallbacks are chosen by the dns object's resolve
 * state and HttpDnsConfig flags: turning off IP direct, evicting the cached host, switching HTTP
 * DNS or local DNS, rewriting the URL to an alternate domain, and enabling guaranteed IP.
 * executeChain turns each IOException into a null response and records it in lastError, which is
 * thrown once every applicable fallback has failed. Each step runs only while the response is
 * still null, so the first success skips all later steps.
 */
package app.network.retry;

import android.text.TextUtils;

import androidx.activity.SharedHelpers;

import app.device.helper.DeviceUtils;
import chain.RealChain;
import dnsstate.DnsState;
import app.domaincache.AlternateDomainCache;
import httpdns.HostCache;
import httpdns.HttpDnsConfig;
import network.info.LocationInfoFetcher;
import resolver.DnsResolver;

import com.vivo.network.okhttp3.s_2;
import com.vivo.network.okhttp3.w_2;
import com.vivo.network.okhttp3.z_2;

import java.io.IOException;

public final class RetryAndChangeUrlInterceptor implements s_2 {
    /**
     * This is shared by every call on this instance; it holds the latest IOException recorded by
     * executeChain and is what the retry paths throw.
     */
    private IOException lastError = new IOException();

    /**
     * This throws instead of returning null. Once a branch in a() reaches this method and it
     * fails, no later fallback runs, and the useAlternateDomain flag after the call is set only on
     * success.
     */
    private z_2 retryWithAlternateDomain(RealChain realChain, w_2 request) throws IOException {
        String newUrl;
        String url = request.h().toString();
        String newbackDomain = AlternateDomainCache.getInstance().getAlternateDomain(request.h().i());
        if (TextUtils.isEmpty(newbackDomain)) {
            newUrl = null;
        } else if (TextUtils.isEmpty(newbackDomain) || TextUtils.isEmpty(url) || url.indexOf("//") == -1) {
            newUrl = "";
        } else {
            // Keep the scheme, swap in the alternate host and re-append the path segments
            String[] split = url.split("//");
            newUrl = SharedHelpers.concat(SharedHelpers.appendAndToString(new StringBuilder(), split[0], "//"), newbackDomain);
            if (split.length >= 1 && split[1].indexOf("/") != -1) {
                String[] pathParts = split[1].split("/");
                if (pathParts.length > 1) {
                    for (int i = 1; i < pathParts.length; i++) {
                        newUrl = newUrl + "/" + pathParts[i];
                    }
                }
            }
        }
        // When the host has no alternate domain, the retry ends with the last recorded
        // IOException.
        if (TextUtils.isEmpty(newUrl)) {
            throw this.lastError;
        }
        w_2.a_2 builder = request.g();
        builder.g(newUrl);
        w_2 newRequest = builder.b();
        z_2 response = executeChain(realChain, newRequest);
        if (response != null) {
            return response;
        }
        // If the alternate-domain attempt also fails, that host is evicted from HostCache for the
        // current network id before the error is rethrown.
        int networkId = LocationInfoFetcher.getInstance().getNetworkId();
        HostCache.getInstance().evictHost(networkId, newRequest.h().i());
        throw this.lastError;
    }

    /**
     * Evicts the request's host from HostCache under the current network id; a null request, a
     * null URL or an empty host is ignored.
     */
    private static void reportDnsFailure(w_2 request) {
        if (request != null && request.h() != null && !TextUtils.isEmpty(request.h().i())) {
            HostCache.getInstance().evictHost(LocationInfoFetcher.getInstance().getNetworkId(), request.h().i());
        }
    }

    /**
     * Only IOException is caught and turned into null; any other exception from proceed propagates
     * out of the interceptor.
     */
    private z_2 executeChain(RealChain realChain, w_2 request) {
        z_2 response = null;
        try {
            response = realChain.proceed(request);
            return response;
        } catch (IOException e) {
            this.lastError = e;
            return response;
        }
    }

    @Override
    public final z_2 a(RealChain realChain) throws IOException {
        w_2 request = realChain.request();
        // The dns state object is fetched once, but getResolveState() is re-read at every check
        // below.
        DnsState dnsState = realChain.dns().getDnsState();
        z_2 response = executeChain(realChain, request);
        // A failed first attempt in resolve state 6 gets one more attempt with IP direct turned
        // off on the chain's dns.
        if (response == null && dnsState.getResolveState() == 6) {
            DeviceUtils.log("RetryAndChangeUrlInterceptor", "need try net dns due to ip direct first has failed");
            realChain.dns().disableIpDirect();
            response = executeChain(realChain, request);
        }
        // In state -1 the cached host is evicted before retrying, so the next attempt cannot reuse
        // it.
        if (response == null && dnsState.getResolveState() == -1) {
            DeviceUtils.log("RetryAndChangeUrlInterceptor", "need try net dns due to dns cache has failed");
            reportDnsFailure(request);
            response = executeChain(realChain, request);
        }
        if (response == null && HttpDnsConfig.getInstance().isAlternateDomainEnabled()
                && (dnsState.getResolveState() == 4 || dnsState.getResolveState() == 5)) {
            DeviceUtils.log("RetryAndChangeUrlInterceptor",
                    "had try local dns but failed and can not use http dns, so try alternate domain");
            reportDnsFailure(request);
            response = retryWithAlternateDomain(realChain, request);
            realChain.dns().useAlternateDomain = true;
        }
        if (HttpDnsConfig.getInstance().getHttpDnsEnabled() == 0 && response == null && dnsState.getResolveState() == 0
                && HttpDnsConfig.getInstance().isAlternateDomainEnabled()) {
            DeviceUtils.log("RetryAndChangeUrlInterceptor", "had try local dns but failed, so try alternate domain");
            reportDnsFailure(request);
            response = retryWithAlternateDomain(realChain, request);
            realChain.dns().useAlternateDomain = true;
        }
        // With HTTP DNS setting 1, a failure in state 0 is retried with useHttpDns on. A failure
        // in state 1 with alternate domains enabled turns HTTP DNS off and moves to the alternate
        // domain.
        if (HttpDnsConfig.getInstance().getHttpDnsEnabled() == 1) {
            if (response == null && dnsState.getResolveState() == 0) {
                DeviceUtils.log("RetryAndChangeUrlInterceptor",
                        "local dns success but the response is null, so try http dns");
                reportDnsFailure(request);
                realChain.dns().useHttpDns = true;
                response = executeChain(realChain, request);
            }
            if (response == null && dnsState.getResolveState() == 1
                    && HttpDnsConfig.getInstance().isAlternateDomainEnabled()) {
                DeviceUtils.log("RetryAndChangeUrlInterceptor",
                        "had try local and http dns, but still failed, try back domain");
                reportDnsFailure(request);
                realChain.dns().useHttpDns = false;
                response = retryWithAlternateDomain(realChain, request);
                realChain.dns().useAlternateDomain = true;
            }
        }
        // Setting 2 mirrors setting 1, using useLocalDns and resolve states 3 and 2.
        if (HttpDnsConfig.getInstance().getHttpDnsEnabled() == 2) {
            if (response == null && dnsState.getResolveState() == 3) {
                DeviceUtils.log("RetryAndChangeUrlInterceptor",
                        "http dns success but the response is null, so try local dns");
                reportDnsFailure(request);
                realChain.dns().useLocalDns = true;
                response = executeChain(realChain, request);
            }
            if (response == null && dnsState.getResolveState() == 2
                    && HttpDnsConfig.getInstance().isAlternateDomainEnabled()) {
                DeviceUtils.log("RetryAndChangeUrlInterceptor",
                        "had try local and http dns, but still failed, try back domain");
                reportDnsFailure(request);
                realChain.dns().useLocalDns = false;
                response = retryWithAlternateDomain(realChain, request);
                realChain.dns().useAlternateDomain = true;
            }
        }
        // hasTriedIpGuaranteed limits the guaranteed-IP attempt to one per dns object.
        if (response == null && !realChain.dns().hasTriedIpGuaranteed()
                && HttpDnsConfig.getInstance().isIpDirectGuaranteedEnabled()) {
            DeviceUtils.log("RetryAndChangeUrlInterceptor", "had try ip guaranteed strategy");
            reportDnsFailure(request);
            realChain.dns().enableIpGuaranteed();
            response = executeChain(realChain, request);
        }
        // This is reached only when every applicable step returned null; the host is evicted again
        // and the latest recorded IOException is thrown.
        if (response == null) {
            reportDnsFailure(request);
            throw this.lastError;
        }
        return response;
    }
}
