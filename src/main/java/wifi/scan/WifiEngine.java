/*
 * Runs a Wi-Fi security scan through VivoTorriLix and gathers its listener events into one
 * WifiResultEntity for a ScanCallback. onScanResult creates a fresh ScanListener for each scan.
 * The SDK reports start, ARP, MITM, Wi-Fi state and timeout events to it, and these fill the
 * entity. onScanFinished then hands the filled entity to the callback's onScanEnd.
 */
package wifi.scan;

import android.content.Context;

import app.wifi2.WifiResultEntity;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.wifiengine.data.WifiResultType;
import com.vivo.secure.torrilix.VivoScanWifiListener;
import com.vivo.secure.torrilix.VivoTorriLix;
import solmerio.WifiEngineInit;

public final class WifiEngine implements WifiScanCallback
{
  public WifiEngine(Context context)
  {
    Context localContext = context.getApplicationContext();
    // The SDK is initialised here, with the application context, only if WifiEngineInit reports it
    // is not yet initialised.
    if (!WifiEngineInit.initialized)
      VivoTorriLix.init(localContext);
    SafeCenterLog.logDebug("VivoWifiEngine", "--- vivo wifi sdk init result = " + WifiEngineInit.initialized + " ---");
  }

  @Override
  public final void onScanResult(ScanCallback callback, long timeout)
  {
    ScanListener localScanListener = new ScanListener(callback);
    // A nonzero return from scanWifi ends the scan at once, so the callback still gets onScanEnd
    // with whatever the entity holds.
    if (VivoTorriLix.scanWifi(localScanListener, timeout) != 0)
      localScanListener.onScanFinished();
  }

  public final class ScanListener
    implements VivoScanWifiListener
  {
    private ScanCallback callback;
    private WifiResultEntity results = new WifiResultEntity();

    public ScanListener(ScanCallback callback)
    {
      this.callback = callback;
    }

    @Override
    public final void onARPResult(int paramInt)
    {
      SafeCenterLog.logDebug("VivoWifiEngine", "onARPResult:" + paramInt);
      this.results.setArpResult(paramInt);
      // ARP codes 1 and 2 mark the network dangerous and 3 marks an ARP timeout; the raw code is
      // stored in every case.
      if ((paramInt == 1) || (paramInt == 2))
        this.results.setResultType(WifiResultType.WIFI_DANGER);
      if (paramInt == 3)
        this.results.setArpTimeout();
    }

    @Override
    public final void onMITMAttackpResult(int paramInt)
    {
      this.results.setMiddleAttackResult(paramInt);
      if (paramInt == 1)
        this.results.setResultType(WifiResultType.WIFI_DANGER);
    }

    @Override
    public final void onScanFinished()
    {
      this.callback.onScanEnd(this.results);
    }

    @Override
    public final void onScanStart()
    {
      this.callback.onScanStart();
    }

    @Override
    public final void onScanTimeout()
    {
      // Only flags the timeout; the callback hears nothing until onScanFinished.
      this.results.setScanTimeout();
    }

    @Override
    public final void onWifiStateResult(int paramInt)
    {
      this.results.setSecurityType(paramInt);
    }
  }
}
