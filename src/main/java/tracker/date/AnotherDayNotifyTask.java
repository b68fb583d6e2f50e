package tracker.date;

import com.vivo.vcodeimpl.date.AnotherDayListener;

import java.util.Iterator;

/**
 * Delivers one day string to each non-null listener of the manager, in list order, and then stores
 * that day as the manager's lastDate.
 */
final class AnotherDayNotifyTask implements Runnable {
    final String date;
    final AnotherDayManager manager;

    AnotherDayNotifyTask(AnotherDayManager manager, String date) {
        this.manager = manager;
        this.date = date;
    }

    @Override
    public final void run() {
        Iterator<AnotherDayListener> it = this.manager.listeners.iterator();
        while (it.hasNext()) {
            AnotherDayListener next = it.next();
            if (next != null) {
                next.onAnotherDay(this.date);
            }
        }
        // Runs after every listener call. If a listener throws, lastDate is not updated.
        AnotherDayManager.setLastDate(this.manager, this.date);
    }
}
