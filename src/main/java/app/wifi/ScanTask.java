/*
 * Runs a list of DetectTasks in parallel on its own thread and forwards each result to handler as
 * it completes, as a message whose what is the task type and whose arg1 is its value. The whole
 * batch shares one deadline, timeoutMillis after run starts. When no result arrives in time, a
 * timeout message goes out through the notifier's handler and all tasks are asked to cancel. In
 * the finally block, the pool is shut down and the notifier sends scan-finished.
 */
package app.wifi;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import vivo.util.VLog;

public class ScanTask extends Thread {
    public List<DetectTask> tasks;// 任务
    public Handler handler;
    public ScanNotifier notifier;
    public ExecutorService executor;
    public List<Future<TaskResult>> futures;
    public CompletionService<TaskResult> completionService;
    public long timeoutMillis;

    public ScanTask(List<DetectTask> tasks, Handler handler, ScanNotifier notifier, long timeoutMillis) {
        // One thread per task starts all checks at once; an empty list makes newFixedThreadPool
        // throw IllegalArgumentException.
        executor = Executors.newFixedThreadPool(tasks.size());
        completionService = new ExecutorCompletionService<TaskResult>(executor);
        this.tasks = tasks;
        this.handler = handler;
        this.notifier = notifier;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // Unlike DetectTask's field, timeoutMillis here is a duration; e.g. 10000 at start time t
        // gives a deadline of t+10000, and each poll waits only what is left.
        final long deadline = startTime + timeoutMillis;

        futures = new ArrayList<Future<TaskResult>>();

        for (int i = 0; i < tasks.size(); i ++) {
            Future<TaskResult> future = completionService.submit(tasks.get(i));
            futures.add(future);
        }

        try {
            for (int i = 0; i < futures.size(); i ++) {
                long elapse = System.currentTimeMillis();
                long remaining = deadline - elapse;

                try {
                    // poll yields futures in completion order, not submission order; null means
                    // nothing finished before the deadline.
                    Future<TaskResult> future = completionService.poll(remaining, TimeUnit.MILLISECONDS);
                    if (future != null) {
                        // The future is already done, so get returns at once; an exception inside
                        // the task surfaces as ExecutionException, is logged, and no message is
                        // sent for it.
                        TaskResult taskResult = future.get();

                        Message msg = handler.obtainMessage(taskResult.what);
                        msg.arg1 = taskResult.arg;
                        handler.sendMessage(msg);
                    } else {
                        // 超时
                        Message timeoutMsg = notifier.handler.obtainMessage(WifiConstants.SCAN_WIFI_TIMEOUT);
                        notifier.handler.sendMessage(timeoutMsg);

                        for (Future<TaskResult> fu : futures) {
                            // cancel(true) interrupts threads still running a task.
                            fu.cancel(true);// 尝试取消执行
                        }
                    }
                } catch (Exception e) {
                    VLog.e(DebugLog.tag, DebugLog.tag, e);
                }
            }
        } catch (Exception e) {
            VLog.e(DebugLog.tag, DebugLog.tag, e);
            return;
        } finally {
            // shutdown does not wait, so scan-finished may be sent while cancelled checks are
            // still unwinding.
            executor.shutdown();
            notifier.sendScanFinished();
        }
    }
}
