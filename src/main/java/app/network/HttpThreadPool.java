/*
 * Lazily builds one executor for network tasks, shared across the process, and submits each
 * command to it.
 */
package app.network;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 新的{@link ThreadPoolExecutor}可以实现动态分配线程池大小，如果当前的任务超过核心线程数, <br />
 *     则使用阻塞队列重新排列任务，直到线程池中的线程超过最大线程数
 */
public final class HttpThreadPool {
    public interface RejectionCallback {
        void onRejected();
    }
    private static ThreadPoolExecutor executor;

    public static void execute(Runnable command, RejectionCallback callback) {
        ThreadPoolExecutor pool;
        synchronized (HttpThreadPool.class) {
            // The first call creates the executor and binds its callback to every later rejection,
            // so callbacks from later calls are ignored. With 8 processors there are 16 core
            // threads, the next 60 tasks queue, and then up to 4 more threads start before tasks
            // are rejected.
            if (executor == null) {

                int coreSize = Runtime.getRuntime().availableProcessors() * 2;
                // 将任务加入线程池中，如果超过最大线程数和阻塞队列的最大容量，则将该任务拒绝。
                executor = new ThreadPoolExecutor(coreSize, 20,
                                                                            60L, TimeUnit.SECONDS,
                                                                            new ArrayBlockingQueue(60),
                                                                            new NetworkThreadFactory(),
                                                                            new RejectedTaskHandler(callback));
            }
            pool = executor;
        }
        // Submitting outside the lock stops a rejection, whose handler may block for up to 60
        // seconds, from stalling other callers.
        pool.execute(command);
    }
}
