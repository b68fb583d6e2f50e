/*
 * Makes reflected members accessible through AccessibleObject.trySetAccessible, which returns
 * false instead of throwing when access is refused.
 */
package util.reflect;

import java.lang.reflect.AccessibleObject;

final class ReflectionAccessorJava9 extends ReflectionAccessor {
    public ReflectionAccessorJava9() {
    }

    // 提升访问权限；模块不开放时保持原状，由后续访问自行报错
    @Override
    public final void makeAccessible(AccessibleObject ao) {
        ao.trySetAccessible();
    }
}
