/*
 * Holds an image recommendation reply: a list of RecommendBean entries plus optional id, message
 * and statistics strings. The JSONArray constructor fills only the list, keeping the array's order
 * and any duplicates, while the other fields come through setters. toJSON writes back just the
 * fields that are set, with the entries under "data", and toJsonString is its text form.
 */
package com.vivo.aisdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image info bean.
 */
public class PicRecommendResult implements IBeanResult {

    private String logId;
    private String message;
    private String preClasses;
    private String requestId;
    private String subjectId;
    private String totalStat;
    /**
     * Set only by setHasProduct, and not written by toJSON.
     */
    private boolean hasProduct;
    private List<RecommendBean> verticals;

    public PicRecommendResult() {
    }

    /**
     * A null array is rejected with a JSONException. An element that is not a JSON object makes
     * getJSONObject throw, so the constructor fails instead of skipping it.
     */
    public PicRecommendResult(JSONArray data) throws JSONException {
        if (data == null) {
            throw new JSONException("Json data error!");
        }
        verticals = new ArrayList<>();
        RecommendBean item;
        for (int i = 0; i < data.length(); i++) {
            item = new RecommendBean(data.getJSONObject(i));
            verticals.add(item);
        }
    }

    public String getLogId() {
        return logId;
    }

    public String getMessage() {
        return message;
    }

    public String getPreClasses() {
        return preClasses;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTotalStat() {
        return totalStat;
    }

    public List<RecommendBean> getVerticals() {
        return verticals;
    }

    public boolean hasProduct() {
        return hasProduct;
    }

    /**
     * True for a null list as well as an empty one.
     */
    public boolean isEmpty() {
        return verticals == null || verticals.size() == 0;
    }

    public void setHasProduct(boolean hasProduct) {
        this.hasProduct = hasProduct;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPreClasses(String preClasses) {
        this.preClasses = preClasses;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTotalStat(String totalStat) {
        this.totalStat = totalStat;
    }

    public void setVerticals(List<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    /**
     * Empty and null strings are left out rather than written as empty values. A JSONException is
     * printed, and the keys put before it are still returned, so the output may lack later keys.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(logId)) {
                jsonObject.put("logId", logId);
            }
            if (!TextUtils.isEmpty(subjectId)) {
                jsonObject.put("subjectId", subjectId);
            }
            if (!TextUtils.isEmpty(requestId)) {
                jsonObject.put("requestId", requestId);
            }
            if (!TextUtils.isEmpty(preClasses)) {
                jsonObject.put("preClasses", preClasses);
            }
            if (!TextUtils.isEmpty(message)) {
                jsonObject.put("message", message);
            }
            // totalStat must hold JSON object text. Anything else, e.g. "12", throws here, and the
            // "data" array below is then omitted.
            if (!TextUtils.isEmpty(totalStat)) {
                jsonObject.put("totalStat", new JSONObject(totalStat));
            }
            if (verticals != null && !verticals.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (RecommendBean recommendBean : verticals) {
                    jsonArray.put(recommendBean.convert2JSON());
                }
                jsonObject.put("data", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toJsonString() {
        return toJSON().toString();
    }
}
