package app.reflect;

import org.joor.Reflect;
import org.joor.ReflectException;

/**
 * Reflection on an object or a class, backed by jOOR:
 * {@code ReflectHelper.on(obj).call("name", args).get()}. Arguments are matched to primitive
 * parameters through their boxed types. Every failure throws {@link ReflectException}.
 */
public final class ReflectHelper {
    private final Reflect reflect;

    private ReflectHelper(Reflect reflect) {
        this.reflect = reflect;
    }

    /**
     * Wraps an object; later calls go to its instance methods.
     */
    public static ReflectHelper on(Object object) {
        return new ReflectHelper(Reflect.on(object));
    }

    /**
     * Wraps a class by name; later calls go to its static methods.
     */
    public static ReflectHelper onClass(String className) throws ReflectException {
        return new ReflectHelper(Reflect.onClass(className));
    }

    /**
     * Wraps a class; later calls go to its static methods.
     */
    public static ReflectHelper onClass(Class<?> clazz) {
        return new ReflectHelper(Reflect.onClass(clazz));
    }

    /**
     * Calls the named method and wraps its result (the wrapped object itself for void methods).
     */
    public ReflectHelper call(String name, Object... args) throws ReflectException {
        return new ReflectHelper(reflect.call(name, args));
    }

    /**
     * @return the wrapped object
     */
    public <T> T get() {
        return reflect.get();
    }
}
