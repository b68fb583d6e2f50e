/*
 * Gates Android logging behind one flag, which the static initializer computes once at class load
 * from Build.TYPE and two system properties. verbose, error and info check that flag and prefix
 * each tag with "SybeNix-", so tag "Scan" logs as "SybeNix-Scan".
 */
package app.sybenix;

import android.os.Build;
import android.util.Log;

import app.device.helper.DeviceUtils;

import vivo.util.VLog;

/**
 * verbose, error and info print only when loggable is set. debugVelroLix always logs through
 * VLog.
 */
public final class SybeNixLog {
    /**
     * Stays false if reading the log-control property throws.
     */
    private static boolean loggable = false;

    // Logging is on for eng/branddebug builds, or when both log properties are set.
    static {
        boolean enableByDeveloper = DeviceUtils.getSystemPropertyWithDefault("persist.debug.sybenix", "false").
                equals("true");

        String type = Build.TYPE;
        boolean blueTeam = type.equals("eng") || type.equals("branddebug");
        try {
            boolean logCtrl = DeviceUtils.getSystemPropertyWithDefault("persist.sys.log.ctrl", "no").
                    equals("yes");
            // For example, a user build with persist.sys.log.ctrl "yes" but persist.debug.sybenix
            // "false" leaves logging off.
            boolean enableLogging = blueTeam || (logCtrl && enableByDeveloper);
            loggable = enableLogging;
        } catch (Exception e) {
            error("", e.getMessage());
        }
    }

    public static void verbose(String tag, String msg) {
        if (loggable) {
            Log.v("SybeNix-".concat(tag), msg);
        }
    }

    public static void error(String tag, String msg) {
        if (loggable) {
            Log.e("SybeNix-".concat(tag), msg);
        }
    }

    public static void info(String tag, String msg) {
        if (loggable) {
            Log.i("SybeNix-".concat(tag), msg);
        }
    }

    public static void debugVelroLix(String msg) {
        VLog.d("SybeNix-VelroLixAnimBase", msg);
    }
}
