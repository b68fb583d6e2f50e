/*
 * Turns result text into the JSON string returned to clients. Text starting with "{" is parsed as
 * the object itself. Text starting with "[" is parsed and put under "data". Any other non-empty
 * text is put under "data" as a string. requestId is added last, after any parsing.
 */
package com.vivo.aisdk.response;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于转换返回给客户端的结果
 * APPLICATION_JSON格式
 * requestId字段和data内容
 */
public class ApiResponse2 {

    private static final String TAG = "ApiResponse";

    private static final String REQUEST_ID_KEY = "requestId";
    private static final String DATA_KEY = "data";

    private static final String OBJECT_PREFIX = "{";
    private static final String ARRAY_PREFIX = "[";

    private String requestId;
    private String data;

    public String getRequestId() {
        return requestId;
    }

    public String getData() {
        return data;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * For example, data "abc" becomes an object with data "abc" plus requestId. Malformed "{x" or
     * "[x" fails to parse and is logged, leaving only requestId. Empty or null data also yields
     * only requestId.
     */
    private JSONObject toJsonObject() {
        JSONObject result = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                if (data.startsWith(OBJECT_PREFIX)) {
                    result = new JSONObject(data);
                } else if (data.startsWith(ARRAY_PREFIX)) {
                    JSONArray array = new JSONArray(data);
                    result = new JSONObject();
                    result.put(DATA_KEY, array);
                } else {
                    result = new JSONObject();
                    result.put(DATA_KEY, data);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse response error " + e);
        } finally {
            // The finally block makes sure the request id is added even after a parse failure. It
            // overwrites any requestId in the parsed object. A null requestId leaves no such key,
            // because org.json's put removes a name whose value is null.
            if (result == null) {
                result = new JSONObject();
            }
            try {
                result.put(REQUEST_ID_KEY, requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Rebuilds and re-parses the JSON on every call.
     */
    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
