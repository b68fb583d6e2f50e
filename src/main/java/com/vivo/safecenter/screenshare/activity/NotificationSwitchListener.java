/*
 * Handles toggles of the heads-up notification switch in PrivacySwitchPanel. It compares the
 * requested state with the stored setting, writes 1 or 0 through the panel, and reports the
 * change.
 */
package com.vivo.safecenter.screenshare.activity;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.safecenter.utils.DataReportUtils;

import vivo.util.VLog;

final class NotificationSwitchListener implements VMoveBoolButton.i_2 {
    final PrivacySwitchPanel panel;

    NotificationSwitchListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void a(boolean isChecked) {
        // The stored state is read again on each toggle, so a value changed elsewhere is seen
        // here.
        boolean curSwitchStatus = panel.readSwitch("screen_sharing_heads_up_switch", 1);
        VLog.d("PrivacySwitchPanel", "SCREEN_NOTIFICATION_SWITCH >> isChecked = " + isChecked
                + ", curSwitchStatus = " + curSwitchStatus);
        // A value is written only when it changes. For example, checking while the stored value is
        // already on goes to the logging branch, with no write and no report.
        if (isChecked && !curSwitchStatus) {
            PrivacySwitchPanel.putSettingInt(panel, "screen_sharing_heads_up_switch", 1);
            // Arguments are the new state, "1" for this switch, then "2". The other switch
            // listeners put "2" to "5" in the second place.
            DataReportUtils.reportPermissionStatusClick("1", "1",
                    "2");
        } else if (!isChecked && curSwitchStatus) {
            PrivacySwitchPanel.putSettingInt(panel, "screen_sharing_heads_up_switch", 0);
            DataReportUtils.reportPermissionStatusClick("0", "1",
                    "2");
        } else {
            VLog.d("PrivacySwitchPanel", "SCREEN_NOTIFICATION_SWITCH  has error ");
        }
    }
}
