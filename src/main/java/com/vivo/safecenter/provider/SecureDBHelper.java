/*
 * Creates and upgrades the safecenter.db SQLite database at schema version 4 through one shared
 * helper. A new database runs onCreate, which builds every table directly. An existing database
 * with a lower stored version runs onUpgrade, which steps through the versions in order.
 * createV3Tables holds the three version-3 tables and is used by both paths.
 */
package com.vivo.safecenter.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.activity.SharedHelpers;

import com.vivo.safecenter.utils.SafeCenterLog;

import vivo.util.VLog;

public class SecureDBHelper extends SQLiteOpenHelper {
    private static SecureDBHelper instance;

    private SecureDBHelper(Context context) {
        // SQLiteOpenHelper compares version 4 with the stored version to choose between onCreate
        // and onUpgrade, so a new version needs its own block in onUpgrade and its tables in
        // onCreate.
        super(context, "safecenter.db", null, 4);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building a helper. Only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static SecureDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SecureDBHelper.class) {
                if (instance == null) {
                    instance = new SecureDBHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * onCreate and the version-3 upgrade step both call this, so both paths end with the same
     * three tables; IF NOT EXISTS lets it run over a database that already has them.
     */
    private static void createV3Tables(SQLiteDatabase database) {
        boolean debug = SafeCenterLog.debugBuild;
        VLog.i("SafeCenterSecureDBHelper", "upgradeToVersion3");
        VLog.i("SafeCenterSecureDBHelper", "CREATE TABLE background_record_table");
        database.execSQL("CREATE TABLE IF NOT EXISTS background_record_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,soft_name TEXT,time INTEGER,caller TEXT);");
        VLog.i("SafeCenterSecureDBHelper", "CREATE TABLE background_app_list_table");
        database.execSQL("CREATE TABLE IF NOT EXISTS background_app_list_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,notify INTEGER);");
        VLog.i("SafeCenterSecureDBHelper", "CREATE TABLE app_forbidden_control_table");
        database.execSQL("CREATE TABLE IF NOT EXISTS app_forbidden_control_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,control_state INTEGER);");
    }

    /**
     * Builds the full version-4 schema in one pass: the version-1 and version-2 tables, the three
     * tables from createV3Tables, and then isolation_app_list_table.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        SafeCenterLog.logVerbose("onCreate4()");
        SafeCenterLog.logVerbose("onCreate3()");
        SafeCenterLog.logVerbose("onCreate2()");
        SafeCenterLog.logVerbose("onCreate1()");
        SafeCenterLog.logVerbose("CREATE TABLE cert_verification_table");
        database.execSQL("CREATE TABLE IF NOT EXISTS cert_verification_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,access_domain TEXT,access_digest TEXT,check_result INTEGER,cert_checktime INTEGER DEFAULT 0,access_checktime INTEGER DEFAULT 0);");
        VLog.i("SafeCenterSecureDBHelper", "upgradeToVersion2");
        SafeCenterLog.logVerbose("CREATE TABLE data_usage_record");
        database.execSQL("CREATE TABLE IF NOT EXISTS data_usage_record (_id INTEGER PRIMARY KEY AUTOINCREMENT,_time INTEGER,_type INTEGER);");
        createV3Tables(database);
        VLog.i("SafeCenterSecureDBHelper", "upgradeToVersion3");
        VLog.i("SafeCenterSecureDBHelper", "CREATE TABLE isolation_app_list_table");
        // This table is keyed by package_name instead of an _id column, so each package can appear
        // only once.
        database.execSQL("CREATE TABLE IF NOT EXISTS isolation_app_list_table (package_name TEXT PRIMARY KEY,app_name TEXT,move_in_time LONG DEFAULT 0,has_show_toast_time LONG DEFAULT 0,is_isolationed INTEGER,is_show_dialog INTEGER,migration_tips INTEGER);");
    }

    /**
     * Each block runs only while oldVersion is below its target and then raises oldVersion, so the
     * steps chain: a database stored at version 2 runs the version-3 and version-4 blocks and
     * skips the first two.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        SafeCenterLog.logVerbose("onUpgrade() currentVersion : " + database.getVersion() + ", oldVersion : " + oldVersion + ", newVersion : " + newVersion);
        long time = System.nanoTime();
        if (oldVersion < 1) {
            // A failing step is logged rather than rethrown, and oldVersion still advances, so the
            // later steps run anyway.
            try {
                SafeCenterLog.logVerbose("CREATE TABLE cert_verification_table");
                database.execSQL("CREATE TABLE IF NOT EXISTS cert_verification_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,access_domain TEXT,access_digest TEXT,check_result INTEGER,cert_checktime INTEGER DEFAULT 0,access_checktime INTEGER DEFAULT 0);");
            } catch (Exception e) {
                SafeCenterLog.logError("SafeCenterSecureDBHelper", e);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onUpgrade() to version 1 error : ");
                SharedHelpers.logErrorWithMessage(e, stringBuilder, "SafeCenterSecureDBHelper");
            }
            oldVersion = 1;
        }
        if (oldVersion < 2) {
            try {
                // This statement has no IF NOT EXISTS, so if the table already exists execSQL
                // throws, and the catch logs it before the upgrade continues.
                database.execSQL("CREATE TABLE data_usage_record ( _id INTEGER PRIMARY KEY AUTOINCREMENT,_time INTEGER,_type INTEGER);");
            } catch (Exception e) {
                SafeCenterLog.logError("SafeCenterSecureDBHelper", e);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onUpgrade() to version 2 error : ");
                SharedHelpers.logErrorWithMessage(e, stringBuilder, "SafeCenterSecureDBHelper");
            }
            oldVersion = 2;
        }
        if (oldVersion < 3) {
            try {
                createV3Tables(database);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onUpgrade() to version 3 error : ");
                SharedHelpers.logErrorWithMessage(e, stringBuilder, "SafeCenterSecureDBHelper");
            }
            oldVersion = 3;
        }
        if (oldVersion < 4) {
            try {
                boolean debug = SafeCenterLog.debugBuild;
                VLog.i("SafeCenterSecureDBHelper", "upgradeToVersion3");
                VLog.i("SafeCenterSecureDBHelper", "CREATE TABLE isolation_app_list_table");
                database.execSQL("CREATE TABLE IF NOT EXISTS isolation_app_list_table (package_name TEXT PRIMARY KEY,app_name TEXT,move_in_time LONG DEFAULT 0,has_show_toast_time LONG DEFAULT 0,is_isolationed INTEGER,is_show_dialog INTEGER,migration_tips INTEGER);");
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onUpgrade() to version 3 error : ");
                SharedHelpers.logErrorWithMessage(e, stringBuilder, "SafeCenterSecureDBHelper");
            }
        }
        // Integer division of the nanosecond difference by 1,000,000 gives whole milliseconds, so
        // a difference of 2,500,000 ns is logged as 2ms.
        SafeCenterLog.logDebug("SafeCenterSecureDBHelper", "Secure upgrade took : " + ((System.nanoTime() - time) / 1000000) + "ms");
    }
}
