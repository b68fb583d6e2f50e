/*
 * Tests WifiCfgManager.isWifiAlert against two local servers that share one dispatcher: a
 * plain-HTTP config server, found through a system property, and an HTTPS switch server. The
 * config names a switch path and version; the manager fetches the switch, caches its value and
 * sends the stored version with later config requests. The test's steps depend on the cache each
 * earlier step leaves, so they must run in order.
 */
package app.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.httpdns.HttpDnsService;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalHosts;
import com.vivo.safecenter.LocalWifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The server switch for Wi-Fi risk alerts: config server (HTTP here), switch over HTTPS only. */
@RunWith(HostRunner.class)
public class WifiCfgManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer configServer = new MockWebServer();
    private final MockWebServer switchServer = new MockWebServer();
    /**
     * Saved so tearDown can restore the process-wide default TLS factory that setUp replaces.
     */
    private final SSLSocketFactory defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Volatile because the servers' own threads read these while the test thread writes them.
     */
    private volatile String config;
    private volatile String switchState;

    /** Answers the switch at /switch, the config elsewhere. */
    private final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // Requests to /switch get {"switch":<state>}; every other path gets the config string
            // unchanged.
            return new MockResponse().setBody(request.getPath().equals("/switch") ? "{\"switch\":" + switchState + "}" : config);
        }
    };

    /** Config naming the switch at base + "/switch", version 3. */
    private static String switchAt(String base) {
        // data is a JSON array encoded inside a string, hence the doubled escaping; redirect gives
        // the base that the /switch path is served under.
        return "{\"retcode\":0,\"redirect\":\"" + base + "\",\"data\":\"[{\\\"url\\\":\\\"/switch\\\",\\\"ver\\\":\\\"3\\\"}]\"}";
    }

    @Before
    public void setUp() throws Exception {
        LocalWifi.connect(app, "HomeNet", "aa:bb:cc:dd:ee:01", "192.168.49.20", "192.168.49.1", "[WPA2-PSK-CCMP]");
        configServer.setDispatcher(dispatcher);
        configServer.start();
        // The switch server serves TLS from LocalWifi.tls(true) and is told not to ask clients for
        // certificates.
        switchServer.useHttps(LocalWifi.tls(true).getSocketFactory(), false);
        switchServer.setDispatcher(dispatcher);
        switchServer.start();
        // Makes HttpsURLConnection trust the switch server; this holds for the whole process until
        // tearDown puts the saved factory back.
        HttpsURLConnection.setDefaultSSLSocketFactory(LocalWifi.tls(false).getSocketFactory());
        System.setProperty("safecenter.wifi.config_server", "http://127.0.0.1:" + configServer.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Undoes host overrides and the degradation filter so later tests resolve hosts normally.
        LocalHosts.restore();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
        HttpDnsService.setDegradationFilter(null);
        configServer.shutdown();
        switchServer.shutdown();
    }

    @Test
    public void alertFollowsSwitchThenItsCache() throws Exception {
        WifiCfgManager manager = new WifiCfgManager(app);
        config = switchAt("https://localhost:" + switchServer.getPort());
        switchState = "true";
        assertTrue(manager.isWifiAlert());
        // The first config request carries an empty version, URL-encoded inside the request path.
        assertTrue(configServer.takeRequest().getPath().contains("%22ver%22%3A%22%22"));

        // no new config: the cached switch answers, and the stored version was sent
        config = "{\"retcode\":0,\"data\":\"[]\"}";
        assertTrue(manager.isWifiAlert());
        // Version 3 from the previous config is now stored and sent.
        assertTrue(configServer.takeRequest().getPath().contains("%22ver%22%3A%223%22"));

        config = "{\"retcode\":1}";
        // A non-zero retcode gives false even though a true switch is cached.
        assertFalse(manager.isWifiAlert());

        // the switch is only taken over HTTPS
        config = switchAt("http://127.0.0.1:" + configServer.getPort());
        // An http redirect is refused, so no switch is fetched and the answer is false.
        assertFalse(manager.isWifiAlert());

        // HTTP-DNS degraded for the host: the switch is asked under the host name itself, and
        // its answer replaces the cached one
        HttpDnsService.setDegradationFilter(host -> true);
        config = switchAt("https://localhost:" + switchServer.getPort());
        switchState = "false";
        assertFalse(manager.isWifiAlert());
        config = "{\"retcode\":0,\"data\":\"[]\"}";
        assertFalse(manager.isWifiAlert());
        // Only the two HTTPS fetches reached the switch server; the refused redirect, the error
        // config and the cached answers made no request there.
        assertEquals(2, switchServer.getRequestCount());
    }
}
