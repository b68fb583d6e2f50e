/*
 * Runs on a background executor once a SecurityScanner scan flags the network as dangerous. It
 * sets the owner's dangerous flag from a BSSID risk lookup and then has the owner post its result,
 * reading and writing the owner's fields directly.
 */
package app.scanner;

import android.net.wifi.WifiInfo;

import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.WlanReportUtils;

import vivo.util.VLog;

final class BssidCheckTask implements Runnable {

    final SecurityScanner owner;
    final WifiInfo info;

    BssidCheckTask(SecurityScanner owner, WifiInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        // With no checker, or when no alert is wanted, dangerous keeps its current value and the
        // result is posted at once.
        if (owner.checker == null || !owner.checker.isWifiAlert()) {
            VLog.d("SafePay.Scanner", " mWifiCfgManager.isNeedShow is false ");
            owner.sendResult();
        } else {
            if (info == null) {
                owner.dangerous = false;
                owner.sendResult();
            } else {
                WlanReportUtils.checkWifiRisk(owner.context, owner.ssid, info.getBSSID(),
                        new WlanReportUtils.ResultCallback() {
                    @Override
                    public void onResult(boolean isRisk) {
                        VLog.d("SafePay.Scanner", "onResult = " + isRisk);
                        if (!isRisk) {
                            owner.dangerous = false;
                        }else{
                            owner.dangerous = true;
                        }
                        owner.sendResult();
                    }
                });
            }
        }

        // Recorded with "1" on every path, without waiting for the risk callback.
        PaySafeUtils.insertWlanDetectionInfo(owner.context, owner.ssid, "1");
    }
}
