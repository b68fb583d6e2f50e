/*
 * Helpers for the Wi-Fi checks. They read the encryption type from the saved configuration of the
 * current network, convert between dotted IPv4 strings and the little-endian int form, extract the
 * domain that RedirectProbe compares, and test whether a Wi-Fi network is connected.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vivo.util.VLog;

public class WifiUtils {
    /**
     * Fallback when scan results cannot classify the network: finds the saved configuration whose
     * networkId equals the current connection's and reads its flags; no manager, no saved configs,
     * or no match gives UNKOWN.
     */
    public static int getEncryptType(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return WifiConstants.ENCRYP_TYPE_UNKOWN;
        }

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null || configuredNetworks.isEmpty()){
            DebugLog.log("getConfiguredNetworks null");
            return WifiConstants.ENCRYP_TYPE_UNKOWN;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return WifiConstants.ENCRYP_TYPE_UNKOWN;
        }

        // Android returns -1 here when no network is associated; no saved configuration matches
        // it, so UNKOWN is returned.
        int networkId = wifiInfo.getNetworkId(); // 获取连接后的ID
        for (WifiConfiguration config : configuredNetworks) {
            if (networkId == config.networkId) {
                // Checked in order PSK, EAP, 802.1X, SAE, then WEP key 0. A config with none of
                // these counts as open.
                if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) { // WPA
                    return WifiConstants.ENCRYP_TYPE_WPA;
                } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
                    return WifiConstants.ENCRYP_TYPE_EAP;
                } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    return WifiConstants.ENCRYP_TYPE_EAP;
                } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SAE)) {
                    return WifiConstants.ENCRYP_TYPE_SAE;
                } else if (config.wepKeys[0] != null) { // WEP
                    return WifiConstants.ENCRYP_TYPE_WEP;
                } else if (config.wepKeys[0] == null){
                    return WifiConstants.ENCRYP_TYPE_NONE;
                }
            }
        }
        return WifiConstants.ENCRYP_TYPE_UNKOWN;
    }

    /**
     * Puts the lowest byte first, the order WifiInfo.getIpAddress uses; e.g. 0x0100A8C0 gives
     * 192.168.0.1.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static String extractDomain(String url) {
        String ret = null;

        try {
            String regEx = "(\\w*\\.?){1}\\" +
                    "." +
                    "(com.cn|net.cn|gov.cn|org\\.nz|org.cn|com|net|org|gov|cc" +
                    "|biz|info|cn|co)$";

            Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            matcher.find();
            ret = matcher.group();
        } catch (Exception e) {
            VLog.e(DebugLog.tag, DebugLog.tag, e);
        }

        return ret;
    }

    public static int ipToInt(String ipString) {
        int ret = 0;

        if (!TextUtils.isEmpty(ipString)) {
            String[] ipSlices = ipString.split("\\.");
            if (ipSlices != null) {
                if (ipSlices.length == 4) {
                    ret = Integer.parseInt(ipSlices[0]) | Integer.parseInt(ipSlices[1]) << 8 |
                            Integer.parseInt(ipSlices[2]) << 16 | Integer.parseInt(ipSlices[3]) << 24;
                }
            }
        }

        return ret;
    }

    /**
     * Takes the first network of type TYPE_WIFI and returns true only if it is both connected and
     * available; with no Wi-Fi network it returns false.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo wifiInfo = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networks = cm.getAllNetworks();
        if (networks != null){
            for (int i = 0; i < networks.length; i++){
                NetworkInfo info = cm.getNetworkInfo(networks[i]);
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
                    wifiInfo = info;
                    break;
                }
            }
        }

        if (wifiInfo != null){
            return wifiInfo.isConnected() && wifiInfo.isAvailable();
        } else {
            return false;
        }
    }
}
