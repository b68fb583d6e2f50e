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
    public void a(boolean z) {
        boolean z2 = Settings.System.getInt(this.activity.resolver, "com_vivo_secure_location", 1) == 1;
        VLog.d("SecurityShareImageActivity", "SCREEN_NOTIFICATION_SWITCH >> isChecked = " + z + ", curSwitchStatus = " + z2);
        if (z && !z2) {
            SecurityShareImageActivity.putSetting(this.activity, "com_vivo_secure_location", 1);
        } else if (!z && z2) {
            SecurityShareImageActivity.putSetting(this.activity, "com_vivo_secure_location", 0);
        } else {
            VLog.d("SecurityShareImageActivity", "SCREEN_NOTIFICATION_SWITCH  has error ");
        }
    }
}
