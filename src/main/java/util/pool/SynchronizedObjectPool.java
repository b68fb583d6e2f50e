/*
 * Runs the array pool's acquire and release under one private lock, so calls from different
 * threads take turns on the shared array and size.
 */
package util.pool;

/**
 * 线程安全的对象池
 */
public final class SynchronizedObjectPool<T> extends SimpleObjectPool<T> {
    // 锁对象
    private final Object lock;

    public SynchronizedObjectPool(int maxPoolSize) {
        super(maxPoolSize);
        lock = new Object();
    }

    @Override
    public T acquire() {
        // 保证线程安全
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T instance) {
        // 保证线程安全
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
