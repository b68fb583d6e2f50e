/*
 * Background task, queued after Wi-Fi disconnects, that checks whether the last connected SSID is
 * still among the device's saved networks. It clears the stored risk record when that SSID is
 * missing or no networks are saved. It also resets the global wifi_result setting and stamps the
 * current time that the roaming check in TorriLixState later reads.
 */
package torrilix;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.vivo.safecenter.utils.PaySafeCommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vivo.util.VLog;

final class SavedNetworkCheck implements Runnable {
    final TorriLixState owner;
    final Context context;
    /**
     * SSID read from preferences at disconnect time; passed in as a value because the owner clears
     * its own copy right after queuing this task.
     */
    final String lastSsid;

    SavedNetworkCheck(TorriLixState owner, Context context, String lastSsid) {
        this.owner = owner;
        this.context = context;
        this.lastSsid = lastSsid;
    }

    @Override
    public final void run() {
        Context context = this.context;
        Settings.Global.putInt(context.getContentResolver(), "wifi_result", 0);
        // Stamping the disconnect time means a reconnect to the same SSID through another BSSID
        // within 30 seconds is classed as roaming.
        TorriLixState.saveCurrentTime(context);
        owner.getClass();
        List<WifiConfiguration> configuredNetworks = ((WifiManager) context.getSystemService("wifi")).getConfiguredNetworks();
        ArrayList arrayList = new ArrayList();
        // A null list leaves the risk record untouched, while an empty one clears it.
        if (configuredNetworks != null) {
            if (!configuredNetworks.isEmpty() && configuredNetworks.size() != 0) {
                Iterator<WifiConfiguration> it = configuredNetworks.iterator();
                while (it.hasNext()) {
                    arrayList.add(it.next().SSID);
                }
                String savedSsids = String.valueOf(arrayList);
                String previousSsid = this.lastSsid;
                VLog.d("TorriLix", "listpool:" + savedSsids + " mLastSsid:" + previousSsid);
                // The last network is no longer saved, so its stored risk data is stale.
                if (!arrayList.contains(previousSsid) && previousSsid != null) {
                    PaySafeCommonUtils.clearTorriLixRisk(context);
                }
            } else {
                PaySafeCommonUtils.clearTorriLixRisk(context);
            }
        }
    }
}
