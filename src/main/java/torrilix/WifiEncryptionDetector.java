/*
 * Classifies the current Wi-Fi connection's security as an int code: 1 WEP, 2 PSK, 3 EAP or
 * 802.1X, 4 SAE, 0 none of these, and 5 when it cannot be determined. getEncryptionType reads the
 * capabilities string of the scan result that matches the connected SSID and BSSID. It falls back
 * to the saved network configuration when that match cannot be made or yields no capabilities.
 */
package torrilix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.List;

import vivo.util.VLog;

public final class WifiEncryptionDetector {
    @SuppressLint({"MissingPermission"})
    private static int getEncryptionFromConfig(Context context) {
        List<WifiConfiguration> configuredNetworks;
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return 5;
        }
        try {
            configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null || configuredNetworks.isEmpty()) {
                return 5;
            }
        } catch (Exception e) {
            VLog.e("WifiEncryptType", "", e);
            return 5;
        }
        WifiInfo connectionInfo = TorriLixUtils.getConnectionInfoSafe(wifiManager);
        if (connectionInfo == null) {
            return 5;
        }
        int networkId = connectionInfo.getNetworkId();
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if (networkId == wifiConfiguration.networkId) {
                // Bits are checked in this order, so a configuration allowing both PSK and EAP
                // reports 2.
                if (wifiConfiguration.allowedKeyManagement.get(1)) {
                    return 2;
                }
                if (wifiConfiguration.allowedKeyManagement.get(2)) {
                    return 3;
                }
                if (wifiConfiguration.allowedKeyManagement.get(3)) {
                    return 3;
                }
                String[] wepKeys = wifiConfiguration.wepKeys;
                if (wepKeys[0] != null) {
                    return 1;
                }
                if (wepKeys[0] == null) {
                    return 0;
                }
            }
        }
        return 5;
    }

    @SuppressLint({"MissingPermission"})
    public static int getEncryptionType(Context context) {
        // Returns 5 outright for the <unknown ssid> placeholder. It uses the configuration
        // fallback when the SSID or BSSID is empty or when no scan result supplies capabilities.
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return 5;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        WifiInfo connectionInfo = TorriLixUtils.getConnectionInfoSafe(wifiManager);
        if (connectionInfo == null) {
            return 5;
        }
        String ssid = connectionInfo.getSSID();
        SafeCenterLog.logDebug("WifiEncryptType", "ssid=" + ssid);
        if ("<unknown ssid>".equals(ssid)) {
            return 5;
        }
        if (TextUtils.isEmpty(ssid)) {
            return getEncryptionFromConfig(context);
        }
        // Scan results carry SSIDs without the surrounding quotes that WifiInfo adds, so quotes
        // are stripped before comparing.
        String trimmedSsid = ssid.replace("\"", "").trim();
        String bssid = connectionInfo.getBSSID();
        if (TextUtils.isEmpty(bssid)) {
            return getEncryptionFromConfig(context);
        }
        String capabilities = null;
        boolean found = false;
        for (ScanResult scanResult : scanResults) {
            String scanSsid = scanResult.SSID;
            String scanBssid = scanResult.BSSID;
            // Both SSID and BSSID must match; if several results match, the last one's
            // capabilities are used.
            if (TextUtils.equals(trimmedSsid, scanSsid) && bssid.equals(scanBssid)) {
                capabilities = scanResult.capabilities;
                found = true;
            }
        }
        SafeCenterLog.logDebug("WifiEncryptType", "isFind=" + found + ", capabilities=" + capabilities);
        if (TextUtils.isEmpty(capabilities)) {
            return getEncryptionFromConfig(context);
        }
        // Checks run WEP, PSK, EAP, SAE in order and stop at the first hit, so
        // [WPA2-PSK-CCMP][RSN-PSK+SAE-CCMP] gives 2. Only capabilities that name none of these
        // give 0.
        if (capabilities.contains("WEP") || capabilities.contains("wep")) {
            return 1;
        }
        if (capabilities.contains("PSK") || capabilities.contains("psk")) {
            return 2;
        }
        if (capabilities.contains("EAP") || capabilities.contains("eap")) {
            return 3;
        }
        if (capabilities.contains("SAE") || capabilities.contains("sae")) {
            return 4;
        }
        return 0;
    }
}
