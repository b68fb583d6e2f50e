/*
 * Picks the content provider URI for reading the unified configuration, based on the installed
 * version code of the ABE package. The version check runs at most once per process, inside a
 * double-checked lock on ConfigUtils.class. Its outcome is cached in abeState, so later calls only
 * compare the cached flag.
 */
package com.vivo.safecenter.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import vivo.util.VLog;

public final class ConfigUtils {

    // -1: not checked yet, 1: ABE provides the unified config, 0: it does not
    private static int abeState = -1;

    public ConfigUtils() {
    }

    /**
     * Context is used only on the first call, when abeState is still -1; later calls never touch
     * it.
     */
    public static String getUnifiedConfigUri(Context context) {
        String uri;
        if (abeState == -1) {
            synchronized (ConfigUtils.class) {
                if (abeState == -1) {
                    PackageManager pm = context.getPackageManager();
                    int packageCode = 0;

                    try {
                        packageCode = pm.getPackageInfo("com.vivo.abe", 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        VLog.e("ConfigUtils", "packageCode: ", e);
                    }

                    // For example, version code 40699 stores 0 and 40700 stores 1.
                    boolean isNew = packageCode >= 40700;
                    if (isNew) {
                        abeState = 1;
                    } else {
                        abeState = 0;
                    }
                }
            }
        }

        boolean isAbe = (abeState == 1);
        if (isAbe) {
            uri = "content://com.vivo.abe.unifiedconfig.provider/configs";
        } else {
            uri = "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
        }

        return uri;
    }
}
