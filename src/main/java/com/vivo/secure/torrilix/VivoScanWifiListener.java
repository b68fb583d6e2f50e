package com.vivo.secure.torrilix;

/**
 * Receives progress and results for a scan started by VivoTorriLix.scanWifi.
 */
public interface VivoScanWifiListener {
    void onARPResult(int i);

    void onMITMAttackpResult(int i);

    void onScanFinished();

    void onScanStart();

    void onScanTimeout();

    void onWifiStateResult(int i);
}
