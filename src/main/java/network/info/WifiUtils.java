/*
 * Returns the connected Wi-Fi SSID with its surrounding quotes removed. It returns unknown-wifi
 * when the wifi-state permission is not granted, the WifiManager is unavailable, or the connection
 * info cannot be read.
 */
package network.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public final class WifiUtils {
    public static String getWifiSsid(Context context) {
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == 0) {
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            if (wifiManager == null) {
                return "unknown-wifi";
            }

            WifiInfo wifiInfo;
            try {
                // A failed read is retried once before giving up.
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e1) {
                    return "unknown-wifi";
                }
            }

            // Example: "\"Home\"" becomes Home, while "\"\"" has length 2 and is returned
            // unchanged. An SSID of only spaces trims to empty, and an empty string is returned.
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID().trim();
                // Strip the surrounding double quotes the system adds to SSIDs.
                return TextUtils.isEmpty(ssid) ? "" :
                    (ssid.indexOf(34) == 0 && ssid.lastIndexOf(34) == ssid.length() - 1 && ssid.length() >= 3) ?
                    ssid.substring(1, ssid.length() - 1) : ssid;
            }
        }
        return "unknown-wifi";
    }
}
