package wifi.scan;

import app.wifi2.WifiResultEntity;

/**
 * Receives one Wi-Fi scan started through WifiScanManager.startScan: onScanStart when the engine
 * begins, onScanEnd with the collected result (also when the scan could not start).
 */
public interface ScanCallback {
    void onScanStart();

    void onScanEnd(WifiResultEntity result);
}
