/*
 * Runs tracker work on one shared single-thread executor, built when the singleton is first
 * created. A static flag lets callers refuse new tasks without shutting the executor down.
 */
package app.tracker;

import com.vivo.vcodecommon.RuleUtil;

import app.device.helper.DeviceUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TrackerExecutor {
    /**
     * Starts true; stop and resume only flip it, so tasks already queued still run.
     */
    private static boolean running;
    private static final String tag = RuleUtil.genTag(TrackerExecutor.class);
    private static ExecutorService executor;

    private static final class InstanceHolder {
        private static final TrackerExecutor instance = new TrackerExecutor();
    }

    static {
        running = true;
    }

    TrackerExecutor(int ignored) {
        this();
    }

    private TrackerExecutor() {

        // The static executor exists only after getInstance has run, so submit and execute need
        // that call first.
        executor = Executors.newSingleThreadExecutor(new TrackerThreadFactory());
    }

    public static TrackerExecutor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null while stopped, so callers must handle a missing Future.
     */
    public static Future submit(Callable callable) {
        if (running) {
            return executor.submit(callable);
        }
        DeviceUtils.logDebugIfEnabled(tag, "thread had stop");
        return null;
    }

    public static void execute(Runnable runnable) {
        if (running) {
            executor.execute(runnable);
        } else {
            DeviceUtils.logDebugIfEnabled(tag, "thread had stop");
        }
    }

    public static void resume() {
        running = true;
    }

    public static void stop() {
        running = false;
    }
}
