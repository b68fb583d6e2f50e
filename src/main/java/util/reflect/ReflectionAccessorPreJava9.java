/*
 * Accessor used below Java 9; it opens a member by calling setAccessible(true) directly.
 */
package util.reflect;

import java.lang.reflect.AccessibleObject;

final class ReflectionAccessorPreJava9 extends ReflectionAccessor {
    public ReflectionAccessorPreJava9() {
    }

    // 提升访问权限
    @Override
    public final void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
