/*
 * Stand-in for the AI SDK's word-segmentation group (com.vivo.aisdk.model.SegmentParticiple), which no
 * registry serves: the segments of one {"participle":[segment, ...]} object, the form SegmentResult writes.
 */
package com.vivo.aisdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SegmentParticiple {
    private final List<SegmentBean> segmentList = new ArrayList<>();

    public SegmentParticiple(JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray("participle");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                segmentList.add(new SegmentBean(array.getJSONObject(i)));
            }
        }
    }

    public List<SegmentBean> getSegmentList() {
        return segmentList;
    }
}
