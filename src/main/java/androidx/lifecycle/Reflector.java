package androidx.lifecycle;

import java.lang.reflect.Method;

import vivo.util.VLog;

/**
 * The app's reflection helper: a class looked up by name, whose
 * methods are invoked by name. Failures give null.
 */
public final class Reflector {
    private static final String TAG = "Reflector";
    private final String className;
    private Class<?> clazz;
    private boolean resolved;

    public Reflector(String className) {
        this.className = className;
    }

    /** The class, or null when it does not exist here. */
    public Class<?> findClass() {
        if (!resolved) {
            resolved = true;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException | LinkageError e) {
                clazz = null;
            }
        }
        return clazz;
    }

    /**
     * Invokes the method (declared or public, found by name and parameter types) on target, or
     * statically when target is null. Gives its result, or null when the class or method is
     * missing or the call fails.
     */
    public Object invoke(Object target, String methodName, Class<?>[] types, Object[] args) {
        Class<?> cls = findClass();
        if (cls == null) {
            return null;
        }
        try {
            Method method;
            try {
                method = cls.getDeclaredMethod(methodName, types);
            } catch (NoSuchMethodException e) {
                method = cls.getMethod(methodName, types);
            }
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            VLog.e(TAG, className + "." + methodName + ": " + e);
            return null;
        }
    }
}
