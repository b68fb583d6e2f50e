/*
 * Runnable queued by WifiScanManager that makes sure the Wi-Fi SDK is initialised and then asks
 * the manager's listener under key 1 to scan.
 */
package wifi.scan;

import solmerio.WifiEngineInit;

final class ScanTask
  implements Runnable
{
  final WifiScanManager manager;
  final int mode;
  final ScanCallback callback;
  /**
   * Despite the name, startScan passes its timeout here, and run forwards it as the scan timeout.
   */
  final long startTime;

  ScanTask(WifiScanManager manager, ScanCallback callback, long startTime)
  {
    this.manager = manager;
    this.callback = callback;
    this.startTime = startTime;
    this.mode = 1;
  }

  @Override
  public final void run()
  {
    int state = WifiEngineInit.initResult.ordinal();
    WifiScanManager scanManager = this.manager;
    // States 1 and 2 initialise the SDK first; states past 2 skip the scan
    if (state != 0)
    {
      if ((state != 1) && (state != 2))
        return;
      WifiEngineInit.init(scanManager.context);
    }
    // If initialisation did not succeed, the task ends and this task never invokes the callback.
    if (WifiEngineInit.initialized)
    {
      int engineMode = this.mode;
      if ((1 == engineMode) && (scanManager.listeners.get(engineMode) != null))
        scanManager.listeners.get(engineMode).onScanResult(this.callback, this.startTime);
    }
  }
}
