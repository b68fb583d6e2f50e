package com.vivo.safecenter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before every test: each server address the app reads from a "safecenter.*" property points at a
 * closed port of this machine, so no test reaches the hosts written in the code (a test that needs
 * a server sets the property to its own local server). A property already set is kept.
 */
public class LocalHosts implements TestEnvironmentLifecyclePlugin {
    /** Nothing listens here: connections are refused at once. */
    public static final String CLOSED = "127.0.0.1:9";

    private static final String[][] DEFAULTS = {
            {"safecenter.wifi.probe_proxy", CLOSED},
            {"safecenter.wifi.config_server", "http://" + CLOSED},
            {"safecenter.wifi.risk.url", "http://" + CLOSED + "/wifi/risk.do?type=1&"},
            {"safecenter.serverconfig.url", "http://" + CLOSED + "/v1/multiget.do"},
            {"safecenter.location.url", "http://" + CLOSED + "/kernel/location.do"},
            {"safecenter.appforbidden.url", "http://" + CLOSED + "/whitelist"},
            {"safecenter.payment.stat.url", "http://" + CLOSED + "/payment/stat.do"},
    };

    @Override
    public void onSetupApplicationState() {
        for (String[] setting : DEFAULTS) {
            if (System.getProperty(setting[0]) == null) {
                System.setProperty(setting[0], setting[1]);
            }
        }
    }

    /** After a test's own servers: back to the closed port (work still running may read them). */
    public static void restore() {
        for (String[] setting : DEFAULTS) {
            System.setProperty(setting[0], setting[1]);
        }
    }
}
