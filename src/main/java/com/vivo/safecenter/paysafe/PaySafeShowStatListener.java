/*
 * When a dialog appears, it registers the phone-state listener and the USB receiver, which
 * PaySafeDismissCleanListener unregisters on dismiss, and then reports a display event.
 */
package com.vivo.safecenter.paysafe;

import android.content.DialogInterface;

import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.HashMap;

final class PaySafeShowStatListener implements DialogInterface.OnShowListener {
    final PaySafeUIService service;

    PaySafeShowStatListener(PaySafeUIService service) {
        this.service = service;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        PaySafeUIService service = this.service;
        PaySafeUIService.registerPhoneStateListener(service);
        PaySafeUIService.registerUsbReceiver(service);
        // A failure in the report is caught and logged, so it cannot propagate out of onShow after
        // both registrations are done.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("pop_name", "1");
            DataReportUtils.reportEvent("191|001|02|025", map);
        } catch (Exception e) {
            SafeCenterLog.logError("CollectDataUtils", e);
        }
    }
}
