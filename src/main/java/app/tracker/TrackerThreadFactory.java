/*
 * Creates threads for the tracker executor, named TrackerCore-1, TrackerCore-2 and so on, each at
 * maximum priority.
 */
package app.tracker;

import com.vivo.vcodecommon.StringUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TrackerThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;

    TrackerThreadFactory() {
        // Starting at 1 makes the first thread TrackerCore-1, and getAndIncrement keeps names
        // unique across threads.
        this.threadCounter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, StringUtil.concat("TrackerCore", "-", Integer.valueOf(this.threadCounter.getAndIncrement())));
        if (Thread.MAX_PRIORITY != thread.getPriority()) {
            thread.setPriority(Thread.MAX_PRIORITY);
        }
        return thread;
    }
}
