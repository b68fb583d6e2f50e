/*
 * Shared codes and settings for the scan: message types, encryption-type results, the per-probe
 * time cap, probe URLs, and a connection opener. The message codes double as DetectTask types and
 * Handler what values, so those two uses must stay in step.
 */
package app.wifi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class WifiConstants {
    public static final int MSG_SCAN_START = 0;
    public static final int MSG_WIFI_STATE = 1;
    public static final int MSG_ARP = 2;
    public static final int MSG_MITM = 3;
    public static final int MSG_SCAN_FINISH = 5;
    public static final int SCAN_WIFI_TIMEOUT = 6;

    public static final int ENCRYP_TYPE_NONE = 0;  // 开放式
    public static final int ENCRYP_TYPE_WEP = 1;  // WEP
    public static final int ENCRYP_TYPE_WPA = 2;  // PSK
    public static final int ENCRYP_TYPE_EAP = 3;  // EAP / 802.1X
    public static final int ENCRYP_TYPE_SAE = 4;  // SAE
    public static final int ENCRYP_TYPE_UNKOWN = -1;  // 未知

    /**
     * Upper bound in milliseconds for one probe, split in half between the connect and read
     * timeouts.
     */
    public static final long PROBE_TIMEOUT = 5 * 1000;

    /**
     * Binder service name that DaemonQueryThread looks up through ServiceManager.
     */
    public static final String DAEMON_SERVICE = "vivo_daemon.service";
    /**
     * Every host must redirect for MITM to be reported; each host also adds one thread to
     * DetectTask's probe pool.
     */
    public static final String[] probeHosts = {
            "http://m.qq.com",
            "http://m.jd.com",
            "http://m.taobao.com"
    };

    /**
     * Generate204Probe reports success only when this URL answers with HTTP 204.
     */
    public static String getProbeUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://");
        urlBuilder.append("probe.example");
        urlBuilder.append("/generate_204?rfrom=com.example.secure");
        return urlBuilder.toString();
    }

    /**
     * Opens a probe connection. A test sends the probes (same URLs) to a local HTTP proxy instead
     * of the real hosts with -Dsafecenter.wifi.probe_proxy=127.0.0.1:8080.
     */
    public static HttpURLConnection openProbe(URL url) throws IOException {
        String proxy = System.getProperty("safecenter.wifi.probe_proxy");
        if (proxy == null || proxy.isEmpty()) {
            return (HttpURLConnection) url.openConnection();
        }
        int colon = proxy.lastIndexOf(':');
        return (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(proxy.substring(0, colon), Integer.parseInt(proxy.substring(colon + 1)))));
    }
}
