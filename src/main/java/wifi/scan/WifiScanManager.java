/*
 * Lazily created shared entry point for Wi-Fi scans. It owns a two-thread pool and a SparseArray
 * of WifiScanCallback listeners with WifiEngine under key 1. startScan queues a ScanTask that runs
 * the scan off the caller's thread.
 */
package wifi.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.safecenter.utils.NamedThreadFactory;
import solmerio.WifiEngineInit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WifiScanManager
{
  @SuppressLint({"StaticFieldLeak"})
  public static volatile WifiScanManager instance;

  SparseArray<WifiScanCallback> listeners = new SparseArray<>();

  Context context;
  private ExecutorService mExecutor;

  @SuppressLint({"SecDev_Quality_DR_22"})
  WifiScanManager(Context paramContext)
  {
    this.context = paramContext;
    this.mExecutor = Executors.newFixedThreadPool(2, NamedThreadFactory.create("safecenter_vivo_wifi_check"));
    this.listeners.put(1, new WifiEngine(this.context));
  }

  public static WifiScanManager getInstance(Context paramContext)
  {
    // Double-checked locking on the volatile field builds one instance; the context from the first
    // call is kept and later ones are ignored.
    if (instance == null)
    {
      synchronized (WifiScanManager.class)
      {
        if (instance == null)
          instance = new WifiScanManager(paramContext);
      }
    }
    WifiEngineInit.initResult.ordinal();
    return instance;
  }

  public final synchronized void startScan(long timeout, ScanCallback callback)
  {
    // The timeout travels through ScanTask's startTime field; this method returns right after
    // queueing.
    ScanTask localScanTask = new ScanTask(this, callback, timeout);
    this.mExecutor.execute(localScanTask);
  }
}
