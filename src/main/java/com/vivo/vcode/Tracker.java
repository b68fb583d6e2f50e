/*
 * Static front door through which the app reports lifecycle changes, account changes, events and
 * WebView hooks to the tracker service. Each entry point checks its arguments on the caller's
 * thread and then queues a Runnable on the shared TrackerExecutor. Event methods that receive an
 * empty module id first fill it from TrackerConfig. The Runnable looks up
 * ServiceRegistry.getTracker() only when it runs and quietly drops the call if that returns null.
 * Whether a call is delivered therefore depends on the registry's state when the task executes,
 * not when the method was called.
 */
package com.vivo.vcode;

import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import androidx.annotation.Keep;

import app.device.helper.DeviceUtils;

import app.tracker.TrackerExecutor;

import registry.ServiceRegistry;

import usertag.UserTagManager;

import webview.V5WebViewTracker;

/**
 * Server data collection logic entry
 */
@Keep
public final class Tracker {
    private static final String TAG = RuleUtil.genTag(Tracker.class);

    public static final String OPERATION_TYPE = "vcode_operation_type";

    public static final String TIME_EXC = "_time_exc";

    public static final String TIME_EXC_VALUE = "1";

    public static final String TYPE_CACHE = "1";

    public static final String TYPE_BATCH = "2";

    private Tracker() {
    }

    /**
     * Wall-clock and uptime are sampled here on the caller's thread, so the recorded moment is the
     * pause itself, not the later moment the queued task runs.
     */
    public static void onPause(final ComponentName componentName) {
        onPause(componentName, System.currentTimeMillis(),
                SystemClock.uptimeMillis());
    }

    /**
     * A null component or a non-positive time is dropped before anything is queued. Inside the
     * task, any Throwable from the tracker is caught and logged, so it does not escape onto the
     * executor thread.
     */
    public static void onPause(final ComponentName componentName,
                               final long timestamp, final long uptime) {
        if (componentName == null || timestamp <= 0 || uptime <= 0) {
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ITracker tracker = ServiceRegistry.getTracker();
                    if (tracker != null) {
                        tracker.onPause(componentName, timestamp, uptime);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onPause error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same timing rule as onPause: both clocks are read on the caller's thread at the moment of
     * the call.
     */
    public static void onResume(final ComponentName componentName) {
        onResume(componentName, System.currentTimeMillis(),
                SystemClock.uptimeMillis());
    }

    /**
     * Mirrors the pause overload, including the guard on positive times and the catch-all around
     * the tracker call.
     */
    public static void onResume(final ComponentName componentName,
                                final long timestamp, final long uptime) {
        if (componentName == null || timestamp <= 0 || uptime <= 0) {
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ITracker tracker = ServiceRegistry.getTracker();
                    if (tracker != null) {
                        tracker.onResume(componentName, timestamp, uptime);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onResume error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Exposes a new DeviceUtils object to page scripts under the name report. JavaScript and DOM
     * storage are switched on first so that page code can reach it. webView is dereferenced
     * directly, so a null argument throws.
     */
    public static void registerWebview(WebView webView) {
        DeviceUtils deviceUtils = new DeviceUtils();

        WebSettings webSettings = webView.getSettings();
        //允许运行js脚本
        webSettings.setJavaScriptEnabled(true);
        //enable DomStorage
        webSettings.setDomStorageEnabled(true);
        //注册与vcode交互的js接口
        webView.addJavascriptInterface(deviceUtils, "report");
    }

    /**
     * Overload for the other WebView type; all registration work is left to V5WebViewTracker.
     */
    public static void registerWebview(com.vivo.v5.webkit.WebView webView) {
        V5WebViewTracker webViewTracker = new V5WebViewTracker();
        webViewTracker.register(webView);
    }

    /**
     * 是否允许上报不由SDK来判断，直接返回传入的默认值
     */
    public static boolean isEventEnabled(String moduleId, String eventID,
                                         boolean defaultEventEnabled) {
        return defaultEventEnabled;
    }

    /**
     * 手动触发上报
     */
    public static void manualReport() {
        // Only queues the request; when and how the report is actually sent is up to the tracker.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    tracker.manualReport();
                }
            }
        });
    }

    /**
     * 账号登入或者账号更改
     */
    public static void onAccountSignIn(final String id, final int type) {
        // A null id, or an id of 64 or more characters, is logged and dropped. For example, a
        // 63-character id passes, a 64-character one fails, and an empty id passes.
        if (id == null || id.length() >= 64) {
            LogUtil.e(TAG, "onAc invalid id: " +  id);
            return;
        }
        // type must lie in 0..9998; 9999 itself is rejected.
        if (type < 0 || type >= 9999) {
            LogUtil.e(TAG, "onAc invalid type: " + type);
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    // Unlike onPause and onResume, all three clocks are read inside the task. Any
                    // queuing delay is therefore included in the recorded sign-in time.
                    tracker.onAccountSignIn(id, type, System.currentTimeMillis(),
                            SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    /**
     * 账号登出
     */
    public static void onAccountSignOut() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    // The clocks are read when the task runs, as in onAccountSignIn.
                    tracker.onAccountSignOut(System.currentTimeMillis(),
                            SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    public static void onDataEvent(final DataEvent event) {
        // Only data events check the locally cached enabled flag before queuing. After
        // TrackerConfig.setTrackerEnable(false) they stop here at once, while the other event
        // types are still forwarded to the service.
        if (!TrackerConfig.isTrackerEnabled()) {
            LogUtil.e(TAG, "tracker not enable!");
            return;
        }

        // Payload bytes and a file name are required, and the byte count must pass RuleUtil's size
        // check before any id is examined.
        if (event == null || event.getData() == null
                || event.getFileName() == null
                || !RuleUtil.isLegalFileSize(event.getData().length)) {
            LogUtil.e(TAG, "onDataEvent data is invalid!");
            return;
        }
        String moduleId = event.getModuleId();
        // An empty module id is replaced with the app's own id from TrackerConfig, which modifies
        // the caller's event object. The value filled in still has to pass the legality check that
        // follows.
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onDataEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onDataEvent invalid eventId:" + eventId);
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    // The full event is written to the log only while TestUtil reports sensitive
                    // test mode.
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "dataEvent:" + event);
                    }
                    tracker.onDataEvent(event);
                }
            }
        });
    }

    /**
     * 程序退出
     */
    public static void onExit() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    tracker.onExit();
                }
            }
        });
    }

    public static void onKillProcess() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The same getTracker result is held as ITracker elsewhere and as IKillProcess
                // here, so its declared type must be assignable to both.
                IKillProcess tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    tracker.onKillProcess();
                }
            }
        });
    }

    public static void onPublicEvent(final PublicEvent event) {
        // Goes through the same null, module-id and event-id checks as the other event entry
        // points, and also fills in an empty module id.
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onPublicEvent");
            return;
        }
        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onPublicEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onPublicEvent invalid eventId:" + eventId);
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "publicEvent:" + event);
                    }
                    SingleEvent singleEvent;
                    // The public event is reported through onSingleEvent. It is rebuilt as a
                    // SingleEvent from its ids, two zero values and, unless params and control are
                    // both null, its params.
                    if (event.getParams() == null
                            && event.getControl() == null) {
                        singleEvent = new SingleEvent(event.getModuleId(),
                                event.getEventId(), 0, 0, null);
                    } else {
                        singleEvent = new SingleEvent(event.getModuleId(),
                                event.getEventId(), 0, 0, event.getParams());
                    }
                    tracker.onSingleEvent(singleEvent);
                }
            }
        });
    }

    public static void onSingleEvent(final SingleEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onSingleEvent");
            return;
        }
        // Empty module ids are filled from TrackerConfig exactly as in onDataEvent, modifying the
        // passed event.
        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onSingleEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onSingleEvent invalid eventId:" + eventId);
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "singleEvent:" + event);
                    }
                    tracker.onSingleEvent(event);
                }
            }
        });
    }

    /**
     * Same validation as single events; unlike single and data events, trace events are not dumped
     * to the log in test mode.
     */
    public static void onTraceEvent(final TraceEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "event is null onTraceEvent");
            return;
        }
        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onTraceEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onTraceEvent invalid eventId:" + eventId);
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = ServiceRegistry.getTracker();
                if (tracker != null) {
                    tracker.onTraceEvent(event);
                }
            }
        });
    }

    /**
     * Runs directly on the caller's thread, without using the executor.
     */
    public static void setUserTag(String userTag) {
        UserTagManager.setTag(userTag);
    }
}
