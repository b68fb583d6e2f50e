/*
 * Runs DetectTask.call on the test thread for a chosen message type and reads arg from the
 * TaskResult it returns. For MSG_MITM, a MockWebServer set as probe proxy through a system
 * property answers every request: hosts starting with m. are redirected to the location template
 * filled with their domain, and all others get probeCode. For MSG_WIFI_STATE, LocalWifi sets up a
 * connection whose scan-result capabilities decide the encryption type; when there is no scan
 * result, the saved network configuration decides.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalHosts;
import com.vivo.safecenter.LocalWifi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The scan's MITM probes (through a local proxy) and its encryption type. */
@RunWith(HostRunner.class)
public class DetectTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer proxy = new MockWebServer();
    /** Where the shop sites send the probes (%s: their domain); probe.example answers probeCode. */
    private volatile String location = "http://wifi.login.%s/";
    /**
     * The status every non-m. host gets; changing it from 204 to 200 drops the result to 0.
     */
    private volatile int probeCode = 204;

    @After
    public void tearDown() throws Exception {
        // Undoes host overrides and stops the proxy so later tests are not routed through it.
        LocalHosts.restore();
        proxy.shutdown();
    }

    private int run(int type) {
        // The deadline is five seconds ahead; the cast relies on call returning a TaskResult for
        // both message types.
        return ((TaskResult) new DetectTask(app, type, System.currentTimeMillis() + 5000).call()).arg;
    }

    @Test
    public void mitmNeedsEveryProbeKeptInItsDomainOverHttpAndTheInternetUp() throws Exception {
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The proxy tells shop sites from the probe host by the Host header of the proxied
                // request.
                String host = request.getHeader("Host");
                if (host.startsWith("m.")) {
                    return new MockResponse().setResponseCode(302).setHeader("Location", String.format(location, host.substring(2)));
                }
                return new MockResponse().setResponseCode(probeCode);
            }
        });
        proxy.start();
        System.setProperty("safecenter.wifi.probe_proxy", "127.0.0.1:" + proxy.getPort());
        // Every redirect stays on http inside its own domain and the probe host answers 204, so
        // MITM is reported as 1.
        assertEquals(1, run(WifiConstants.MSG_MITM));
        location = "https://wifi.login.%s/";
        // An https redirect is enough to give 0.
        assertEquals(0, run(WifiConstants.MSG_MITM));
        location = "http://portal.example.net/?from=%s";
        // A redirect into another domain also gives 0.
        assertEquals(0, run(WifiConstants.MSG_MITM));
        location = "http://wifi.login.%s/";
        probeCode = 200;
        // With redirects back on http inside their domain, a probe answer of 200 instead of 204
        // gives 0.
        assertEquals(0, run(WifiConstants.MSG_MITM));
    }

    private int encryption(String capabilities) throws Exception {
        LocalWifi.connect(app, "HomeNet", "aa:bb:cc:dd:ee:01", "192.168.49.20", "192.168.49.1", capabilities);
        return run(WifiConstants.MSG_WIFI_STATE);
    }

    @Test
    public void encryptionFromScanResultElseSavedNetwork() throws Exception {
        assertEquals(WifiConstants.ENCRYP_TYPE_WEP, encryption("[WEP][ESS]"));
        // Capabilities with both PSK and SAE count as WPA, while SAE under RSN alone counts as
        // SAE.
        assertEquals(WifiConstants.ENCRYP_TYPE_WPA, encryption("[WPA2-PSK+SAE-CCMP][ESS]"));
        assertEquals(WifiConstants.ENCRYP_TYPE_EAP, encryption("[WPA2-EAP-CCMP][ESS]"));
        assertEquals(WifiConstants.ENCRYP_TYPE_SAE, encryption("[RSN-SAE-CCMP][ESS]"));
        assertEquals(WifiConstants.ENCRYP_TYPE_NONE, encryption("[ESS]"));

        // no scan result for the access point: the saved network decides
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        shadowOf(wifiManager).setScanResults(Collections.emptyList());
        // With no scan results and no saved network tied to the connection, the type is unknown.
        assertEquals(WifiConstants.ENCRYP_TYPE_UNKOWN, run(WifiConstants.MSG_WIFI_STATE));
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"HomeNet\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The connection info must carry the saved network's id so the lookup finds it; the id
        // comes from addNetwork.
        shadowOf(info).setNetworkId(wifiManager.addNetwork(saved));
        shadowOf(wifiManager).setConnectionInfo(info);
        assertEquals(WifiConstants.ENCRYP_TYPE_WPA, run(WifiConstants.MSG_WIFI_STATE));
        // The same config object is reused with only SAE set and added again, and that saved
        // network gives SAE.
        saved.allowedKeyManagement.clear();
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.SAE);
        shadowOf(info).setNetworkId(wifiManager.addNetwork(saved));
        shadowOf(wifiManager).setConnectionInfo(info);
        assertEquals(WifiConstants.ENCRYP_TYPE_SAE, run(WifiConstants.MSG_WIFI_STATE));
    }
}
