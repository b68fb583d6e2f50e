/*
 * Wraps an SQLiteDatabase with the same null check and exception wrapping as CursorWrapper, and
 * hands out CursorWrapper and SQLiteStatementWrapper objects for queries and compiled statements.
 * A transaction follows the usual SQLite order: beginTransaction, the writes,
 * markTransactionSuccessful, then endTransaction. endTransaction commits only when the success
 * mark was set and rolls back otherwise. close and isInTransaction never throw; the other methods
 * throw on a null database or a failing call.
 */
package db.wrapper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.device.helper.DeviceUtils;

import java.io.Closeable;

final public class SQLiteDatabaseWrapper implements Closeable {
    private static final String TAG = "SQLiteDatabaseWrapper";

    protected SQLiteDatabase database;

    public SQLiteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public final void close() {
        if (database == null) {
            DeviceUtils.logErrorNetwork(TAG, "error for null database");
            return ;
        }
        try {
            database.close();
        } catch (Throwable th) {
            DeviceUtils.logErrorThrowable(TAG, th);
        }

    }

    /**
     * Must be paired with endTransaction, normally in a finally block, or the transaction stays
     * open.
     */
    public final void beginTransaction() throws Exception {
        if (database == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null database", "error for null database");
        }
        try {
            database.beginTransaction();
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    /**
     * The returned wrapper belongs to the caller, who binds its arguments, executes it and closes
     * it.
     */
    public final SQLiteStatementWrapper compileStatement(String sql) throws Exception {
        if (database == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null database", "error for null database");
        }
        SQLiteStatement statement;
        try {
            statement = database.compileStatement(sql);
            return new SQLiteStatementWrapper(statement);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    public final void endTransaction() throws Exception {
        if (database == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null database", "error for null database");
        }
        try {
            database.endTransaction();
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    /**
     * Runs one statement with no bind arguments and returns nothing, so it suits schema changes
     * rather than queries.
     */
    public final void execSql(String sql) throws Exception {
        if (database == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null database", "error for null database");
        }
        try {
            database.execSQL(sql);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    /**
     * Reports false for a null database instead of throwing, unlike the other methods.
     */
    public final boolean isInTransaction() {
        if (database == null) {
            DeviceUtils.logErrorNetwork(TAG, "error for null database");
            return false;
        }
        return database.inTransaction();
    }

    /**
     * The SQL must be complete, since no selection arguments are passed; the caller closes the
     * returned CursorWrapper.
     */
    public final CursorWrapper query(String sql) throws Exception {
        if (database == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null database", "error for null database");
        }
        Cursor cursor;
        try {
            cursor = database.rawQuery(sql, null);
            return new CursorWrapper(cursor);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    /**
     * Called after the transaction's writes and before endTransaction; without it endTransaction
     * rolls them back.
     */
    public final void markTransactionSuccessful() throws Exception {
        if (database == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null database", "error for null database");
        }
        try {
            database.setTransactionSuccessful();
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }
}
