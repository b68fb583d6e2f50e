/*
 * Requests one probe URL without following redirects. Returns 1 when the reply is a 302 or 307
 * with a single Location header that points to an http URL whose domain ends with the probe host's
 * domain; otherwise it returns 0. DetectTask runs one per probe host and counts the 1s.
 */
package app.wifi;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class RedirectProbe implements Callable {
    public String url;
    public long timeoutMillis;

    public RedirectProbe(String url, long timeoutMillis) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Object call() {
        long now = System.currentTimeMillis();
        // Handles the deadline as Generate204Probe does: a deadline already passed returns 0,
        // otherwise at most PROBE_TIMEOUT is split between connect and read.
        long timeout = timeoutMillis - now;
        if (timeout < 0) {
            return 0;
        }
        if (timeout > WifiConstants.PROBE_TIMEOUT) {
            timeout = WifiConstants.PROBE_TIMEOUT;
        }

        HttpURLConnection conn = null;
        try {
            URL urlObject = new URL(url);
            String host = WifiUtils.extractDomain(url);
            DebugLog.log("host=" + host);

            conn = WifiConstants.openProbe(urlObject);
            conn.setUseCaches(false);
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setInstanceFollowRedirects(false);// 不需要自动重定向
            conn.setRequestMethod("GET");
            conn.setConnectTimeout((int) (timeout / 2));
            conn.setReadTimeout((int) (timeout / 2));

            int code = conn.getResponseCode(); // connect
            DebugLog.log("url=" + url + ", code=" + code);

            List<String> Location = conn.getHeaderFields().get("Location");
            // Only 302 and 307 count; any other status, or a Location header that is missing or
            // repeated, returns 0.
            if ((code == HttpURLConnection.HTTP_MOVED_TEMP || code == 307) &&
                    Location != null && Location.size() == 1) {
                String locationUrl = Location.get(0).toLowerCase(Locale.US);

                URL url = new URL(locationUrl);
                String redirectHost = WifiUtils.extractDomain(url.getHost());

                DebugLog.log("url=" + this.url + ", Location=" + locationUrl + " ,host=" + redirectHost);
                if (locationUrl.startsWith("http://") && (!TextUtils.isEmpty(redirectHost))) {
                    if (redirectHost.endsWith(host)) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            // Connection and parse failures count as not redirected.
            DebugLog.log("connect " + url + " fail, " + e.getMessage());
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return 0;
    }
}
