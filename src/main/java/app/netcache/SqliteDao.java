/*
 * Opens and owns one SQLite database described by a DatabaseConfig, behind an
 * SQLiteDatabaseWrapper. FindQuery, InsertQuery and QueryBuilder receive the dao, check
 * isClosed(), then use getDatabase() to get the wrapper. Construction opens or creates the file,
 * stores the configured version and runs the config callbacks. close() releases the database and
 * clears every field, after which isClosed() reports true.
 */
package app.netcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.activity.SharedHelpers;
import app.device.helper.DeviceUtils;
import db.wrapper.CursorWrapper;
import db.wrapper.SQLiteDatabaseWrapper;

import java.io.Closeable;

public final class SqliteDao implements Closeable {

    protected Context context;
    protected SQLiteDatabaseWrapper database;
    protected DatabaseConfig config;

    protected SqliteDao(DatabaseConfig dc, Context cx) {
        // Keeps the application context, which outlives any activity passed in.
        this.context = cx == null ? null : cx.getApplicationContext();
        this.config = dc;
        // Without a config or context, the wrapper holds no database and no callback runs;
        // isClosed() is then true because config or context is null.
        if(dc == null || this.context == null) {
            DeviceUtils.logErrorNetwork("SQLiteDao", "builder or context is null");
            database = new SQLiteDatabaseWrapper(null);
            return;
        }
        try {
            SQLiteDatabase sqliteDatabase = this.context.openOrCreateDatabase(
                this.config.getName(), Context.MODE_NO_LOCALIZED_COLLATORS, null);
            this.database = new SQLiteDatabaseWrapper(sqliteDatabase);
            int oldVersion = sqliteDatabase.getVersion();
            int newVersion = this.config.getVersion();
            // The new version is stored before the hook runs. A new file reports version 0, so a
            // first open with version 2 sets 2 and then calls onUpgrade.
            if (oldVersion != newVersion) {
                sqliteDatabase.setVersion(newVersion);
                if (this.config.getCallback() != null) {
                    if (oldVersion < newVersion) {
                        this.config.getCallback().onUpgrade(this);
                    }
                    else {
                        this.config.getCallback().onDowngrade(this);
                    }
                }
            }
        } catch (Throwable cause) {
            DeviceUtils.logErrorThrowable("SQLiteDao", cause);
            // After a failed open, the wrapper holds no database but config and context are still
            // set, so isClosed() stays false. onError runs first, then onFinal from the finally
            // block.
            if(this.database == null) { this.database=new SQLiteDatabaseWrapper(null); }
            if(this.config.getCallback() != null) { this.config.getCallback().onError(this); }
        } finally {
            if(this.database == null) { this.database=new SQLiteDatabaseWrapper(null); }
            if(this.config.getCallback() != null) { this.config.getCallback().onFinal(this); }
        }
    }

    /**
     * Lists every table in sqlite_master and drops each one, except android_metadata and
     * sqlite_sequence. The cursor is closed even if a drop fails, and errors are wrapped.
     */
    protected static void dropAllTables(SQLiteDatabaseWrapper database) throws Exception {
        try {
            CursorWrapper stringBuilder = database.query(
                "select name from sqlite_master where type = 'table'");
            try {
                while (stringBuilder.moveToNext()) {
                    String string = stringBuilder.getString(0);
                    if("android_metadata".equals(string) || "sqlite_sequence".equals(string)) { continue; }
                    database.execSql("DROP TABLE IF EXISTS " + string);
                }
            }
            finally { stringBuilder.close(); }
        } catch (Throwable th) {
            String s = "SQLiteDao";
            throw SharedHelpers.logAndWrapException(s, th, th);
        }
    }

    @Override
    public final void close() {
        SQLiteDatabaseWrapper sQLiteDatabaseWrapper = this.database;
        if(sQLiteDatabaseWrapper == null) {
            return;
        }
        try {
            sQLiteDatabaseWrapper.close();
        } catch (Throwable th) {
            DeviceUtils.logErrorThrowable("SQLiteDao", th);
        }
        this.database = null;
        this.config = null;
        this.context = null;
    }

    public final void deleteDatabase() {
        // After close() this does nothing, because config and context are null.
        if(this.config == null || this.context == null) {
            return;
        }
        try {
            if(!TextUtils.isEmpty(this.config.getName())) {
                DatabaseConfig databaseConfig = this.config;
                databaseConfig.getClass();
                this.context.deleteDatabase(this.config.getName());
            }
        } catch (Throwable th) {
            DeviceUtils.logErrorThrowable("SQLiteDao", th);
        }
    }

    /**
     * Drops all tables in one transaction, leaving the stored version unchanged; tables have to be
     * created again before other queries can use them.
     */
    public final void recreate() throws Exception {
        if(this.database == null) {
            String s = "database is null";
            throw SharedHelpers.logAndMakeException("SQLiteDao", s, s);
        }
        try {
            this.database.beginTransaction();
            dropAllTables(this.database);
            this.database.markTransactionSuccessful();
        } catch (Throwable th) {
            try {
                DeviceUtils.logErrorThrowable("SQLiteDao", th);
                throw new Exception(th);
            } finally {
                if(this.database != null && this.database.isInTransaction()) {
                    this.database.endTransaction();
                }
            }
        }
        if(this.database != null && this.database.isInTransaction()) {
            this.database.endTransaction();
        }
    }

    /**
     * Also true when construction had no config or context, since those fields then stay null or
     * are cleared.
     */
    public final boolean isClosed() {
        return this.database == null || this.config == null || this.context == null;
    }

    public final SQLiteDatabaseWrapper getDatabase() {
        // Never returns null; after close() callers get a wrapper that holds no database.
        return this.database == null ? new SQLiteDatabaseWrapper(null) : this.database;
    }
}
