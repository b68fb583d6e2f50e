/*
 * Checks internet reachability by sending a GET to a URL. Returns 1 only for an HTTP 204 reply,
 * and 0 for any other status, an exception, or a deadline that has already passed. DetectTask runs
 * it after all redirect probes succeed.
 */
package app.wifi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import vivo.util.VLog;

public class Generate204Probe implements Callable {
    public String url;
    public long timeoutMillis;

    public Generate204Probe(String url, long timeoutMillis) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     *
     * @return 1(generate204 ok) 0(generate204 fail)
     */
    @Override
    public Object call() {
        long now = System.currentTimeMillis();
        // timeoutMillis is an absolute deadline; e.g. a deadline 8000 ms away is capped to
        // PROBE_TIMEOUT 5000, giving 2500 ms each for connect and read.
        long timeout = timeoutMillis - now;
        DebugLog.log("timeout=" + timeout);
        if (timeout < 0) {
            return 0;
        }
        if (timeout > WifiConstants.PROBE_TIMEOUT) {
            timeout = WifiConstants.PROBE_TIMEOUT;
        }

        HttpURLConnection conn = null;
        try {
            URL urlObject = new URL(url);
            conn = WifiConstants.openProbe(urlObject);
            conn.setUseCaches(false);
            // Together with setUseCaches(false), these headers stop a cache from answering in
            // place of the network.
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestMethod("GET");
            conn.setConnectTimeout((int) (timeout / 2));
            conn.setReadTimeout((int) (timeout / 2));
            int respcode = conn.getResponseCode();
            DebugLog.log("network avaiable check respcode=" + respcode);
            // This connection keeps the default redirect following, so the 204 must come from the
            // final response.
            if (respcode == 204) {
                DebugLog.log("WIFI_AVAILABLE");
                return 1;
            } else {
                DebugLog.log("WIFI_UNAVAILABLE");
            }
        } catch (Exception e) {
            VLog.e(DebugLog.tag, DebugLog.tag, e);
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return 0;
    }
}
