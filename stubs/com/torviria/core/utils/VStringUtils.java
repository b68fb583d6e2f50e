/* Stand-in for the vendor UI library's com.torviria.core.utils.VStringUtils. */
package com.torviria.core.utils;

public final class VStringUtils {
    private VStringUtils() {
    }

    /** The value of {@code value}, or {@code def} when it is null. */
    public static int safeUnboxInteger(Integer value, int def) {
        return value == null ? def : value;
    }
}
