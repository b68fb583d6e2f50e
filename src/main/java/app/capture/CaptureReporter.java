/*
 * Turns the outcome of one DNS resolution into calls on a NetworkCaptureListener, ending with
 * flushTimings and then finishCapture. report is static and takes the phase from its caller.
 * reportHttp fixes the phase as http and also passes the four HTTP DNS values held in this
 * object's fields, which keep their defaults (empty strings, -1) until the setters run.
 */
package app.capture;

import app.network2.AppState;
import com.vivo.network.okhttp3.d_2;

import java.util.ArrayList;
import java.util.List;

public final class CaptureReporter {
    private String ip = "";
    private String host = "";
    private int port = -1;
    private int retryCount = -1;

    public static void report(d_2 state, NetworkCaptureListener captureListener, Long startTime, Long endTime, String url, boolean isHttpDns, String method, List list, String message) {
        captureListener.setDnsPhase(url);
        captureListener.setDnsStatus(isHttpDns);
        captureListener.setDomain(method);
        // Both times are unboxed, so a null Long throws NullPointerException; the cost is their
        // difference.
        captureListener.setDnsCost(endTime - startTime);
        captureListener.setErrorInfo(message);
        captureListener.setMainDomain(!((AppState) state).crashReporting);
        if (!(list == null || list.isEmpty())) {
            // Strips the host prefix from each entry's text: entries printing as h/x and h/y, with
            // method h, give [x, y].
            url = list.toString().replace(method + "/", "");
            if (url != null) {
                captureListener.setDnsResultIp(url);
            }
        }
        captureListener.flushTimings();
        captureListener.finishCapture();
    }

    public final void reportHttp(d_2 state, NetworkCaptureListener captureListener, Long startTime, Long endTime, boolean isHttpDns, String method, ArrayList list, String message) {

        captureListener.setDnsPhase("http");
        captureListener.setDnsStatus(isHttpDns);
        captureListener.setDomain(method);
        captureListener.setDnsCost(endTime - startTime);
        captureListener.setErrorInfo(message);
        captureListener.setMainDomain(!((AppState) state).crashReporting);
        if (!(list == null || list.isEmpty())) {
            method = list.toString().replace(method + "/", "");
            if (method != null) {
                captureListener.setDnsResultIp(method);
            }
        }

        // host is passed as the server IP, ip as the scheme, port as the response code and
        // retryCount as the status code.
        captureListener.setHttpDnsServerIp(this.host);
        captureListener.setHttpDnsScheme(this.ip);
        captureListener.setHttpDnsResponseCode(this.port);
        captureListener.setHttpDnsStatusCode(this.retryCount);
        captureListener.flushTimings();
        captureListener.finishCapture();

    }

    public final void setPort(int newPort) {
        this.port = newPort;
    }

    public final void setIp(String newIp) {
        this.ip = newIp;
    }

    public final void setHost(String newHost) {
        this.host = newHost;
    }

    public final void setRetryCount(int newRetryCount) {
        this.retryCount = newRetryCount;
    }
}
