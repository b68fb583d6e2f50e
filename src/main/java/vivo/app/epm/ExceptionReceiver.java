/*
 * Receives exception notifications broadcast to this process, offers each one to the registered
 * receivers in order, and answers the sender over a binder taken from the broadcast. initialize
 * registers the broadcast receiver on a dedicated handler thread. Before that call, no
 * notification arrives. The first notification's callback binder is kept as mRemote and linked to
 * death, and every reply method writes to it. When that binder dies, the next notification
 * supplies a new one. The receiver list and mRemote are guarded by the singleton's lock.
 */
package vivo.app.epm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import vivo.util.VLog;

/**
 * 异常事件处理器
 * <p>
 * 用于应用接收由EPM通知的异常事件, 并转发给已注册的Receiver来处理.
 * </p>
 */
public class ExceptionReceiver implements IBinder.DeathRecipient {

    /**
     * Receiver 接收异常事件, 并决定是否处理事件
     *
     * @see #register(Receiver)
     */
    public interface Receiver {

        /**
         * 所注册的App接收到EPM转发过来的异常事件通知
         *
         * @param exType 异常分类
         * @param exId   异常唯一Id
         * @param extra  异常额外数据
         * @return 该App是否处理该事件, 处理则返回true, 否则返回false
         */
        boolean onReceive(int exType, int exId, Bundle extra);
    }

    public static final int RESULT_NONE = 0;

    /**
     * 事件已被正常处理
     */
    public static final int RESULT_HANDLED = 1;

    /**
     * 事件未处理
     */
    public static final int RESULT_UNHANDLED = 2;

    /**
     * 延迟处理
     */
    public static final int RESULT_DEFERRED = 4;

    /**
     * 事件延期, 等待一段时间后继续处理
     */
    public static final String KEY_DEFERRED_MILLIS = "deferredMillis";

    /**
     * 事件处理结果Reason
     */
    public static final String KEY_REASON = "reason";

    /**
     * Keys read from the notification broadcast's extras; a missing type or id reads as -1, and
     * the broadcast is then dropped.
     */
    public static final String KEY_EX_TYPE = "exType";
    public static final String KEY_EX_ID = "exId";

    /**
     * Callback接口
     */
    public static final String KEY_CALLBACK = "callback";

    /**
     * 额外数据
     */
    public static final String KEY_EXTRA = "extra";

    /**
     * Static but guarded by the instance lock; register keeps it free of duplicates and keeps
     * registration order, which sets dispatch order.
     */
    private static final ArrayList<ExceptionReceiver.Receiver> CALLBACKS =
            new ArrayList<ExceptionReceiver.Receiver>();

    private static final String TAG = "ExceptionReceiver";
    /**
     * Delays at or below this are sent without a deferredMillis value.
     */
    private static final int MIN_DEFERRED_MILLIS = 1000;
    /**
     * Computed once at class load; for process "com.example.app" it is
     * "EPM.EXCEPTION_NOTIFY.com.example.app", and if the process name cannot be read it ends in
     * "null" by string concatenation.
     */
    public static final String NOTIFY_ACTION = "EPM.EXCEPTION_NOTIFY." + getProcName();

    /**
     * Transaction code that the receiving side of mRemote must match for reply parcels.
     */
    private static final int TRANSACTION_EXCEPTION_REPLY  = (Binder.FIRST_CALL_TRANSACTION + 0);

    private IBinder mRemote;
    private Handler mHandler;
    private boolean mInitialised;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NOTIFY_ACTION.equals(action)) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    int exType = data.getInt(KEY_EX_TYPE, -1);
                    int exId = data.getInt(KEY_EX_ID, -1);
                    IBinder callback = data.getBinder(KEY_CALLBACK);
                    Bundle extra = data.getBundle(KEY_EXTRA);
                    // All three are required; a broadcast missing any of them is ignored without a
                    // reply.
                    if (exType != -1 && exId != -1 && callback != null) {
                        handleException(exType, exId, callback, extra);
                    }
                }
            }
        }
    };

    private static class Instance {
        private static final ExceptionReceiver INSTANCE = new ExceptionReceiver();
    }

    private ExceptionReceiver() {

    }

    /**
     * 单例模式获取{@link ExceptionReceiver}
     *
     * @return ExceptionReceiver
     */
    public static ExceptionReceiver getInstance() {
        return Instance.INSTANCE;
    }



    /**
     * 获取该进程名, 作为发送广播只能给该进程的唯一标识
     */
    private static String getProcName() {
        // /proc/<pid>/cmdline holds NUL-separated arguments; only the first 128 bytes are read and
        // the name ends at the first NUL, so the bytes a, p, p, NUL give "app".
        byte[] b = new byte[128];
        FileInputStream in = null;
        final File file = new File(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
        if (!file.exists()) {
            return null;
        }
        try {
            in = new FileInputStream(file);
            int readNum = in.read(b);
            if (readNum > 0) {
                int i = 0;
                for (; i < readNum; i++) {
                    if (b[i] == '\0') {
                        break;
                    }
                }
                String procName = new String(b, 0, i);
                return procName;
            }
        } catch (FileNotFoundException e) {
            if (in != null) {
                return null;
            }
        } catch (IOException e) {
            if (in != null) {
                return null;
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }
        return null;
    }

    /**
     * 异常通知到来, 由App决定是否消耗该事件, 如不消耗则通知EPM该事件未处理
     */
    private void handleException(int type, int uuid, IBinder callback, Bundle extra) {
        if (!checkRemote(callback)) {
            return;
        }
        // Copying under the lock lets receivers register or unregister during dispatch without
        // changing the list being iterated.
        ArrayList<ExceptionReceiver.Receiver> callbacks = null;
        synchronized (this) {
            callbacks = new ArrayList<ExceptionReceiver.Receiver>(CALLBACKS);
        }
        boolean consumed = false;
        for (ExceptionReceiver.Receiver l : callbacks) {
            // Skips a receiver unregistered after the snapshot was taken.
            if (isRemoved(l)) {
                continue;
            }
            consumed = l.onReceive(type, uuid, extra);
            if (consumed) {
                break;
            }
        }
        // When some receiver returns true, nothing is sent here; with no receivers at all,
        // RESULT_UNHANDLED is sent at once.
        if (!consumed) {
            reply(type, uuid, RESULT_UNHANDLED, null);
        }
    }

    /**
     * 取消注册
     *
     * @param l receiver
     */
    public void unregister(Receiver l) {
        if (l == null) {
            return;
        }
        synchronized (this) {
            CALLBACKS.remove(l);
        }
    }

    private boolean isRemoved(Receiver l) {
        synchronized (this) {
            return !CALLBACKS.contains(l);
        }
    }

    /**
     * 注册异常事件处理器
     *
     * @param l receiver
     * @see Receiver
     */
    public void register(Receiver l) {
        if (l == null) {
            return;
        }
        synchronized (this) {
            if (!CALLBACKS.contains(l)) {
                CALLBACKS.add(l);
            }
        }
    }

    /**
     * Only the first callback binder is kept; while it is alive, callbacks from later
     * notifications are accepted but not stored. If linking fails, the binder is treated as dead
     * and the notification is dropped.
     */
    private boolean checkRemote(IBinder remote) {
        synchronized (this) {
            if (mRemote == null) {
                try {
                    mRemote = remote;
                    mRemote.linkToDeath(this, 0);
                } catch (RemoteException e) {
                    mRemote = null;
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void binderDied() {
        synchronized (this) {
            // Clearing mRemote makes reply a no-op until the next notification supplies a fresh
            // binder.
            mRemote = null;
        }
    }

    /**
     * 延期处理事件
     */
    public void replyDefferred(int type, int uuid, final long deferredMillis) {
        Bundle result = null;
        // For example, 500 sends RESULT_DEFERRED with a null extra, while 5000 also sends
        // deferredMillis = 5000.
        if (deferredMillis > MIN_DEFERRED_MILLIS) {
            result = new Bundle();
            result.putLong(KEY_DEFERRED_MILLIS, deferredMillis);
        }
        reply(type, uuid, RESULT_DEFERRED, result);
    }

    /**
     * 带原因返回事件处理结果
     */
    public void replyWithReason(int type, int uuid, int result, String reason) {
        Bundle data = null;
        // A null or empty reason sends no extra bundle.
        if (!TextUtils.isEmpty(reason)) {
            data = new Bundle();
            data.putString(KEY_REASON, reason);
        }
        reply(type, uuid, result, data);
    }

    /**
     * 向EPM返回异常事件处理结果
     */
    public void reply(int type, int uuid, int result) {
        reply(type, uuid, result, null);
    }

    /**
     * Parcel order is type, uuid, result, then the bundle, which may be null; the call is one-way
     * and any failure is discarded. Holding the lock keeps binderDied from clearing mRemote
     * between the null check and transact.
     */
    public void reply(int type, int uuid, int result, Bundle extra) {
        synchronized (this) {
            if (mRemote == null) {
                return;
            }
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                data.writeInt(type);
                data.writeInt(uuid);
                data.writeInt(result);
                data.writeBundle(extra);
                mRemote.transact(TRANSACTION_EXCEPTION_REPLY, data, reply, IBinder.FLAG_ONEWAY);
                reply.readException();
            } catch (Exception e) {
                // Ignore
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    // 调用多次此方法没问题
    public void initialize(Context context) {
        // The flag turns repeat calls into no-ops, so only one thread and one registration are
        // made.
        synchronized (this) {
            if (!mInitialised) {
                HandlerThread thread = new HandlerThread("ExceptionReceiver");
                thread.start();
                mHandler = new Handler(thread.getLooper());

                IntentFilter filter = new IntentFilter(NOTIFY_ACTION);
                // Passing the handler makes onReceive, and so every receiver callback, run on this
                // thread instead of the main thread; only broadcasts from senders holding the
                // named permission are delivered.
                context.registerReceiver(mReceiver, filter,
                        "android.permission.INTERACT_ACROSS_USERS_FULL", mHandler);
                mInitialised = true;
                VLog.d(TAG, "initialize " + NOTIFY_ACTION);
            }
        }
    }
}
