/*
 * Keeps two flags, ready and paused, that start false and can only be switched on and read back,
 * next to four public option flags that callers set directly.
 */
package app.network2;

public class AppState implements Cloneable {
    private boolean ready;
    private boolean paused;
    public boolean debugMode;
    public boolean verboseLogging;
    public boolean crashReporting;
    public boolean strictMode;

    public final boolean isReady() {
        return ready;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void markReady() {
        ready = true;
    }

    public final void markPaused() {
        paused = true;
    }
}
