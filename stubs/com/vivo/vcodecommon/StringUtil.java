/*
 * Stand-in for the event-tracking SDK's string helper (com.vivo.vcodecommon.StringUtil), which no
 * registry serves.
 */
package com.vivo.vcodecommon;

public final class StringUtil {
    private StringUtil() {
    }

    /** Joins the string forms of the parts ("null" for a null part). */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
