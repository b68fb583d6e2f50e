/*
 * Writes tagged log lines to VLog at debug, error and info level, each prefixed with a class and
 * method name taken from the current stack. A static flag decides whether anything is written. It
 * is set once at class load from an integer system property read by reflection, and the setter can
 * change it later. Callers such as HoverTargetUtils check isDebugEnabled() before building costly
 * messages.
 */
package app.device.helper;

import java.lang.reflect.Method;

import vivo.util.VLog;

public final class HoverDebugLog {
    private static boolean DEBUG = false;

    static {
        // DEBUG is still false at this point, so the property is always read. Only the value 1
        // turns logging on; any other value, a missing property (default 0) or a reflection
        // failure caught below leaves it off.
        if (!DEBUG) {
            try {
                Class clzSystemProperties = Class.forName("android.os.SystemProperties");
                Method getInt = clzSystemProperties.getDeclaredMethod("getInt", String.class, int.class);
                int clzSystemProperty = (int) getInt.invoke(clzSystemProperties, "com.torviria.debug", 0);
                if (clzSystemProperty == 1) {
                    DEBUG = true;
                }
            } catch (Exception e) {

            }
        }
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    public static void setDebugEnabled(boolean enabled) {
        DEBUG = enabled;
    }

    public static void logDebug(String message) {
        if (DEBUG) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // The frame at index 3 of the current thread's stack supplies the class#method prefix,
            // so calling this through an extra helper method changes which frame is reported.
            StackTraceElement caller = stackTraceElements[3];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            VLog.d("HoverEffectDebug", className + "#" + methodName + "--> " + message);
        }
    }

    public static void logError(String message) {
        if (DEBUG) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            VLog.e("HoverEffectDebug", className + "#" + methodName + "--> " + message);
        }
    }

    public static void logInfo(String message) {
        if (DEBUG) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            VLog.i("HoverEffectDebug", className + "#" + methodName + "--> " + message);
        }
    }
}
