/*
 * Stand-in for the vendor framework class android.util.FtFeature (which optional system features
 * the phone's build offers), which no registry serves. The build's features are read from the
 * system property "ro.ft.features", a comma-separated list of feature names.
 */
package android.util;

import android.os.SystemProperties;

public final class FtFeature {
    /** Free-form (small window) multi-window support. */
    public static final String FEATURE_VIVO_FREEFORM = "vivo.software.freeform";

    private FtFeature() {
    }

    /**
     * True when the feature is in the build's feature list.
     */
    public static boolean isFeatureSupport(String feature) {
        for (String name : SystemProperties.get("ro.ft.features", "").split(",")) {
            if (name.trim().equals(feature)) {
                return true;
            }
        }
        return false;
    }
}
