/* Stand-in for the vendor UI library's com.torviria.core.utils.VSystemPropertiesUtils. */
package com.torviria.core.utils;

import android.os.SystemProperties;

public final class VSystemPropertiesUtils {
    private VSystemPropertiesUtils() {
    }

    public static String get(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (Throwable t) {
            return def;
        }
    }
}
