/*
 * Watches which activity comes to the front and reacts when it belongs to an app in the isolation
 * list. An app that is not yet isolated gets an import dialog once, and an isolated app gets a
 * toast at most once per calendar day, plus an upgrade dialog while its migration tip is 1.
 * initActivityListener loads the list from IsolationDao, registers a content observer that reloads
 * it on each change, and adds the resume listener. The list, the last resumed package and the
 * pending package are static state shared by the listener, the observer and onDialogShown, and the
 * dialog fields are shared with UpgradeDialogTask.
 */
package app.isolation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.isolation.dao.IsolationDao;
import app.safecenter.uri.IsolationAppListTable;

import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.LazyContentObserver;
import com.vivo.safecenter.utils.LowTopActivityManager;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import vivo.util.VLog;

public final class IsolationAppStartListener {
    /**
     * The single upgrade dialog built by UpgradeDialogTask, kept here so the system-key receiver
     * and the back-key handler can dismiss it.
     */
    static Dialog upgradeDialog;
    /**
     * These three outcome flags are reset each time UpgradeDialogTask builds a dialog and are read
     * on dismissal to choose the database update.
     */
    static boolean hasSelectedNotTip;
    static boolean hasClickKnow;
    static boolean hasClickBack;
    /**
     * A repeat resume of this same package is skipped until another package comes to the front. It
     * is set for any checked package, listed or not.
     */
    private static String lastPackageName;
    /**
     * Replaced as a whole by initActivityListener and by each observer reload; volatile so the
     * resume listener reads the latest list.
     */
    private static volatile List<IsolationEntity> isolationApps;
    private static LauncherAppListener activityListener;
    private static boolean virusDialogShown;
    public static String currentActivityName;
    /**
     * Holds a package reported by onDialogShown that was not in the loaded list; each later reload
     * marks the matching entry as shown.
     */
    private static String pendingPackageName;
    private static final LazyContentObserver settingsObserver = new SettingsObserverCallback();
    /**
     * Only a home-gesture start, or CLOSE_SYSTEM_DIALOGS with reason homekey or recentapps,
     * dismisses the dialog. These paths set neither hasClickKnow nor hasClickBack, so the
     * dismissal stores nothing.
     */
    private static BroadcastReceiver systemClickReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                VLog.i("IsolationAppStartListener", "onReceive action: " + action);
                if ("com.vivo.upslide.intent.action.GESTURE_START".equals(action)) {
                    SafeCenterLog.logDebug("IsolationAppStartListener", "ACTION_HOME_GESTURE_STATE");
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                }
                if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    SafeCenterLog.logDebug("IsolationAppStartListener", "ACTION_HOME_CLICK_STATE");
                    try {
                        String reason = intent.getStringExtra("reason");
                        SafeCenterLog.logDebug("IsolationAppStartListener", "onReceive >> action = " + action + " ,reson = " + reason);
                        if ((TextUtils.equals(reason, "homekey") || TextUtils.equals(reason, "recentapps")) && upgradeDialog != null) {
                            upgradeDialog.dismiss();
                        }
                    } catch (Exception e) {
                        VLog.e("IsolationAppStartListener", e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Called from the dialog's show listener, so the receiver runs only while an upgrade dialog is
     * up. RECEIVER_EXPORTED lets it get these broadcasts from other processes.
     */
    static void registerSystemClickListener() {
        IntentFilter intentFilter = new IntentFilter("com.vivo.upslide.intent.action.GESTURE_START");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        if (SafeCenterApp.getInstance() != null) {
            SafeCenterApp.getInstance().registerReceiver(systemClickReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            VLog.i("IsolationAppStartListener", "registerSystemClickListener mBroadcastReceiver: " + systemClickReceiver);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which the
     * catch turns into a log line, so a second call only logs.
     */
    static void unregisterSystemClickListener() {
        if (SafeCenterApp.getInstance() != null) {
            try {
                SafeCenterApp.getInstance().unregisterReceiver(systemClickReceiver);
                VLog.i("IsolationAppStartListener", "unRegisterSystemClickListener mBroadcastReceiver: " + systemClickReceiver);
            } catch (Exception e) {
                SafeCenterLog.logDebug("IsolationAppStartListener", e.toString());
            }
        }
    }

    /**
     * Stops the resume checks and drops the reference to the upgrade dialog without dismissing it.
     */
    public static void deleteActivityListener() {
        if (activityListener != null) {
            LowTopActivityManager.getInstance().removeListener(activityListener);
            activityListener = null;
            upgradeDialog = null;
        }
        VLog.d("IsolationAppStartListener", "deleteActivityListener");
    }

    @SuppressLint({"SecDev_Quality_DR_12"})
    public static void initActivityListener() {
        SafeCenterLog.logDebug("IsolationAppStartListener", "initActivityListener");
        // On devices without isolation support, nothing is loaded or registered, so the resume
        // listener never runs there.
        if (!IsolationUtils.isIsolationSupported(SafeCenterApp.getInstance())) {
            return;
        }
        Context context = SafeCenterApp.getInstance();
        // Loaded on the calling thread before the listener is added, so the first resume already
        // has data.
        isolationApps = IsolationDao.getInstance(SafeCenterApp.getInstance()).queryAll();
        // With notifyForDescendants true, changes to any URI below this one also trigger a reload.
        context.getContentResolver().registerContentObserver(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, true, settingsObserver);
        if (activityListener == null) {
            activityListener = new LauncherAppListener();
            LowTopActivityManager.getInstance().addListener(activityListener);
        }
        VLog.d("IsolationAppStartListener", "startActivityListener");
    }

    /**
     * If the package is in the loaded list, its entry is marked as shown and the pending name is
     * cleared. Otherwise, including for an empty list, the name becomes pending. A null list
     * returns without keeping anything.
     */
    public static void onDialogShown(String packageName) {
        SafeCenterLog.logDebug("IsolationAppStartListener", "isolationDialogShowed " + packageName);
        if (TextUtils.isEmpty(packageName) || isolationApps == null) {
            return;
        }
        if (isolationApps == null || isolationApps.isEmpty()) {
            pendingPackageName = packageName;
            SafeCenterLog.logDebug("IsolationAppStartListener", "isolationDialogShowed isolationApps is empty ");
            return;
        }
        // Stops at the first match. Example: list [a, b] with packageName c reaches the end and
        // sets pendingPackageName to c.
        Iterator<IsolationEntity> it = isolationApps.iterator();
        while (true) {
            if (it.hasNext()) {
                IsolationEntity isolationPackage = it.next();
                if (TextUtils.equals(packageName, isolationPackage.packageName)) {
                    SafeCenterLog.logDebug("IsolationAppStartListener", "isolationDialogShowed equals");
                    isolationPackage.isShowDialog = 1;
                    pendingPackageName = "";
                    break;
                }
            } else {
                pendingPackageName = packageName;
                break;
            }
        }
    }

    private static final class LauncherAppListener implements LowTopActivityManager.ActivityListener {
        private LauncherAppListener() {
        }

        @Override // com.vivo.safecenter.utils.LowTopActivityManager.ActivityListener
        public void onResumed(ComponentName componentName) {
            // Recorded before any other check, so the observer can see whether the virus dialog
            // activity is in front.
            IsolationAppStartListener.currentActivityName = componentName.getClassName();
            // The list changed while the virus dialog was in front: skip this one resume
            if (IsolationAppStartListener.virusDialogShown) {
                IsolationAppStartListener.virusDialogShown = false;
            } else if (IsolationAppStartListener.isolationApps == null || IsolationAppStartListener.isolationApps.isEmpty()) {
            } else {
                String packageName = componentName.getPackageName();
                // Example: resumes of p/A then p/B check package p only once; a resume of q in
                // between makes p checked again.
                if (packageName.equals(IsolationAppStartListener.lastPackageName)) {
                    return;
                }
                SafeCenterLog.logDebug("IsolationAppStartListener", "launcherApps PackageName-->" + componentName.getPackageName());
                IsolationAppStartListener.lastPackageName = packageName;
                for (IsolationEntity isolationPackage : IsolationAppStartListener.isolationApps) {
                    if (TextUtils.equals(componentName.getPackageName(), isolationPackage.packageName)) {
                        SafeCenterLog.logDebug("IsolationAppStartListener", "launcher isolation package " + isolationPackage.toString());
                        int isolated = isolationPackage.isIsolationed;
                        // When the app is not isolated and no dialog has been shown yet, the
                        // dialog is shown and the entry marked. The next resume then skips it
                        // while this list stays loaded.
                        if (isolated == 0 && isolationPackage.isShowDialog == 0) {
                            SafeCenterLog.logDebug("IsolationAppStartListener", "launcher isolation package dialog");
                            IsolationUtils.showImportBoxDialog(SafeCenterApp.getInstance().getApplicationContext(), isolationPackage.packageName, isolationPackage.appName, 3);
                            isolationPackage.isShowDialog = 1;
                        } else if (isolated == 1) {
                            long toastTime = isolationPackage.hasShowToastTime;
                            boolean shownToday = false;
                            // A time of 0 means no toast yet, so shownToday stays false and the
                            // toast is shown.
                            if (toastTime != 0) {
                                Calendar now = Calendar.getInstance();
                                now.setTime(new Date(System.currentTimeMillis()));
                                Calendar shown = Calendar.getInstance();
                                shown.setTimeInMillis(toastTime);
                                // The check means same calendar day in the default time zone.
                                // Example: a toast at 23:50 and a resume at 00:10 the next day
                                // give day numbers 1 apart, so the toast shows again.
                                shownToday = shown.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                                        && shown.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0;
                            }
                            if (!shownToday) {
                                SafeCenterLog.logDebug("IsolationAppStartListener", "launcher isolation package toast");
                                IsolationUtils.showIsolationToast(SafeCenterApp.getInstance().getString(R.string.isolation_open_toast));
                                // ToastTimeUpdater sets the time on this same entity object and
                                // stores it through the DAO on a background thread.
                                BackgroundExecutor.getInstance().execute(new ToastTimeUpdater(isolationPackage));
                            }
                            // This is checked on each resume of an isolated package, separately
                            // from the toast.
                            if (isolationPackage.migrationTips == 1) {
                                Context applicationContext = SafeCenterApp.getInstance().getApplicationContext();
                                // Posted to the main handler so the dialog is built and shown on
                                // the main thread.
                                SafeCenterApp.getMainHandler().post(new UpgradeDialogTask(applicationContext, isolationPackage));
                            }
                        }
                    }
                }
            }
        }

        @Override // com.vivo.safecenter.utils.LowTopActivityManager.ActivityListener
        public void onPaused() {
        }
    }

    private static final class SettingsObserverCallback extends LazyContentObserver {
        private SettingsObserverCallback() {
        }

        @Override // com.vivo.safecenter.utils.LazyContentObserver
        public void onContentChanged() {
            IsolationAppStartListener.isolationApps = IsolationDao.getInstance(SafeCenterApp.getInstance()).queryAll();
            if (IsolationAppStartListener.isolationApps == null || IsolationAppStartListener.isolationApps.isEmpty()) {
                return;
            }
            // Reapplies the shown mark that onDialogShown could not set, because the package was
            // missing from the list at that time.
            if (!TextUtils.isEmpty(IsolationAppStartListener.pendingPackageName)) {
                SafeCenterLog.logDebug("IsolationAppStartListener", "preShowPackageName " + IsolationAppStartListener.pendingPackageName);
                for (IsolationEntity isolationPackage : IsolationAppStartListener.isolationApps) {
                    if (TextUtils.equals(IsolationAppStartListener.pendingPackageName, isolationPackage.packageName)) {
                        SafeCenterLog.logDebug("IsolationAppStartListener", "preShowPackageName equals");
                        isolationPackage.isShowDialog = 1;
                    }
                }
            }
            VLog.d("IsolationAppStartListener", "paySafeBoxApps count = " + IsolationAppStartListener.isolationApps.size());
            // When the list changes while the virus dialog activity is in front, this flag makes
            // the listener skip the next resume.
            if ("com.iqoo.secure.ui.virusscan.ShowVirusDialogActivity".equals(IsolationAppStartListener.currentActivityName)) {
                IsolationAppStartListener.virusDialogShown = true;
            }
        }
    }
}
