package com.vivo.safecenter.isolation;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.safecenter.AppHost;

import app.isolation.dao.IsolationDao;
import app.isolation.dao.VirusRepository;
import app.safecenter.uri.IsolationAppListTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The device around the isolation box: this app signed with the platform key (as the system app it
 * is, so its own provider admits it), installed apps with labels, the security app with its
 * provider of scan results, and the permission manager that really moves apps in and out.
 */
public final class IsolationHost {
    public static final String SECURITY_APP = "com.iqoo.secure";

    private IsolationHost() {
    }

    /**
     * A fresh process for this test: the app's process-wide isolation singletons start anew (one
     * left from an earlier test holds a quit thread), and the isolation table starts empty.
     */
    public static void freshProcess() {
        VirusRepository old = ReflectionHelpers.getStaticField(VirusRepository.class, "instance");
        if (old != null) {
            old.destroy();
        }
        ReflectionHelpers.setStaticField(VirusRepository.class, "instance", null);
        ReflectionHelpers.<List<?>>getStaticField(VirusRepository.class, "handlers").clear();
        ReflectionHelpers.setStaticField(IsolationDao.class, "sInstance", null);
        AppHost.platform();
        RuntimeEnvironment.getApplication().getContentResolver()
                .delete(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, null);
    }

    static PackageManager pm() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Installs a third-party app with a launcher entry and the given label. */
    public static ApplicationInfo installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = 10100 + Math.abs(packageName.hashCode() % 1000);
        info.signatures = new Signature[]{new Signature(Integer.toHexString(packageName.hashCode() | 0x10))};
        shadowOf(pm()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(pm()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return info.applicationInfo;
    }

    /** Signs an installed package with the platform key, as the phone maker's own apps are. */
    public static void signWithPlatformKey(String packageName) {
        shadowOf(pm()).getInternalMutablePackageInfo(packageName).signatures = new Signature[]{AppHost.PLATFORM_KEY};
    }

    /** Installs a system package carrying the given meta-data. */
    public static void installWithMetaData(String packageName, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.metaData = metaData;
        shadowOf(pm()).installPackage(info);
    }

    /** A device whose Settings, permission manager and clone space all support the isolation box. */
    public static void supportIsolation() {
        Bundle settings = new Bundle();
        settings.putBoolean("vivo.app.isolation.box.support", true);
        installWithMetaData("com.android.settings", settings);
        Bundle permission = new Bundle();
        permission.putInt("vivo.support.isolation.box.function.permission", 1);
        installWithMetaData(PermissionManager.PACKAGE, permission);
        Bundle xspace = new Bundle();
        xspace.putBoolean("com.vivo.xspace.move_isolation_app", true);
        installWithMetaData("com.vivo.xspace", xspace);
        shadowOf(pm()).setSystemFeature("com.vivo.software.support.permission.isolationappbox", true);
    }

    /** Installs the security app and registers its provider; returns the provider. */
    public static SecurityAppProvider installSecurityApp() {
        installWithMetaData(SECURITY_APP, new Bundle());
        return Robolectric.setupContentProvider(SecurityAppProvider.class, SecurityAppProvider.AUTHORITY);
    }

    public static PermissionManager permissionManager() {
        installWithMetaData(PermissionManager.PACKAGE, new Bundle());
        return Robolectric.setupContentProvider(PermissionManager.class, PermissionManager.AUTHORITY);
    }

    /** The texts a user sees under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The security app's {@code com.iqoo.secure.provider.secureprovider}: its scan tables. */
    public static class SecurityAppProvider extends ContentProvider {
        static final String AUTHORITY = "com.iqoo.secure.provider.secureprovider";
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE scan_result_list (_id INTEGER PRIMARY KEY, packagename TEXT, softname TEXT,"
                    + " safetype TEXT, virusname TEXT, description TEXT, apktype TEXT, warn_flag INTEGER)");
            db.execSQL("CREATE TABLE fm_cache_table (_id INTEGER PRIMARY KEY, packagename TEXT, softname TEXT,"
                    + " safelevel TEXT)");
            db.execSQL("CREATE TABLE app_isolation_table (_id INTEGER PRIMARY KEY, package_name TEXT,"
                    + " app_name TEXT, risk_type TEXT)");
            return true;
        }

        /** A virus found by the scan (apktype 0, shown unless warn_flag is -1). */
        public void addVirus(String packageName, String softName, String safeType, String virusName,
                String description, int warnFlag) {
            ContentValues values = new ContentValues();
            values.put("packagename", packageName);
            values.put("softname", softName);
            values.put("safetype", safeType);
            values.put("virusname", virusName);
            values.put("description", description);
            values.put("apktype", "0");
            values.put("warn_flag", warnFlag);
            db.insert("scan_result_list", null, values);
        }

        /** An app flagged as a fake payment app with the given safe level. */
        public void addFakeApp(String packageName, String softName, String safeLevel) {
            ContentValues values = new ContentValues();
            values.put("packagename", packageName);
            values.put("softname", softName);
            values.put("safelevel", safeLevel);
            db.insert("fm_cache_table", null, values);
        }

        /** An app the security app asks to isolate, with its risk type. */
        public void addIsolationRisk(String packageName, String appName, String riskType) {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put("app_name", appName);
            values.put("risk_type", riskType);
            db.insert("app_isolation_table", null, values);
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

    /** Settings' label cache ({@code com.vivo.settings.labelCache}): labels per package and locale. */
    public static class LabelCache extends ContentProvider {
        /** Rows of locale, package name, label. */
        public final List<String[]> labels = new ArrayList<>();

        public static LabelCache register() {
            return Robolectric.setupContentProvider(LabelCache.class, "com.vivo.settings.labelCache");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Answers the rows whose locale is named by a "locale=xx_YY" selection. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"pkg_name", "label"});
            for (String[] row : labels) {
                if (("locale=" + row[0]).equals(selection)) {
                    cursor.addRow(new Object[]{row[1], row[2]});
                }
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
     * The permission manager's {@code com.vivo.permissionmanager.provider.apppermission}: keeps which
     * installed apps are in the isolation box, which permissions each app holds, and the methods
     * called.
     */
    public static class PermissionManager extends ContentProvider {
        static final String PACKAGE = "com.vivo.permissionmanager";
        static final String AUTHORITY = "com.vivo.permissionmanager.provider.apppermission";
        public final Set<String> isolated = new HashSet<>();
        public final Map<String, Set<Integer>> granted = new HashMap<>();
        public final List<String> calls = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private static boolean installed(String packageName) {
            try {
                pm().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private boolean move(String packageName, boolean in) {
            if (!installed(packageName)) {
                return false;
            }
            if (in) {
                isolated.add(packageName);
            } else {
                isolated.remove(packageName);
            }
            return true;
        }

        @Override
        public synchronized Bundle call(String method, String arg, Bundle extras) {
            calls.add(method + ":" + extras.getString("pkgName", ""));
            Bundle result = new Bundle();
            String packageName = extras.getString("pkgName");
            switch (method) {
                case "method_move_in_isolation_box":
                case "method_remove_from_isolation_box":
                    result.putBoolean("set_per_state_result",
                            move(packageName, method.equals("method_move_in_isolation_box")));
                    break;
                case "method_batch_move_in_isolation_box":
                case "method_batch_remove_from_isolation_box":
                    HashMap<String, Boolean> apps = new HashMap<>(
                            (Map<String, Boolean>) extras.getSerializable("param_batch_app_infos"));
                    for (String name : apps.keySet()) {
                        apps.put(name, move(name, method.equals("method_batch_move_in_isolation_box")));
                    }
                    result.putSerializable("set_batch_per_state_result", apps);
                    break;
                case "method_clear_app_data":
                    result.putBoolean("set_per_state_result", installed(packageName));
                    break;
                case "method_app_has_target_perm":
                    int[] ids = extras.getIntArray("param_key_perm_ids");
                    boolean[] held = new boolean[ids.length];
                    Set<Integer> perms = granted.getOrDefault(packageName, new HashSet<>());
                    for (int i = 0; i < ids.length; i++) {
                        held[i] = perms.contains(ids[i]);
                    }
                    result.putBooleanArray(packageName, held);
                    break;
                default:
                    return null;
            }
            return result;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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
}
