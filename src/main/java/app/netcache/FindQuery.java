/*
 * Reads rows from one table. It builds a SELECT over tableName and the optional column list, then
 * runs it in a transaction through the SqliteDao's database. Each cursor row becomes a RowData
 * keyed by column name, up to limit rows. tableName must be set before findAll(), and the dao must
 * still be open.
 */
package app.netcache;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.activity.SharedHelpers;
import app.device.helper.DeviceUtils;
import db.wrapper.CursorWrapper;
import db.wrapper.SQLiteDatabaseWrapper;

import java.util.ArrayList;
import java.util.LinkedList;

public final class FindQuery {

    protected SqliteDao db;
    /**
     * Defaults to Integer.MAX_VALUE in the constructor, so no cap applies unless it is changed.
     */
    protected int limit;
    protected String tableName;
    /**
     * Null or empty means every column; findAll() then replaces it with {"*"}.
     */
    protected String[] columns;

    protected FindQuery(SqliteDao dao) {
        new ArrayList();
        new ArrayList();
        this.limit = Integer.MAX_VALUE;
        this.db = dao;
    }

    /**
     * Fails when the dao is missing or closed, or the table name is empty. For example, columns
     * {"id","name"} and table "t" give "SELECT id,name FROM t".
     */
    private CursorWrapper queryCursor() throws Exception {
        SqliteDao dao = this.db;
        if(dao == null || dao.isClosed()) {
            String s = "db is closed";
            throw SharedHelpers.logAndMakeException("QueryFind", s, s);
        }
        if(TextUtils.isEmpty(this.tableName)) {
            String s = "table name is empty";
            throw SharedHelpers.logAndMakeException("QueryFind", s, s);
        }
        StringBuilder builder = new StringBuilder();
        if(this.columns == null || this.columns.length < 1) {
            builder.append("SELECT * FROM ");
        } else {
            builder.append("SELECT ");
            int i = 0;
            while (i < this.columns.length) {
                builder.append(this.columns[i]);
                // The comma goes only between names, so the last name is followed directly by "
                // FROM ".
                if(i < this.columns.length - 1) {
                    builder.append(",");
                }
                i += 1;
            }
            builder.append(" FROM ");
        }
        builder.append(this.tableName);
        if(!TextUtils.isEmpty(null)) {
            builder.append((CharSequence) null);
        }
        if(!TextUtils.isEmpty(null)) {
            builder.append((String) null);
        }
        String sql = builder.toString();
        SQLiteDatabaseWrapper database = dao.getDatabase();
        CursorWrapper cw;
        // If the query fails, the error is logged and wrapped, and the finally block ends the
        // transaction before the exception leaves.
        try {
            database.beginTransaction();
            cw = database.query(sql);
            database.markTransactionSuccessful();
        } catch (Throwable th) {
            try {
                DeviceUtils.logErrorThrowable("QueryFind", th);
                throw new Exception(th);
            } finally {
                if(database != null && database.isInTransaction()) {
                    database.endTransaction();
                }
            }
        }
        // On success the transaction is ended here, but the cursor is returned still open, so the
        // caller must close it.
        if(database.isInTransaction()) { database.endTransaction(); }
        return cw;
    }

    public final LinkedList findAll() throws Exception {
        LinkedList rows = new LinkedList();
        if(this.columns == null || this.columns.length < 1) {
            this.columns = new String[]{"*"};
        }
        CursorWrapper rs;
        try {
            rs = this.queryCursor();
        } catch (Throwable th) {
            String s = "QueryFind";
            throw SharedHelpers.logAndWrapException(s, th, th);
        }
        try {
            int rowNum = 0;
            // Stops at the end of the cursor or once limit rows have been collected.
            while (rs.moveToNext() && rowNum < this.limit) {
                RowData rowData = new RowData();
                int c = 0;
                while (c < rs.getColumnCount()) {
                    String key = rs.getColumnName(c);
                    // A single NULL column fails the whole call; the catch below closes the cursor
                    // and wraps the error.
                    if (rs.isNull(c)) {
                        throw new Exception("find a column has null value");
                    }
                    // Integers are stored as Long, floats as Double and text as String; any other
                    // type (such as a blob) is stored as null under its column name.
                    switch (rs.getType(c)) {
                        case Cursor.FIELD_TYPE_INTEGER: {
                            rowData.put(rs.getLong(c), key);
                            c += 1;
                        }
                        continue;
                        case Cursor.FIELD_TYPE_FLOAT: {
                            rowData.put(rs.getDouble(c), key);
                            c += 1;
                        }
                        continue;
                        case Cursor.FIELD_TYPE_STRING: {
                            rowData.put(rs.getString(c), key);
                            c += 1;
                        }
                        continue;
                        default: {
                            rowData.put((Object) null, key);
                            c += 1;
                        }
                    }
                }
                rows.add(rowData);
                rowNum += 1;
            }
        } catch (Throwable th) {
            try {
                // A failure while closing is attached as suppressed, so the original row error is
                // the one reported.
                rs.close();
            } catch (Throwable cause) {
                th.addSuppressed(cause);
            }
            String s = "QueryFind";
            throw SharedHelpers.logAndWrapException(s, th, th);
        }
        try {
            // Closes the cursor on the success path; the rows are already copied, so they stay
            // valid.
            rs.close();
        } catch (Throwable th) {
            String s = "QueryFind";
            throw SharedHelpers.logAndWrapException(s, th, th);
        }
        return rows;
    }
}
