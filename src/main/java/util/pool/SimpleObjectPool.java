/*
 * Stack-style pool over a fixed array, where size counts the filled slots starting at index 0.
 * release pushes onto the top and acquire pops the most recently released instance, or returns
 * null when the pool is empty. There is no locking here, so callers on several threads must
 * synchronize access themselves.
 */
package util.pool;

/**
 * 简单的对象池
 * 1、非线程安全
 */

public class SimpleObjectPool<T> implements ObjectPool<T> {
    private final Object[] pool;
    private int size;

    public SimpleObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        } else {
            // 池数组，存放对象
            pool = new Object[maxPoolSize];
        }
    }

    // 从池中获取对象
    @Override
    public T acquire() {
        // 没有可用对象
        if (size <= 0) {
            return null;
        }
        // 要返回的对象下标
        int lastPooledIndex = size - 1;
        // 根据下标获取对象
        T instance = (T) pool[lastPooledIndex];
        // 将对象从池中移除
        pool[lastPooledIndex] = null;
        // Because the slot was cleared above, every slot at or past size stays empty and the pool
        // keeps no reference to handed-out objects.
        size--;
        return instance;
    }

    // 放入池中等待复用
    @Override
    public boolean release(T instance) {
        // Identity scan of the filled slots, so releasing the same instance twice without
        // acquiring it in between throws; a full pool returns false instead.
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!");
        } else {
            // 池数组有空间，可以将对象放入数组中
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            // 池数组已满，不放入池中
            return false;
        }
    }

    // 检查对象是否已经在池中了
    private boolean isInPool(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }

        return false;
    }
}
