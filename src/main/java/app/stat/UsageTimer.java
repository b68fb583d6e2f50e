/*
 * Splits usage into sessions and hands each one to RecordCache through report. start opens a
 * session and schedules a Timer that, each second while not paused, reports and opens a fresh
 * session. pause, reset and finishIf set paused and cancel the Timer. A cancelled Timer cannot be
 * reused, which is why start builds a new one. type holds the network id read once at
 * construction.
 */
package app.stat;

import java.util.Timer;
import java.util.TimerTask;

import network.info.LocationInfoFetcher;

public final class UsageTimer {
    boolean firstRun;
    long elapsed;
    long limit;
    long lastInterval;
    final Object lock;
    boolean paused;
    int sourceId;
    long startTime;
    int type;
    Timer timer;

    public UsageTimer(String str) {
        this.firstRun = true;
        this.limit = 0;
        this.elapsed = 0;
        this.startTime = 0;
        this.lastInterval = 0;
        this.paused = false;
        this.type = LocationInfoFetcher.getInstance().getNetworkId();
        this.lock = new Object();
        this.sourceId = 0;
    }

    public UsageTimer(int source, long usageLimit, String str) {
        this.firstRun = true;
        this.limit = 0;
        this.elapsed = 0;
        this.startTime = 0;
        this.lastInterval = 0;
        this.paused = false;
        this.type = LocationInfoFetcher.getInstance().getNetworkId();
        this.lock = new Object();
        this.sourceId = source;
        this.limit = usageLimit;
    }

    private void report() {
        // The end time is now; RecordCache rejects the call when startTime is 0, for example right
        // after reset.
        RecordCache.getInstance().addRecord(this.type, this.sourceId, Long.valueOf(this.startTime), Long.valueOf(System.currentTimeMillis()), this.elapsed);
    }

    public final void reset() {
        // Unlike pause, reset also clears the session, so the next start always begins a new one.
        synchronized (this.lock) {
            this.paused = true;
            report();
            this.elapsed = 0;
            this.startTime = 0;
            this.firstRun = true;
            Timer activeTimer = this.timer;
            if (activeTimer != null) {
                activeTimer.cancel();
                this.timer.purge();
            }
        }
    }

    public final void pause() {
        synchronized (this.lock) {
            this.paused = true;
            report();
            Timer activeTimer = this.timer;
            if (activeTimer != null) {
                activeTimer.cancel();
                this.timer.purge();
            }
        }
    }

    /**
     * elapsed grows by the interval last passed to start. A session is reported and cleared only
     * when j + j2 equals limit. Example: with limit 60, finishIf(40, 20) reports it, while
     * finishIf(40, 10) leaves it open.
     */
    public final void finishIf(long j, long j2) {
        synchronized (this.lock) {
            this.paused = true;
            this.elapsed += this.lastInterval;
            if (this.timer != null) {
                this.timer.cancel();
                this.timer.purge();
            }
        }
        if (j + j2 == this.limit) {
            report();
            this.elapsed = 0;
            this.startTime = 0;
            this.firstRun = true;
        }
    }

    public final void start(long interval) {
        this.timer = new Timer();
        long currentTimeMillis = System.currentTimeMillis();
        this.paused = false;
        this.lastInterval = interval;
        long previousStartTime = this.startTime;
        // An existing session older than one second is reported and closed. Example: if startTime
        // is 5000, a start at 5600 continues the session, while a start at 6200 reports it and
        // opens a new one.
        if (!(previousStartTime == 0 || currentTimeMillis - previousStartTime < 1000)) {
            report();
            this.elapsed = 0;
            this.startTime = 0;
            this.firstRun = true;
        }
        if (this.firstRun) {
            this.startTime = System.currentTimeMillis();
            this.firstRun = false;
        }
        this.timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                Object timerLock = UsageTimer.this.lock;
                synchronized (timerLock) {
                    UsageTimer usageTimer = UsageTimer.this;
                    if (!usageTimer.paused) {
                        usageTimer.report();
                        UsageTimer owner = UsageTimer.this;
                        owner.elapsed = 0;
                        owner.startTime = System.currentTimeMillis();
                    }
                }
            }
        }, 1000, 1000);
    }
}
