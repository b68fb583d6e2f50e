package com.vivo.safecenter.paysafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import payment.PaymentStatManager;

/**
 * The host around payment protection, as a phone would give it: the security app's secure provider,
 * the unified-config provider, the network, installed apps. Also waits for the app's background work.
 */
public final class PaySafeHost {
    static final String SECURE = "content://com.iqoo.secure.provider.secureprovider/";

    private PaySafeHost() {
    }

    /** The security app's {@code com.iqoo.secure.provider.secureprovider}: one table per last path segment. */
    public static class SecureAppProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // The in-memory database lives as long as the test; it is never closed.
            dalvik.system.CloseGuard.setEnabled(false);
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"fm_cache_table", "scan_result_list", "virus_cache_table",
                    "virus_protection_table", "protection", "app_isolation_table"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, packagename, softname, safelevel,"
                        + " signature, official, zbpkgname, apktype, virusname, engType, safetype, description,"
                        + " shortdesc, path, certmd5, event_type, count, type, update_time, data1, data2,"
                        + " package_name, app_name, policy_type, virus_name, risk_level, virus_description, warn_flag)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getLastPathSegment(), null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getLastPathSegment(), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getLastPathSegment(), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The unified-config provider: serves {@link #content} for identifier "PaySafe". */
    public static class UnifiedConfigProvider extends ContentProvider {
        static volatile String content;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"id", "identifier", "fileversion", "filecontent"});
            if ("PaySafe".equals(args[3]) && content != null) {
                cursor.addRow(new Object[]{1, "PaySafe", "1.0", content.getBytes()});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * A fresh process: the app's singletons start over, the phone is on LTE data and has no risk-monitor
     * service (com.vivo.vms), so binding to it fails as it does on such a phone.
     */
    static void phone(Application app) {
        ReflectionHelpers.setStaticField(PaySafeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PaymentStatManager.class, "instance", null);
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.vivo.vms", "com.vivo.vms.services.SyraDexService"));
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED);
        info.setSubtype(13, "LTE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        Robolectric.setupContentProvider(SecureAppProvider.class, "com.iqoo.secure.provider.secureprovider");
    }

    static void unifiedConfig(String paySafeXml) {
        UnifiedConfigProvider.content = paySafeXml;
        Robolectric.setupContentProvider(UnifiedConfigProvider.class, "com.vivo.daemonservice.unifiedconfigprovider");
    }

    /** The payment-app config as the unified-config refresh leaves it in the app's files. */
    static void configFile(Application app, String paySafeXml) throws Exception {
        try (FileWriter writer = new FileWriter(app.getFilesDir() + "/com.vivo.safecenter.PaySafe.xml")) {
            writer.write(paySafeXml);
        }
    }

    public static void row(Application app, String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        app.getContentResolver().insert(Uri.parse(SECURE + table), values);
    }

    public static int count(Application app, String table, String column, String value) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(SECURE + table), null, column + "=?",
                new String[]{value}, null)) {
            return cursor.getCount();
        }
    }

    static void install(Application app, String pkg, String label, String key, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature(key)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static Intent started(Application app, Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds (background work posts back to it), 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The package installer answers the app's delete request once it arrives; true when the package is gone. */
    static boolean awaitUninstall(Application app, String pkg) throws InterruptedException {
        Map<String, IPackageDeleteObserver> pending =
                ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        await(() -> pending.containsKey(pkg));
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        return shadowOf(app.getPackageManager()).getDeletedPackages().contains(pkg);
    }
}
