/*
 * Inserts one row. Callers add column/value pairs with addValue(), then call insert(). insert()
 * checks that the dao is open and the lists match, then opens a transaction. Inside it,
 * executeInsert() builds a parameterised INSERT, picks a binding type for each value, binds them
 * and executes the statement.
 */
package app.netcache;

import androidx.activity.SharedHelpers;
import app.device.helper.DeviceUtils;
import db.wrapper.SQLiteDatabaseWrapper;
import db.wrapper.SQLiteStatementWrapper;

import java.util.ArrayList;

public final class InsertQuery {

    protected SqliteDao db;
    protected String tableName;
    protected ArrayList<String> columnNames;
    /**
     * Parallel to columnNames: the value at index i belongs to the column at index i.
     */
    protected ArrayList<Object> values;

    protected InsertQuery(SqliteDao dao) {
        this.columnNames = new ArrayList<>();
        this.values = new ArrayList<>();
        this.db = dao;
    }

    /**
     * A repeated column name throws, and neither list changes, so the two lists keep equal
     * lengths.
     */
    public final void addValue(Object value, String colName) throws Exception {
        if(!columnNames.contains(colName))
        {
            columnNames.add(colName);
            values.add(value);
        }
        else {
            String message = "insert duplicate column ".concat(colName);
            throw SharedHelpers.logAndMakeException("QueryInsert", message, message);
        }
    }

    protected final void executeInsert() throws Exception {
        ArrayList<Class> types = new ArrayList<>();
        StringBuilder builder = new StringBuilder("INSERT INTO ");
        builder.append(this.tableName);
        builder.append(" (");
        int i = 0;
        while (i < this.columnNames.size()) {
            builder.append(this.columnNames.get(i));
            if(i < this.columnNames.size() - 1) { builder.append(","); }
            i += 1;
        }
        builder.append(") VALUES (");
        i = 0;
        while (i < this.values.size()) {
            builder.append("?");
            if(i < this.values.size() - 1) { builder.append(","); }
            Object value = this.values.get(i);
            // Null is bound as String. For example, values ["a", 5, 2.5] give types [String,
            // Integer, Double] and "INSERT INTO t (a,b,c) VALUES (?,?,?)".
            if(value == null || String.class.isInstance(value)) {
                types.add(String.class);
            }
            else if(Integer.class.isInstance(value) || int.class.isInstance(value)) {
                types.add(Integer.class);
            }
            else if(Float.class.isInstance(value) || float.class.isInstance(value)) {
                types.add(Float.class);
            }
            else if(Double.class.isInstance(value) || double.class.isInstance(value)) {
                types.add(Double.class);
            }
            else if(Long.class.isInstance(value) || long.class.isInstance(value)) {
                types.add(Long.class);
            }
            else if(Boolean.class.isInstance(value) || boolean.class.isInstance(value)) {
                types.add(Boolean.class);
            }
            else {
                // Any other value type throws before a statement is compiled, so nothing is
                // written.
                String message = "unknown type obj " + value;
                DeviceUtils.logErrorNetwork("QueryInsert", message);
                throw new Exception(message);
            }
            i += 1;
        }
        builder.append(")");
        SQLiteStatementWrapper statement = null;
        SQLiteDatabaseWrapper database = this.db.getDatabase();
        try {
            statement = database.compileStatement(builder.toString());
            statement.bindArguments(this.values, types);
            statement.executeInsert();
        } finally {
            // The statement is closed whether binding or execution succeeds or fails.
            if(statement != null) { statement.close(); }
        }
    }

    /**
     * Needs an open dao and at least one column, with as many values as columns. The insert runs
     * in a transaction; a failure is logged and wrapped, and the transaction is ended before
     * rethrowing.
     */
    public final void insert() throws Exception {
        SqliteDao dao = this.db;
        if(dao == null || dao.isClosed()) {
            String message = "db is closed";
            throw SharedHelpers.logAndMakeException("QueryInsert", message, message);
        }
        if(this.columnNames == null || this.values == null
            || this.columnNames.size() < 1 || this.columnNames.size() != this.values.size()) {
            String message = "insert columns/values size not equals";
            throw SharedHelpers.logAndMakeException("QueryInsert", message, message);
        }
        SQLiteDatabaseWrapper database = dao.getDatabase();
        try {
            database.beginTransaction();
            executeInsert();
            database.markTransactionSuccessful();
        } catch (Throwable th) {
            try {
                DeviceUtils.logErrorThrowable("QueryInsert", th);
                throw new Exception(th);
            } finally {
                if(database != null && database.isInTransaction()) {
                    database.endTransaction();
                }
            }
        }
        // Ends the transaction on the success path, after it was marked successful.
        if(database.isInTransaction()) { database.endTransaction(); }
    }
}
