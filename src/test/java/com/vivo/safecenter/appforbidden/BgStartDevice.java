package com.vivo.safecenter.appforbidden;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.SafeCenterApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.forbidden.AppForbiddenManager;
import app.forbidden2.WhiteAppCache;
import app.safecenter.uri.AppForbiddenControlTable;
import app.safecenter.uri.BackgroundAppListTable;
import app.safecenter.uri.BackgroundRecordTable;
import dao.AppForbiddenDao;

/**
 * The host's part for the background-start control tests: a phone on which this app is a
 * platform-signed system app (SecureProvider admits only such callers), the device setting that
 * turns the feature on, installed third-party apps, Wi-Fi, and the permission manager's
 * start_bg_activity provider.
 */
public final class BgStartDevice {
    public static final String FEATURE = "secure_black_app_bg_feature";
    private static final Signature PLATFORM = new Signature(new byte[] {1, 2, 3, 4});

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
        settle();
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), FEATURE, 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {PLATFORM};
        PackageInfo platform = new PackageInfo();
        platform.packageName = "android";
        platform.signatures = new Signature[] {PLATFORM};
        shadowOf(app.getPackageManager()).installPackage(platform);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(wifi());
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

    public static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** Installs a third-party app with its own signing key. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.signatures = new Signature[] {new Signature(packageName.getBytes())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs an app signed with the platform key (a vendor app). */
    public static void installPlatformSigned(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[] {PLATFORM};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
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

    /** Registers the permission manager's provider listing the apps allowed to start in the background. */
    public static void permissionManagerLists(final String... packages) {
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "pkgname", "pkguid", "setbyuser",
                        "currentstate", "hasnotified"});
                for (int i = 0; i < packages.length; i++) {
                    cursor.addRow(new Object[] {i + 1, packages[i], 10100 + i, 0, 1, 0});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ShadowContentResolver.registerProviderInternal("com.vivo.permissionmanager.provider.permission", provider);
    }

    /** The texts a user sees under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Polls (running the main looper) until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    /** Waits until the app's two thread pools and the main looper have nothing left to run. */
    public static void settle() {
        AppHost.settle();
    }
}
