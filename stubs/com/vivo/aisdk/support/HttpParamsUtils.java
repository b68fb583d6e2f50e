/*
 * Stand-in for the AI SDK's common HTTP parameters (com.vivo.aisdk.support.HttpParamsUtils), which no
 * registry serves: init gathers the parameters every SDK request carries (device model, system version,
 * app package and id).
 */
package com.vivo.aisdk.support;

import android.net.Uri;
import android.os.Build;

import com.vivo.aisdk.SdkGlobalHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpParamsUtils {
    private static final Map<String, String> PARAMS = new LinkedHashMap<>();

    private HttpParamsUtils() {
    }

    public static synchronized void init() {
        PARAMS.clear();
        PARAMS.put("model", Build.MODEL);
        PARAMS.put("sysVer", String.valueOf(Build.VERSION.SDK_INT));
        PARAMS.put("appId", SdkGlobalHolder.getInstance().getAppId());
        if (SdkGlobalHolder.getInstance().getContext() != null) {
            PARAMS.put("pkg", SdkGlobalHolder.getInstance().getContext().getPackageName());
        }
    }

    /** Appends the parameters as a URL query ("?" or "&" first, as the URL needs). */
    public static synchronized void appendHttpParams(StringBuilder url) {
        for (Map.Entry<String, String> entry : PARAMS.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
                    .append(Uri.encode(entry.getValue()));
        }
    }
}
