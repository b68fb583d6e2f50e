/*
 * Forwards a thread and its throwable to an IExceptionHandler on the TrackerExecutor, logging the
 * pair first; null arguments are ignored.
 */
package com.vivo.vcode.exception;

import com.vivo.vcode.interf.exception.IExceptionHandler;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import androidx.annotation.Keep;

import app.tracker.TrackerExecutor;

@Keep
public final class ExceptionHandlerUtil {
    private static final String TAG = RuleUtil.genTag(ExceptionHandlerUtil.class);

    public static void handle(final Thread thread, final Throwable throwable) {
        // Both arguments are required; if either is null, nothing is logged or forwarded.
        if (thread == null || throwable == null) {
            return;
        }

        // The work runs asynchronously, so handle returns before the handler sees the exception.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(
                        TAG,
                        StringUtil.concat(
                                "ExceptionHandlerUtil handle thread: ",
                                thread,
                                ", throwable: ",
                                throwable));

                final IExceptionHandler handler = com.vivo.vcode.impl.a.a_2.d();
                // With no handler available, the exception is only logged.
                if (handler != null) {
                    handler.handle(thread, throwable, false);
                }
            }
        });
    }
}
