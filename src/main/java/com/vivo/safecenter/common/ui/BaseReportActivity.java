/*
 * Base activity that times how long a screen is visible and reports that as an event with an
 * optional source. The interval runs from onPostResume to onPause on the uptime clock, and is sent
 * only after setDurationEventId has given a non-empty id. It also caches the system's open and
 * close animation resource ids in static fields on first create, tags every launched Intent, can
 * open the main guide screen carrying this activity's extras, and links a toolbar with a
 * ScrollView.
 */
package com.vivo.safecenter.common.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.HashMap;

import vivo.util.VLog;

public abstract class BaseReportActivity extends SafeActivity {
    private static final int INVALID_VALUE = -1;
    public static final String KEY_JUMP_ORIGIN_ACTIVITY = "jump_origin_activity";
    public static final String KEY_ORIGIN_JUMP_RESOURCE = "origin_jump_resource";
    private static final String TAG = "BaseReportActivity";
    /**
     * Static, so the lookup happens once per process and is shared by every subclass; -1 marks not
     * yet looked up.
     */
    protected static int sActivityCloseEnterResId = -1;
    protected static int sActivityCloseExitResId = -1;
    protected static int sActivityOpenEnterResId = -1;
    protected static int sActivityOpenExitResId = -1;
    protected String mEventId = null;
    protected String mEventSource = null;
    /**
     * Uptime in milliseconds of the last onPostResume; -1 until the first resume.
     */
    private long mResumeTime = -1;

    protected void doOnCreate() {
    }

    public boolean isNeedShowStatement() {
        return false;
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both hooks run before super.onCreate, so subclass setup and the animation ids are ready
        // before the base lifecycle continues.
        doOnCreate();
        initAnimRes();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Measures only visible time: resumed at uptime 10000 and paused at 12500 gives 2500.
        collectDurationData(SystemClock.uptimeMillis() - this.mResumeTime);
    }

    private void initAnimRes() {
        // getIdentifier returns 0 when the resource is missing, and 0 is not -1, so a failed
        // lookup is not retried.
        if (sActivityOpenEnterResId == -1) {
            sActivityOpenEnterResId = getResources().getIdentifier("activity_open_enter", "anim", "android");
        }
        if (sActivityOpenExitResId == -1) {
            sActivityOpenExitResId = getResources().getIdentifier("activity_open_exit", "anim", "android");
        }
        if (sActivityCloseEnterResId == -1) {
            sActivityCloseEnterResId = getResources().getIdentifier("activity_close_enter", "anim", "android");
        }
        if (sActivityCloseExitResId == -1) {
            sActivityCloseExitResId = getResources().getIdentifier("activity_close_exit", "anim", "android");
        }
    }

    @Override // android.app.Activity
    public void startActivity(Intent intent) {
        intent.putExtra("from_imanager", true);
        super.startActivity(intent);
    }

    protected void startMainGuideActivity() {
        Intent intent = new Intent();
        intent.putExtra("jump_origin_activity", true);
        intent.putExtra(KEY_ORIGIN_JUMP_RESOURCE, getComponentName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // If copying the extras throws, the error is logged and the launch still goes
                // ahead without them.
                intent.putExtras(extras);
            } catch (Throwable th) {
                VLog.e(TAG, "startMainGuideActivity: " + th.getMessage());
            }
        }
        intent.setClassName(getPackageName(), "com.iqoo.secure.MainGuideActivity$Sub");
        try {
            // Goes through the overridden startActivity, so this Intent also gets the
            // from_imanager extra.
            startActivity(intent);
        } catch (Exception e) {
            String tag = TAG;
            VLog.e(tag, "start startMainGuideActivity error, " + e);
        }
    }

    public void setDurationEventId(String eventId) {
        this.mEventId = eventId;
    }

    protected void setEventSource(String eventSource) {
        this.mEventSource = eventSource;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.mResumeTime = SystemClock.uptimeMillis();
    }

    protected void collectDurationData(long duration) {
        if (!TextUtils.isEmpty(this.mEventId)) {
            reportDuration(duration);
        }
    }

    protected void reportDuration(long duration) {
        String tag = TAG;
        SafeCenterLog.logDebug(tag, getClass().getName() + ", " + this.mEventId + ", " + duration);
        // Zero or negative durations are logged but not reported; 2500 becomes {"duration":"2500"}
        // plus "source" when one is set.
        if (duration > 0) {
            HashMap<String, String> params = new HashMap<>(2);
            if (!TextUtils.isEmpty(this.mEventSource)) {
                params.put("source", this.mEventSource);
            }
            params.put("duration", String.valueOf(duration));
            DataReportUtils.reportEvent(this.mEventId, params);
        }
    }

    protected void reportTraceDelayEvent(String eventId, HashMap<String, String> params) {
        DataReportUtils.reportEvent(eventId, params);
    }

    public void bindScrollWidget(VToolbar vToolbar, ScrollView scrollView) {
        // Does nothing unless both are non-null; a title click then scrolls to the top.
        if (vToolbar != null && scrollView != null) {
            vToolbar.setOnTitleClickListener(new ScrollToTopClickListener(scrollView));
            scrollView.setOnScrollChangeListener(new TitleDividerScrollListener(vToolbar));
        }
    }
}
