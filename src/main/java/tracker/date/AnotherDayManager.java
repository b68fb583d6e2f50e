/*
 * Process singleton that turns time-set, time-zone and date-changed broadcasts into calls to
 * AnotherDayListener with the new yyyyMMdd day string. The receiver posts an AnotherDayNotifyTask
 * to the "AnotherDayManager" ThreadManager queue. That task calls every listener and then records
 * the day in lastDate. Register and unregister also go through that queue instead of changing the
 * list directly. init must run once to register the receiver and seed lastDate. Until then no
 * broadcast reaches this class.
 */
package tracker.date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.ThreadManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class AnotherDayManager {
    /**
     * Changed only by tasks posted under "AnotherDayManager" and read by AnotherDayNotifyTask.
     */
    final ArrayList<AnotherDayListener> listeners;
    /**
     * Written by the notify task and read by the receiver. volatile lets each see the other's
     * latest write.
     */
    private volatile String lastDate;
    private static final String TAG = RuleUtil.genTag(AnotherDayManager.class);
    
    private static final class InstanceHolder {
        /**
         * The holder idiom creates the instance on first getInstance call, and class loading makes
         * that creation thread safe.
         */
        private static final AnotherDayManager INSTANCE = new AnotherDayManager(0);
    }

    private final class DateChangeReceiver extends BroadcastReceiver {
        DateChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String action = intent.getAction();
                if (action == null) {
                    LogUtil.e(AnotherDayManager.TAG, "AnotherDayManager onReceive action is null");
                    return;
                }
                LogUtil.d(AnotherDayManager.TAG, "AnotherDayManager onReceive ".concat(action));
                // A clock or zone change notifies only when the day string differs from lastDate.
                // DATE_CHANGED always notifies. For example, setting the clock from 23:50 to 00:10
                // on the next day changes the string, so listeners are called.
                switch (action) {
                    case "android.intent.action.TIMEZONE_CHANGED":
                    case "android.intent.action.TIME_SET":
                        final AnotherDayManager anotherDayManager = AnotherDayManager.this;
                        final String today = getToday();
                        final String previous = anotherDayManager.lastDate;
                        if (today != null && !today.equals(previous)) {
                            ThreadManager.getInstance().post("AnotherDayManager", new AnotherDayNotifyTask(anotherDayManager, today));
                        }
                        break;
                    case "android.intent.action.DATE_CHANGED":
                        final AnotherDayManager anotherDayManager2 = AnotherDayManager.this;
                        final String today2 = getToday();
                        ThreadManager.getInstance().post("AnotherDayManager", new AnotherDayNotifyTask(anotherDayManager2, today2));
                        break;
                    default:
                        // The filter in init registers only the three actions above, so another
                        // action is just logged.
                        LogUtil.e(AnotherDayManager.TAG, "Don't reach forever");
                        return;
                }
            }
        }
    }

    private AnotherDayManager() {
        this.listeners = new ArrayList<>();
    }

    /**
     * The int argument is ignored. This constructor exists for the holder's call.
     */
    AnotherDayManager(int i) {
        this();
    }

    /**
     * Static setter that AnotherDayNotifyTask uses to record the day it delivered.
     */
    static void setLastDate(AnotherDayManager manager, String date) {
        manager.lastDate = date;
    }

    public static AnotherDayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static String getToday() {
        // The day boundary follows the device's default time zone. Locale.CHINA fixes only the
        // formatting locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public final void registerListener(final AnotherDayListener listener) {
        if (listener == null) {
            LogUtil.i(TAG, "registerAnotherDayListener invalid params");
        } else {
            ThreadManager.getInstance().post("AnotherDayManager", new Runnable() {
                @Override
                public final void run() {
                    // The duplicate check runs inside the posted task, so a listener registered
                    // twice is kept once.
                    if (!AnotherDayManager.this.listeners.contains(listener)) {
                        AnotherDayManager.this.listeners.add(listener);
                    }
                }
            });
        }
    }

    public final void unregisterListener(final AnotherDayListener listener) {
        if (listener == null) {
            LogUtil.i(TAG, "unregisterAnotherDayListener invalid params");
        } else {
            ThreadManager.getInstance().post("AnotherDayManager", new Runnable() {
                @Override
                public final void run() {
                    AnotherDayManager.this.listeners.remove(listener);
                }
            });
        }
    }

    public final void init() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        // Above API 33 the overload taking an export flag is used, and the receiver is marked
        // exported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new DateChangeReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new DateChangeReceiver(), intentFilter);
        }
        // lastDate is set after the receiver is registered. A time change arriving in between sees
        // null, so it notifies.
        this.lastDate = getToday();
        // The message code 2 is sent to the same named queue. Its handling is not part of this
        // class.
        ThreadManager.getInstance().sendMessage("AnotherDayManager", 2, null);
        LogUtil.d(TAG, "AnotherDayManager init");
    }
}
