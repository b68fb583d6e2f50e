package com.vivo.safecenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the security app's provider (com.iqoo.secure.provider.secureprovider), an outside host:
 * an in-memory database with one table per last path segment, for its scan results, fake payment apps,
 * virus caches and protection records and the apps it asks to isolate. Each table has the columns the
 * app reads and writes, typed as their values are, so a number written or asked for as text is a number.
 */
public class SecurityAppStandIn extends StubProvider {
    public static final String AUTHORITY = "com.iqoo.secure.provider.secureprovider";
    private SQLiteDatabase db;

    /** Registers the provider; the security app's package is installed where a test needs it. */
    public static SecurityAppStandIn register() {
        return Robolectric.setupContentProvider(SecurityAppStandIn.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // The in-memory database lives as long as the test; it is never closed.
        dalvik.system.CloseGuard.setEnabled(false);
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"fm_cache_table", "scan_result_list", "virus_cache_table",
                "virus_protection_table", "protection", "app_isolation_table"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, packagename TEXT, softname TEXT,"
                    + " safelevel INTEGER, signature TEXT, official INTEGER, zbpkgname TEXT, isUpload TEXT,"
                    + " install_resource TEXT, meta_info TEXT, fm_version TEXT, fm_uuid TEXT, fm_size TEXT,"
                    + " apktype INTEGER, virusname TEXT, engType INTEGER, safetype INTEGER, description TEXT,"
                    + " shortdesc TEXT, path TEXT, certmd5 TEXT, version_name TEXT, cloud INTEGER, time INTEGER,"
                    + " ai_flag INTEGER, hotfix_flag INTEGER, warn_flag INTEGER, event_type INTEGER, count INTEGER,"
                    + " type INTEGER, update_time INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT,"
                    + " data6 TEXT, data7 TEXT, package_name TEXT, app_name TEXT, policy_type INTEGER, virus_name TEXT,"
                    + " risk_level INTEGER, risk_type INTEGER, virus_description TEXT)");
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

    /** The table's rows in the order they were written. */
    public List<ContentValues> rows(String table) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table, null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    private void add(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        db.insert(table, null, values);
    }

    /** A virus found by the scan (apktype 0, shown unless warn_flag is -1). */
    public void addVirus(String packageName, String softName, String safeType, String virusName,
            String description, int warnFlag) {
        add("scan_result_list", "packagename", packageName, "softname", softName, "safetype", safeType,
                "virusname", virusName, "description", description, "apktype", "0", "warn_flag",
                String.valueOf(warnFlag));
    }

    /** An app flagged as a fake payment app with the given safe level. */
    public void addFakeApp(String packageName, String softName, String safeLevel) {
        add("fm_cache_table", "packagename", packageName, "softname", softName, "safelevel", safeLevel);
    }

    /** An app the security app asks to isolate, with its risk type. */
    public void addIsolationRisk(String packageName, String appName, String riskType) {
        add("app_isolation_table", "package_name", packageName, "app_name", appName, "risk_type", riskType);
    }
}
