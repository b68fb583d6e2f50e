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
     * Holds values in the same order as columnNames. addValue keeps the two lists parallel.
     */
    protected ArrayList<Object> values;

    protected InsertQuery(SqliteDao dao) {
        this.columnNames = new ArrayList<>();
        this.values = new ArrayList<>();
        this.db = dao;
    }

    /**
     * The argument order is value then column. A repeated column is rejected, so each name appears
     * once.
     */
    public final void addValue(Object obj, String colName) throws Exception {
        if(!columnNames.contains(colName))
        {
            columnNames.add(colName);
            values.add(obj);
        }
        else {
            String st = "insert duplicate column ".concat(colName);
            throw SharedHelpers.logAndMakeException("QueryInsert", st, st);
        }
    }

    /**
     * Two columns a and b on table t give "INSERT INTO t (a,b) VALUES (?,?)". A class is recorded
     * for each value in the same order. A null value is typed as String.
     */
    protected final void executeInsert() throws Exception {
        ArrayList<Class> arrayList = new ArrayList<>();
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
            Object obj = this.values.get(i);
            if(obj == null || String.class.isInstance(obj)) {
                arrayList.add(String.class);
            }
            else if(Integer.class.isInstance(obj) || int.class.isInstance(obj)) {
                arrayList.add(Integer.class);
            }
            else if(Float.class.isInstance(obj) || float.class.isInstance(obj)) {
                arrayList.add(Float.class);
            }
            else if(Double.class.isInstance(obj) || double.class.isInstance(obj)) {
                arrayList.add(Double.class);
            }
            else if(Long.class.isInstance(obj) || long.class.isInstance(obj)) {
                arrayList.add(Long.class);
            }
            else if(Boolean.class.isInstance(obj) || boolean.class.isInstance(obj)) {
                arrayList.add(Boolean.class);
            }
            else {
                // An unsupported type is logged and thrown before any statement is compiled.
                String st = "unknown type obj " + obj;
                DeviceUtils.logErrorNetwork("QueryInsert", st);
                throw new Exception(st);
            }
            i += 1;
        }
        builder.append(")");
        SQLiteStatementWrapper statement = null;
        SQLiteDatabaseWrapper database = this.db.getDatabase();
        try {
            statement = database.compileStatement(builder.toString());
            // Values come first and types second, matching the order QueryBuilder passes to
            // bindArguments.
            statement.bindArguments(this.values, arrayList);
            statement.executeInsert();
        } finally {
            if(statement != null) { statement.close(); }
        }
    }

    public final void insert() throws Exception {
        SqliteDao dao = this.db;
        if(dao == null || dao.isClosed()) {
            String s = "db is closed";
            throw SharedHelpers.logAndMakeException("QueryInsert", s, s);
        }
        // At least one column is required, and the number of values must equal the number of
        // columns.
        if(this.columnNames == null || this.values == null
            || this.columnNames.size() < 1 || this.columnNames.size() != this.values.size()) {
            String s = "insert columns/values size not equals";
            throw SharedHelpers.logAndMakeException("QueryInsert", s, s);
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
        if(database.isInTransaction()) { database.endTransaction(); }
    }
}
