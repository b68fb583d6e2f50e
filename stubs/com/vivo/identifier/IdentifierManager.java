/*
 * Stand-in for the platform's device identifier service client (com.vivo.identifier.IdentifierManager),
 * which no registry serves. The anonymous ids are random UUIDs made on first request and kept in the
 * app's private preferences: OAID and UDID (device), VAID (vendor), AAID (this app), GUID.
 */
package com.vivo.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class IdentifierManager {
    private static final String PREFS = "identifier_stand_in";

    private IdentifierManager() {
    }

    public static boolean isSupported(Context context) {
        return context != null;
    }

    public static String getOAID(Context context) {
        return getId(context, "oaid");
    }

    public static String getVAID(Context context) {
        return getId(context, "vaid");
    }

    public static String getAAID(Context context) {
        return getId(context, "aaid");
    }

    public static String getGUID(Context context) {
        return getId(context, "guid");
    }

    public static String getUDID(Context context) {
        return getId(context, "udid");
    }

    /** "0": the user has not limited the use of the OAID; null without a context. */
    public static String getOAIDStatus(Context context) {
        return context == null ? null : "0";
    }

    private static synchronized String getId(Context context, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
