/*
 * Keeps one process-wide monitor that watches the three provider tables and copies newly flagged,
 * installed apps into the isolation database. start creates a background thread and an observer
 * bound to it. It registers that observer on the three URIs only when the provider's package is
 * installed; stop undoes these steps. Each change notification reruns the full query from VirusDao
 * and inserts only packages the isolation database does not already hold.
 */
package app.isolation.dao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.isolation.IsolationAppStartListener;
import app.isolation.IsolationUtils;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.isolation.database.VirusEntity;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

public final class VirusMonitor extends VirusDao {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VirusMonitor INSTANCE;
    private HandlerThread handlerThread;
    private ContentObserver contentObserver;
    private Handler handler;

    /**
     * Built lazily from the application instance on the first call; later calls return the same
     * object.
     */
    public static VirusMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (VirusMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VirusMonitor(SafeCenterApp.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    private VirusMonitor(Application context) {
        super(context);
    }

    @SuppressLint({"SecDev_Quality_DR_14"})
    public final void start() {
        // Observer callbacks are posted to this thread's looper, so the provider queries and
        // database inserts run off the main thread.
        handlerThread = new HandlerThread("handler-isecure-virus-monitor");
        handlerThread.setPriority(Thread.NORM_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        ContentResolver contentResolver = context.getContentResolver();

        contentObserver = new ContentObserver(handler) {
            @Override
            public final void onChange(boolean selfChange, Uri uri) {
                VLog.d("ISecureVirusMonitor", "ContentObserver onChange" + uri.toString());
                // Re-reads every table on each change, whichever of the three URIs fired.
                List<VirusEntity> virusApps = VirusMonitor.this.queryVirusApps();
                // Imports happen only when the package name equals SafeCenterApp.processName; in
                // any other case the query result is discarded.
                if (context.getPackageName().equals(SafeCenterApp.processName)) {
                    // Packages already stored in the isolation database, fetched once per
                    // notification.
                    ArrayList<String> allPackageNames = IsolationDao.getInstance(context).queryAllPackageNames();
                    for (VirusEntity app : virusApps) {
                        if (app != null && !TextUtils.isEmpty(app.getPackageName()) && !allPackageNames.contains(app.getPackageName())) {
                            // New records start with every time and flag set to zero.
                            IsolationEntity entity = new IsolationEntity();
                            entity.packageName = app.getPackageName();
                            entity.appName = app.getSoftName();
                            entity.moveInTime = 0;
                            entity.hasShowToastTime = 0;
                            entity.isIsolationed = 0;
                            entity.isShowDialog = 0;
                            IsolationDao.getInstance(context).insert(entity);
                            VLog.d("ISecureVirusMonitor", "importVirusToBox packageName=" + entity.packageName);
                            // The import dialog is shown only when all three hold: the package is
                            // the one in IsolationUtils.addedPackageName, the installer's
                            // installing screen is the current activity, and
                            // isIsolationBoxSupported returns false.
                            if (app.getPackageName().equals(IsolationUtils.addedPackageName) && "com.android.packageinstaller.NewInstallInstalling".equals(IsolationAppStartListener.currentActivityName) && !IsolationUtils.isIsolationBoxSupported()) {
                                SafeCenterLog.logDebug("ISecureVirusMonitor", "launcher package install ClassName");
                                IsolationUtils.showImportBoxDialog(SafeCenterApp.getInstance().getApplicationContext(), app.getPackageName(), app.getSoftName(), 4);
                            }
                        }

                    }
                }
            }
        };
        // Without the provider's package nothing is registered, so the observer never fires,
        // although the thread still runs.
        if (isSecureCenterInstalled()) {
            contentResolver.registerContentObserver(scanResultUri, false, contentObserver);
            contentResolver.registerContentObserver(fmCacheUri, false, contentObserver);
            contentResolver.registerContentObserver(appIsolationUri, false, contentObserver);
        }
    }

    /**
     * Unregisters first so no further change is posted, then drops queued callbacks and quits the
     * looper; each step is skipped when start has not created its object.
     */
    public final void stop() {
        if (contentObserver != null) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(contentObserver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }
}
