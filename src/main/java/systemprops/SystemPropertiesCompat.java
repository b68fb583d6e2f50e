/*
 * Reads Android system properties by reflection on android.os.SystemProperties. Each public getter
 * first calls initMethods, which looks up the class and its four getter Methods and caches them in
 * static fields. A getter then logs and returns its fallback when its Method is null or invoking
 * it throws IllegalAccessException or InvocationTargetException.
 */
package systemprops;

import android.annotation.SuppressLint;

import com.vivo.safecenter.utils.SafeCenterLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SystemPropertiesCompat {
    private static Method getIntMethod;
    private static Method getBooleanMethod;
    private static Method getStringMethod;
    private static Method getWithDefaultMethod;
    private static Class systemPropertiesClass;

    @SuppressLint({"PrivateApi"})
    private static void initMethods() {
        // Lookup runs only while the class is unset, so once the class is found a missing method
        // is never retried, while a missing class is retried on every call.
        if (systemPropertiesClass == null) {
            try {
                Class cls = Class.forName("android.os.SystemProperties");
                // The class is stored before the method lookups, so a NoSuchMethodException keeps
                // the methods found so far and leaves the rest null.
                systemPropertiesClass = cls;
                getBooleanMethod = cls.getMethod("getBoolean", new Class[] { String.class, Boolean.TYPE });
                getStringMethod = systemPropertiesClass.getMethod("get", new Class[] { String.class });
                getWithDefaultMethod = systemPropertiesClass.getMethod("get", new Class[] { String.class, String.class });
                getIntMethod = systemPropertiesClass.getMethod("getInt", new Class[] { String.class, Integer.TYPE });
            } catch (ClassNotFoundException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
            } catch (NoSuchMethodException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
            }
        }
    }

    public static String get(String key) {
        initMethods();
        // An empty string is the fallback when the method is unavailable or the call fails.
        String value = "";
        if (getStringMethod != null) {
            try {
                value = (String) getStringMethod.invoke(null, new Object[] {key});
            } catch (IllegalAccessException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
                return value;
            } catch (InvocationTargetException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
                value = "";
            }
        }
        return value;
    }

    public static String getWithDefault(String key, String defaultValue) {
        initMethods();
        // defaultValue goes to the platform call and is also the fallback on failure.
        String value = defaultValue;
        if (getWithDefaultMethod != null) {
            try {
                value = (String) getWithDefaultMethod.invoke(null, new Object[]{key, defaultValue});
            } catch (IllegalAccessException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
                return value;
            } catch (InvocationTargetException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
                value = defaultValue;
            }
        }
        return value;
    }

    public static boolean isSecureDebugEnabled() {
        initMethods();
        if (getBooleanMethod != null) {
            try {
                // Reads the fixed key debug.secure.debug, with false as both the platform default
                // and the failure fallback.
                return ((Boolean)getBooleanMethod.invoke(null, new Object[]{"debug.secure.debug", Boolean.valueOf(false)}));
            } catch (IllegalAccessException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
            } catch (InvocationTargetException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
            }
        }
        return false;
    }

    public static int getInt(String key, int defaultValue) {
        initMethods();
        int value = defaultValue;
        if (getIntMethod != null) {
            try {
                // The boxed Integer result is unboxed by the cast; on failure, value keeps
                // defaultValue.
                value = (int) getIntMethod.invoke(null, new Object[] {key, Integer.valueOf(defaultValue)});
            } catch (IllegalAccessException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
            } catch (InvocationTargetException argument) {
                SafeCenterLog.logError("SystemPropertiesCompat", argument);
            }
        }
        return value;
    }

}
