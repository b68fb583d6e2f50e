/*
 * Mutable holder for a Handler, its HandlerThread, a Handler.Callback, an int mode and a counter,
 * set and read through plain accessors with no checks linking them.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

public final class HandlerHolder {
    /**
     * An AtomicInteger makes counter updates visible across threads; the other fields are plain
     * and have no such guarantee, so threads sharing this holder must order their own access.
     */
    private final AtomicInteger counter = new AtomicInteger(0);
    private Handler.Callback callback;
    /**
     * mode starts at 1 until setMode changes it.
     */
    private int mode = 1;
    private Handler handler;
    private HandlerThread handlerThread;

    public final Handler.Callback getCallback() {
        return callback;
    }

    public final void setCounter(int count) {
        counter.set(count);
    }

    public final void setCallback(Handler.Callback value) {
        callback = value;
    }

    public final void setHandler(Handler value) {
        handler = value;
    }

    public final void setHandlerThread(HandlerThread value) {
        handlerThread = value;
    }

    public final int getCounter() {
        return counter.get();
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public final int getMode() {
        return mode;
    }
}
