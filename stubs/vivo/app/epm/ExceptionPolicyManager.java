/*
 * Stand-in for the platform's exception policy manager (vivo.app.epm.ExceptionPolicyManager, the
 * system's fault-event recorder), which no registry serves: keeps the events recorded in this process
 * (the latest MAX_EVENTS) so that a caller can read them.
 */
package vivo.app.epm;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public final class ExceptionPolicyManager {
    public static final int MAX_EVENTS = 200;

    private static final ExceptionPolicyManager INSTANCE = new ExceptionPolicyManager();

    private final List<Event> events = new ArrayList<>();

    private ExceptionPolicyManager() {
    }

    public static ExceptionPolicyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void recordEvent(int eventId, long time, ContentValues values) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(new Event(eventId, time, new ContentValues(values)));
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /** One recorded fault event. */
    public static final class Event {
        public final int eventId;
        public final long time;
        public final ContentValues values;

        Event(int eventId, long time, ContentValues values) {
            this.eventId = eventId;
            this.time = time;
            this.values = values;
        }
    }
}
