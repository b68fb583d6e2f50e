/*
 * Debounces content change notifications. Each onChange(selfChange, uri) records the latest uri
 * and flag, cancels the pending notification and reposts it on a main-looper handler. A burst of
 * changes therefore ends in one onContentChanged call 500 ms after the last change. ChangeNotifier
 * is the posted runnable, and when it runs on the main looper it hands the callback to
 * MainThreadExecutorHolder's executor instead of calling it inline.
 */
package com.vivo.safecenter.utils;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import vivo.util.VLog;

public abstract class LazyContentObserver extends ContentObserver {
    /**
     * Debounce window in milliseconds, which restarts on every new change.
     */
    private final long delayMillis = 500;
    private final Handler handler;
    /**
     * A single shared instance, so removeCallbacks can cancel the previous post.
     */
    private final Runnable notifyRunnable = new ChangeNotifier(this);
    private volatile Uri changedUri;
    private volatile boolean selfChange;

    static final class ChangeNotifier implements Runnable {
        final LazyContentObserver observer;

        public ChangeNotifier(LazyContentObserver lazyContentObserver) {
            this.observer = lazyContentObserver;
        }

        static final class MainThreadNotifier implements Runnable {
            final ChangeNotifier notifier;

            public MainThreadNotifier(ChangeNotifier changeNotifier) {
                this.notifier = changeNotifier;
            }

            @Override
            public final void run() {
                ChangeNotifier changeNotifier = this.notifier;
                LazyContentObserver lazyContentObserver = changeNotifier.observer;
                boolean lastSelfChange = lazyContentObserver.selfChange;
                Uri uri = lazyContentObserver.changedUri;
                lazyContentObserver.onContentChanged();
            }
        }

        @Override
        public final void run() {
            VLog.d("LazyContentObserver", "notifyChange run");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThreadExecutorHolder.getInstance().execute(new MainThreadNotifier(this));
                return;
            }
            LazyContentObserver lazyContentObserver = this.observer;
            boolean lastSelfChange = lazyContentObserver.selfChange;
            Uri uri = lazyContentObserver.changedUri;
            lazyContentObserver.onContentChanged();
        }
    }

    public LazyContentObserver() {
        // The base observer gets no handler, and the delay handler is bound to the main looper
        // separately.
        super((Handler) null);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public abstract void onContentChanged();

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        this.changedUri = uri;
        this.selfChange = selfChange;
        // Removing before posting keeps at most one notification queued per observer.
        this.handler.removeCallbacks(this.notifyRunnable);
        this.handler.postDelayed(this.notifyRunnable, this.delayMillis);
        VLog.d("LazyContentObserver", "onChange >> uri:" + uri);
    }
}
