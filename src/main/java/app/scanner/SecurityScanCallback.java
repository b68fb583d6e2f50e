/*
 * Forwards scan events to a SecurityScanner. Each scan end goes to the owner first; then a
 * WIFI_DANGER result is reported, and the scan is recorded with the scene manager.
 */
package app.scanner;

import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.wifiengine.data.WifiResultType;

import app.wifi2.WifiResultEntity;
import wifi.scan.ScanCallback;
import com.vivo.safecenter.torrilix.scene.SceneManager;

final class SecurityScanCallback implements ScanCallback {

    final SecurityScanner owner;

    SecurityScanCallback(SecurityScanner owner) {
        this.owner = owner;
    }

    @Override
    public void onScanEnd(WifiResultEntity result) {
        owner.onWifiScanFinished(result);

        SafeCenterLog.logDebug("SafePay.Scanner", "paysafe wifi onScanEnd:" + result.toString());

        // Only WIFI_DANGER results are reported, while the scene record that follows happens for
        // every scan end.
        if (result.getResultType() == WifiResultType.WIFI_DANGER) {
            SafeCenterLog.logDebug("SafePay.Scanner", "vivoResultType=" + result.getResultType());
            DataReportUtils.reportWifiSecurityInfo(owner.context, result);
        }
        SceneManager.getInstance().recordWifiScan();
    }

    @Override
    public void onScanStart() {
        SafeCenterLog.logDebug("SafePay.Scanner", "paysafe wifi scan start");
    }
}
