/*
 * Settings screen with two switches bound to the system settings com_vivo_secure_location and
 * com_vivo_secure_photo_paramters, both read as on when absent. onCreate loads each value into its
 * switch and accessibility hint, attaches listeners that write changes back, and registers one
 * content observer for both keys so outside changes update the switches. onResume re-reads both
 * values, and onDestroy unregisters the observer.
 */
package com.vivo.safecenter.securityshareimg;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.antipeep.ui.NoFastClickBoolButton;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;

public class SecurityShareImageActivity extends BaseReportActivity {
    private RelativeLayout locationItem;
    private NoFastClickBoolButton locationSwitch;
    private RelativeLayout photoItem;
    private NoFastClickBoolButton photoSwitch;
    private VToolbar toolbar;
    /**
     * Set in onCreate and used by the static helpers, the switch listeners and the observer, so
     * none of them may touch settings before onCreate runs.
     */
    ContentResolver resolver = null;

    /**
     * The Handler is created with the activity on the main thread, so onChange and its switch
     * updates run on the UI thread.
     */
    ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            // The key comes from the last path segment of the changed settings uri, which matches
            // the key name given to getUriFor. Any other key is ignored.
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment.equals("com_vivo_secure_photo_paramters")) {
                boolean settingOn = SecurityShareImageActivity.isSettingOn(SecurityShareImageActivity.this, lastPathSegment);
                SecurityShareImageActivity.this.photoSwitch.setChecked(settingOn);
                SecurityShareImageActivity.this.updateDescription(SecurityShareImageActivity.this.photoSwitch, settingOn);
            } else if (lastPathSegment.equals("com_vivo_secure_location")) {
                boolean settingOn = SecurityShareImageActivity.isSettingOn(SecurityShareImageActivity.this, lastPathSegment);
                SecurityShareImageActivity.this.locationSwitch.setChecked(settingOn);
                SecurityShareImageActivity.this.updateDescription(SecurityShareImageActivity.this.locationSwitch, settingOn);
            }
        }
    };

    /**
     * Writes into Settings.System, which needs the app to hold permission to write system
     * settings.
     */
    static void putSetting(SecurityShareImageActivity activity, String key, int value) {
        Settings.System.putInt(activity.resolver, key, value);
    }

    // Settings are on unless explicitly set to a value other than 1
    static boolean isSettingOn(SecurityShareImageActivity activity, String key) {
        return Settings.System.getInt(activity.resolver, key, 1) == 1;
    }

    /**
     * The accessibility hint names what a double tap will do, so a switch that is on says turn off
     * and a switch that is off says turn on.
     */
    private void updateDescription(NoFastClickBoolButton noFastClickBoolButton, boolean checked) {
        if (checked) {
            AccessibilityUtil.setDoubleClickDescription(noFastClickBoolButton, getString(R.string.m_turn_off));
        } else {
            AccessibilityUtil.setDoubleClickDescription(noFastClickBoolButton, getString(R.string.m_turn_on));
        }
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        // Applies the closing animation pair after finishing, so every close through finish uses
        // the same transition.
        overridePendingTransition(sActivityCloseEnterResId, sActivityCloseExitResId);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.m_security_share_image);
        this.resolver = getContentResolver();
        this.toolbar = findViewById(R.id.m_toolbar);
        this.toolbar.setTitle(getString(R.string.m_security_notice_share_image));
        // toolbar icon style code, not a resource id
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationOnClickListener(new BackClickListener(this));
        ScrollView scrollView = findViewById(R.id.m_content);
        bindScrollWidget(this.toolbar, scrollView);
        this.locationItem = findViewById(R.id.m_screen_notification_layout);
        this.photoItem = findViewById(R.id.m_screen_system_call_layout);
        this.locationItem.setContentDescription(getString(R.string.m_screen_notification) + "," + getString(R.string.m_dialog_lock_note));
        this.photoItem.setContentDescription(getString(R.string.m_screen_system_call) + "," + getString(R.string.m_image_location_desc));
        this.locationSwitch = findViewById(R.id.m_screen_notification_switch);
        this.photoSwitch = findViewById(R.id.m_screen_system_call_switch);
        // Each switch is set before its listener is attached, so this first setChecked cannot
        // reach that listener and write the value back.
        boolean locationOn = Settings.System.getInt(this.resolver, "com_vivo_secure_location", 1) == 1;
        this.locationSwitch.setChecked(locationOn);
        updateDescription(this.locationSwitch, locationOn);
        this.locationSwitch.setOnBBKCheckedChangeListener(new LocationSwitchListener(this));
        boolean photoOn = Settings.System.getInt(this.resolver, "com_vivo_secure_photo_paramters", 1) == 1;
        this.photoSwitch.setChecked(photoOn);
        updateDescription(this.photoSwitch, photoOn);
        this.photoSwitch.setOnBBKCheckedChangeListener(new PhotoSwitchListener(this));
        ContentResolver contentResolver = this.resolver;
        // Registered with notifyForDescendants false, so only these two exact uris notify the
        // observer.
        contentResolver.registerContentObserver(Settings.System.getUriFor("com_vivo_secure_location"), false, this.settingsObserver);
        ContentResolver contentResolver2 = this.resolver;
        contentResolver2.registerContentObserver(Settings.System.getUriFor("com_vivo_secure_photo_paramters"), false, this.settingsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContentObserver contentObserver = this.settingsObserver;
        // The field is set when the activity is built, so this one call undoes both registrations
        // made in onCreate.
        if (contentObserver != null) {
            this.resolver.unregisterContentObserver(contentObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both switches in case the settings changed while the screen was paused.
        // photoOn starts true and becomes false only when the stored value is not 1.
        boolean photoOn = true;
        boolean locationOn = Settings.System.getInt(this.resolver, "com_vivo_secure_location", 1) == 1;
        this.locationSwitch.setChecked(locationOn);
        updateDescription(this.locationSwitch, locationOn);
        if (Settings.System.getInt(this.resolver, "com_vivo_secure_photo_paramters", 1) != 1) {
            photoOn = false;
        }
        this.photoSwitch.setChecked(photoOn);
        updateDescription(this.photoSwitch, photoOn);
    }
}
