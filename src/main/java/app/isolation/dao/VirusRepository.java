/*
 * Keeps one process-wide store of virus scan state whose work runs on its own background looper
 * thread. The constructor starts that thread and at once posts message 1 to a
 * VirusRepositoryHandler. refresh posts the same message again, but only while at least one
 * handler is registered. The static handlers list is shared by all callers, and removing the last
 * one clears scanResults and virusList.
 */
package app.isolation.dao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import app.isolation.IsolationUtils;
import com.vivo.safecenter.SafeCenterApp;

import java.util.ArrayList;

import vivo.util.VLog;

public final class VirusRepository extends VirusDao {
  private static volatile VirusRepository instance;
  private Handler handler;
  private HandlerThread thread = new HandlerThread("handler-isecure-virus-repository");

  public ArrayList scanResults = new ArrayList();

  public ArrayList virusList = new ArrayList();

  static final ArrayList<Handler> handlers = new ArrayList<>();

  /**
   * Duplicates are ignored, so a single removeHandler call fully unregisters a handler.
   */
  public static void addHandler(Handler handler) {
    if (!handlers.contains(handler)) {
      handlers.add(handler);
    }
  }


  @SuppressLint({"SecDev_Quality_DR_14"})
  private VirusRepository(Application application) {
    super(application);
    thread.setPriority(Thread.NORM_PRIORITY);
    thread.start();
    this.handler = new VirusRepositoryHandler(this, thread.getLooper());
    this.handler.obtainMessage(1).sendToTarget();
  }

  /**
   * Double-checked locking: the volatile field makes the fully built instance visible to other
   * threads.
   */
  public static VirusRepository getInstance() {
    if (instance == null) {
      synchronized (VirusRepository.class) {
        if (instance == null) {
          instance = new VirusRepository(SafeCenterApp.getInstance());
        }
      }
    }
    return instance;
  }

  @Override
  @SuppressLint({"SecDev_Quality_DR_28"})
  public final boolean isAppInstalled(String packageName) {
    // The result is true only when getPackageInfo finds the package; NameNotFoundException is
    // logged and gives false.
    PackageInfo packageInfo = null;
    try {
      PackageManager packageManager = super.context.getPackageManager();
      packageInfo =  packageManager.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      VLog.e("ISecureVirusRepository", "isAppInstalled: " + e.getMessage());
    }
    return (packageInfo != null);
  }

  /** The global isolation switch: the device and the permission manager support the isolation box. */
  public final boolean isIsolationEnabled() {
    return IsolationUtils.isIsolationSupported(super.context);
  }

  public final void destroy() {
    if (this.handler != null) {
      // A null token removes every pending message and callback posted to this handler.
      this.handler.removeCallbacksAndMessages(null);
    }
    if (this.thread != null) {
      this.thread.quit();
    }
  }

  public final void refresh() {
    if (this.handler != null &&
            !handlers.isEmpty()) {
      this.handler.obtainMessage(1).sendToTarget();
    }
  }

  public final void removeHandler(Handler handler) {
    if (this.handlers.contains(handler)) {
      this.handlers.remove(handler);
      if (this.handlers.isEmpty()) {
        this.scanResults.clear();
        this.virusList.clear();
      }
    }
  }
}
