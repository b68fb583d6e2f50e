/*
 * Stand-in for the AI SDK's preference helper (com.vivo.aisdk.support.SPUtils), which no registry serves:
 * flags in the SDK's own preferences file, in the context FbeCompat set up.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.aisdk.fbe.FbeCompat;

public final class SPUtils {
    private static final String PREFS = "aisdk_sp";

    private SPUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = FbeCompat.getGlobalContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean readSp(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static void writeSp(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }
}
