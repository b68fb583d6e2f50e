/*
 * Adds the common app identifier to event parameters and forwards them to DataTracker as the
 * API-request event.
 */
package com.vivo.aisdk.datatrack;

import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;

import java.util.Map;

public class DataTrackerHelper {

    private static final String TAG = DataTrackerHelper.class.getName();

    /**
     * Writes into the caller's map, so it must be non-null and mutable; the "appId" key takes the
     * user id when the app id is null or empty.
     */
    private static void addCommParam(Map<String, String> params) {
        if (!TextUtils.isEmpty(SdkGlobalHolder.getInstance().getAppId())) {
            params.put("appId", SdkGlobalHolder.getInstance().getAppId());
        } else {
            params.put("appId", SdkGlobalHolder.getInstance().getUserId());
        }
    }

    public static void trackApiRequestEvent(Map<String, String> params) {
        addCommParam(params);
        DataTracker.getInstance().upload("S352|10001", params);
    }


}
