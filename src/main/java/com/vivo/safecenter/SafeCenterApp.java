/*
 * Sets up the app process when it starts and keeps a few process-wide values in static fields that
 * other code reads through the static getters. onCreate stores the handles, caches a user setting
 * that a ContentObserver keeps current, and starts HTTP DNS, the crash handler and the tracker.
 * The rest depends on the process name: the ":ui" process may start an AI SDK whose callback fills
 * aieInitialized and sceneFrame, while the main process does install checks and starts services,
 * jobs, casting and isolation on a background thread. onTerminate undoes the registrations, and
 * onConfigurationChanged refreshes dark mode and fonts.
 */
package com.vivo.safecenter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import app.isolation.IsolationAppStartListener;
import app.isolation.IsolationUtils;
import app.isolation.dao.IsolationDao;
import app.isolation.dao.VirusMonitor;
import app.isolation.dao.VirusRepository;
import app.device.helper.DeviceUtils;
import app.forbidden2.AppForbiddenUtils;
import app.forbidden2.WhiteAppCache;
import app.network.retry.RetryAndChangeUrlInterceptor;
import app.transfer.SafeCenterBackupHandler;
import app.screenshare.ScreenShareUtil;
import systemprops.SystemPropertiesCompat;

import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.scenesys.SceneFrame;
import com.vivo.httpdns.HttpDnsService;
import com.vivo.network.okhttp3.s_2;
import com.vivo.safecenter.appforbidden.service.AppForbiddenService;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.paysafe.PaySafeService;
import com.vivo.safecenter.provider.SecureDBHelper;
import com.vivo.safecenter.receiver.AppPackageAddedRemovedReceiver;
import com.vivo.safecenter.receiver.AppResetReceiver;
import com.vivo.safecenter.shakeAd.AccConfigManager;
import com.vivo.safecenter.utils.ApkInstallCompatUtils;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.CrashHandler;
import com.vivo.safecenter.utils.FontUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterUtils;
import com.vivo.safecenter.utils.ScanUtil;
import com.vivo.safecenter.utils.VCodeReportService;
import com.vivo.safecenter.torrilix.WifiChangeBroadcastService;
import com.vivo.safecenter.torrilix.scene.SceneManager;
import com.vivo.vcode.TrackerConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import vivo.app.epm.ExceptionReceiver;
import vivo.util.VLog;

public class SafeCenterApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null for any caller that runs before it.
     */
    private static SafeCenterApp sInstance;
    /**
     * Chooses which startup branch runs: "<package>:ui" gets the AI SDK setup and the bare package
     * name gets the background startup work.
     */
    public static String processName;
    @SuppressLint({"StaticFieldLeak"})
    private static Context sContext;
    /**
     * Cached value of the settings flag, read in onCreate and re-read on each change by
     * UserPermissionObserver.
     */
    private static boolean userPermitted;
    /**
     * Stays "unknown" until onCreate reads the model property, which also falls back to "unknown"
     * when the property is missing.
     */
    private static String deviceModel = "unknown";
    /**
     * Written at main-process startup on the background thread and on every configuration change
     * in any process.
     */
    public static boolean darkMode;
    private static Handler mainHandler;
    /**
     * Kept on the instance so onTerminate can unregister it; stays null when registration never
     * happened.
     */
    private AppPackageAddedRemovedReceiver packageReceiver;
    private AppResetReceiver resetReceiver;

    public static Application getInstance() {

        return sInstance;

    }

    public static Handler getMainHandler() {

        return mainHandler;

    }

    public static String getDeviceModel() { return deviceModel; }

    /**
     * The interceptor HTTP clients add: it retries a failed call through the DNS fallbacks.
     */
    public static s_2 getHttpInterceptor() {
        // Builds a new interceptor on every call, so clients share no interceptor state.
        return new RetryAndChangeUrlInterceptor();
    }

    public static boolean isUserPermitted() {
        return userPermitted;
    }

    /**
     * The setting defaults to 0 when absent, so only a stored 1 gives true (0 or 2 give false);
     * any exception is logged and also gives false.
     */
    private static boolean queryUserPermitted() {
        boolean permitted = false;
        try {
            if (Settings.System.getInt(sContext.getContentResolver(), "user_experience_improve_plan", 0) == 1) {
                permitted = true;
            }
        } catch (Exception e) {
            VLog.e("SafeCenterApp", "isUserPermittedInternal error = " + e.getMessage());
        }
        SafeCenterLog.logDebug("SafeCenterApp", "get UserPermitted:" + permitted);
        return permitted;
    }

    private void updateDarkMode() {
        // The default of -2 makes a missing setting read as light mode; only the value 1 turns
        // darkMode on.
        darkMode = Settings.System.getInt(getContentResolver(), "vivo_nightmode_used", -2) == 1;
        VLog.i("SafeCenterApp", "run: sDarkMode = " + darkMode);
    }

    /**
     * Static but given the app so the receiver can be stored on it for onTerminate; relies on
     * sContext already being set.
     */
    static void registerPackageReceiver(SafeCenterApp application) {

        application.packageReceiver = new AppPackageAddedRemovedReceiver();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);

        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);

        // Package broadcasts carry a package: URI, and a filter with no data scheme matches no
        // intent that has data, so without this line the receiver would get none of the three
        // actions.
        intentFilter.addDataScheme("package");

        sContext.registerReceiver(application.packageReceiver, intentFilter);

        SafeCenterLog.logDebug("SafeCenterApp", "registerPackageAddedRemoved");

    }

    /**
     * Registered only when isolation is supported; the filter has no data scheme because this
     * action is matched by name alone.
     */
    static void registerResetReceiver(SafeCenterApp application) {

        application.resetReceiver = new AppResetReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction("vivo.action.clearDefaultApp");

        sContext.registerReceiver(application.resetReceiver, filter);

        VLog.d("SafeCenterApp", "register app reset");

    }

    @SuppressLint({"InlinedApi", "WrongConstant"})
    public final void onCreate() {

        super.onCreate();

        // Read first because every branch below compares against it.
        processName = getProcessName();

        try {
            VLog.i("SafeCenterApp", "versionName = 4.3.0.1, versionCode = 430100, git commit = 7d7cbe09, area = demestic, processName = " + processName);

        } catch (Exception e) {

            VLog.e("SafeCenterApp", "", e);

        }

        // The no-argument Handler binds to the looper of the calling thread, which here is the
        // main thread, so getMainHandler posts to the UI thread.
        mainHandler = new Handler();

        // The statics must be set before queryUserPermitted and the observer registration below,
        // which both dereference sContext.
        sInstance = this;

        sContext = getApplicationContext();

        Context context = getApplicationContext();

        // Initial read; the observer registered next keeps the cache current after this.
        userPermitted = queryUserPermitted();

        Uri userPermissionUri = Settings.System.getUriFor("user_experience_improve_plan");

        // The observer is a field initialised at construction, so it already exists here; it was
        // built with a null Handler, so onChange arrives on a binder thread and not the main
        // thread.
        sContext.getContentResolver().registerContentObserver(userPermissionUri, false, userPermissionObserver);

        // 初始化 HttpDns
        HttpDnsService.init(this);

        CrashHandler.getInstance().init(context);

        deviceModel = SystemPropertiesCompat.getWithDefault("ro.vivo.product.model", "unknown");

        // The tracker gets its device identifiers through IdentifierAdapter.
        TrackerConfig.init(sInstance, false, new IdentifierAdapter(context));

        // Runs only in the ":ui" process, and only when PaySafeUtils reports a non-overseas build.
        if (TextUtils.equals(getPackageName() + ":ui", processName) && !PaySafeUtils.isOverseas()) {

            PackageInfo packageInfo;

            try {

                // A missing package gives null, which makes visible false and skips the SDK setup.
                packageInfo = context.getPackageManager().getPackageInfo("com.iqoo.secure", 0);

            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }

            boolean visible;

            // The threshold is inclusive: version code 429999 gives false, 430000 gives true.
            if (packageInfo != null && packageInfo.versionCode >= 430000) {

                visible = true;

            } else {

                visible = false;

            }

            if (visible) {

                if (ScanUtil.isWlanScanEnabled(SafeCenterApp.sContext)) {

                    AISdkApiCallback aisdkApiCallback = new AISdkApiCallback() {

                        // resultCode 0 marks success and fetches the scene frame; any other code
                        // clears both fields, so getSceneFrame is non-null only after a successful
                        // init.
                        public void onAiResult(int serviceType, int resultCode, Object... objArr) {

                            if (resultCode == 0) {

                                SafeCenterLog.logDebug("SafeCenterApp", "aie sdk init success");

                                aieInitialized = true;

                                sceneFrame = (SceneFrame) AISdkManager.useSceneSys();

                            } else {

                                SafeCenterLog.logDebug("SafeCenterApp", "aie sdk init fail");

                                aieInitialized = false;

                                sceneFrame = null;

                            }

                        }

                    };

                    // Init gives no return value; success or failure reaches this app only through
                    // the callback above, and until it fires aieInitialized stays false.
                    new AISdkManager.Builder().context(getApplicationContext()).userId(getPackageName()).callback(aisdkApiCallback).logValue(3).appId("64102596613").securityCipher(new CipherAdapter()).init();

                } else {

                    SafeCenterLog.logDebug("SafeCenterApp", "aie sdk init not wizard");

                    this.aieInitialized = false;

                }

            }

        }

        // Runs only in the main process, whose name equals the package name.
        if (TextUtils.equals(getPackageName(), processName)) {

            SafeCenterBackupHandler backupHandler = new SafeCenterBackupHandler();

            BBKCloudBackupSDK.getInstance().registerDataHandler(backupHandler);

            // The remaining startup work runs on BackgroundExecutor, so onCreate returns without
            // waiting for it.
            BackgroundExecutor.getInstance().execute(new Runnable() {

                public void run() {

                    boolean isRightInstall;

                    if (PaySafeCommonUtils.isVivoFlipDevice()) {

                        PaySafeCommonUtils.registerDeviceStateCallback(context);

                    }

                    // On an incompatible install the app uninstalls itself and returns, skipping
                    // all later setup, so no receivers or services are registered in that case.
                    if (!ApkInstallCompatUtils.isInstallCompatible(sInstance)) {

                        SafeCenterLog.logDebug("SafeCenterApp", "The current installation environment is not suitable and uninstall the current apk");

                        PaySafeCommonUtils.uninstallSelf(context);

                        return;

                    }

                    SafeCenterLog.logDebug("SafeCenterApp", "The current installation environment is suitable");

                    boolean setupDone = PaySafeCommonUtils.isSetupWizardDone(context);

                    boolean agree;

                    // The consent setting counts only when it equals 1; a null context also counts
                    // as no consent.
                    if (context == null || Settings.System.getInt(context.getContentResolver(), "service_explain_agree", 0) != 1) {

                        agree = false;

                    } else {

                        agree = true;

                    }

                    VLog.d("PaySafe-CommonUtils", "deviceProvisioned = " + setupDone + " ,agree = " + agree);

                    // Either condition is enough: setup not finished but consent stored as 1 still
                    // gives true; setup not finished and no consent gives false.
                    if (setupDone || agree) {

                        isRightInstall = true;

                     } else {

                        isRightInstall = false;

                    }

                    if (!isRightInstall) {

                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                        VLog.e("SafeCenterApp", "setup has run");

                        //强行停止
                        try {

                            // forceStopPackage is called by reflection on the hardcoded package
                            // name; any failure, such as a missing method or permission, is logged
                            // and startup goes no further.
                            Method method = Class.forName("android.app.ActivityManager").getMethod("forceStopPackage", String.class);

                            method.invoke(am, "com.vivo.safecenter");

                        } catch (Exception localException2) {

                            VLog.e("PaySafeUtils", "", localException2);

                        }

                    } else {

                        // One try covers the whole chain, so an exception skips the remaining
                        // calls in it while the job, cast and isolation steps after it still run.
                        try {

                            // Opens the secure database once here, on the background thread,
                            // before the services below start.
                            SecureDBHelper.getInstance(getApplicationContext()).getReadableDatabase();

                            registerPackageReceiver(SafeCenterApp.this);

                            updateDarkMode();

                            WhiteAppCache.getInstance(context).reload();

                            ExceptionReceiver.getInstance().initialize(context);

                            Intent intent = new Intent(context, PaySafeService.class);

                            VLog.d("SafeCenterApp", "onCreate");

                            startService(intent);

                            startService(new Intent(context, WifiChangeBroadcastService.class));
                            AccConfigManager.setAccConfigFromBoot(context);

                            // AppForbiddenService starts only on API 30 or later, on non-tablets,
                            // and when the feature check passes.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceUtils.isTabletDevice() && AppForbiddenUtils.isSupportAppForbidden(context)) {

                                startService(new Intent(context, AppForbiddenService.class));

                            }

                        } catch (Exception e) {

                            SafeCenterLog.logError("SafeCenterApp", e);

                        }

                        SceneManager.getInstance().deleteOldData();

                        // schedule the tracker data report job, due one day from now
                        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                        // Job id 0 is fixed, and scheduling an id that already exists replaces the
                        // pending job, so each start that reaches here pushes the report out
                        // another day.
                        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context.getPackageName(), VCodeReportService.class.getName()));

                        builder.setMinimumLatency(86400000L);

                        // Minimum latency and override deadline are both 86,400,000 ms (24 hours),
                        // so the job runs at about the 24-hour mark whatever its other conditions.
                        builder.setOverrideDeadline(86400000L);

                        // Linear backoff from 5000 ms: a failed run is retried after 5 s, then 10
                        // s, then 15 s, and so on.
                        builder.setBackoffCriteria(5000L, JobInfo.BACKOFF_POLICY_LINEAR);

                        jobScheduler.schedule(builder.build());

                        if (ScreenShareUtil.isMeetingCastSupport(context)) {
                            castConfig:
                            {
                                try {
                                    List<String> supportPkgs = new ArrayList<>();
                                    String[] meetingApps = ScreenShareUtil.meetingAppPackages;
                                    // Takes exactly the first five entries, so the array must hold
                                    // at least five; a shorter one throws, and the catch below
                                    // reports it.
                                    for (int index = 0; index < 5; index++) {
                                        String pkg = meetingApps[index];
                                        supportPkgs.add(pkg);
                                        SafeCenterLog.logDebug("ScreenShareUtil", "supportPkgs >> " + pkg);
                                    }
                                    //设置应用自定义配置
                                    Object vivoCastService = context.getSystemService("vivo_cast_service");
                                    if (vivoCastService == null) {
                                        // without the cast service the final log is skipped as well
                                        break castConfig;
                                    }
                                    // getDeclaredMethod looks only at methods declared on the
                                    // service's concrete class, not inherited ones; a missing
                                    // method throws and goes to the catch.
                                    Method setCastConfigs = vivoCastService.getClass().getDeclaredMethod(
                                            "setCastConfigs", new Class[] { int.class, List.class });
                                    if (setCastConfigs != null) {
                                        setCastConfigs.invoke(vivoCastService, 9, supportPkgs);
                                    }

                                } catch (Exception e) {
                                    String errorDesc = "error =" + e.toString();
                                    // Reports the failure with fixed trouble codes and the
                                    // exception text.
                                    SafeCenterUtils.reportTrouble(3, 1, "10095_7", "10095_7_1", errorDesc);
                                    VLog.e("ScreenShareUtil", " setCastConfigs " + e.toString());
                                }
                                // Logged after success or after a caught exception, but skipped
                                // when the cast service is absent.
                                SafeCenterLog.logDebug("ScreenShareUtil", " setCastConfigs ");
                            }
                        }

                        // Installed whether or not isolation is supported.
                        IsolationAppStartListener.initActivityListener();

                        // When isolation is unsupported, resetReceiver stays null and onTerminate
                        // skips it.
                        if (IsolationUtils.isIsolationSupported(sContext)) {

                            VirusMonitor.getInstance().start();

                            registerResetReceiver(SafeCenterApp.this);

                        }

                        ArrayList<IsolationEntity> entities = IsolationDao.getInstance(sInstance).queryAllIsolationDetails();

                        // On custom-type devices every stored entry is released: with three
                        // isolated apps, all three get isIsolationed = 0 and go to the DAO in one
                        // batch call with false.
                        if (IsolationUtils.isCustomTypeDevice(sContext) && entities.size() > 0) {

                            SafeCenterLog.logDebug("SafeCenterApp", "isCustomType try to move out");

                            ArrayList<IsolationEntity> changedEntities = new ArrayList<>();

                            for (IsolationEntity entity : entities) {

                                entity.isIsolationed = 0;

                                changedEntities.add(entity);

                            }

                            IsolationDao.getInstance(sInstance).batchSetIsolated(changedEntities, false);

                        }

                    }

                }

            });

        }

    }

    /**
     * Android calls onTerminate only in emulated process environments, never on a production
     * device, so this cleanup is not a shutdown path there.
     */
    public final void onTerminate() {

        // Guards are needed because the monitor and repository may never have started, for example
        // when isolation is unsupported or in a non-main process.
        if (VirusMonitor.getInstance() != null) {

            VirusMonitor.getInstance().stop();

        }

        if (VirusRepository.getInstance() != null) {

            VirusRepository.getInstance().destroy();

        }

        IsolationAppStartListener.deleteActivityListener();

        if (packageReceiver != null) {

            sContext.unregisterReceiver(packageReceiver);

        }

        if (resetReceiver != null) {

            sContext.unregisterReceiver(resetReceiver);

        }

        if (userPermissionObserver != null) {

            sContext.getContentResolver().unregisterContentObserver(userPermissionObserver);

        }

        super.onTerminate();

    }

    /**
     * Built with a null Handler, so onChange runs on a binder thread; it rewrites the static cache
     * with a fresh read each time.
     */
    private final class UserPermissionObserver extends ContentObserver {
        public UserPermissionObserver() {

            super(null);

        }

        public final void onChange(boolean selfChange) {

            userPermitted = queryUserPermitted();

            SafeCenterLog.logDebug("SafeCenterApp", "onChange UserPermitted:" + userPermitted);

        }
    }

    /**
     * Set only by the AI SDK callback in the ":ui" process; stays null elsewhere and after a
     * failed init.
     */
    private SceneFrame sceneFrame = null;

    private boolean aieInitialized = false;

    /**
     * Created with the instance, before onCreate, so it is ready to register there and non-null in
     * onTerminate.
     */
    private UserPermissionObserver userPermissionObserver = new UserPermissionObserver();

    public final boolean isAieInitialized() {
        return this.aieInitialized;
    }

    public final SceneFrame getSceneFrame() {
        return this.sceneFrame;
    }

    public final void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Runs in every process, so darkMode is also refreshed in processes where the startup read
        // never ran.
        updateDarkMode();

        FontUtils.TextTypefaceCache.onConfigurationChanged(newConfig);

    }
}
