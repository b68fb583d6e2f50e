/*
 * Checks which Wi-Fi check config TorriLixUtils parses: the bundled values, or a file written to
 * the app's files dir. A version 1 file is ignored. A well-formed version 2 file replaces the
 * whole config, including keys it leaves out. A version 3 file that doesn't parse sends both the
 * delays and the wifi items back to what the asset gives.
 */
package torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/** The Wi-Fi check's config: the bundled asset, replaced by the downloaded copy only when newer. */
@RunWith(HostRunner.class)
public class TorriLixUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void download(String xml) throws Exception {
        // Writes the file under the name the parser reads; Files.write truncates, so each call
        // replaces the previous copy.
        Files.write(new File(app.getFilesDir(), "wifi_detect_safecenter.xml").toPath(), xml.getBytes());
    }

    @Test
    public void downloadedConfigWinsOnlyWhenNewerAndWellFormed() throws Exception {
        // With no file written yet, the values come from the bundled asset.
        HashMap config = TorriLixUtils.parseScanDelayConfig(app);
        assertEquals("true", config.get("switch_to_open"));
        assertEquals("10", config.get("first_scan_delay"));
        assertEquals("30", config.get("second_scan_delay"));

        download("<wifi_detect version=\"1\"><scan_delay><first_scan_delay>99</first_scan_delay></scan_delay></wifi_detect>");
        // The version 1 file does not win, so the bundled delay of 10 stays.
        assertEquals("10", TorriLixUtils.parseScanDelayConfig(app).get("first_scan_delay"));

        download("<wifi_detect version=\"2\"><scan_delay>\n <switch_to_open>false</switch_to_open>\n"
                + " <first_scan_delay>3</first_scan_delay>\n</scan_delay>"
                + "<wifiItem ssidName=\"Cafe\"/><wifiItem ssidName=\"Office\"/></wifi_detect>");
        config = TorriLixUtils.parseScanDelayConfig(app);
        assertEquals("3", config.get("first_scan_delay"));
        // The newer file replaces the whole map, so second_scan_delay is missing rather than kept
        // from the asset.
        assertNull(config.get("second_scan_delay"));
        // The switch read through TorriLixState follows the downloaded false.
        assertFalse(TorriLixState.getInstance().isSwitchOpen(app));
        // Each wifiItem's ssidName appears as a value in the map.
        assertTrue(TorriLixUtils.parseWifiItems(app).containsValue("Office"));

        download("<wifi_detect version=\"3\"><scan_delay>");
        assertEquals("10", TorriLixUtils.parseScanDelayConfig(app).get("first_scan_delay"));
        // Version 3 is higher, but its XML is cut off, so the delay returns to the asset's 10 and
        // the items from version 2 are gone, leaving an empty map.
        assertTrue(TorriLixUtils.parseWifiItems(app).isEmpty());
    }
}
