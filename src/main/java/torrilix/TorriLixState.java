/*
 * Tracks Wi-Fi connection changes in a process-wide singleton and classifies each connectivity
 * broadcast into a result code. The last seen SSID is persisted in preferences so that duplicate
 * and switch broadcasts can be told apart across calls. On a first connection it loads the stored
 * risk record and clears it when the network differs. A 30-second timestamp window then separates
 * roaming between access points from a fresh join. On disconnect it hands the last SSID to a
 * background check of saved networks; the timestamp written by saveCurrentTime is the state shared
 * with checkRoaming.
 */
package torrilix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public final class TorriLixState {
    private static volatile TorriLixState instance;
    /**
     * Mirror of the lastssid preference; reloaded at the start of each broadcast and set to null
     * on disconnect.
     */
    public String lastSsid = null;
    /**
     * Risk record and its ssid/bssid fields, loaded only on the first-connection path and
     * otherwise left from the previous load.
     */
    public JSONObject storedInfo;
    public String storedSsid;
    public String storedBssid;

    private TorriLixState() {
    }

    public static TorriLixState getInstance() {
        if (instance == null) {
            instance = new TorriLixState();
        }
        return instance;
    }

    // Returns false while roaming: same SSID, different BSSID, within 30 seconds of the last saved time.
    private static boolean checkRoaming(Context context, String ssid, String bssid, String storedSsid, String storedBssid) {
        // Only a matching SSID can count as roaming; a different or null SSID falls through to
        // true.
        if (ssid != null && ssid.equals(storedSsid)) {
            VLog.d("TorriLix", "currentBssid:" + bssid + " shareBssid:" + storedBssid);
            SharedPreferences sharedPreferences = context.getSharedPreferences("currentTime", Context.MODE_PRIVATE);
            long savedTime = 0;
            try {
                // If the read fails or no time was ever saved, savedTime stays 0, the window test
                // below is false and the result is true.
                savedTime = sharedPreferences.getLong("currentTime", 0L);
            } catch (Exception e) {
                SafeCenterLog.logError("TorriLix", e);
            }
            // Example: time saved at 100000 ms and now 120000 ms gives 130000 > 120000, so a
            // changed BSSID inside that window reports roaming.
            if (!bssid.equals(storedBssid) && savedTime + 30000 > System.currentTimeMillis()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Records the current wall-clock time under currentTime; apply writes asynchronously, and a
     * failure is only logged, leaving the previous time in place.
     */
    static void saveCurrentTime(Context context) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("currentTime", Context.MODE_PRIVATE).edit();
            edit.putLong("currentTime", System.currentTimeMillis());
            edit.apply();
        } catch (Exception e) {
            VLog.d("TorriLix", e.toString());
        }
    }

    /**
     * Result codes: 0 means no connection info or Wi-Fi not connected, 1 a switch to a different
     * SSID, 2 a repeat broadcast for the same SSID, 3 a first connection outside the roaming
     * window, 4 a first connection inside it. Synchronized so that concurrent broadcasts cannot
     * interleave their updates to lastSsid and the stored fields.
     */
    public final synchronized int handleConnectionBroadcast(Context context) throws JSONException {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo connectionInfo;
        try {
            connectionInfo = wifiManager.getConnectionInfo();
        } catch (Exception e4) {
            SafeCenterLog.logError("TorriLix", e4);
            VLog.d("TorriLix", "Exception");
            // A failure to read connection info is treated like having no connection but skips the
            // disconnect cleanup further down.
            return 0;
        }
        if (connectionInfo == null) {
            return 0;
        }
        SharedPreferences lastSsidPreferences = context.getSharedPreferences("lastssid", Context.MODE_PRIVATE);
        String savedLastSsid = null;
        try {
            // A missing entry reads as null.
            savedLastSsid = lastSsidPreferences.getString("lastssid", null);
        } catch (Exception e) {
            SafeCenterLog.logError("TorriLix", e);
        }
        // Reading the value from preferences lets an SSID written by an earlier process still be
        // recognised as a duplicate.
        this.lastSsid = savedLastSsid;
        String ssid = connectionInfo.getSSID();
        String bssid = connectionInfo.getBSSID();
        if (TorriLixUtils.isOnWifiConnected(context)) {
            String previousSsid = this.lastSsid;
            // Both branches need a remembered SSID; when either SSID is null, control falls
            // through to the first-connection path below.
            if (ssid != null && previousSsid != null && ssid.equals(previousSsid)) {
                VLog.d("TorriLix", "Receive duplicate broadcast");
                return 2;
            } else if (ssid != null && previousSsid != null && !ssid.equals(previousSsid)) {
                VLog.d("TorriLix", "WifiAutoChanged:currentSSid:" + ssid + " mLastSSid:" + previousSsid);
                this.lastSsid = ssid;
                SharedPreferences sharedPreferences = context.getSharedPreferences("lastssid", Context.MODE_PRIVATE);
                try {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("lastssid", ssid);
                    edit.commit();
                } catch (Exception e2) {
                    SafeCenterLog.logError("TorriLix", e2);
                }
                // A switch resets wifi_result, broadcasts a request to close the alert dialog and
                // stamps the time used by the roaming window.
                Settings.Global.putInt(context.getContentResolver(), "wifi_result", 0);
                context.sendBroadcast(new Intent("com.vivo.safecenter.action.WifiAlertDialog_CLOSE"));
                saveCurrentTime(context);
                return 1;
            }
            this.storedInfo = PaySafeCommonUtils.getTorriLixRisk(context);
            // JSONObject.getString throws JSONException when a key is missing, and that exception
            // propagates to the caller.
            this.storedSsid = this.storedInfo.getString("ssid");
            this.storedBssid = this.storedInfo.getString("bssid");
            this.storedInfo.getInt("securityType");
            VLog.d("TorriLix", "This is the fisrt CONNECTED broadcast");
            // The <unknown ssid> placeholder is excluded, so a connection whose name is not yet
            // readable keeps the stored record.
            if (ssid != null && !ssid.equals(this.storedSsid) && !ssid.equals("<unknown ssid>")) {
                VLog.d("TorriLix", "cleanSharedPreferences");
                PaySafeCommonUtils.clearTorriLixRisk(context);
            }
            this.lastSsid = ssid;
            SharedPreferences ssidPreferences = context.getSharedPreferences("lastssid", Context.MODE_PRIVATE);
            try {
                SharedPreferences.Editor ssidEditor = ssidPreferences.edit();
                ssidEditor.putString("lastssid", ssid);
                ssidEditor.commit();
            } catch (Exception e3) {
                SafeCenterLog.logError("TorriLix", e3);
            }
            // checkRoaming returns true when not roaming; for example, the stored SSID with a new
            // BSSID and a time stamped 10 seconds ago gives false and takes the code 4 path.
            if (checkRoaming(context, ssid, bssid, this.storedSsid, this.storedBssid)) {
                VLog.d("TorriLix", "Now You're outside of the roaming environment");
                return 3;
            }
            VLog.d("TorriLix", "Now You're inside of the roaming environment");
            // Inside the roaming window the risk record is rewritten with the new access point's
            // SSID and BSSID.
            PaySafeCommonUtils.saveTorriLixRisk(5, 1, context, connectionInfo.getSSID(), connectionInfo.getBSSID());
            return 4;
        }
        // Reached only when Wi-Fi is not connected.
        String lastConnectedSsid = this.lastSsid;
        if (lastConnectedSsid != null && !TextUtils.isEmpty(lastConnectedSsid)) {
            // The saved-network check runs off this thread and receives the SSID by value, because
            // the field is cleared next.
            BackgroundExecutor.getInstance().execute(new SavedNetworkCheck(this, context, lastConnectedSsid));
        }
        this.lastSsid = null;
        try {
            lastSsidPreferences.edit().remove("lastssid").commit();
        } catch (Exception e5) {
            SafeCenterLog.logError("TorriLix", e5);
        }
        // Writes wifi_result only when it is nonzero, avoiding a settings write when it is already
        // 0.
        if (Settings.Global.getInt(context.getContentResolver(), "wifi_result", 0) != 0) {
            Settings.Global.putInt(context.getContentResolver(), "wifi_result", 0);
        }
        VLog.d("TorriLix", "WIFI is DISCONNECTED");
        return 0;
    }

    public final synchronized boolean isSwitchOpen(Context context) {
        String switchValue;
        // The parsed map holds String values, and a missing key defaults to true. Boolean.valueOf
        // returns true only for a case-insensitive "true", so any other text turns the switch off.
        switchValue = (String) TorriLixUtils.parseScanDelayConfig(context).get("switch_to_open");
        if (switchValue == null) {
            switchValue = "true";
        }
        return Boolean.valueOf(switchValue);
    }
}
