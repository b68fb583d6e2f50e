package com.vivo.safecenter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's part in a crash: on a phone the default uncaught-exception handler, which the
 * app's CrashHandler hands crashes on to, ends the process. Here it is installed before each
 * test's app starts and records the crash instead of ending the test run.
 */
public class PlatformCrashHandler implements TestEnvironmentLifecyclePlugin, Thread.UncaughtExceptionHandler {
    /** The crashes that would have ended the process, oldest first. */
    public static final List<Throwable> CRASHES = new CopyOnWriteArrayList<>();

    @Override
    public void onSetupApplicationState() {
        CRASHES.clear();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CRASHES.add(e);
        System.err.println("The process would end: " + e + " on " + thread.getName());
    }
}
