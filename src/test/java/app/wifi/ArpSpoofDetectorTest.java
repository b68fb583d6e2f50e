/*
 * Writes ARP tables in the kernel's text format to a temp file, points the detector at that file
 * through a system property, and checks its verdict for a connected network. Each detect call
 * rewrites the whole file, header line included, before calling the detector.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.LocalWifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** ARP spoofing outcomes on kernel ARP tables (gateway 192.168.49.1). */
@RunWith(HostRunner.class)
public class ArpSpoofDetectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File table;

    @Before
    public void setUp() throws Exception {
        LocalWifi.connect(app, "HomeNet", "aa:bb:cc:dd:ee:01", "192.168.49.20", "192.168.49.1", "[ESS]");
        table = File.createTempFile("arp", ".txt");
        // The detector reads this path instead of its default; tearDown clears the property so
        // other tests are unaffected.
        System.setProperty("safecenter.wifi.arp_table", table.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("safecenter.wifi.arp_table");
        table.delete();
    }

    private int detect(String... entries) throws Exception {
        // The header line comes first, as in the kernel's table.
        StringBuilder text = new StringBuilder("IP address       HW type     Flags       HW address            Mask     Device\n");
        for (String entry : entries) {
            text.append(entry).append('\n');
        }
        Files.write(table.toPath(), text.toString().getBytes());
        // The deadline two seconds ahead bounds how long the detector waits to see the gateway.
        return ArpSpoofDetector.detectArpSpoofing(app, System.currentTimeMillis() + 2000);
    }

    @Test
    public void gatewayMacSharedOrMissing() throws Exception {
        // The gateway and the other host have different MACs, so the result is safe.
        assertEquals(ArpSpoofDetector.ARP_SAFE, detect(
                "192.168.49.1     0x1         0x2         10:20:30:ab:cd:ef     *        wlan0",
                "192.168.49.7     0x1         0x2         10:20:30:40:50:60     *        wlan0"));
        // another host answers with the gateway's MAC (the kernel may write it in capitals)
        assertEquals(ArpSpoofDetector.ARP_DUPLICATE_GATEWAY_MAC, detect(
                "192.168.49.1     0x1         0x2         10:20:30:AB:CD:EF     *        wlan0",
                "192.168.49.66    0x1         0x2         10:20:30:ab:cd:ef     *        wlan0"));
        // an incomplete entry is no answer: the gateway is never seen before the deadline
        assertEquals(ArpSpoofDetector.ARP_TIMEOUT, detect(
                "192.168.49.1     0x1         0x0         00:00:00:00:00:00     *        wlan0"));
    }
}
