/*
 * Turns a service reply into one JSON string and keeps its status code and message beside it. A
 * code and message pair becomes {"code":...,"msg":...}. A Bundle goes through bundleToJson, which
 * normalises the code, moves payload keys under "data" and copies the rest. toJsonString returns
 * the string built at construction, so later setCode or setMsg calls do not change it.
 */
package com.vivo.aisdk.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The base of all Data Bean.
 */
public class ApiResult {

    private static final String CODE = "code";
    private static final String DATA = "data";
    private static final String MSG = "msg";
    private static final String TAG = "ApiResult";

    /**
     * Stays -1 unless set. bundleToJson only replaces it for a "code" key, so a Bundle without one
     * is reported as an error.
     */
    protected int code = -1;

    protected String msg;

    protected String jsonData;

    public ApiResult() {
    }

    public ApiResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
        JSONObject data = new JSONObject();
        try {
            data.put(CODE, code);
            data.put(MSG, msg);
        } catch (JSONException e) {
        }
        jsonData = data.toString();
    }

    /**
     * A null Bundle leaves jsonData null. An exception from bundleToJson is printed and also
     * leaves jsonData null.
     */
    public ApiResult(Bundle data) {
        try {
            jsonData = bundleToJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 becomes 200; any other value, such as 7, becomes 400.
     */
    public static int parseErrorCode(int code) {
        if (code == 0) {
            return 200;
        } else {
            return 400;
        }
    }

    /**
     * Also sets the code and msg fields. "jsonData" holds one JSON object or array string, and
     * "bulkJsonData" holds a list of JSON object strings. Both end up under "data", so when both
     * are present the one visited last wins. A JSONException ends the walk, and the partial object
     * built so far is returned.
     */
    public String bundleToJson(Bundle data) {
        if (data == null) {
            return null;
        }
        JSONObject jsonData = new JSONObject();
        Set<String> keys = data.keySet();

        try {
            int sysErrorCode = -1;
            String sysErrorMsg = null;
            for (String key : keys) {
                if (CODE.equals(key)) {
                    sysErrorCode = data.getInt(key, -1);
                    code = parseErrorCode(sysErrorCode);
                    jsonData.put(key, code);
                } else if (MSG.equals(key)) {
                    sysErrorMsg = data.getString(key, null);
                    jsonData.put(key, sysErrorMsg);
                } else if ("jsonData".equals(key)) {
                    String strData = data.getString(key, null);
                    if (!TextUtils.isEmpty(strData)) {
                        Object object = new JSONTokener(strData).nextValue();
                        if (object instanceof JSONObject) {
                            jsonData.put(DATA, (JSONObject) object);
                        } else if (object instanceof JSONArray) {
                            jsonData.put(DATA, (JSONArray) object);
                        }
                    }
                } else if ("bulkJsonData".equals(key)) {
                    ArrayList<String> items = data.getStringArrayList(key);
                    JSONArray jsonArray = new JSONArray();
                    if (items != null) {
                        for (String item : items) {
                            if (!TextUtils.isEmpty(item)) {
                                jsonArray.put(new JSONObject(item));
                            }
                        }
                        jsonData.put(DATA, jsonArray);
                    }
                } else {
                    // Put the others directly.
                    Object value = data.get(key);
                    jsonData.put(key, JSONObject.wrap(value));
                }
            }
            // Worked example: code 0 gives code 200 and msg "success"; code 7 with msg "busy"
            // gives 400 and "service error:7, busy". The put below replaces any "msg" copied from
            // the Bundle.
            if (code != 200) {
                msg = "service error:" + sysErrorCode + ", " + (sysErrorMsg == null ? "" : sysErrorMsg);
            } else {
                msg = "success";
            }
            jsonData.put(MSG, msg);
        } catch (JSONException e) {
            LogUtils.d("bundleToJson parse json error! ");
        }
        return jsonData.toString();
    }

    /**
     * get server ErrorCode
     *
     * @return ErrorCode
     */
    public int getCode() {
        return code;
    }

    /**
     * get server ErrorMsg
     *
     * @return ErrorMsg
     */
    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJsonString() {
        return jsonData;
    }
}
