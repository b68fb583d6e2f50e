/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VRomVersionUtils. The ROM version comes
 * from android.os.FtBuild.getRomVersion() (the vendor build class, looked up by reflection as the
 * library does); the merged version is that one capped by the app's "torviria.version.limit"
 * meta-data when the app sets it.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class VRomVersionUtils {
    private static final String KEY_VERSION_LIMIT = "torviria.version.limit";

    private VRomVersionUtils() {
    }

    /** The ROM version of the device, 0 when the platform does not tell. */
    public static float getCurrentRomVersion() {
        try {
            Object value = Class.forName("android.os.FtBuild").getMethod("getRomVersion").invoke(null);
            return value instanceof Number ? ((Number) value).floatValue() : 0.0f;
        } catch (Throwable t) {
            return 0.0f;
        }
    }

    /** The ROM version the widgets follow: the device's, capped by the app's version limit. */
    public static float getMergedRomVersion(Context context) {
        float rom = getCurrentRomVersion();
        if (context == null) {
            return rom;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(KEY_VERSION_LIMIT)) {
                float limit = Float.parseFloat(String.valueOf(metaData.get(KEY_VERSION_LIMIT)));
                return Math.min(rom, limit);
            }
        } catch (Exception e) {
            VLogUtils.e("VRomVersionUtils", "getMergedRomVersion: " + e);
        }
        return rom;
    }
}
