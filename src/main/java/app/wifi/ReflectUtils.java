/*
 * Looks up a public method, including inherited ones, by name and parameter types; it returns null
 * and logs when none exists, while a null class throws.
 */
package app.wifi;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class ReflectUtils {
    public static Method findMethod(Class cls, String method, Class... params) {
        Method ret = null;

        try {
            ret = cls.getMethod(method, params);
        } catch (NoSuchMethodException e) {
            VLog.e(DebugLog.tag, DebugLog.tag, e);
        }

        return ret;
    }
}
