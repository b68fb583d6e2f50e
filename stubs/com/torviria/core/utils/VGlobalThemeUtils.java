/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VGlobalThemeUtils. A global (system)
 * theme applies when the app's meta-data "torviria.apply.global.theme" is true; resources of that
 * theme are looked up by name in the given package.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class VGlobalThemeUtils {
    private static final String KEY_GLOBAL_THEME = "torviria.apply.global.theme";

    private VGlobalThemeUtils() {
    }

    public static boolean isApplyGlobalTheme(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(KEY_GLOBAL_THEME, false);
        } catch (Exception e) {
            return false;
        }
    }

    /** The id of resource {@code name} of {@code type} in {@code pkg}, 0 when absent. */
    public static int getGlobalIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /** The global theme's resource {@code name} when {@code apply} and it exists, else {@code resId}. */
    public static int getGlobalIdentifier(Context context, int resId, boolean apply, String name, String type, String pkg) {
        if (apply) {
            int id = getGlobalIdentifier(context, name, type, pkg);
            if (id != 0) {
                return id;
            }
        }
        return resId;
    }

    /** As above, with the type of {@code resId} and the system theme package. */
    public static int getGlobalIdentifier(Context context, int resId, boolean apply, String name) {
        return getGlobalIdentifier(context, resId, apply, name, context.getResources().getResourceTypeName(resId), "vivo");
    }
}
