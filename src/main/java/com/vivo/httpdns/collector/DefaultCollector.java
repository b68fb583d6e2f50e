/*
 * Default collector that delivers monitoring JSON to an analytics tracker reached only through
 * reflection. init keeps just the Context. The first onEvent configures and starts the tracker
 * once under a lock. Each event is then wrapped in a reflectively built event object and queued
 * through the tracker's delayed-event call. Reflection failures are logged and the event is
 * dropped rather than thrown to the caller.
 */
package com.vivo.httpdns.collector;

import android.content.Context;
import android.util.Log;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.BuildConfig;
import com.vivo.httpdns.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultCollector extends BaseCollector {

    private static final String TAG = "DefaultCollector";

    /**
     * Guards one-time tracker setup in onEvent. It becomes true once the first attempt returns,
     * whether or not initSdk and manualReport succeeded inside it, so a failed setup is not
     * repeated.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Used as the tracker's app key for setConfig, init, manualReport and onDelayEvent, and
     * appended after "00001|" to form each event's id.
     */
    private static final String APP_ID = "APP_ID_PLACEHOLDER";
    private static final String SINGLE_DELAY_URL = "https://single-delay.monitor.example/client/upload/reportSingleDelay";
    private static final String SINGLE_IMD_URL = "https://single-imd.monitor.example/client/upload/reportSingleImd";
    private static final String TRACE_DELAY_URL = "https://trace-delay.monitor.example/client/upload/reportTraceDelay";
    private static final String TRACE_IMD_URL = "https://trace-imd.monitor.example/client/upload/reportTraceImd";

    private static final String MONITOR_TYPE = "monitor";

    /**
     * Passed to both setIdentifiers and setOverseaIdentifiers in initSdk.
     */
    private static final int DEFAULT_IDENTIFIER = 0;

    private Context context;

    /**
     * Reflection handles are cached after the first successful lookup in onEvent; while they are
     * null, the lookup is repeated on the next event.
     */
    private Constructor<?> eventConstructor = null;

    private Method delayEventMethod = null;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(String data) {
        // Without init(Context), every event is dropped here, before any tracker setup.
        if (context == null) {
            Log.i(TAG, "report event failed for context is null!");
            return;
        }
        // 首次上报时，初始化醒云sdk
        if (!initialized.get()) {
            // Double-checked: the outer get skips locking once setup is done, and the second get
            // inside the lock keeps two racing first events from both running initSdk.
            synchronized (initialized) {
                if (!initialized.get()) {
                    initSdk();
                    try {
                        // manualReport is invoked statically with APP_ID; any Throwable is only
                        // logged, so the flag below is still set.
                        Class<?> sdkTrackerClz = Class.forName("com.vivo.analytics.VivoSDKTracker");
                        Method manualReportMethod = sdkTrackerClz.getMethod("manualReport", String.class);
                        manualReportMethod.invoke(null, APP_ID);
                    } catch (Throwable t) {
                        if (Logger.enabled) {
                            Logger.error(TAG, "onEvent manualReport exception:" + t);
                        }
                    }
                    initialized.set(true);
                }
            }
        }
        // The whole event JSON travels as a single map entry under the key "monitor".
        Map<String, String> params = new HashMap<>();
        params.put(MONITOR_TYPE, data);
        try {
            if (eventConstructor == null) {
                Class<?> singleEventClz = Class.forName("com.vivo.analytics.single.SingleEvent");
                eventConstructor = singleEventClz.getConstructor(String.class, String.class, String.class, Map.class);
            }
            // The second and third constructor arguments are empty strings; the id is "00001|"
            // plus APP_ID, the same text as Event2.EVENT_ID_PREFIX.
            Object event = eventConstructor.newInstance("00001|" + APP_ID, "", "", params);
            if (delayEventMethod == null) {
                Class<?> sdkTracker = Class.forName("com.vivo.analytics.VivoSDKTracker");
                Class<?> eventClz = Class.forName("com.vivo.analytics.core.event.Event");
                // onDelayEvent is looked up with the tracker's event base class as its parameter
                // type, so the SingleEvent instance is passed through that signature.
                delayEventMethod = sdkTracker.getMethod("onDelayEvent", String.class, eventClz);
            }
            delayEventMethod.invoke(null, APP_ID, event);
            if (Logger.enabled) {
                Logger.d(TAG, "monitor event data:" + data);
            }
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error(TAG, "onEvent Exception: " + e);
            }
        }
    }

    /**
     * Builds the tracker configuration on a reflectively created Config$Builder. It sets four
     * upload URLs, both identifier values and, where the builder has the method, turns
     * network-change reporting off. It then builds the config, registers it under APP_ID, and
     * calls init with the Context, APP_ID and BuildConfig.VERSION_NAME. Checked reflection
     * failures end setup at the failing step and are only logged.
     */
    private void initSdk() {

        try {
            //设置sdk相关变量
            Class<?> configBuilderClz = Class.forName("com.vivo.analytics.config.Config$Builder");
            Object configBuilder = configBuilderClz.newInstance();
            Method setSingleDelayUrlMethod = configBuilderClz.getMethod("setSingleDelayUrl", String.class);
            setSingleDelayUrlMethod.setAccessible(true);
            setSingleDelayUrlMethod.invoke(configBuilder, SINGLE_DELAY_URL);

            Method setSingleImdUrlMethod = configBuilderClz.getMethod("setSingleImdUrl", String.class);
            setSingleImdUrlMethod.setAccessible(true);
            setSingleImdUrlMethod.invoke(configBuilder, SINGLE_IMD_URL);

            Method setTraceDeleyUrlMethod = configBuilderClz.getMethod("setTraceDelayUrl", String.class);
            setTraceDeleyUrlMethod.setAccessible(true);
            setTraceDeleyUrlMethod.invoke(configBuilder, TRACE_DELAY_URL);

            Method setTraceImdUrlMethod = configBuilderClz.getMethod("setTraceImdUrl", String.class);
            setTraceImdUrlMethod.setAccessible(true);
            setTraceImdUrlMethod.invoke(configBuilder, TRACE_IMD_URL);

            Method setIdentifiersMethod = configBuilderClz.getMethod("setIdentifiers", int.class);
            setIdentifiersMethod.setAccessible(true);
            setIdentifiersMethod.invoke(configBuilder, DEFAULT_IDENTIFIER);

            Method setOverseaIdentifiersMethod = configBuilderClz.getMethod("setOverseaIdentifiers", int.class);
            setOverseaIdentifiersMethod.setAccessible(true);
            setOverseaIdentifiersMethod.invoke(configBuilder, DEFAULT_IDENTIFIER);

            // Nested try: a builder without setReportEnableWhenNetWorkChange only logs
            // NoSuchMethodException here, and setup continues with build.
            try {
                Method setReportEnableWhenNetWorkChangeMethod = configBuilderClz
                        .getMethod("setReportEnableWhenNetWorkChange", boolean.class);
                setReportEnableWhenNetWorkChangeMethod.setAccessible(true);
                setReportEnableWhenNetWorkChangeMethod.invoke(configBuilder, false);
                if (Logger.enabled) {
                    Logger.d(TAG, "setReportEnableWhenNetWorkChange");
                }
            } catch (NoSuchMethodException e) {
                Logger.error(TAG, "setReportEnableWhenNetWorkChange NoSuchMethodException:" + e.getMessage());
            }

            Method buildMethod = configBuilderClz.getMethod("build");
            buildMethod.setAccessible(true);
            Object config = buildMethod.invoke(configBuilder);
            Class<?> vivoSdkTrackerClz = Class.forName("com.vivo.analytics.VivoSDKTracker");
            Class<?> configClz = Class.forName("com.vivo.analytics.config.Config");
            Method setConfigMethod = vivoSdkTrackerClz.getMethod("setConfig", String.class, configClz);
            setConfigMethod.invoke(null, APP_ID, config);

            Method initMethod = vivoSdkTrackerClz.getMethod("init", Context.class, String.class, String.class);
            initMethod.invoke(null, context, APP_ID, BuildConfig.VERSION_NAME);
            if (Logger.enabled) {
                Logger.d(TAG, "init XingYun sdk config build");
            }
        } catch (ClassNotFoundException e) {
            // Each catch logs and returns normally, so onEvent still marks setup as done.
            Logger.error(TAG, "initSdk ClassNotFoundException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "initSdk NoSuchMethodException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "initSdk InvocationTargetException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "initSdk IllegalAccessException:" + e.getMessage());
        } catch (InstantiationException e) {
            Logger.error(TAG, "initSdk InstantiationException:" + e.getMessage());
        }
    }
}
