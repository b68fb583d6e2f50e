/*
 * Stand-in for the AI SDK's scene-service frame (com.vivo.aisdk.scenesys.SceneFrame), which no registry
 * serves. The scene service runs in the AI engine app, which is absent on this host, so every request is
 * answered as the SDK answers when the service is not bound: code 403 "Server not ready!".
 */
package com.vivo.aisdk.scenesys;

import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

public class SceneFrame implements IFrame {
    public static final int CODE_NOT_READY = 403;

    @Override
    public String getName() {
        return "scenesys/";
    }

    public ApiResponse syncRequest(String apiType, Map<String, Object> params) {
        LogUtils.d("SceneFrame", "syncRequest " + apiType + " " + params);
        ApiResponse response = new ApiResponse();
        response.setCode(CODE_NOT_READY);
        response.setApiType(apiType);
        response.setMsg("Server not ready!");
        return response;
    }
}
