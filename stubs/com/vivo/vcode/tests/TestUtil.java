/*
 * Stand-in for the event-tracking SDK's test switches (com.vivo.vcode.tests.TestUtil), which no registry
 * serves. The test modes of the SDK's developers are off on this host; setLogDebug turns on the debug log.
 */
package com.vivo.vcode.tests;

public final class TestUtil {
    private static volatile boolean sLogDebug;

    private TestUtil() {
    }

    public static void setLogDebug() {
        sLogDebug = true;
    }

    /** True after setLogDebug: the SDK may then log event contents. */
    public static boolean isLogSensitiveTestMode() {
        return sLogDebug;
    }

    public static boolean isTestMode() {
        return false;
    }

    /** Test mode of the SDK's own developers: short report delays. */
    public static boolean isInnerTestMode() {
        return false;
    }
}
