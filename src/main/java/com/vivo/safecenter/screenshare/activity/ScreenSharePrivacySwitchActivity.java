/*
 * Activity with no UI of its own that shows the shared PrivacySwitchPanel and finishes at once,
 * with transitions disabled. One panel, held in a static field and built on the application
 * context, is reused across launches, and later launches only reload its switches before show. The
 * caller's pkg extra is reported through DataReportUtils.
 */
package com.vivo.safecenter.screenshare.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.DataReportUtils;

public class ScreenSharePrivacySwitchActivity extends Activity {
    @SuppressLint("StaticFieldLeak")
    private static PrivacySwitchPanel panel;
    
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTitle(",");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // initButtonStatus also re-registers the settings observers that the panel drops when it
        // is detached.
        if (panel == null) {
            panel = PrivacySwitchPanel.create(SafeCenterApp.getInstance());
        } else {
            panel.initButtonStatus();
        }

        panel.show();

        String pkg = "";
        try {
            pkg = getIntent().getStringExtra("pkg");
        } catch (Exception e) {}

        DataReportUtils.reportPackageUsage(pkg);

        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }
}
