package app.domaincache;

import android.text.TextUtils;

import app.device.helper.DeviceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alternate domains of the HTTP-DNS config ("backDomains"): a JSON array of objects, each mapping
 * a host to the domain tried in its place, e.g. [{"a.example":"a-backup.example"}].
 */
public final class AlternateDomainCache {
    private static final AlternateDomainCache INSTANCE = new AlternateDomainCache();
    private volatile Map<String, String> domains = new HashMap<>();

    public static AlternateDomainCache getInstance() {
        return INSTANCE;
    }

    /** Replaces the cache with the domains in json; empty or malformed text leaves it empty. */
    public void parseDomains(String json) {
        Map<String, String> parsed = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    for (Iterator<String> keys = item != null ? item.keys() : null; keys != null && keys.hasNext(); ) {
                        String host = keys.next();
                        parsed.put(host, item.getString(host));
                    }
                }
            } catch (JSONException e) {
                DeviceUtils.logWarnException(e);
            }
        }
        domains = parsed;
    }

    /** Applies the domains the server has just sent. */
    public void update(String json) {
        parseDomains(json);
    }

    /** The alternate domain of host, or null when it has none. */
    public String getAlternateDomain(String host) {
        return host != null ? domains.get(host) : null;
    }
}
