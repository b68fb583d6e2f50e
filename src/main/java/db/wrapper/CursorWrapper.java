/*
 * Wraps a Cursor so that a null cursor, or any Throwable from the cursor, surfaces in one form.
 * close only logs through DeviceUtils and returns, while every getter and moveToNext throws the
 * Exception built by SharedHelpers. Callers advance with moveToNext and read columns by zero-based
 * index, as with a plain Cursor, and close the wrapper when done.
 */
package db.wrapper;

import android.database.Cursor;

import app.device.helper.DeviceUtils;

import java.io.Closeable;

public final class CursorWrapper implements Closeable {
    private static final String TAG = "CursorWrapper";

    /**
     * May be null, since the constructor accepts whatever it is given; each method checks it
     * before use.
     */
    protected Cursor cursor;

    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public final void close() {
        if (cursor == null) {
            DeviceUtils.logErrorNetwork(TAG, "error for null cursor");
            return ;
        }
        try {
            cursor.close();
        } catch (Throwable th) {
            DeviceUtils.logErrorThrowable(TAG, th);
        }

    }

    /**
     * Throws when the cursor is null; otherwise returns the cursor's column count, and any failure
     * is rethrown as the wrapped Exception.
     */
    public final int getColumnCount() throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        int ret;
        try {
            ret = cursor.getColumnCount();
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }

    /**
     * Index is the zero-based column position, for example 0 for the first column of the query.
     */
    public final String getColumnName(int index) throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        String ret;
        try {
            ret = cursor.getColumnName(index);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }

    /**
     * The underlying failure is rethrown wrapped, so a bad index surfaces as an Exception from
     * this wrapper.
     */
    public final double getDouble(int index) throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        double ret;
        try {
            ret = cursor.getDouble(index);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }

    public final long getLong(int index) throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        long ret;
        try {
            ret = cursor.getLong(index);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }

    /**
     * Check isNull first when a column may hold SQL NULL.
     */
    public final String getString(int index) throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        String ret;
        try {
            ret = cursor.getString(index);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }

    /**
     * Returns one of the Cursor.FIELD_TYPE_* codes for the column in the current row.
     */
    public final int getType(int index) throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        int ret;
        try {
            ret = cursor.getType(index);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }

    public final boolean isNull(int index) throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        boolean ret;
        try {
            ret = cursor.isNull(index);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }

    /**
     * Returns false once past the last row, which ends a read loop; a failure is thrown rather
     * than reported as false.
     */
    public final boolean moveToNext() throws Exception {
        if (cursor == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null cursor", "error for null cursor");
        }
        boolean ret;
        try {
            ret = cursor.moveToNext();
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
        return ret;
    }
}
