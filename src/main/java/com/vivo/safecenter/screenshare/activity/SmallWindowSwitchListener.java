/*
 * Handles toggles of the small window switch in PrivacySwitchPanel. It reads the stored setting
 * with a 0 argument, writes 1 or 0 only when the value changes, and reports it with item code "4".
 */
package com.vivo.safecenter.screenshare.activity;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.safecenter.utils.DataReportUtils;

import vivo.util.VLog;

final class SmallWindowSwitchListener implements VMoveBoolButton.i_2 {
    final PrivacySwitchPanel panel;

    SmallWindowSwitchListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void a(boolean isChecked) {
        boolean curSwitchStatus = panel.readSwitch("screen_sharing_small_window_more_switch", 0);
        VLog.d("PrivacySwitchPanel", "SCREEN_SMALL_WINDOW_SWITCH >> isChecked = " + isChecked
                + ", curSwitchStatus = " + curSwitchStatus);
        // For example, checking with stored 0 writes 1 and reports "1", "4", "2". Checking with
        // stored 1 only logs.
        if (isChecked && !curSwitchStatus) {
            PrivacySwitchPanel.putSettingInt(panel, "screen_sharing_small_window_more_switch", 1);
            DataReportUtils.reportPermissionStatusClick("1", "4",
                    "2");
        } else if (!isChecked && curSwitchStatus) {
            PrivacySwitchPanel.putSettingInt(panel, "screen_sharing_small_window_more_switch", 0);
            DataReportUtils.reportPermissionStatusClick("0", "4",
                    "2");
        } else {
            VLog.d("PrivacySwitchPanel", "SCREEN_SMALL_WINDOW_SWITCH has error ");
        }
    }
}
