/*
 * Reports a first-launch event once per id and remembers the reported ids across runs. trigger
 * filters each call by the tracker-enabled switch, the id legality check and the allow list set
 * through setAllowedEvents. It then queues reportFirstLaunch under the "FirstLaunchEvent" name.
 * reportFirstLaunch loads the remembered ids from preferences once, skips ids already seen, and
 * otherwise sends a SingleEvent and writes the updated list back. A single shared instance is
 * reached through getInstance.
 */
package app.firstlaunch;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;

import prefstore.AppPrefs.FirstLaunchPrefs;
import observer.ModuleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class FirstLaunchTracker implements FirstLaunchTrigger, ModuleObserver {
    private static final String TAG = RuleUtil.genTag(FirstLaunchTracker.class);
    private ArrayList<String> allowedEvents;
    private ArrayList<String> triggeredEvents;

    private FirstLaunchTracker() {
        com.vivo.vcodeimpl.core.b_2.a().b("FirstLaunchEvent", 2, null);
    }

    /**
     * Runs inside the Runnable queued by trigger. triggeredEvents stays null until the first call,
     * so preferences are read once per instance and later calls use the in-memory list.
     */
    static void reportFirstLaunch(FirstLaunchTracker tracker, String firstLaunch) {
        ArrayList reported;
        if (tracker.triggeredEvents == null) {
            tracker.triggeredEvents = new ArrayList();
            // Already reported ids are persisted as a single "&"-separated string.
            String value = FirstLaunchPrefs.getFirstLaunchReported();
            if (TextUtils.isEmpty(value)) {
                // With nothing stored, the list is left empty but reported is null. The contains
                // check below is then skipped, and the add further down still has a list to add
                // to.
                reported = null;
            } else {
                String[] parts = value.split("&");
                if (parts.length > 0) {
                    int count = parts.length;

                    for (int index = 0; index < count; ++index) {
                        value = parts[index];
                        // Only pieces that pass the legality check are kept, so malformed pieces
                        // in the stored string are dropped.
                        if (RuleUtil.isLegalEventId(value)) {
                            tracker.triggeredEvents.add(value);
                        }
                    }
                }

                reported = tracker.triggeredEvents;
            }
        } else {
            reported = tracker.triggeredEvents;
        }

        if (reported != null && reported.contains(firstLaunch)) {
            LogUtil.d(TAG, "fl has triggered:" + firstLaunch);
        } else {
            String moduleId = TrackerConfigImpl.getInstance().getModuleId();
            HashMap params = new HashMap(1);
            params.put("fl", firstLaunch);
            long eventTime = System.currentTimeMillis();
            // The event carries the id in a one-entry map under the key "fl".
            TrackerImpl.getInstance().onSingleEvent(new SingleEvent(moduleId, CommonEventUtil.getFirstLaunchEventId(moduleId), eventTime, 0L, params));
            tracker.triggeredEvents.add(firstLaunch);
            // The stored form starts with "&" and ends each id with "&", so ids a and b give
            // "&a&b&". The capacity is only an initial size hint.
            StringBuilder builder = new StringBuilder(tracker.triggeredEvents.size() * 2 + 1);
            builder.append("&");
            Iterator iterator = tracker.triggeredEvents.iterator();

            while (iterator.hasNext()) {
                String event = (String) iterator.next();
                if (!TextUtils.isEmpty(event)) {
                    builder.append(event).append("&");
                }
            }

            FirstLaunchPrefs.setFirstLaunchReported(builder.toString());
        }

    }

    public static FirstLaunchTracker getInstance() {
        return FirstLaunchTracker.TrackerHolder.INSTANCE;
    }

    public final void trigger(final String eventId) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (RuleUtil.isLegalEventId(eventId)) {
            // A null or empty allow list makes every call a no-op, so ids must be listed before
            // they are reported.
            if (this.allowedEvents != null && this.allowedEvents.size() > 0) {
                if (this.allowedEvents.contains(eventId)) {
                    com.vivo.vcodeimpl.core.b_2.a().a("FirstLaunchEvent", new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                FirstLaunchTracker.reportFirstLaunch(FirstLaunchTracker.this, eventId);
                            } catch (Throwable e) {
                                LogUtil.e(TAG, "report error ", e);
                            }

                        }
                    });
                }
            }
        }
    }

    public final void setAllowedEvents(ArrayList<String> events) {
        // A null argument keeps the previous list. The list is stored by reference, not copied.
        if (events != null) {
            this.allowedEvents = events;
        }
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and class
     * initialization in the JVM makes that happen once.
     */
    private static final class TrackerHolder {
        private static final FirstLaunchTracker INSTANCE = new FirstLaunchTracker();
    }
}
