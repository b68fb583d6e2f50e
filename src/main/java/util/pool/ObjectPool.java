/*
 * Contract for pools that hand out reusable instances and take them back.
 */
package util.pool;

/**
 * 对象池
 */
public interface ObjectPool<T> {
    T acquire();

    boolean release(T instance);
}
