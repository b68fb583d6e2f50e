/*
 * Runs posted tasks one at a time, in posting order, on a single background HandlerThread that is
 * started when the class loads. Each task is wrapped in NamedRunnable, which renames the running
 * thread and logs anything the task throws. createTask wraps a command under a fixed name, and
 * post queues a wrapped task on that thread.
 */
package app.netcache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.device.helper.DeviceUtils;

public final class ThreadUtils {

    private static Handler sWorkerHandler = null;

    static {
        Looper mainLooper = Looper.getMainLooper();
        Handler mainHandler = new Handler(mainLooper);
        HandlerThread workerLooper = new HandlerThread("netWork_sdk");
        workerLooper.start();
        sWorkerHandler = new Handler(workerLooper.getLooper());
    }

    public static void post(NamedRunnable namedRunnable) {
        if (sWorkerHandler == null) {
            DeviceUtils.logErrorNetwork("ThreadUtilsEx", "runnable or sWorkerHandler is null");
            return;
        }

        sWorkerHandler.post(namedRunnable);
    }

    public static NamedRunnable createTask(Runnable command) {

        NamedRunnable namedRunnable =
                new NamedRunnable("HttpDnsConfig", command);
        return namedRunnable;
    }


    public static final class NamedRunnable implements Runnable {
        protected Runnable task;
        protected String name;

        protected NamedRunnable(String name, Runnable task) {
            this.name = name;
            this.task = task;
        }

        /**
         * Catches every Throwable so a failing task cannot escape into the worker looper. The
         * thread is renamed only off the main looper; for example, the name "SQLites" gives
         * "netWork_sdk_SQLites". A null task is skipped.
         */
        public final void run() {
            try {
                DeviceUtils.logInfoNetwork("Runnable", "netWork_sdk_" + this.name + " is running");
                String threadName = "netWork_sdk_" + this.name;
                Looper looper = Looper.myLooper();
                if (looper != Looper.getMainLooper()) {
                    Thread.currentThread().setName(threadName);
                }

                if (this.task != null) {
                    this.task.run();
                }
            } catch (Throwable e) {
                DeviceUtils.logErrorThrowable("Runnable", e);
            }

        }
    }
}
