/*
 * Parses a text analysis reply into word segments, recommendation entries and two update flags,
 * and can rebuild a JSON string from them. The constructor requires a non-empty "participle"
 * array. It reads "verticals" only when present, keeping them in a TreeSet so they follow
 * RecommendBean.compareTo order. toJsonString combines getSegmentJson and getVerticalJson; the
 * flags are read but not written back.
 */
package com.vivo.aisdk.model;

import com.vivo.aisdk.exception.ServerErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response text's result.
 */
public class TextAnalyseResult implements IBeanResult {

    private List<SegmentBean> participle;
    // Is need update contacts
    private boolean needUpdateContacts;
    // Is need update time info
    private boolean needUpdateTime;
    private Set<RecommendBean> verticals;

    public TextAnalyseResult() {
    }

    public TextAnalyseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("new textAnalyseResult json should not be null!");
        }
        // Both flags are optional and stay false when their key is absent.
        if (jsonObject.has("hasTime")) {
            needUpdateTime = jsonObject.getBoolean("hasTime");
        }
        if (jsonObject.has("hasContact")) {
            needUpdateContacts = jsonObject.getBoolean("hasContact");
        }
        // getJSONArray throws a JSONException when "participle" is missing or not an array. An
        // empty array is rejected with ServerErrorException instead.
        JSONArray participlesArray = jsonObject.getJSONArray("participle");
        if (participlesArray == null || participlesArray.length() == 0) {
            throw new ServerErrorException("get server result, participle is null!");
        }
        this.participle = new ArrayList<>();
        for (int i = 0; i < participlesArray.length(); i++) {
            SegmentBean segmentBean = new SegmentBean(participlesArray.getJSONObject(i));
            participle.add(segmentBean);
        }

        if (jsonObject.has("verticals")) {
            JSONArray verticalsArray = jsonObject.getJSONArray("verticals");
            verticals = new TreeSet<>();
            JSONObject itemObject;
            String typeId;
            for (int i = 0; i < verticalsArray.length(); i++) {
                itemObject = verticalsArray.getJSONObject(i);
                // Entries without a typeId are skipped, as are typeIds "5" and "102". getString
                // returns numbers as text, so a numeric 5 is skipped too. Every other entry is
                // added, and one with the same JSON as an earlier entry is dropped by the set.
                if (itemObject.has(RecommendBean.TYPE_ID)) {
                    typeId = itemObject.getString(RecommendBean.TYPE_ID);
                    if ("5".equals(typeId) || "102".equals(typeId)) {
                        continue;
                    }
                    RecommendBean recommendBean = new RecommendBean(verticalsArray.getJSONObject(i));
                    verticals.add(recommendBean);
                }
            }
        }
    }

    public List<SegmentBean> getParticiple() {
        return participle;
    }

    /**
     * Gives an empty array rather than null when there are no segments. Otherwise it parses the
     * text built by getSegmentJson.
     */
    public JSONArray getParticiplesJSON() throws JSONException {
        String jsonString = getSegmentJson();
        if (jsonString == null) {
            return new JSONArray();
        }
        return new JSONArray(jsonString);
    }

    /**
     * Returns null when empty. Otherwise it returns the segments' JSON joined in list order, e.g.
     * [s1,s2].
     */
    public String getSegmentJson() {
        if (participle == null || participle.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < participle.size(); i++) {
            sb.append(participle.get(i).toJsonString());
            if (i + 1 < participle.size()) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns null when empty. Entries appear in set order, and the counter keeps a comma off the
     * last one.
     */
    public String getVerticalJson() {
        if (verticals == null || verticals.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (verticals != null) {
            sb.append("[");
            int i = 0;
            for (RecommendBean vertical : verticals) {
                sb.append(vertical.toJsonString());
                i++;
                if (i < verticals.size()) {
                    sb.append(",");
                }
            }
            sb.append("]");
        }
        return sb.toString();
    }

    public Set<RecommendBean> getVerticals() {
        return verticals;
    }

    /**
     * Whether the contacts need to be updated.
     */
    public boolean needUpdateContacts() {
        return needUpdateContacts;
    }

    /**
     * Whether the time info needs to be updated.
     */
    public boolean needUpdateTime() {
        return needUpdateTime;
    }

    public void setParticiple(List<SegmentBean> participle) {
        this.participle = participle;
    }

    public void setVerticals(Set<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    /**
     * Convert data to JSON format string.
     */
    @Override
    public String toJsonString() {
        // Returns null when there are no segments, even if verticals exist. The "verticals" key is
        // added only when the set is non-empty, e.g. {"participle":[s1],"verticals":[v1]}.
        if (participle == null || participle.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("{\"participle\":");
        // Participle
        sb.append(getSegmentJson());

        // Verticals
        if (verticals != null && !verticals.isEmpty()) {
            sb.append(",\"verticals\":");
            sb.append(getVerticalJson());
        }

        sb.append("}");
        return sb.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
