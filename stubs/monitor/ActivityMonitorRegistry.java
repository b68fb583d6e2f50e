/*
 * Stand-in for the event-tracking SDK's activity monitor (monitor.ActivityMonitorRegistry), which no
 * registry serves: reports each activity's resume and pause to the tracker.
 */
package monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.vcode.Tracker;

public final class ActivityMonitorRegistry {
    private static final Monitor MONITOR = new Monitor();

    private ActivityMonitorRegistry() {
    }

    public static Monitor getMonitor() {
        return MONITOR;
    }

    public static final class Monitor implements Application.ActivityLifecycleCallbacks {
        private boolean registered;

        public synchronized void register(Application application, String moduleId) {
            if (!registered && application != null) {
                application.registerActivityLifecycleCallbacks(this);
                registered = true;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Tracker.onResume(activity.getComponentName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Tracker.onPause(activity.getComponentName());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
