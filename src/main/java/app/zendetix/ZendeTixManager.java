/*
 * Binds to a system status service and reads the device status values it publishes through shared
 * memory. start checks a flag in another package's metadata and, when that flag is 1, schedules
 * message 1 on "statusThread". StatusHandler turns each such message into retryBind, which calls
 * doBind and, on failure, reschedules with a growing delay. A successful bind stores the transfer
 * interface and the shared-memory holder in static fields guarded by lock. DeathWatcher clears
 * them and schedules a new bind when the service dies, and getStatus deserializes the
 * shared-memory bytes into a map and picks out the keys configured for an event.
 */
package app.zendetix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.HandlerThreadManager;
import com.vivo.vcodetransfer.EventTransferNative;
import com.vivo.vcodetransfer.IEventTransfer;
import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

// 系统状态服务
public final class ZendeTixManager {
    private static final String tag = RuleUtil.genTag(ZendeTixManager.class);
    /**
     * Guards eventTransfer and sharedMemoryHolder across getStatus, binding and death handling.
     * retryBind holds it while calling doBind, which takes it again; that works because Java
     * monitors are reentrant.
     */
    private static final Object lock = new Object();

    /** 消息 msg.what */
    private static final int msgStatusBind = 1;

    private static ASharedMemoryHolderCompat sharedMemoryHolder;
    /**
     * getStatus reads only when both fields are set. doBind can leave eventTransfer set with a
     * null holder and reuses that eventTransfer on the next attempt.
     */
    private static IEventTransfer eventTransfer = null;

    /**
     * Counts failed bind attempts since the last success and sets the retry delay in retryBind.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    // 启动
    public final void start() {

        // Stays -1 when the package is not installed, and Bundle.getInt gives 0 when the key is
        // absent, so only an explicit 1 starts binding.
        int supportMobileStatus = -1;    //是否支持移动网络心智状态 AIE
        Context context = TrackerConfigImpl.getInstance().getContext();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo("com.vivo.aiengine", PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                supportMobileStatus = applicationInfo.metaData.getInt("system_status_service_switch");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(tag, "aie not support mobile status");
        }

        if (supportMobileStatus == 1) {
            // Message 1 on "statusThread" is routed to StatusHandler, which calls retryBind; the
            // first attempt comes after 1000 ms.
            HandlerThreadManager.getInstance().registerCallback("statusThread", 1, new StatusHandler(this));
            HandlerThreadManager.getInstance().sendEmptyMessageDelayed("statusThread", 1, 1000);
        } else {
            LogUtil.e(tag, "failed! aie not support mobile status");
        }
    }

    // 在线程获取 设备状态
    public static ArrayMap getStatus(String eventNum, String eventId) {
        // Returns null rather than an empty map when the event has no config or no status keys, so
        // callers must handle null.
        ModuleConfig.EventConfig eventConfig = ModuleConfigManager.getInstance().getEventConfig(eventNum, eventId);
        if (eventConfig == null) {
            return null;
        }
        List<String> statusNameList = eventConfig.getStatusKeys();
        if (statusNameList == null || statusNameList.size() == 0) {
            return null;
        }

        Map<String, String> statusNameValues = null;
        // The read happens under lock so that DeathWatcher cannot release the holder in the middle
        // of it.
        synchronized (lock) {
            if (eventTransfer != null && sharedMemoryHolder != null) {
                ObjectInputStream stream = null;
                try {
                    byte[] shmData = sharedMemoryHolder.getAshMemData();
                    if (shmData != null) {
                        // resolveClass rejects any stream class that fails isStatusMapClass, and
                        // resolveProxyClass rejects every proxy, so only java.lang and java.util
                        // types can be rebuilt. A rejection throws InvalidClassException, an
                        // IOException, which is logged and leaves statusNameValues null.
                        stream = new ObjectInputStream(new ByteArrayInputStream(shmData)) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                if (!isStatusMapClass(desc.getName())) {
                                    throw new InvalidClassException(desc.getName(), "unexpected class in status data");
                                }
                                return super.resolveClass(desc);
                            }

                            @Override
                            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                                throw new InvalidClassException("unexpected proxy class in status data");
                            }
                        };
                        Object statusObject = stream.readObject();
                        if (statusObject != null) {
                            // The cast checks only for Map at runtime; a non-Map object throws
                            // ClassCastException, which the generic handler below catches.
                            statusNameValues = (Map<String, String>) statusObject;
                        }
                    }
                } catch (IOException | ClassNotFoundException e) {
                    LogUtil.e(tag, "getStatus error");
                } catch (Exception unused) {
                    LogUtil.e(tag, "getStatus error");
                } finally {
                    IoUtil.closeQuietly(stream);
                }
            }
        }

        // 根据配置项去取值
        ArrayMap statusValueArrayMap = new ArrayMap();
        // 循环取值
        for (String statusName : statusNameList) {
            // Every configured key gets a value: the snapshot's entry if there is one, "-100" if
            // the snapshot lacks it, and "-101" for every key when no snapshot was read. For
            // example, keys [a, b] with snapshot {a=1} give {a=1, b=-100}.
            String iStatusValue = "-100";

            if (statusNameValues != null) {
                iStatusValue = statusNameValues.get(statusName);
                if (iStatusValue == null) {
                    iStatusValue = "-100";
                }
            } else {
                //无效值
                iStatusValue = "-101";
            }

            statusValueArrayMap.put(statusName, iStatusValue);
        }
        return statusValueArrayMap;
    }

    // 状态数据只包含 java.lang / java.util 中的类型 (Map<String, String>)
    private static boolean isStatusMapClass(String name) {
        // Array markers are stripped first. "[Ljava.util.HashMap;" becomes "java.util.HashMap" and
        // passes, and "[B" leaves one letter and passes as a primitive array, while any name
        // outside java.lang. or java.util. fails.
        String className = name;
        boolean isArray = false;
        while (className.startsWith("[")) {
            className = className.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (className.length() == 1) {
                return true;
            }
            if (className.startsWith("L") && className.endsWith(";")) {
                className = className.substring(1, className.length() - 1);
            }
        }
        return className.startsWith("java.lang.") || className.startsWith("java.util.");
    }

    /**
     * Linked to the service binder in doBind and called when that process dies.
     */
    final class DeathWatcher implements IBinder.DeathRecipient {
        @Override
        public final void binderDied() {
            LogUtil.i(tag, "binderDied");
            //aie服务异常退出时
            synchronized (lock) {
                // Releases shared memory only if a bind had set eventTransfer, then schedules a
                // fresh bind attempt.
                if (eventTransfer != null) {
                    sharedMemoryHolder.release();
                    eventTransfer = null;
                    sharedMemoryHolder = null;
                }
            }
            scheduleStatusCheck(ZendeTixManager.this);
        }
    }

    private ZendeTixManager() {

    }

    /**
     * On success the counter resets and pending message 1 entries are removed so no extra attempt
     * runs. On failure the delay is the incremented count times 3000 ms: counts 0 to 3 give 3, 6,
     * 9 and 12 seconds. Once the count reaches 4, every further try waits 30 minutes without
     * incrementing.
     */
    static void retryBind(ZendeTixManager instance) {
        LogUtil.d(tag, "try to bind aie. mRetryCount:" + instance.retryCount.get());
        synchronized (lock) {
            // 去绑定
            boolean bound = instance.doBind();
            if (bound) {
                //重重置重试次数
                instance.retryCount.set(0);
                LogUtil.d(tag, "bind aie success!");
                HandlerThreadManager.getInstance().removeMessages("statusThread", msgStatusBind);
            } else {
                LogUtil.d(tag, "bind aie fail!");
                if (instance.retryCount.get() <= 3) {
                    long delayTime = (long) (instance.retryCount.incrementAndGet() * 3000);
                    HandlerThreadManager.getInstance().sendEmptyMessageDelayed("statusThread", msgStatusBind, delayTime);
                } else {
                    // 30分钟检测
                    HandlerThreadManager.getInstance().sendEmptyMessageDelayed("statusThread", msgStatusBind, 1000 * 60 * 30);
                }
            }
        }
    }

    static void scheduleStatusCheck(ZendeTixManager instance) {
        // Posts message 1 after 1000 ms, which StatusHandler turns into retryBind.
        HandlerThreadManager.getInstance().sendEmptyMessageDelayed("statusThread", msgStatusBind, 1000);
    }

    /**
     * Returns true only after both the interface and the shared-memory holder are obtained and a
     * DeathWatcher is linked; any failure returns false so that retryBind reschedules. An existing
     * eventTransfer is reused, which skips the service lookup.
     */
    private boolean doBind() {
        LogUtil.i(tag, "dobind.");
        synchronized (lock) {
            try {
                if (eventTransfer == null) {
                    //通过反射获取vcode服务
                    IBinder binder = null;
                    try {
                        // ServiceManager is not public API, so checkService is reached by
                        // reflection; a null binder means no service is registered under that
                        // name.
                        Method getServiceMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("checkService", new Class[]{String.class});
                        binder = (IBinder) getServiceMethod.invoke(null, new Object[]{"vcode"});
                    } catch (Exception unused) {
                        LogUtil.e(tag, "getService error.");
                        return false;
                    }

                    if (binder == null) {
                        //不支持
                        LogUtil.e(tag, "getService error.");
                        return false;
                    }

                    eventTransfer = EventTransferNative.asInterface(binder);
                    if (eventTransfer == null) {
                        return false;
                    }
                }

                sharedMemoryHolder = eventTransfer.getASharedMemoryHolderCompat();
                if (sharedMemoryHolder == null) {
                    return false;
                }

                // If the binder has already died, linkToDeath throws RemoteException, which is
                // caught below, and the bind counts as failed.
                eventTransfer.asBinder().linkToDeath(new DeathWatcher(), 0);
                return true;
            } catch (RemoteException e) {
                LogUtil.e(tag, "get AShm error. " + e.getMessage());
            } catch (Exception e2) {
                LogUtil.e(tag, "get AShm unexcepted error. " + e2.getMessage());
            }
        }
        return false;
    }

    /**
     * Defers creating the single instance until getInstance is first called; JVM class
     * initialization makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static final ZendeTixManager INSTANCE = new ZendeTixManager();

        private InstanceHolder() {
        }
    }

    public static ZendeTixManager getInstance() {
        return ZendeTixManager.InstanceHolder.INSTANCE;
    }
}
