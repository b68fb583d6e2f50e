/*
 * Wraps a compiled SQLiteStatement: arguments are bound by position, then executeInsert or
 * executeUpdateDelete runs it, and close releases it. As in the other wrappers, a null statement
 * or any failure becomes a thrown Exception, except in close, which only logs. bindArguments takes
 * values and their classes as two parallel lists, so callers need not call one binder per column.
 */
package db.wrapper;

import android.database.sqlite.SQLiteStatement;

import app.device.helper.DeviceUtils;

import java.io.Closeable;
import java.util.ArrayList;

final public class SQLiteStatementWrapper implements Closeable {
    private static final String TAG = "CursorWrapper";

    /**
     * May be null; each method checks it before use.
     */
    protected SQLiteStatement statement;

    public SQLiteStatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public final void close() {
        if (statement == null) {
            DeviceUtils.logErrorNetwork(TAG, "error for null SQLiteStatement");
            return ;
        }
        try {
            statement.close();
        } catch (Throwable th) {
            DeviceUtils.logErrorThrowable(TAG, th);
        }
    }

    /**
     * Index is 1-based, as SQLite counts parameters.
     */
    public final void bindDouble(int index, double value) throws Exception {
        if (statement == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null SQLiteStatement", "error for null SQLiteStatement");
        }
        try {
            statement.bindDouble(index, value);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    /**
     * Also binds the whole numbers that bindArguments converts from Integer and Boolean.
     */
    public final void bindLong(int index, long value) throws Exception {
        if (statement == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null SQLiteStatement", "error for null SQLiteStatement");
        }
        try {
            statement.bindLong(index, value);
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    // Binds each argument by its declared type; statement positions are 1-based.
    public final void bindArguments(ArrayList<Object> arguments, ArrayList<Class> types) throws Exception {
        if (statement == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null SQLiteStatement", "error for null SQLiteStatement");
        }
        try {
            // types must have at least as many entries as arguments; a shorter list throws on get,
            // and the outer catch wraps that failure.
            for (int index = 0; index < arguments.size(); index++) {
                Object argument = arguments.get(index);
                Class cls = types.get(index);
                // Example: arguments ["a", 5, true] with types [String, Integer, Boolean] bind "a"
                // at 1, 5 at 2 and 1 at 3. A class outside these six binds nothing at that
                // position.
                if (cls.equals(String.class)) {
                    int position = index + 1;
                    // A null argument declared as String is bound as the text "null", because
                    // String.valueOf turns a null object into that word.
                    String value = String.valueOf(argument);
                    if (statement == null) {
                        DeviceUtils.logErrorNetwork(TAG, "error for null SQLiteStatement");
                        throw new Exception("error for null SQLiteStatement");
                    }
                    try {
                        statement.bindString(position, value);
                    } catch (Throwable th) {
                        DeviceUtils.logErrorThrowable(TAG, th);
                        throw new Exception(th);
                    }
                } else if (cls.equals(Integer.class)) {
                    // Unboxing a null Integer, Long, Double, Float or Boolean throws, and the
                    // outer catch wraps it.
                    bindLong(index + 1, (Integer)argument);
                } else if (cls.equals(Long.class)) {
                    bindLong(index + 1, (Long)argument);
                } else if (cls.equals(Double.class)) {
                    bindDouble(index + 1, (Double)argument);
                } else if (cls.equals(Float.class)){
                    // Float widens to double; for example 0.1f is bound as 0.10000000149011612,
                    // not 0.1.
                    bindDouble(index + 1, (Float)argument);
                } else if (cls.equals(Boolean.class)) {
                    int position = index + 1;
                    boolean value = (Boolean)argument;
                    if (statement == null) {
                        DeviceUtils.logErrorNetwork(TAG, "error for null SQLiteStatement");
                        throw new Exception("error for null SQLiteStatement");
                    }
                    // true is stored as 1 and false as 0.
                    long longValue = value ? 1L : 0L;
                    try {
                        statement.bindLong(position, longValue);
                    } catch (Throwable th) {
                        DeviceUtils.logErrorThrowable(TAG, th);
                        throw new Exception(th);
                    }
                }
            }
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    /**
     * The new row id returned by SQLiteStatement is discarded.
     */
    public final void executeInsert() throws Exception {
        if (statement == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null SQLiteStatement", "error for null SQLiteStatement");
        }
        try {
            statement.executeInsert();
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }

    /**
     * The affected-row count is discarded.
     */
    public final void executeUpdateDelete() throws Exception {
        if (statement == null) {
            throw androidx.activity.SharedHelpers.logAndMakeException(TAG, "error for null SQLiteStatement", "error for null SQLiteStatement");
        }
        try {
            statement.executeUpdateDelete();
        } catch (Throwable th) {
            throw androidx.activity.SharedHelpers.logAndWrapException(TAG, th, th);
        }
    }
}
