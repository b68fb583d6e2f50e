/*
 * Stand-in for the cloud backup SDK's JSON reader (com.evmerel.cloud.backupsdk.utils.JsonParserUtil),
 * which no registry serves: values that are absent or of another type read as the default.
 */
package com.evmerel.cloud.backupsdk.utils;

import org.json.JSONObject;

public final class JsonParserUtil {
    private JsonParserUtil() {
    }

    /** The string under key, or null. */
    public static String getString(String key, JSONObject json) {
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    public static long getLong(String key, JSONObject json, long defValue) {
        return json == null ? defValue : json.optLong(key, defValue);
    }
}
