/*
 * Names each thread with a per-factory counter that starts at 1, and makes each one non-daemon so
 * running threads keep the JVM alive.
 */
package app.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NetworkThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Network Dispatcher" + "#" + threadCount.getAndIncrement());
        thread.setDaemon(false);
        return thread;
    }
}
