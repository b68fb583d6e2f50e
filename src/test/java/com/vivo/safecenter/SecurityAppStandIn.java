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
 * virus caches and protection records and the apps it asks to isolate. The rows the helpers add hold
 * every value as text.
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
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, packagename, softname, safelevel,"
                    + " signature, official, zbpkgname, apktype, virusname, engType, safetype, description,"
                    + " shortdesc, path, certmd5, event_type, count, type, update_time, data1, data2,"
                    + " package_name, app_name, policy_type, virus_name, risk_level, risk_type, virus_description,"
                    + " warn_flag)");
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
