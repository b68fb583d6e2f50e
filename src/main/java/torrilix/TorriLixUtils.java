/*
 * Static helpers for the Wi-Fi checks. They read an XML config that exists both as a bundled asset
 * and as a downloaded file, extract scan-delay settings and listed SSIDs from it, query the
 * current connection while absorbing WifiManager errors, and test Wi-Fi connectivity and the
 * gateway's ARP entry. readConfigNodes is the single source for both config parsers and picks
 * whichever copy has the higher version attribute. getConnectionInfoSafe is shared by the SSID,
 * key and encryption helpers so that their failures become null instead of exceptions.
 */
package torrilix;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.vivo.safecenter.utils.SafeCenterLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vivo.util.VLog;

public final class TorriLixUtils {
    /** Security type of an OWE (enhanced open) network, as WifiConfiguration.SECURITY_TYPE_OWE. */
    public static final int SECURITY_OWE = 6;
    public static int configVersion;

    static {
        Arrays.asList(new String[]{"PD1610"});
        configVersion = 1;
    }

    /**
     * Returns a map with up to three String entries, switch_to_open, first_scan_delay and
     * second_scan_delay, taken from the first <scan_delay> element. Absent elements leave their
     * keys missing, and an empty map comes back when no config can be read.
     */
    public static HashMap parseScanDelayConfig(Context context) {
        HashMap hashMap = new HashMap();
        // The values are the children of the <scan_delay> element.
        NodeList scanDelayNodes = readConfigNodes(context, "scan_delay");
        NodeList readConfigNodes = scanDelayNodes != null && scanDelayNodes.getLength() > 0 ? scanDelayNodes.item(0).getChildNodes() : null;
        if (readConfigNodes != null) {
            int length = readConfigNodes.getLength();
            for (int i = 0; i < length; i++) {
                // Whitespace between elements arrives as text nodes named #text, which match none
                // of the names and are passed over.
                Node item = readConfigNodes.item(i);
                if (TextUtils.equals(item.getNodeName(), "switch_to_open")) {
                    String nodeValue = item.getFirstChild().getNodeValue();
                    // A later element with the same name overwrites the earlier value in the map.
                    hashMap.put("switch_to_open", nodeValue);
                    VLog.d("TorriLixUtils", "switch_to_open=" + nodeValue);
                }
                if (TextUtils.equals(item.getNodeName(), "first_scan_delay")) {
                    String nodeValue2 = item.getFirstChild().getNodeValue();
                    hashMap.put("first_scan_delay", nodeValue2);
                    VLog.d("TorriLixUtils", "first_scan_delay=" + nodeValue2);
                }
                if (TextUtils.equals(item.getNodeName(), "second_scan_delay")) {
                    String nodeValue3 = item.getFirstChild().getNodeValue();
                    hashMap.put("second_scan_delay", nodeValue3);
                    VLog.d("TorriLixUtils", "second_scan_delay=" + nodeValue3);
                }
            }
        }
        return hashMap;
    }

    /**
     * Wraps getConnectionInfo so that any exception is logged and reported as null; callers treat
     * null as having no connection.
     */
    public static WifiInfo getConnectionInfoSafe(WifiManager wifiManager) {
        try {
            return wifiManager.getConnectionInfo();
        } catch (Exception e) {
            SafeCenterLog.logError("TorriLixUtils", e);
            return null;
        }
    }

    public static String getConnectionKey(Application application) {
        WifiInfo connectionInfoSafe = getConnectionInfoSafe((WifiManager) application.getSystemService("wifi"));
        // Builds "BSSID|SSID"; a null BSSID or SSID is printed by String.format as the text null,
        // giving null|null when connection info is unavailable.
        return String.format("%s|%s", connectionInfoSafe != null ? connectionInfoSafe.getBSSID() : null, getCurrentSsid(application));
    }

    // Reads the bundled config; a downloaded copy in the files dir is used instead when its version is newer.
    public static NodeList readConfigNodes(Context context, String tagName) {
        InputStream assetStream = null;
        InputStream serverStream = null;
        NodeList nodeList = null;
        Element assetRoot = null;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            assetStream = context.getAssets().open("wifi_detect_safecenter.xml");
            assetRoot = builder.parse(assetStream).getDocumentElement();
            // The version attribute must parse as an integer; a bad value throws and lands in the
            // catch below.
            int versionAssets = Integer.valueOf(assetRoot.getAttribute("version"));
            File file = new File(context.getFilesDir() + File.separator + "wifi_detect_safecenter.xml");
            int versionServer;
            Element serverRoot;
            if (!file.exists()) {
                VLog.i("TorriLixUtils", "fileFromServer is NOT exists");
                versionServer = 0;
                serverRoot = null;
            } else {
                serverStream = new FileInputStream(file);
                serverRoot = builder.parse(serverStream).getDocumentElement();
                versionServer = Integer.valueOf(serverRoot.getAttribute("version"));
            }
            VLog.d("TorriLixUtils", "versionServer=" + versionServer + ", versionAssets=" + versionAssets);
            // The downloaded copy is used only when strictly newer: assets version 3 with file
            // version 4 uses the file, while equal versions use the assets. A missing file counts
            // as version 0, so the assets always win then.
            if (versionServer > versionAssets) {
                if (serverRoot != null) {
                    nodeList = serverRoot.getElementsByTagName(tagName);
                }
            } else {
                nodeList = assetRoot.getElementsByTagName(tagName);
            }
        } catch (Exception e) {
            SafeCenterLog.logError("TorriLixUtils", e);
            VLog.e("TorriLixUtils", "getNodeList error : " + e.getMessage());
            if (assetRoot != null) {
                nodeList = assetRoot.getElementsByTagName(tagName);
            }
        } finally {
            // Both streams are closed here whichever branch ran, and close errors are only logged.
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e2) {
                    SafeCenterLog.logError("TorriLixUtils", e2);
                }
            }
            if (serverStream != null) {
                try {
                    serverStream.close();
                } catch (IOException e3) {
                    SafeCenterLog.logError("TorriLixUtils", e3);
                }
            }
        }
        return nodeList;
    }

    /**
     * Returns WifiInfo's SSID unchanged, quotes included when present, or null when connection
     * info cannot be read.
     */
    public static String getCurrentSsid(Context context) {
        WifiInfo connectionInfoSafe = getConnectionInfoSafe((WifiManager) context.getSystemService("wifi"));
        if (connectionInfoSafe != null) {
            return connectionInfoSafe.getSSID();
        }
        return null;
    }

    /**
     * Collects the ssidName attribute of every <wifiItem> element into a map keyed and valued by
     * that name, so duplicate names collapse to one entry. If reading a node fails, the entries
     * gathered so far are kept and returned.
     */
    public static HashMap parseWifiItems(Context context) {
        HashMap hashMap = new HashMap();
        NodeList readConfigNodes = readConfigNodes(context, "wifiItem");
        if (readConfigNodes == null) {
            return hashMap;
        }
        int i = 0;
        try {
            while (i < readConfigNodes.getLength()) {
                String attribute = ((Element) readConfigNodes.item(i)).getAttribute("ssidName");
                hashMap.put(attribute, attribute);
                i++;
            }
        } catch (Exception e) {
            SafeCenterLog.logError("TorriLixUtils", e);
            VLog.e("TorriLixUtils", "can not parse PaySafe config Xml : " + e.getMessage());
        }
        return hashMap;
    }

    // True when the gateway's ARP entry has a valid MAC starting with one of the listed prefixes.
    public static boolean isGatewayInArpTable(WifiManager wifiManager) {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return false;
        }
        int gateway = dhcpInfo.gateway;
        // DhcpInfo stores the IPv4 gateway with its first octet in the low byte, so taking bytes
        // from low to high rebuilds dotted form; for example, 0x0101A8C0 becomes 192.168.1.1.
        String gatewayIp = (gateway & 255) + "." + (gateway >> 8 & 255) + "." + (gateway >> 16 & 255) + "."
                + (gateway >> 24 & 255);
        File file = new File("/proc/net/arp");
        if (!file.exists()) {
            return false;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Skip the header line.
            bufferedReader.readLine();
            String macAddress;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return false;
                }
                // The columns of /proc/net/arp are IP address, HW type, Flags, HW address, Mask
                // and Device, so index 3 is the MAC. Any row that does not split into exactly six
                // fields ends the search with false.
                String[] split = readLine.split("[ ]+");
                if (split == null || split.length != 6) {
                    return false;
                }
                String ipAddress = split[0];
                macAddress = split[3];
                // Only the gateway's row with a 17-character MAC that is neither all zeros nor
                // 02:00:00:00:00:00 stops the scan; reaching the end of the file returns false.
                if (ipAddress.equals(gatewayIp) && !TextUtils.isEmpty(macAddress)
                        && !TextUtils.equals("00:00:00:00:00:00", macAddress)
                        && !TextUtils.equals("02:00:00:00:00:00", macAddress) && macAddress.length() == 17) {
                    break;
                }
            }
            // The matched MAC is compared case-sensitively against two lowercase prefixes.
            if (macAddress != null && (macAddress.startsWith("74:ea:cb") || macAddress.startsWith("6c:59:40"))) {
                SafeCenterLog.logDebug("TorriLixUtils", "hit the extra mac, return");
                return true;
            }
            return false;
        } catch (Exception e) {
            SafeCenterLog.logError("TorriLixUtils", e);
            return false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    SafeCenterLog.logError("TorriLixUtils", e2);
                }
            }
        }
    }

    /**
     * Connected on Wi-Fi means that Wi-Fi is enabled and the active network exists, has type 1
     * (ConnectivityManager.TYPE_WIFI), is connected and is available. If getActiveNetworkInfo
     * throws, activeNetworkInfo stays null and the result is false.
     */
    public static boolean isOnWifiConnected(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        int networkType = 1;
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                networkType = activeNetworkInfo.getType();
            }
        } catch (Exception e) {
            SafeCenterLog.logError("TorriLixUtils", e);
        }
        return wifiManager.isWifiEnabled() && activeNetworkInfo != null && networkType == 1 && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }
}
