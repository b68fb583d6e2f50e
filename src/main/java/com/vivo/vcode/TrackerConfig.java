/*
 * Holds the SDK's process-wide settings in static fields and pushes each change to the
 * ITrackerConfig service from ServiceRegistry through TrackerExecutor. init runs once per process,
 * guarded by an AtomicBoolean. It reads the app's module id synchronously, then queues direct-boot
 * setup and registry init. That task replays the cached enabled, power-module, oversea and EIP
 * flags before calling the service's own init. Those four flags therefore survive being set before
 * init, while batch, session, first-launch and activity-duration settings reach the service only
 * if it is registered when their task runs. Tracker reads the module id and enabled flag from
 * here.
 */
package com.vivo.vcode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.fbe.DirectBootCompat;
import com.vivo.vcode.impl.transfer.NativeTransfer;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.identifier.IIdentifier;
import com.vivo.vcodeimpl.identifier.IdentifierManager;

import androidx.annotation.Keep;

import app.tracker.TrackerExecutor;

import registry.ServiceRegistry;

import monitor.ActivityMonitorRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MODE_SCREEN and MODE_POWER are bit 0 and bit 1 of the mask given to setPowerModule. For example,
 * 3 enables both records and 2 enables only power-saving changes.
 */
@Keep
public final class TrackerConfig {
    /**
     * 屏幕亮灭记录标记
     */
    public static final byte MODE_SCREEN = 0x1;

    /**
     * 系统省电模式变更记录标记
     */
    public static final byte MODE_POWER = 0x2;

    private static final String TAG = RuleUtil.genTag(TrackerConfig.class);

    /**
     * Becomes true on the first init and is never reset, so every later init call only forwards
     * the identifier.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Own module id, set synchronously by init. It is null before init or when no id is defined,
     * and Tracker uses it to fill in empty event module ids.
     */
    private static String sModuleId;

    /**
     * Holds the list most recently accepted by setFirstLaunchEvent, stored by reference.
     */
    private static ArrayList<String> sFirstLaunchEvent;

    /**
     * Bit mask; read by isScreenEnabled and isPowerSavingEnabled and replayed to the service by
     * init.
     */
    private static int sPowerModule = 0;

    private static boolean sUseEip = false;

    private static boolean sTrackerEnabled = true;

    private static boolean sActivityDurationAutoStat = false;

    /**
     * 30 * 1000 = 30000 ms by default. init does not replay this value to the service.
     */
    private static long sSessionTimeoutMillis = 30L * 1000L;

    /**
     * Identifier most recently passed to setIdentifier; initByComponent uses it when it has to run
     * init itself.
     */
    private static IIdentifier mIdentifier = null;

    /**
     * Read only inside init, so it must be set before the first init call to have any effect.
     */
    private static boolean isObserverActivity = false;

    /**
     * Only ever switched to true, by setOverSea.
     */
    private static boolean sOverSea = false;

    private TrackerConfig() {
    }

    public static ArrayList<String> getFirstLaunchEvent() {
        return sFirstLaunchEvent;
    }

    /**
     * Package-private so that Tracker can fill in missing module ids.
     */
    static String getModuleId() {
        return sModuleId;
    }

    /**
     * 会话超时时间，初始值30s
     */
    public static long getSessionTimeoutMillis() {
        return sSessionTimeoutMillis;
    }

    public static void init(final Application application,
                            final boolean debuggable,
                            final IIdentifier identifier) {
        init((Context) application, debuggable, identifier);
    }

    public static void init(final Context context,
                            final boolean debuggable,
                            final IIdentifier identifier) {
        // compareAndSet lets exactly one caller perform setup, even when several threads call init
        // at the same time.
        if (isInit.compareAndSet(false, true)) {
            // Read synchronously so that Tracker can fill in module ids before the queued setup
            // has finished.
            sModuleId = ModuleUtil.getMyModuleId(context);
            if (sModuleId == null) {
                LogUtil.i(TAG, "self-app moduleId not defined");
            }

            TrackerExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 适配fbe
                    DirectBootCompat.appInit(context);
                    Context globalContext = DirectBootCompat.getGlobalContext();
                    // Without a direct-boot global context the task stops here; the registry and
                    // the service are then never initialized.
                    if (globalContext == null) {
                        LogUtil.i(TAG, " DContext empty");
                        return;
                    }
                    LogUtil.i(TAG, "init sdk :31004");
                    ServiceRegistry.init(globalContext);
                    ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                    if (tracker != null) {
                        if (identifier != null) {
                            // The identifier is set before the service's init so it is already in
                            // place when that init runs.
                            IdentifierManager.getInstance().setIdentifier(identifier);
                        } else {
                            IdentifierManager.getInstance().setIdentifier(null);
                        }
                        // Replays values set before this task ran. Setters called earlier may have
                        // found no service to notify.
                        tracker.setTrackerEnable(sTrackerEnabled);
                        tracker.setPowerModule(sPowerModule);
                        tracker.setOverSea(sOverSea);
                        tracker.setUseEip(sUseEip);
                        tracker.init(31004L, 31004L, globalContext);
                    }
                }
            });

            // Activity monitoring needs both a real Application and the observer flag; a plain
            // Context skips it.
            if (context instanceof Application && isObserverActivity) {
                ActivityMonitorRegistry.getMonitor().register((Application) context, sModuleId);
            }
            // Runs on the caller's thread and may receive a null module id.
            NativeTransfer.init(sModuleId, debuggable);
        } else {
            LogUtil.i(TAG, "has already init! not init again!");
            // A repeated init ignores context and debuggable and only updates the identifier.
            setIdentifier(identifier);
        }
    }

    /**
     * 初始化对应的进程
     *
     * @param info 自定义的进程信息
     */
    public static void initByComponent(Context context, boolean debuggable, final ModuleInfo info) {
        // If init has not run, it is called with the last identifier from setIdentifier, which is
        // null if none was ever set.
        if (!isInit.get()) {
            LogUtil.i(TAG, "vcode not init yet, init vcode first!");
            init(context, debuggable, mIdentifier);
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If the service is not registered by the time this task runs, the component info
                // is dropped.
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.initByComponent(info);
                }
            }
        });
    }

    public static void initByComponent(final Application application,
                                       final boolean debuggable,
                                       final ModuleInfo info) {
        initByComponent((Context) application, debuggable, info);
    }


    /**
     * 通过反射初始化可视化模块
     */
    private static void initVisualization(final Context myContext, final String moduleId) {
        // Reflectively fetches the visualization API singleton and calls create(Context, String)
        // on it. A missing class or method, access errors, and exceptions thrown inside create
        // (wrapped in InvocationTargetException) are logged at debug level and otherwise ignored.
        if (myContext == null || TextUtils.isEmpty(moduleId)) {
            return;
        }
        final String clsName = "com.vivo.vcode.visualization2.VcodeVisualAPI";
        try {
            Class<?> clazz = Class.forName(clsName);
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            // A null receiver is passed, so getInstance must be static. setAccessible lets it be
            // non-public.
            Object objAPI = method.invoke(null);
            Method methodCreate = clazz.getMethod("create",
                    Context.class, String.class);
            methodCreate.invoke(objAPI, myContext, moduleId);
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "initVisualization：" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.d(TAG, "initVisualization：" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.d(TAG, "initVisualization：" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.d(TAG, "initVisualization：" + e.getMessage());
        }
    }

    //是否启动系统省电模式记录
    public static boolean isPowerSavingEnabled() {
        int module = sPowerModule;
        // Tests bit 1. For module 2: 2 >> 1 = 1, 1 % 2 = 1, so true. For module 1: 1 >> 1 = 0, so
        // false. For negative masks the remainder can be -1, which reads as false.
        return ((module >> 1) % 2 == 1);
    }

    //是否启动屏幕亮暗记录
    public static boolean isScreenEnabled() {
        // Tests bit 0. Module 3 gives 3 % 2 = 1, so true; module 2 gives false; a negative odd
        // mask gives -1, so false.
        return sPowerModule % 2 == 1;
    }

    public static boolean isTrackerEnabled() {
        return sTrackerEnabled;
    }

    /**
     * 设置activity时长自动统计
     */
    public static void setActivityDurationAutoStat(final boolean enabled) {
        // Only an actual change is queued. Since the default is false, calling with false before
        // any true queues nothing.
        if (sActivityDurationAutoStat != enabled) {
            sActivityDurationAutoStat = enabled;
            TrackerExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                    if (tracker != null) {
                        tracker.setActivityDurationAutoStat(enabled);
                    }
                }
            });
        }
    }

    /**
     * 配置批量上报参数
     */
    public static void setBatchParam(final int batchCount, final int batchTime) {
        // Neither value is range-checked or cached. If the service is not yet registered when the
        // task runs, the setting is lost.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.setBatchParam(batchCount, batchTime);
                }
            }
        });
    }

    /**
     * 自定义Identifier，已废弃
     */
    @Deprecated
    public static void setCustomIdentifier(String accountId, String imei,
                                           String emmcId, String gaid,
                                           String androidId, String simImei,
                                           String simEmmcId,
                                           String simImei1, String simImei2) {
        //不再提供设置
    }

    public static void setDebug() {
        TestUtil.setLogDebug();
    }

    public static void setFirstLaunchEvent(final ArrayList<String> events) {
        // A null or empty list is rejected. One illegal id rejects the whole list and leaves the
        // earlier one in place.
        if (events == null || events.size() < 1) {
            LogUtil.e(TAG, "setFirstLaunchEvent invalid params");
            return;
        }

        for (String eventId : events) {
            if (!RuleUtil.isLegalEventId(eventId)) {
                LogUtil.e(TAG, "setFirstLaunchEvent invalid eventId:" + eventId);
                return;
            }
        }

        // Stored by reference, so later changes the caller makes to the list are visible through
        // getFirstLaunchEvent.
        sFirstLaunchEvent = events;

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.setFirstLaunchEvent(events);
                }
            }
        });
    }

    /**
     * 已废弃，不再生效
     */
    @Deprecated
    public static void setIdentifier(int funcNum) throws IllegalAccessException {
        //未使用
    }

    /**
     * 设置Identifier
     */
    public static void setIdentifier(final IIdentifier identifier) {
        // IdentifierManager is updated only when the service is already registered at the time the
        // task runs.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    if (identifier != null) {
                        IdentifierManager.getInstance().setIdentifier(identifier);
                    } else {
                        IdentifierManager.getInstance().setIdentifier(null);
                    }
                }
            }
        });
        // Cached right away on the caller's thread so that initByComponent can use it when it has
        // to call init.
        mIdentifier = identifier;
    }

    /**
     * 改为 setIdentifier(IIdentifier identifier)
     */
    @Deprecated
    public static void setIdentifier(String funcString, int funcNum) {
        //不再提供设置
    }

    /**
     * log开关
     */
    public static void setLogLimit(boolean autoPrint) {
        // Passed straight to LogUtil; the value is not cached here.
        LogUtil.setLogLimit(autoPrint);
    }

    /**
     * 控制设置自动监听activity的状态，默认关闭
     */
    public static void setObserverActivity(boolean enabled) {
        // Has no effect once init has run, because init is the only place that reads it.
        isObserverActivity = enabled;
    }

    public static void setOverSea() {
        // One-way switch: no call in this class sets it back to false.
        sOverSea = true;
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.setOverSea(sOverSea);
                }
            }
        });
    }

    public static void setPowerModule(final int module) {
        // The mask is not validated. It is cached for init's replay and for the two bit getters.
        sPowerModule = module;
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.setPowerModule(module);
                }
            }
        });
    }

    @Deprecated
    public static void setPowerSavingEnable(boolean enabled) throws IllegalAccessException {
        //未使用
    }

    /**
     * 设置会话超时时间，默认是30000ms
     */
    public static void setSessionTimeoutMillis(final long millis) {
        // getSessionTimeoutMillis reflects the new value immediately. The service sees it only if
        // it is registered when the task runs.
        sSessionTimeoutMillis = millis;
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.setSessionTimeoutMillis(millis);
                }
            }
        });
    }

    @Deprecated
    public static void setStopEmmcid() throws IllegalAccessException {
        //未使用
    }

    @Deprecated
    public static void setStopImei() throws IllegalAccessException {
        //未使用
    }

    public static void setTrackerEnable(final boolean enable) {
        // Tracker.onDataEvent reads this cached flag directly, so data events are dropped at once,
        // even before the service hears about the change.
        sTrackerEnabled = enable;
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.setTrackerEnable(enable);
                }
            }
        });
    }

    public static void setUseEip(final boolean useEip) {
        // Cached so that init can replay it if the service is not registered yet.
        sUseEip = useEip;
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig tracker = ServiceRegistry.getTrackerConfig();
                if (tracker != null) {
                    tracker.setUseEip(useEip);
                }
            }
        });
    }

    @Deprecated
    public static void setVivoIdentifier() {
        //不再支持
    }
}
