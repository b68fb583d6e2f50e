package com.vivo.safecenter.appforbidden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.LocalServer;
import com.vivo.safecenter.LocalWifi;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.StubProvider;
import com.vivo.safecenter.appforbidden.data.AppForbiddenControlInfoEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

import app.forbidden.AppForbiddenManager;
import app.forbidden2.WhiteAppCache;
import app.safecenter.uri.AppForbiddenControlTable;
import app.safecenter.uri.BackgroundAppListTable;
import app.safecenter.uri.BackgroundRecordTable;
import dao.AppForbiddenDao;

/**
 * The host's part for the background-start control tests: a phone on which this app is a
 * platform-signed system app (SecureProvider admits only such callers), the device setting that
 * turns the feature on, installed third-party apps, Wi-Fi, the app's server for the daily query,
 * and the permission manager's start_bg_activity provider.
 */
public final class BgStartDevice {
    public static final String FEATURE = "secure_black_app_bg_feature";

    private BgStartDevice() {
    }

    /** An application on which the feature setting is on before SafeCenterApp.onCreate runs. */
    public static class FeatureOn extends SafeCenterApp {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            Settings.System.putInt(base.getContentResolver(), FEATURE, 1);
        }
    }

    /**
     * The device for one test: feature on, app platform-signed, Wi-Fi up, the app's process-wide
     * singletons bound to this test's application, the white list read from the assets as at app
     * start and the three tables empty.
     */
    public static Application setUp() throws Exception {
        // Work an earlier test left on the app's pools would otherwise land in this one.
        AppHost.settle();
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), FEATURE, 1);
        AppHost.platform();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(LocalWifi.networkInfo());
        for (Class<?> singleton : new Class<?>[] {AppForbiddenDao.class, AppForbiddenManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        WhiteAppCache.getInstance(app).reload();
        for (Uri table : new Uri[] {BackgroundRecordTable.contentUri, BackgroundAppListTable.contentUri,
                AppForbiddenControlTable.contentUri}) {
            app.getContentResolver().delete(table, null, null);
        }
        return app;
    }

    /** The device (setUp) with one third-party app, "Chat", which the permission manager lists. */
    public static Application setUpWithChat() throws Exception {
        Application app = setUp();
        install("com.example.chat", "Chat");
        permissionManagerLists("com.example.chat");
        return app;
    }

    /** The app's server for the daily query (safecenter.appforbidden.url), local for one test. */
    public static LocalServer queryServer() {
        return new LocalServer("safecenter.appforbidden.url", "/white.do");
    }

    /** Installs a third-party app with its own signing key. */
    public static void install(String packageName, String label) {
        PackageInfo info = AppHost.packageInfo(packageName, new Signature(packageName.getBytes()));
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs an app signed with the platform key (a vendor app). */
    public static void installPlatformSigned(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(AppHost.packageInfo(packageName, AppHost.PLATFORM_KEY));
    }

    /** A background-start row as the system's record keeper stores it. */
    public static void record(String packageName, long time) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("soft_name", packageName);
        values.put("time", time);
        values.put("caller", packageName);
        RuntimeEnvironment.getApplication().getContentResolver().insert(BackgroundRecordTable.contentUri, values);
    }

    /** Puts the app under background-start control, as the control screens do. */
    public static void control(String packageName) {
        AppForbiddenControlInfoEntity control = new AppForbiddenControlInfoEntity();
        control.packageName = packageName;
        control.controlState = 1;
        AppForbiddenDao.getInstance(RuntimeEnvironment.getApplication()).updateOrInsertForbiddenControlApp(control);
    }

    /** Registers the permission manager's provider listing the apps allowed to start in the background. */
    public static void permissionManagerLists(final String... packages) {
        ShadowContentResolver.registerProviderInternal("com.vivo.permissionmanager.provider.permission", new StubProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "pkgname", "pkguid", "setbyuser",
                        "currentstate", "hasnotified"});
                for (int i = 0; i < packages.length; i++) {
                    cursor.addRow(new Object[] {i + 1, packages[i], 10100 + i, 0, 1, 0});
                }
                return cursor;
            }
        });
    }
}
