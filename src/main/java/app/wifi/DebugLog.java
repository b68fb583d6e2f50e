/*
 * Prints debug messages only while enabled is set, splitting long ones into chunks of maxLength
 * characters.
 */
package app.wifi;

import vivo.util.VLog;

public class DebugLog {
    public static boolean enabled = false;
    public static String tag = "k";
    public static int maxLength = 2000;

    public static void log(String msg) {
        if (enabled) {
            int strLength = msg.length();
            int start = 0;
            int end = maxLength;
            // Caps output at 100 chunks; e.g. with maxLength 2000, a 4500-character message prints
            // 0-2000, 2000-4000, then 4000-4500.
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    VLog.d(tag, msg.substring(start, end));
                    start = end;
                    end = end + maxLength;
                } else {
                    VLog.d(tag, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }
}
