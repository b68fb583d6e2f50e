/*
 * Looks up the running Application through reflection on the platform's ActivityThread class. The
 * static block resolves the class and its static currentApplication method once, when the class
 * loads. getCurrentApplication invokes that method and returns null if the lookup or the call
 * failed.
 */
package network.info;

import android.app.Application;

import java.lang.reflect.Method;

public final class ActivityThreadHelper {
    private static Class<?> activityThreadClass;
    private static Method currentApplicationMethod;

    static {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            activityThreadClass = threadClass;
            currentApplicationMethod = threadClass.getMethod("currentApplication", new Class[0]);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static Application getCurrentApplication() {
        // Both fields stay null if the static lookup threw, so no reflective call is tried.
        if (activityThreadClass != null && currentApplicationMethod != null) {
            try {
                return (Application) currentApplicationMethod.invoke(null, new Object[0]);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return null;
    }
}
