/*
 * Handles toggles of the side bar switch in PrivacySwitchPanel. It reads the stored setting,
 * writes 1 or 0 only when the value changes, and reports it with item code "5".
 */
package com.vivo.safecenter.screenshare.activity;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.safecenter.utils.DataReportUtils;

import vivo.util.VLog;

final class SideBarSwitchListener implements VMoveBoolButton.i_2 {
    final PrivacySwitchPanel panel;

    SideBarSwitchListener(PrivacySwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void a(boolean isChecked) {
        // This passes 0 to readSwitch, where the heads-up, system call and status bar listeners
        // pass 1.
        boolean curSwitchStatus = panel.readSwitch("screen_sharing_side_bar_switch", 0);
        VLog.d("PrivacySwitchPanel", "SCREEN_SIDE_BAR_SWITCH >> isChecked = " + isChecked
                + ", curSwitchStatus = " + curSwitchStatus);
        if (isChecked && !curSwitchStatus) {
            PrivacySwitchPanel.putSettingInt(panel, "screen_sharing_side_bar_switch", 1);
            DataReportUtils.reportPermissionStatusClick("1", "5",
                    "2");
        } else if (!isChecked && curSwitchStatus) {
            // Unlike the other switch listeners, turning off also forces the panel's side bar
            // switch unchecked and refreshes its description before the setting is written.
            panel.sideBarSwitch.setChecked(false);
            panel.updateButtonDescription(panel.sideBarSwitch, false);
            PrivacySwitchPanel.putSettingInt(panel, "screen_sharing_side_bar_switch", 0);
            DataReportUtils.reportPermissionStatusClick("0", "5",
                    "2");
        } else {
            // Reached when the requested and stored states match, for example unchecking while
            // already 0; nothing is written or reported.
            VLog.d("PrivacySwitchPanel", "SCREEN_SIDE_BAR_SWITCH has error ");
        }
    }
}
