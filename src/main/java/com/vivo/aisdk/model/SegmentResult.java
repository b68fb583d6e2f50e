/*
 * Holds a list of SegmentParticiple entries built from a JSON array. It writes them back as an
 * array of {"participle":[...]} objects, each listing that entry's SegmentBean JSON in order.
 */
package com.vivo.aisdk.model;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SegmentResult implements IBeanResult {
    List<SegmentParticiple> participles;

    public SegmentResult() {
    }

    /**
     * Capacity is sized to the array. A null array or a non-object element fails with a
     * JSONException.
     */
    public SegmentResult(JSONArray dataArray) throws JSONException {
        if (dataArray == null) {
            throw new JSONException("new SegmentResult error, data array is null!");
        }
        this.participles = new ArrayList<SegmentParticiple>(dataArray.length());
        LogUtils.d("new segmentResult dataLength = " + dataArray.length());

        for (int i = 0; i < dataArray.length(); i++) {
            SegmentParticiple participle = new SegmentParticiple(dataArray.getJSONObject(i));
            participles.add(participle);
        }
    }

    public List<SegmentParticiple> getParticiples() {
        return participles;
    }

    public void setParticiples(List<SegmentParticiple> participles) {
        this.participles = participles;
    }

    @Override
    public String toJsonString() {
        // Returns null when there are no entries. Worked example: two entries with one and zero
        // segments give [{"participle":[s1]},{"participle":[]}]. A segment whose toJsonString is
        // null appears as null.
        if (participles == null || participles.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < participles.size(); i++) {
            sb.append("{\"participle\":[");
            List<SegmentBean> segList = participles.get(i).getSegmentList();
            for (int j = 0; j < segList.size(); j++) {
                // construct segment list
                sb.append(segList.get(j).toJsonString());
                if (j + 1 < segList.size()) {
                    sb.append(",");
                }
            }
            sb.append("]}");

            // participle list segment
            if (i + 1 < participles.size()) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }


    @Override
    public String toString() {
        return toJsonString();
    }
}
