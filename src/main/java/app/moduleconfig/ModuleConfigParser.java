/*
 * Turns a module-config JSON response into a map from each of the keys "fids", "nids" and "kids"
 * to the non-empty ids listed under it. While it parses, it saves an id-to-group-start mapping
 * through ModuleManager. parseResponse pulls the three arrays out of "data", runs parseIds on each
 * with one shared scratch map, then calls ModuleManager.onIdsUpdated. A missing or empty "data"
 * object is reported to TraceReporter and yields null.
 */
package app.moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ModuleManager;

import network.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import report.TraceReporter;

public final class ModuleConfigParser implements BackgroundExecutor {
    private static final String TAG = RuleUtil.genTag(ModuleConfigParser.class);

    private final String moduleId;

    public ModuleConfigParser(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public final Object parseResponse(JSONObject response) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "module response = " + response.toString());
        }
        // optJSONObject returns null instead of throwing when "data" is absent or not an object,
        // so both cases take the empty-config branch.
        JSONObject data = response.optJSONObject("data");
        if (data == null || data.length() <= 0) {
            TraceReporter.getInstance().reportConfigEmpty(3, moduleId);
            return null;
        }
        JSONArray fids = data.optJSONArray("fids");
        JSONArray nids = data.optJSONArray("nids");
        JSONArray kids = data.optJSONArray("kids");
        HashMap<String, List<String>> result = new HashMap<>();
        ArrayList<String> fidList = new ArrayList<>();
        ArrayList<String> nidList = new ArrayList<>();
        ArrayList<String> kidList = new ArrayList<>();
        // temp is shared by all three parseIds calls; each call flushes and clears whatever it
        // added, so the map reaches the next call empty.
        HashMap<String, String> temp = new HashMap<>();
        parseIds(fids, result, fidList, temp, "fids");
        parseIds(nids, result, nidList, temp, "nids");
        parseIds(kids, result, kidList, temp, "kids");
        // Runs after all three arrays are handled, even when every array was missing and the
        // result map is empty.
        ModuleManager.onIdsUpdated();
        return result;
    }

    // 每 20 个 id 为一组，组内 id 映射到组首 id，满一组即保存
    private static void parseIds(JSONArray jsonArray, HashMap<String, List<String>> result, ArrayList<String> idList, HashMap<String, String> idMap, String key) {
        // Worked trace for 45 non-empty ids: indexes 0 to 19 map to id 0 and are saved when the
        // map reaches 20 entries, 20 to 39 map to id 20, and the last five map to id 40 and are
        // saved by the flush after the loop. A key goes into result only when at least one id was
        // kept.
        if (jsonArray != null && jsonArray.length() > 0) {
            String start = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                String id = jsonArray.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    idList.add(id);
                    // The group start follows the array index, not the number of kept ids, so a
                    // skipped empty entry still takes a slot in its group.
                    if (i % 20 == 0) {
                        start = id;
                    }
                    idMap.put(id, start);
                    if (idMap.size() == 20) {
                        ModuleManager.saveIdMapping(idMap);
                        idMap.clear();
                    }
                }
            }
            if (idList.size() > 0) {
                result.put(key, idList);
                if (idMap.size() > 0) {
                    ModuleManager.saveIdMapping(idMap);
                    idMap.clear();
                }
            }
        }
    }
}
