/*
 * Calls View window-animation leash methods through reflection, caching each looked-up Method by
 * name in a concurrent map so later calls skip the lookup. hasLeashMethods checks that the wrapped
 * view's runtime class exposes every name in leashMethodNames. createLeash and destroyLeash then
 * invoke the matching no-argument methods and swallow any failure.
 */
package app.pelvolia;

import android.view.SurfaceControl;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class LeashBridge {
    public static final String[] leashMethodNames = {"createRootWindowAnimationLeash", "destroyRootWindowAnimationLeash", "updateWindowAnimationLeashPosition"};
    private final View view;
    private ConcurrentHashMap methodCache = new ConcurrentHashMap();

    public LeashBridge(View view) {
        this.view = view;
    }

    // 检查 View 是否提供全部 leash 方法
    public final boolean hasLeashMethods() {
        // Any reflection failure counts as unsupported and yields false, so callers can check this
        // before calling createLeash or destroyLeash.
        try {
            // getMethods lists only public methods, inherited ones included, so a non-public leash
            // method counts as missing.
            Method[] methods = view.getClass().getMethods();
            ArrayList availableNames = new ArrayList();
            for (Method method : methods) {
                availableNames.add(method.getName());
            }
            for (String requiredName : leashMethodNames) {
                if (!availableNames.contains(requiredName)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void createLeash() {
        try {
            Class[] parameterTypes = new Class[0];
            String methodName = "createRootWindowAnimationLeash";
            Method method = (Method) methodCache.get(methodName);
            if (method == null) {
                // The lookup is made on View.class with no parameters. A failed lookup or invoke
                // is caught and ignored, so the call simply does nothing when the method is
                // absent.
                method = View.class.getMethod(methodName, parameterTypes);
                methodCache.put(methodName, method);
            }
            SurfaceControl surfaceControl = (SurfaceControl) method.invoke(view);
        } catch (Exception e) {
        }
    }

    public final void destroyLeash() {
        try {
            Class[] parameterTypes = new Class[0];
            String methodName = "destroyRootWindowAnimationLeash";
            Method method = (Method) methodCache.get(methodName);
            if (method == null) {
                method = View.class.getMethod(methodName, parameterTypes);
                methodCache.put(methodName, method);
            }
            method.invoke(view);
        } catch (Exception e) {
        }
    }
}
