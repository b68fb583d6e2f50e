/*
 * Stand-in for the AI SDK's scene-service response (com.vivo.aisdk.scenesys.model.ApiResponse), which no
 * registry serves: a code (200 = done), the request's api type, and a message that carries the result
 * JSON. The JSON form is {"code":..,"apiType":..,"msg":..}.
 */
package com.vivo.aisdk.scenesys.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String apiType;
    private String msg;

    public ApiResponse() {
    }

    /** Reads a response from its JSON form; text that is not such JSON leaves the fields unset. */
    public ApiResponse(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code");
            apiType = object.optString("apiType", null);
            msg = object.optString("msg", null);
        } catch (JSONException e) {
            msg = null;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", apiType=" + apiType + ", msg=" + msg + "}";
    }
}
