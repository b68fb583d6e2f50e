/*
 * Collects timing, DNS, connection and error details for one request into the
 * CaptureData.CaptureDataBuilder held in manager. Most callbacks write only while enabled is true.
 * The timing pairs m()/l() and z()/y(), and startTimespanTime, clearRequestInfo and
 * resetRequestInfo, use manager without that check, so setManager must have been given a builder
 * first. RequestIdInterceptor reads p() and enabled() to decide whether to track a body.
 * ByteCountingSource and ReportManager record read completion through v().
 */
package app.capture;

import android.app.Application;

import com.vivo.network.okhttp3.c0_2;
import com.vivo.network.okhttp3.n_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import app.device.helper.DeviceUtils;

/**
 * Feeds per-request capture data into a CaptureData.CaptureDataBuilder. Almost every setter does
 * nothing while enabled is false; the field starts false, setManager() turns it on with a builder,
 * and disableCapture() turns it off.
 */
public class NetworkCaptureListener extends n_2 {
    /**
     * Set by z() and y(); their difference becomes the request info's IO duration.
     */
    private long ioEndTime;
    private long ioStartTime;
    /**
     * Set by F() only while enabled; if it stays 0, E() records the current epoch time as the
     * duration.
     */
    private long requestStartTime;
    private long responseEndTime;
    /**
     * Starts at -2 and is returned by q(); setResultCode updates it even while capture is off.
     */
    private int resultCode;
    private CaptureData.CaptureDataBuilder manager;
    /**
     * Set by m() and l() whatever the enabled state; l() stores their difference as the phase
     * duration.
     */
    private long phaseStartTime;
    private long phaseEndTime;
    /**
     * False until setManager receives a non-null builder; disableCapture clears it but leaves
     * manager in place.
     */
    private boolean enabled;
    /**
     * Stored by C() and D() regardless of enabled, and handed back by connection() and stream(),
     * possibly still null.
     */
    private p1.c_2 connection = null;
    private s1.d_2 stream = null;
    /**
     * Raw list returned by r() as List<c0_2>; this class never adds to it.
     */
    private ArrayList interceptors = new ArrayList();

    // Creates one anonymous subclass instance when the class is loaded.
    static {
        new NetworkCaptureListener() {};
    }

    public NetworkCaptureListener() {
        resultCode = -2;
    }

    /**
     * Returns a new empty DnsCaptureInfoImpl on each call.
     */
    public static DnsCaptureInfo newDnsCaptureInfo() {
        return new DnsCaptureInfoImpl();
    }

    @Override
    public final void A(String streamId) {
        if (enabled) {
            manager.getRequestInfo().setStreamId(streamId);
        }
    }

    @Override
    public final void B(String[] localCacheDns) {
        if (enabled) {
            manager.getRequestInfo().getExtraInfo().setDnsLocalCache(localCacheDns);
        }
    }

    @Override
    public final void C(p1.c_2 c) {
        connection = c;
    }

    @Override
    public final void D(s1.d_2 s) {
        stream = s;
    }

    // Ends the request timing started in F().
    @Override
    public final void E() {
        if (enabled) {
            responseEndTime = System.currentTimeMillis();
            // F() at 1000 ms and E() at 1250 ms record 250; both must run while enabled, or the
            // start time is still 0.
            manager.getRequestInfo().setRequestDuration(responseEndTime - requestStartTime);
        }
    }

    @Override
    public final void F() {
        if (enabled) {
            requestStartTime = System.currentTimeMillis();
        }
    }

    public final void startDnsInfo() {
        if (enabled) {
            manager.getRequestInfo().startDnsInfo();
        }
    }

    public final void dnsFlush() {
        if (enabled) {
            manager.flushRequests();
        }
    }

    /**
     * Does not check enabled, so manager must already be set; it keeps writing to it after
     * disableCapture.
     */
    public final void startTimespanTime() {
        manager.setRequestStartTime(System.currentTimeMillis());
    }

    public final void addRequestsInfo() {
        if (enabled) {
            manager.addRequest();
        }
    }

    public final void finishDnsInfo() {
        if (enabled) {
            manager.getRequestInfo().finishDnsInfo();
        }
    }

    public final void markCancelled() {
        if (enabled) {
            manager.markCancelled();
        }
    }

    public final void setNetworkType(Application context) {
        if (enabled) {
            manager.collectNetwork(context);
        }
    }

    public final void setDnsToken(long dnsToken) {
        if (enabled) {
            manager.getRequestInfo().setDnsToken(dnsToken);
        }
    }

    public final void collectDeviceInfo(Application c) {
        if (enabled) {
            manager.collectDeviceInfo(c);
        }
    }

    public final void dns_cost(long cost) {
        if (enabled) {
            // Each dns_* and httpdns_* helper writes one key into the DNS info's JSON data. A
            // JSONException is logged, not thrown.
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            try {
                dnsInfo.data.put("dns_cost", cost);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
            }
        }
    }

    public final void dns_error_info(String errorInfo) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            // A null string is skipped, so any earlier value for the key stays.
            if (null != errorInfo) {
                try {
                    dnsInfo.data.put("error_info", errorInfo);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
                }
            }
        }
    }

    public final void dns_host(String host) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            if (null != host) {
                try {
                    dnsInfo.data.put("dns_host", host);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
                }
            }
        }
    }

    public final void dns_phase(String phase) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            try {
                dnsInfo.data.put("dns_phase", phase);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
            }
        }
    }

    public final void dns_result_ip(String result) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            // result must not be null because length() is called on it; an empty string is
            // skipped.
            if (result.length() > 0) {
                try {
                    dnsInfo.data.put("dns_result_ip", result);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
                }
            }
        }
    }

    public final void dns_status(boolean isSuccess) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            try {
                dnsInfo.data.put("dns_status", isSuccess);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
            }
        }
    }

    public final void exception_info(String exInfo) {
        if (enabled) {
            manager.setExceptionInfo(exInfo);
        }
    }

    public final void is_main_domain(boolean isMainDomain) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            try {
                dnsInfo.data.put("main_domain", isMainDomain);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
            }
        }
    }

    public final p1.c_2 connection() {
        return connection;
    }

    public final s1.d_2 stream() {
        return stream;
    }

    /**
     * Empty overrides such as this one ignore their callback.
     */
    @Override
    public final void a() {}

    public final void httpdns_response_code(int code) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            // Negative codes are skipped; httpdns_status_code has no such filter.
            if (code >= 0) {
                try {
                    dnsInfo.data.put("http_dns_response_code", code);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
                }
            }
        }
    }

    @Override
    public final void b() {}

    public final void httpdns_scheme(String scheme) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            if (null != scheme) {
                try {
                    dnsInfo.data.put("http_dns_scheme", scheme);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
                }
            }
        }
    }

    @Override
    public final void c() {
        // Calls init() on the current request info only while enabled.
        if (enabled) {
            manager.getRequestInfo().init();
        }
    }

    public final void httpdns_server_ip(String ip) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            if (null != ip) {
                try {
                    dnsInfo.data.put("http_dns_server_ip", ip);
                } catch (JSONException e) {
                    DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
                }
            }
        }
    }

    @Override
    public final void d() {}

    public final void httpdns_status_code(int code) {
        if (enabled) {
            CaptureDnsInfo dnsInfo = manager.getRequestInfo().getDnsInfo();
            try {
                dnsInfo.data.put("http_dns_status_code", code);
            } catch (JSONException e) {
                DeviceUtils.logErrorNetwork("CaptureDnsInfoManager", e.toString());
            }
        }
    }

    @Override
    public final void e() {}

    public final void setConnectionReuse(boolean reused) {
        if (enabled) {
            manager.getRequestInfo().setConnectionReuse(reused);
        }
    }

    @Override
    public final void f() {}

    /**
     * Read by RequestIdInterceptor, which wraps a response body only while this is true.
     */
    public final boolean enabled() {
        return enabled;
    }

    @Override
    public final void g() {}

    public final void setOkhttpException(String okhttpException) {
        if (enabled) {
            manager.getRequestInfo().setOkhttpException(okhttpException);
        }
    }

    @Override
    public final void h(long time) {
        if (enabled) {
            manager.getRequestInfo().setWebInitTime(time);
        }
    }

    public final void setConnRcvBuf(long connRcvBuf) {
        if (enabled) {
            manager.getRequestInfo().setConnRcvBuf(connRcvBuf);
        }
    }

    @Override
    public final void i(int code) {
        if (enabled) {
            manager.getRequestInfo().setErrorCode(code);
        }
    }

    public final void setSslVersion(String sslVersion) {
        if (enabled) {
            manager.getRequestInfo().setSslVersion(sslVersion);
        }
    }

    @Override
    public final void j(long time) {
        if (enabled) {
            manager.getRequestInfo().setFinishedTime(time);
        }
    }

    public final void setTlsVersion(String tlsVersion) {
        if (enabled) {
            manager.getRequestInfo().setTlsVersion(tlsVersion);
        }
    }

    @Override
    public final void k() {}

    public final void clearRequestInfo() {
        // Like resetRequestInfo, this goes through manager without checking enabled, so a builder
        // must have been set.
        manager.getRequestInfo().clear();
    }

    // Ends the phase timing started in m().
    @Override
    public final void l() {
        phaseEndTime = System.currentTimeMillis();
        // m() must run first, or phaseStartTime is 0 and the stored duration equals the current
        // epoch time.
        manager.getRequestInfo().getExtraInfo().setPhaseDuration(phaseEndTime - phaseStartTime);
    }

    public final void resetRequestInfo() {
        manager.resetRequestInfo();
    }

    @Override
    public final void m() {
        phaseStartTime = System.currentTimeMillis();
    }

    public final void setStatusCode(int code) {
        if (enabled) {
            manager.getRequestInfo().setStatusCode(code);
        }
    }

    @Override
    public final void n(int dnsStrategy) {
        if (enabled) {
            manager.setDnsStrategy(dnsStrategy);
        }
    }

    public final void setConnRefuseStreams(long connRefuseStreams) {
        if (enabled) {
            manager.getRequestInfo().setConnRefuseStreams(connRefuseStreams);
        }
    }

    @Override
    public final void o(String abTestStrategy) {
        if (enabled) {
            manager.getRequestInfo().getExtraInfo().setAbTestStrategy(abTestStrategy);
        }
    }

    public final void setManager(CaptureData.CaptureDataBuilder builder) {
        // A null builder turns capture off. A non-null one turns it on and receives every gated
        // setter.
        manager = builder;
        enabled = builder != null;
    }

    @Override
    public final CaptureData.CaptureDataBuilder p() {
        // Still returns the builder after disableCapture; RequestIdInterceptor builds its
        // CaptureData JSON from it.
        return manager;
    }

    public final void setResultCode(int code) {
        // The code is kept even while disabled so q() can return it; the builder gets it only
        // while enabled.
        resultCode = code;
        if (enabled) {
            manager.getRequestInfo().setResultCode(code);
        }
    }

    @Override
    public final int q() {
        return resultCode;
    }

    public final void disableCapture() {
        // Only clears the flag. manager stays set, so p() still returns it and the ungated methods
        // still write to it.
        enabled = false;
    }

    @Override
    public final List<c0_2> r() {
        return interceptors;
    }

    @Override
    public final void s(int dnsDetectedIpCount) {
        if (enabled) {
            manager.getRequestInfo().getExtraInfo().setDnsDetectedIpCount(dnsDetectedIpCount);
        }
    }

    @Override
    public final void t(String connectionId) {
        if (enabled) {
            manager.getRequestInfo().setConnectionId(connectionId);
        }
    }

    @Override
    public final void u(String proxyType) {
        if (enabled) {
            manager.setProxyType(proxyType);
        }
    }

    @Override
    public final void v(long time) {
        // Called from ByteCountingSource and ReportManager.reportResponse to store when reading
        // finished, only while enabled.
        if (enabled) {
            manager.setReadCompleteTime(time);
        }
    }

    @Override
    public final void w() {}

    @Override
    public final void x() {}

    // Ends the timing started in z().
    @Override
    public final void y() {
        ioEndTime = System.currentTimeMillis();
        // Not gated on enabled; z() must have run first, or ioStartTime is 0.
        manager.getRequestInfo().setIoDuration(ioEndTime - ioStartTime);
    }

    @Override
    public final void z() {
        ioStartTime = System.currentTimeMillis();
    }

    public interface DnsCaptureInfo {

    }
}
