/*
 * Stand-in for the vendor UI library's com.torviria.core.utils.VDeviceUtils. The device form is read
 * from the system property "ro.torviria.device.type" ("pad", "fold" or "flip"); without it a screen
 * whose smallest width is 600dp or more counts as a pad.
 */
package com.torviria.core.utils;

import android.content.res.Resources;

public final class VDeviceUtils {
    private static final String KEY_DEVICE_TYPE = "ro.torviria.device.type";

    private VDeviceUtils() {
    }

    private static String deviceType() {
        return VSystemPropertiesUtils.get(KEY_DEVICE_TYPE, "");
    }

    public static boolean isPad() {
        String type = deviceType();
        if (!type.isEmpty()) {
            return "pad".equals(type);
        }
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFold() {
        return "fold".equals(deviceType());
    }

    public static boolean isFlip() {
        return "flip".equals(deviceType());
    }
}
