/*
 * Keeps the com_vivo_secure_photo_paramters system setting in step with the photo switch, reading
 * an absent value as on.
 */
package com.vivo.safecenter.securityshareimg;

import android.provider.Settings;

import com.torviria.widget.components.switches.VMoveBoolButton;

import vivo.util.VLog;

final class PhotoSwitchListener implements VMoveBoolButton.i_2 {
    final SecurityShareImageActivity activity;

    PhotoSwitchListener(SecurityShareImageActivity securityShareImageActivity) {
        this.activity = securityShareImageActivity;
    }

    @Override // com.torviria.widget.components.switches.VMoveBoolButton.i_2
    public void a(boolean isChecked) {
        boolean currentlyOn = Settings.System.getInt(this.activity.resolver, "com_vivo_secure_photo_paramters", 1) == 1;
        VLog.d("SecurityShareImageActivity", " SCREEN_SYSTEM_CALL_SWITCH >> isChecked = " + isChecked + ", curSwitchStatus = " + currentlyOn);
        // Writes only on a real change. Checked with a stored 0 writes 1, and unchecked with a
        // stored 1 or no stored value writes 0. When both already agree, nothing is written and
        // the mismatch line is logged.
        if (isChecked && !currentlyOn) {
            SecurityShareImageActivity.putSetting(this.activity, "com_vivo_secure_photo_paramters", 1);
            return;
        }
        if (!isChecked && currentlyOn) {
            SecurityShareImageActivity.putSetting(this.activity, "com_vivo_secure_photo_paramters", 0);
            return;
        }
        VLog.d("SecurityShareImageActivity", "SCREEN_SYSTEM_CALL_SWITCH has error ");
    }
}
