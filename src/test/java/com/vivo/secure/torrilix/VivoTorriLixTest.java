/*
 * Checks how scanWifi turns a request down before any scan starts, one refusal after another: a
 * null listener, no Wi-Fi connection, a timeout that is too short, then an address outside the
 * private ranges. The listener does nothing because each call here is refused before scanning.
 */
package com.vivo.secure.torrilix;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalWifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** When the scan engine refuses to scan. */
@RunWith(HostRunner.class)
public class VivoTorriLixTest {
    private final VivoScanWifiListener listener = new VivoScanWifiListener() {
        public void onARPResult(int i) { }
        public void onMITMAttackpResult(int i) { }
        public void onScanFinished() { }
        public void onScanStart() { }
        public void onScanTimeout() { }
        public void onWifiStateResult(int i) { }
    };

    @Test
    public void refusesWithoutWifiOnShortTimeoutAndOnPublicAddresses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VivoTorriLix.init(app);
        // The null callback is refused first, even though Wi-Fi is not connected yet either.
        assertEquals(VivoTorriLix.SCAN_ERROR_NULL_CALLBACK, VivoTorriLix.scanWifi(null, 6000));
        assertEquals(VivoTorriLix.SCAN_WIFI_DISCONNECT, VivoTorriLix.scanWifi(listener, 6000));
        LocalWifi.connect(app, "Campus", "aa:bb:cc:dd:ee:02", "110.20.30.40", "110.20.30.1", "[ESS]");
        // 4999 ms is refused as too short, while 6000 gets past that check and on to the address
        // check.
        assertEquals(VivoTorriLix.SCAN_WIFI_TIMEOUT_TOO_SHORT, VivoTorriLix.scanWifi(listener, 4999));
        // a public address that holds a private-looking part (10.20.30.40) is still public
        assertEquals(VivoTorriLix.SCAN_WIFI_ISP, VivoTorriLix.scanWifi(listener, 6000));
    }
}
