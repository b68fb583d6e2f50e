/*
 * Lazily builds one shared thread pool for background work. getInstance creates the
 * BackgroundThreadPool holder once, using double-checked locking on a volatile field, and the
 * holder creates its ThreadPoolExecutor on the first execute call.
 */
package com.vivo.safecenter.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor {

    public final static class BackgroundThreadPool {
        private ThreadPoolExecutor executor;

        public final void execute(final Runnable command) {
            if (this.executor == null) {
                synchronized (MainThreadExecutorHolder.class) {
                    if (this.executor == null) {
                        // Five core threads feed from an unbounded queue, so once five threads are
                        // busy new tasks wait in the queue. The pool does not grow toward its
                        // maximum of eight threads.
                        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 8, 3000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), NamedThreadFactory.create("safec_back_thread"), new ThreadPoolExecutor.AbortPolicy());
                        this.executor = threadPoolExecutor;
                    }
                }
            }
            this.executor.execute(command);
        }
    }

    private static volatile BackgroundThreadPool instance = null;


    public static BackgroundThreadPool getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundThreadPool();
                }
            }
        }
        return instance;
    }
}
