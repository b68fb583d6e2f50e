/*
 * Stand-in for the AI SDK's utilities (com.vivo.aisdk.support.Utils), which no registry serves.
 */
package com.vivo.aisdk.support;

import android.os.SystemProperties;

public final class Utils {
    private Utils() {
    }

    /** An overseas build of the system: its product property says "yes". */
    public static boolean isOverseas() {
        return "yes".equalsIgnoreCase(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }
}
