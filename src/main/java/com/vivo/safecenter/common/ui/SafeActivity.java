/*
 * Activity base that catches and logs any Throwable from finish, onBackPressed, onStop and
 * onNewIntent instead of letting it escape. The current Intent is always handed out as a
 * SafeIntent, cached in one field that both getIntent and setIntent keep up to date. A null Intent
 * is replaced by a wrapped empty one. Subclasses receive new intents through onNewIntentSafe.
 */
package com.vivo.safecenter.common.ui;

import android.content.Intent;

import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.widget.hover.app.HoverFragmentActivity;

import vivo.util.VLog;

public class SafeActivity extends HoverFragmentActivity {
    private static final String TAG = "SafeActivity";
    /**
     * Lazily filled by getIntent and replaced by setIntent; once set, getIntent returns it without
     * asking the platform again.
     */
    private SafeIntent mSafeIntent;

    public void finish() {
        try {
            super.finish();
        } catch (Throwable th) {
            VLog.e(TAG, "finish: " + th.getMessage());
        }
    }

    @Override // android.app.Activity
    public Intent getIntent() {
        if (this.mSafeIntent != null) {
            return this.mSafeIntent;
        }
        Intent intent = super.getIntent();
        if (intent instanceof SafeIntent) {
            this.mSafeIntent = (SafeIntent) intent;
        } else if (intent == null) {
            this.mSafeIntent = new SafeIntent(new Intent());
        } else {
            this.mSafeIntent = new SafeIntent(intent);
        }
        return this.mSafeIntent;
    }

    @Override // android.view.Window.Callback
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (AccessibilityUtil.isOpenTalkback()) {
            // When TalkBack is on, the title is set to a lone comma.
            setTitle(",");
        }
    }

    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Throwable th) {
            VLog.e(TAG, "onBackPressed: " + th.getMessage());
        }
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            onNewIntentSafe(new SafeIntent(intent));
        } catch (Throwable th) {
            VLog.e(TAG, "onNewIntent: ", th);
        }
    }

    protected void onNewIntentSafe(Intent intent) {
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable th) {
            VLog.e(TAG, "onStop: " + th.getMessage());
        }
    }

    public void setIntent(Intent intent) {
        if (intent instanceof SafeIntent) {
            this.mSafeIntent = (SafeIntent) intent;
            super.setIntent(intent);
            return;
        }
        if (intent != null) {
            this.mSafeIntent = new SafeIntent(intent);
        } else {
            this.mSafeIntent = new SafeIntent(new Intent());
        }
        // Passes the wrapper, not the raw Intent, to the platform, so super.getIntent and the
        // cached field agree.
        super.setIntent(this.mSafeIntent);
    }
}
