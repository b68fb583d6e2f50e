/*
 * Supplies one lazily created single-worker pool, so submitted tasks run one at a time in
 * submission order. getInstance creates the SingleThreadExecutor holder, and that holder's first
 * execute call builds the ThreadPoolExecutor. Both double-checked blocks lock on
 * MainThreadExecutorHolder.class, so they share that lock with the other holder's setup.
 */
package com.vivo.safecenter.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SingleThreadExecutorHolder {

    public static final class SingleThreadExecutor {
        private ThreadPoolExecutor executor;

        // One worker with a queue of two; the oldest queued task is dropped when full
        public final void execute(Runnable runnable) {
            if (executor == null) {
                synchronized (MainThreadExecutorHolder.class) {
                    if (executor == null) {
                        // Example with one task running and a queue of two: A runs while B and C
                        // wait. Submitting D evicts B, leaving C and D queued. No submission is
                        // ever rejected with an exception.
                        executor = new ThreadPoolExecutor(
                                1,
                                1,
                                0,
                                TimeUnit.MILLISECONDS,
                                new LinkedBlockingDeque(2),
                                NamedThreadFactory.create("safecenter_single_thread"),
                                new ThreadPoolExecutor.DiscardOldestPolicy());
                    }
                }
            }
            executor.execute(runnable);
        }
    }

    /**
     * Volatile, so a non-null read outside the lock sees a fully constructed holder.
     */
    private static volatile SingleThreadExecutor instance;

    public static com.vivo.safecenter.utils.SingleThreadExecutorHolder.SingleThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutorHolder.class) {
                if (instance == null) {
                    instance = new SingleThreadExecutor();
                }
            }
        }
        return instance;
    }
}
