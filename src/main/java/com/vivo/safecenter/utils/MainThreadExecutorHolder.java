/*
 * Supplies one process-wide thread pool, created lazily in two steps. getInstance builds the
 * single MainThreadExecutor holder. The holder's first execute call then builds the
 * ThreadPoolExecutor. Both steps use double-checked locking on MainThreadExecutorHolder.class.
 */
package com.vivo.safecenter.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MainThreadExecutorHolder {

    public static final class MainThreadExecutor {
        private ThreadPoolExecutor executor;

        public final void execute(Runnable runnable) {
            if (executor == null) {
                synchronized (MainThreadExecutorHolder.class) {
                    if (executor == null) {
                        // Ten core threads, at most fifteen, and extra threads end after three
                        // idle seconds. The LinkedBlockingDeque has no capacity limit, so it never
                        // fills and the pool stays at ten threads. AbortPolicy would throw
                        // RejectedExecutionException only if the pool were shut down.
                        executor = new ThreadPoolExecutor(
                                10,
                                15,
                                3000,
                                TimeUnit.MILLISECONDS,
                                new LinkedBlockingDeque<>(),
                                NamedThreadFactory.create("safecenter_main_thread"),
                                new ThreadPoolExecutor.AbortPolicy());
                    }
                }
            }
            executor.execute(runnable);
        }
    }

    /**
     * Volatile, so a thread that reads it as non-null outside the lock sees a fully constructed
     * holder.
     */
    private static volatile MainThreadExecutor instance;

    public static com.vivo.safecenter.utils.MainThreadExecutorHolder.MainThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutorHolder.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }
}
