/*
 * Stand-in for the event-tracking SDK's service registry (registry.ServiceRegistry) and the analytics
 * service behind it, which no registry serves. The service is not rebuilt: the stand-in tracker keeps the
 * events it is handed (the latest MAX_EVENTS of each kind) so that a caller can read them, and uploads
 * nothing.
 */
package registry;

import android.content.ComponentName;
import android.content.Context;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ServiceRegistry {
    private static final String TAG = "VCode-ServiceRegistry";

    private static volatile StandInTracker sTracker;

    private ServiceRegistry() {
    }

    /** Binds the tracker service; until then getTracker and getTrackerConfig return null. */
    public static synchronized void init(Context context) {
        if (sTracker == null && context != null) {
            sTracker = new StandInTracker();
        }
    }

    public static ITracker getTracker() {
        return sTracker;
    }

    public static ITrackerConfig getTrackerConfig() {
        return sTracker;
    }

    /** The stand-in tracker with the events it kept, or null before init. */
    public static StandInTracker getStandInTracker() {
        return sTracker;
    }

    /** Keeps the events and settings it is handed. */
    public static final class StandInTracker implements ITracker, ITrackerConfig {
        public static final int MAX_EVENTS = 1000;

        private final List<SingleEvent> singleEvents = new ArrayList<>();
        private final List<TraceEvent> traceEvents = new ArrayList<>();
        private final List<DataEvent> dataEvents = new ArrayList<>();
        private final List<ModuleInfo> modules = new ArrayList<>();
        private volatile boolean enabled = true;

        StandInTracker() {
        }

        public synchronized List<SingleEvent> getSingleEvents() {
            return new ArrayList<>(singleEvents);
        }

        public synchronized List<TraceEvent> getTraceEvents() {
            return new ArrayList<>(traceEvents);
        }

        public synchronized List<DataEvent> getDataEvents() {
            return new ArrayList<>(dataEvents);
        }

        /** The components registered with initByComponent. */
        public synchronized List<ModuleInfo> getModules() {
            return new ArrayList<>(modules);
        }

        private <T> void keep(List<T> list, T event) {
            if (!enabled) {
                LogUtil.d(TAG, "tracker disabled, drop " + event);
                return;
            }
            synchronized (this) {
                if (list.size() >= MAX_EVENTS) {
                    list.remove(0);
                }
                list.add(event);
            }
        }

        @Override
        public void onSingleEvent(SingleEvent event) {
            keep(singleEvents, event);
        }

        @Override
        public void onTraceEvent(TraceEvent event) {
            keep(traceEvents, event);
        }

        @Override
        public void onDataEvent(DataEvent event) {
            keep(dataEvents, event);
        }

        @Override
        public void onPause(ComponentName componentName, long timestamp, long uptime) {
            LogUtil.d(TAG, "onPause " + componentName);
        }

        @Override
        public void onResume(ComponentName componentName, long timestamp, long uptime) {
            LogUtil.d(TAG, "onResume " + componentName);
        }

        @Override
        public void manualReport() {
            LogUtil.d(TAG, "manualReport: nothing is uploaded");
        }

        @Override
        public void onAccountSignIn(String id, int type, long timestamp, long uptime, long elapsed) {
            LogUtil.d(TAG, "onAccountSignIn type " + type);
        }

        @Override
        public void onAccountSignOut(long timestamp, long uptime, long elapsed) {
            LogUtil.d(TAG, "onAccountSignOut");
        }

        @Override
        public void onExit() {
            LogUtil.d(TAG, "onExit");
        }

        @Override
        public void onKillProcess() {
            LogUtil.d(TAG, "onKillProcess");
        }

        @Override
        public void init(long sdkVersion, long implVersion, Context context) {
            LogUtil.i(TAG, "init " + sdkVersion + "/" + implVersion);
        }

        @Override
        public synchronized void initByComponent(ModuleInfo info) {
            if (info != null) {
                modules.add(info);
            }
        }

        @Override
        public void setTrackerEnable(boolean enable) {
            enabled = enable;
        }

        @Override
        public void setPowerModule(int module) {
        }

        @Override
        public void setOverSea(boolean overSea) {
        }

        @Override
        public void setUseEip(boolean useEip) {
        }

        @Override
        public void setActivityDurationAutoStat(boolean enabled) {
        }

        @Override
        public void setBatchParam(int batchCount, int batchTime) {
        }

        @Override
        public void setFirstLaunchEvent(ArrayList<String> events) {
        }

        @Override
        public void setSessionTimeoutMillis(long millis) {
        }
    }
}
