package com.vivo.safecenter.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalHosts;
import com.vivo.safecenter.LocalWifi;
import com.vivo.safecenter.R;
import com.vivo.safecenter.SecurityAppStandIn;
import com.vivo.safecenter.UnifiedConfigStandIn;
import com.vivo.safecenter.torrilix.scene.WifiSceneDao;
import com.vivo.safecenter.torrilix.scene.WifiSceneInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The Wi-Fi risk check as the program runs it: SafeCenterApp starts the watcher, a connectivity
 * broadcast starts the check, the scan probes through a local proxy, the server switch and the
 * risk query answer from local servers, and the risky network gets the dialog.
 */
@RunWith(HostRunner.class)
public class WifiCheckServiceTest {
    /**
     * Answers every plain-HTTP request the check makes, choosing its reply by the Host header and
     * then by the path.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The HTTPS server that the config answer redirects the switch query to.
     */
    private final MockWebServer tlsServer = new MockWebServer();
    /**
     * Saved so that tearDown can put back the JVM-wide default factory that setUp replaces.
     */
    private final SSLSocketFactory defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
    private File arpTable;
    private SecurityAppStandIn security;

    @Before
    public void setUp() throws Exception {
        tlsServer.useHttps(LocalWifi.tls(true).getSocketFactory(), false);
        tlsServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"switch\":true}");
            }
        });
        tlsServer.start();
        // HttpsURLConnection connections opened with the default factory now use a socket factory
        // from LocalWifi, which has to let them reach tlsServer.
        HttpsURLConnection.setDefaultSSLSocketFactory(LocalWifi.tls(false).getSocketFactory());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String host = request.getHeader("Host");
                if (host.startsWith("m.")) {
                    // A captive gateway: every shop site is sent to a login page under its own domain.
                    return new MockResponse().setResponseCode(302).setHeader("Location", "http://wifi.login." + host.substring(2) + "/");
                }
                // A 204 with no body is the reply a connectivity probe takes as open internet
                // access.
                if (host.equals("probe.example")) {
                    return new MockResponse().setResponseCode(204);
                }
                // The config reply points redirect at tlsServer's port. Its data field is itself
                // JSON, escaped inside the outer JSON, and names the /switch path with ver 3.
                if (request.getPath().startsWith("/zip/api1.do")) {
                    return new MockResponse().setBody("{\"retcode\":0,\"redirect\":\"https://localhost:" + tlsServer.getPort()
                            + "\",\"data\":\"[{\\\"url\\\":\\\"/switch\\\",\\\"ver\\\":\\\"3\\\"}]\"}");
                }
                // Every other request, the risk query included, gets a body whose shouldReport is
                // the string "true".
                return new MockResponse().setBody("{\"data\":{\"shouldReport\":\"true\"}}");
            }
        });
        server.start();
        System.setProperty("safecenter.wifi.probe_proxy", "127.0.0.1:" + server.getPort());
        System.setProperty("safecenter.wifi.config_server", server.url("/").toString().replaceAll("/$", ""));
        System.setProperty("safecenter.wifi.risk.url", server.url("/wifi/risk.do?type=1&").toString());
        arpTable = File.createTempFile("arp", ".txt");
        Files.write(arpTable.toPath(), ("IP address HW type Flags HW address Mask Device\n"
                + "192.168.49.1 0x1 0x2 10:20:30:40:50:60 * wlan0\n").getBytes());
        System.setProperty("safecenter.wifi.arp_table", arpTable.getPath());
        // The unified config holds this app's Wi-Fi config: scan at once.
        UnifiedConfigStandIn.register();
        UnifiedConfigStandIn.CONFIGS.put("wifi_detect_safecenter", "<wifi_detect version=\"2\"><scan_delay>"
                + "<switch_to_open>true</switch_to_open><first_scan_delay>0</first_scan_delay></scan_delay>"
                + "<wifiItem ssidName=\"Office\"/></wifi_detect>");
        // Kept so the test can read the rows the app writes into the security app's protection
        // table.
        security = SecurityAppStandIn.register();
    }

    @After
    public void tearDown() throws Exception {
        LocalHosts.restore();
        System.clearProperty("safecenter.wifi.arp_table");
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
        server.shutdown();
        tlsServer.shutdown();
        arpTable.delete();
    }

    /**
     * Scans every service start the application recorded and returns the first whose component
     * class matches. Intents without a component are skipped, and null means none has started yet.
     */
    private static Intent started(Class<?> service) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The watcher's clock is the simulated one, so its first minute after start can be skipped. */
    @Test
    @Config(instrumentedPackages = "com.vivo.safecenter.torrilix.WifiChangeBroadcastService")
    public void riskyWifiShowsDialogAndDisconnectRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalWifi.connect(app, "HomeNet", "aa:bb:cc:dd:ee:01", "192.168.49.20", "192.168.49.1", "[WPA2-PSK-CCMP][ESS]");
        AppHost.await("the watcher's start", () -> started(WifiChangeBroadcastService.class) != null);
        // Robolectric only records startService calls, so the test creates the service itself and
        // delivers the recorded intent as its start command.
        Robolectric.buildService(WifiChangeBroadcastService.class, started(WifiChangeBroadcastService.class)).create().startCommand(0, 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // an availability broadcast without its flag is ignored
        app.sendBroadcast(new Intent("vivo_smart_wifi_wifi_is_available").putExtra("type", 1));
        // The connectivity broadcast is what leads the watcher to start the check service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.await("the check's start", () -> started(WifiCheckService.class) != null);
        Intent check = started(WifiCheckService.class);
        assertEquals("key_wifi_do_wifi_check", check.getStringExtra("key_wifi_operate"));

        Robolectric.buildService(WifiCheckService.class, check).create().startCommand(0, 1);
        AppHost.await("the risk dialog", () -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The SSID reaches the message with its surrounding quotes, as "\"HomeNet\"".
        assertEquals(app.getString(R.string.wlan_detect_message, "\"HomeNet\""),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Reading with a default of 0 means the 201 must have been written by the check.
        assertEquals(201, Settings.Global.getInt(app.getContentResolver(), "wifi_result", 0));
        AppHost.await("the security app's record", () -> !security.rows("protection").isEmpty());
        assertEquals("1", security.rows("protection").get(0).getAsString("data2"));
        // Scene rows are keyed by BSSID, a bar, then the quoted SSID.
        WifiSceneInfo scene = new WifiSceneDao(app).findByKey("aa:bb:cc:dd:ee:01|\"HomeNet\"");
        // The count is checked as at least 1, not exactly 1, because more than one scan may have
        // run by now.
        assertTrue(scene.getScanCount() >= 1);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await("the dialog to close", () -> !dialog.isShowing());
        // Takes the most recent broadcast, which is expected to be the one the positive button
        // produced.
        Intent disconnect = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.iqooSecureservice.torrilix", disconnect.getAction());
        assertEquals("com.android.settings", disconnect.getComponent().getPackageName());
        assertEquals(0, disconnect.getIntExtra("status", -1));
    }
}
