/*
 * Single-method scan contract; WifiScanManager stores WifiEngine under key 1.
 */
package wifi.scan;


public abstract interface WifiScanCallback
{
  public abstract void onScanResult(ScanCallback callback, long timeout);
}
