package app.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ARP spoofing check on the kernel ARP table (/proc/net/arp) of the connected Wi-Fi network.
 * Results: 0 no sign of spoofing, 1 another address uses the gateway's MAC, 2 the gateway's MAC
 * changed between two reads, 3 no answer before the deadline (gateway not in the table).
 */
public class ArpSpoofDetector {
    public static final int ARP_SAFE = 0;
    public static final int ARP_DUPLICATE_GATEWAY_MAC = 1;
    public static final int ARP_GATEWAY_MAC_CHANGED = 2;
    public static final int ARP_TIMEOUT = 3;

    /** Time between two reads of the table. */
    private static final long READ_INTERVAL = 500;

    /**
     * Reads the table until the gateway's entry has been seen twice or deadlineMillis (epoch time,
     * as DetectTask passes it) is near.
     */
    public static int detectArpSpoofing(Context context, long deadlineMillis) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager != null ? wifiManager.getDhcpInfo() : null;
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return ARP_SAFE;
        }
        String gatewayIp = WifiUtils.intToIp(dhcpInfo.gateway);
        String firstMac = null;
        while (deadlineMillis - System.currentTimeMillis() > READ_INTERVAL) {
            Map<String, String> table = readArpTable();
            String gatewayMac = table.get(gatewayIp);
            if (gatewayMac != null) {
                for (Map.Entry<String, String> entry : table.entrySet()) {
                    if (!entry.getKey().equals(gatewayIp) && gatewayMac.equals(entry.getValue())) {
                        DebugLog.log("arp: " + entry.getKey() + " uses the gateway mac");
                        return ARP_DUPLICATE_GATEWAY_MAC;
                    }
                }
                if (firstMac != null) {
                    return firstMac.equals(gatewayMac) ? ARP_SAFE : ARP_GATEWAY_MAC_CHANGED;
                }
                firstMac = gatewayMac;
            }
            try {
                Thread.sleep(READ_INTERVAL);
            } catch (InterruptedException e) {
                // ScanTask cancels the task when the scan times out.
                return ARP_TIMEOUT;
            }
        }
        return ARP_TIMEOUT;
    }

    /**
     * IP address to MAC of each complete entry; lines are "IP HW-type Flags HW-address Mask Device".
     * A test hands in a table of its own with -Dsafecenter.wifi.arp_table=&lt;file&gt;.
     */
    static Map<String, String> readArpTable() {
        Map<String, String> table = new HashMap<>();
        String path = System.getProperty("safecenter.wifi.arp_table", "/proc/net/arp");
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("[ ]+");
                if (fields.length >= 4 && fields[3].length() == 17 && !"00:00:00:00:00:00".equals(fields[3])) {
                    table.put(fields[0], fields[3].toLowerCase(Locale.US));
                }
            }
        } catch (Exception e) {
            DebugLog.log("read arp table fail, " + e.getMessage());
        }
        return table;
    }
}
