/*
 * Chooses one accessor at class load from the major Java version that Gson reports and returns it
 * from getInstance. Subclasses define how makeAccessible opens a member to reflection.
 */
package util.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    // Java 9 以下直接 setAccessible，否则使用另一实现
    private static final ReflectionAccessor instance = JavaVersion.getMajorJavaVersion() < 9 ? new ReflectionAccessorPreJava9() : new ReflectionAccessorJava9();

    public ReflectionAccessor() {
    }

    // 返回按 Java 版本选定的实例
    public static ReflectionAccessor getInstance() {
        return instance;
    }

    // 提升访问权限
    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
