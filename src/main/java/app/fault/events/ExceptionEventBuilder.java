/*
 * Collects one exception event's fields into a ContentValues and queues a copy to a shared
 * background thread, which records it through ExceptionPolicyManager. The constructor validates
 * level, trouble and version. The setters add subtype, reason and numbered data under their own
 * format rules. submit sends only when all three required fields are present and the static
 * enabled flag is true. setReason depends on a subtype already stored by setSubType, because the
 * reason must extend it.
 */
package app.fault.events;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import vivo.app.epm.ExceptionPolicyManager;
import vivo.util.VLog;

/**
 * 事件构建者
 */
@SuppressWarnings("unused")
public final class ExceptionEventBuilder {

    /**
     * A value of false prevents events from being submitted.
     */
    public static boolean enabled = true;

    private static final class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                // The timestamp is taken when the message is handled, not when submit was called,
                // so any queue delay shifts it.
                ExceptionPolicyManager.getInstance().recordEvent(msg.arg1, System.currentTimeMillis(),
                        (ContentValues) msg.obj);
            } catch (final Exception e) {
                // Every failure is only printed, so one bad record never stops the looper thread
                // from handling later events.
                e.printStackTrace();
            } catch (final Error e) {
                e.printStackTrace();
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily by submit under the class lock and shared by every builder; volatile so a
     * thread skipping the lock still sees a fully published value.
     */
    private static volatile HandlerThread thread;
    private static volatile Handler handler;

    /**
     * Holds only the fields that passed validation; a rejected value is left out rather than
     * stored, and that absence is what makes submit stop later.
     */
    ContentValues values = new ContentValues();
    /**
     * 引用事件Id
     */
    int eventId = 10095;

    /**
     * Out-of-range arguments are logged and skipped, not thrown: level 6 or trouble 2 leaves that
     * key unset, and an empty version leaves "version" unset.
     */
    public ExceptionEventBuilder(int level, int trouble, String version) {
        if (TextUtils.isEmpty(version)) {
            VLog.e("FFPM", "Error. Your app version should not be empty !");
        } else {
            values.put("version", version);
        }
        if (level < 1 || level > 5) {
            VLog.e("FFPM", "Error. Your level param should between 1 to 5!");
        } else {
            values.put("level", level);
        }
        if (trouble < 0 || trouble > 1) {
            VLog.e("FFPM", "Error. Your trouble param value should be 0 or 1!");
        } else {
            values.put("trouble", trouble);
        }
    }

    /**
     * Submits the event. If level, trouble or version is missing, nothing is
     * recorded and submitted.
     */
    public final void submit() {
        if (null == values.get("level")) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setLevel method!");
            return;
        }
        if (null == values.get("trouble")) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setTrouble method!");
            return;
        }
        if (TextUtils.isEmpty(values.getAsString("version"))) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setAppVersion method!");
            return;
        }
        // Checked after validation, so a disabled builder still logs missing fields but sends
        // nothing.
        if (!enabled){
            return;
        }
        if(handler == null) {
            synchronized (ExceptionEventBuilder.class) {
                if (handler == null) {
                    thread = new HandlerThread("FFPMThread");
                    thread.start();
                    Looper looper = thread.getLooper();
                    if (null == looper) {
                        VLog.e("FFPM", "ErrorState. Can not get Looper!");
                        return;
                    }

                    handler = new EventHandler(looper);
                }
            }
        }

        Message msg = handler.obtainMessage();
        msg.arg1 = eventId;
        // A copy is queued, so setters called on this builder after submit do not change the event
        // already sent, and the builder can be submitted again.
        msg.obj = new ContentValues(values);
        handler.sendMessage(msg);
    }

    /*
     * common public functions
     */
    public final void setData(int position, String data){
        if (position < 1 || position > 20) {
            VLog.e("FFPM", "Invalid index. Your index should between 1 to 20.");
            return;
        }
        // Keys run from "data1" to "data20"; a second call with the same position overwrites the
        // earlier value.
        values.put("data" + position, data);
    }

    /**
     * A null or empty subtype is silently ignored, unlike an empty reason, which setReason logs.
     */
    public final void setSubType(String subType) {
        if (!TextUtils.isEmpty(subType)) {
            // With eventId 10095 the subtype must start with "10095_".
            if (!subType.startsWith(String.valueOf(eventId) + "_")) {
                VLog.e("FFPM", "Error. Your subtype is not starts with " + eventId + "_");
                return;
            }
            // Rejects the bare prefix: "10095_" has length 6, equal to 5 + 1, while "10095_a"
            // passes.
            if (subType.length() == String.valueOf(eventId).length() + 1) {
                VLog.e("FFPM", "Error. The length of your subtype is non-compliant.");
                return;
            }
            values.put("subtype", subType);
        }
    }

    public final void setReason(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            String subtype = values.getAsString("subtype");
            if (TextUtils.isEmpty(subtype)) {
                VLog.e("FFPM", "Error. You should call setSubType before calling setReason.");
                return;
            }
            if (!reason.startsWith(subtype + "_")) {
                VLog.e("FFPM", "Error. Your reason is not starts with " + subtype + "_.");
                return;
            }
            // With subtype "10095_a", the reason "10095_a_" is rejected for length, while
            // "10095_a_x" is stored.
            if (reason.length() == subtype.length() + 1) {
                VLog.e("FFPM", "Error. The length of your reason is non-compliant.");
                return;
            }
            values.put("reason", reason);
        } else {
          VLog.e("FFPM", "Error. Your reason param should not be empty !");
        }
    }
}
