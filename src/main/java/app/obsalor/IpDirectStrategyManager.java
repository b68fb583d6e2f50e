/*
 * Keeps a process-wide map from domain name to a list of IP strings. parseStrategy fills the map
 * from a JSON array, and getIps reads it back. Entries are only added or replaced, never removed.
 * The map is concurrent, so reads may overlap with a parse.
 */
package app.obsalor;

import android.text.TextUtils;

import app.device.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//持有 实时解析出来的
public final class IpDirectStrategyManager {
    private ConcurrentHashMap<String, ArrayList<String>> ipMap = new ConcurrentHashMap<>();
    private static volatile IpDirectStrategyManager instance;

    /**
     * Double-checked locking on the volatile field ensures only one instance is created, even when
     * several threads call at once.
     */
    public static IpDirectStrategyManager getInstance() {
        if (instance == null) {
            synchronized (IpDirectStrategyManager.class) {
                if (instance == null) {
                    instance = new IpDirectStrategyManager();
                }
            }
        }
        return instance;
    }


    public final ArrayList<String> getIps(String host) {
        // Returns the stored list itself, or null for a host that no parse has supplied.
        return ipMap.get(host);
    }

    public final void parseStrategy(String jsonStr) {
        if (jsonStr.isEmpty()) return;
        DeviceUtils.logInfoNetwork("IpDirectStrategyManager", "parseIpDirectStrategy = " + jsonStr);
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                ArrayList<String> trimedIps = new ArrayList<>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws if a key is missing, and the catch ends the whole loop: entries
                // before the bad one stay stored, and later ones are skipped.
                String domain = jsonObject.getString("domain");
                String ips = jsonObject.getString("ips");
                if (!TextUtils.isEmpty(ips)) {
                    // Pieces keep their first-seen order, empty and repeated pieces are dropped,
                    // and whitespace is not stripped, so "a,,b,a" becomes [a, b].
                    String[] splitIps = ips.split(",");
                    for (String ip : splitIps) {
                        if (!ip.isEmpty() && !trimedIps.contains(ip)) {
                            trimedIps.add(ip);
                        }
                    }

                }
                // A later entry for the same domain replaces the earlier list.
                if (!TextUtils.isEmpty(domain) && !trimedIps.isEmpty()) {
                    ipMap.put(domain, trimedIps);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
