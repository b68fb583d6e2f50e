/*
 * Keeps the com_vivo_secure_location system setting in step with the location switch, reading an
 * absent value as on.
 */
package com.vivo.safecenter.securityshareimg;

import android.provider.Settings;

import com.torviria.widget.components.switches.VMoveBoolButton;

import vivo.util.VLog;

final class LocationSwitchListener implements VMoveBoolButton.i_2 {
    final SecurityShareImageActivity activity;

    LocationSwitchListener(SecurityShareImageActivity securityShareImageActivity) {
        this.activity = securityShareImageActivity;
    }

    @Override // com.torviria.widget.components.switches.VMoveBoolButton.i_2
    public void a(boolean checked) {
        boolean currentlyOn = Settings.System.getInt(this.activity.resolver, "com_vivo_secure_location", 1) == 1;
        VLog.d("SecurityShareImageActivity", "SCREEN_NOTIFICATION_SWITCH >> isChecked = " + checked + ", curSwitchStatus = " + currentlyOn);
        // Writes only when the switch and the stored value disagree. For example, checked true
        // with a stored 0 writes 1. Checked true with a stored 1, or no stored value, writes
        // nothing and logs the mismatch line instead.
        if (checked && !currentlyOn) {
            SecurityShareImageActivity.putSetting(this.activity, "com_vivo_secure_location", 1);
        } else if (!checked && currentlyOn) {
            SecurityShareImageActivity.putSetting(this.activity, "com_vivo_secure_location", 0);
        } else {
            VLog.d("SecurityShareImageActivity", "SCREEN_NOTIFICATION_SWITCH  has error ");
        }
    }
}
