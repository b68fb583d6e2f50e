/*
 * Stand-in for the AI SDK's status reply reader (com.vivo.aisdk.scenesys.model.response.StatusBeanInfo),
 * which no registry serves: reads the status of a successful reply, whose message is
 * {"statusId":..,"statusValue":..}.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.StatusBean;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusBeanInfo {
    private StatusBean statusBean;

    public StatusBeanInfo(ApiResponse response) {
        if (response == null || response.getCode() != ApiResponse.CODE_SUCCESS || response.getMsg() == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response.getMsg());
            statusBean = new StatusBean(object.optString("statusValue", null));
        } catch (JSONException e) {
            statusBean = null;
        }
    }

    /** The status, or null when the reply was a failure or carried none. */
    public StatusBean getStatusBean() {
        return statusBean;
    }
}
