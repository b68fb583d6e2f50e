package app.network;

import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A handler for {@link java.util.concurrent.ThreadPoolExecutor} that waits up to 60 seconds for room
 *           in the work queue and notifies the callback when the rejected task could not be enqueued.
 */
final class RejectedTaskHandler implements RejectedExecutionHandler {
    /**
     * Fixed at construction.
     */
    final HttpThreadPool.RejectionCallback callback;

    RejectedTaskHandler(HttpThreadPool.RejectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the thread that called execute, which can block here for up to 60 seconds.
     */
    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor tpe) {
        HttpThreadPool.RejectionCallback mCallback = callback;
        try {
            // Waits for queue space without going through the executor. On timeout with no
            // callback, the task is dropped without notice.
            boolean added = tpe.getQueue().offer(runnable, 60L, TimeUnit.SECONDS);
            if (!(added) && mCallback != null) {
                LogUtil.d("HttpThreadPool", "Timed Out while attempting to enqueue Task");
                mCallback.onRejected();
            }
        } catch (InterruptedException e) {
            // Interruption while waiting counts as a rejection.
            if (mCallback != null) {
                mCallback.onRejected();
            }
            if (LogCtrl.isLogEnabled()) {
                LogUtil.d("HttpThreadPool", "Task " + runnable.toString() + " rejected from " + e.toString());
            }
        }
    }
}
