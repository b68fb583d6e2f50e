/*
 * Serves both as a single condition and as a table statement builder. equalTo() makes a condition
 * (kind 2); its toString() gives text such as "id=? ". A builder made with a dao and a table name
 * either creates the table from addColumn definitions, or deletes rows. For deletion, where() and
 * and() gather condition text plus the bound values and their types. Each statement is validated,
 * then run in its own transaction.
 */
package app.netcache;

import android.text.TextUtils;

import androidx.activity.SharedHelpers;
import app.device.helper.DeviceUtils;
import db.wrapper.SQLiteDatabaseWrapper;
import db.wrapper.SQLiteStatementWrapper;

import java.util.ArrayList;

public final class QueryBuilder {

    protected String tableName;
    /**
     * A condition's operator; after where(), a StringBuilder holding " WHERE ..."; for
     * createTable, either null or a String definition appended after the columns.
     */
    protected Object whereClause;
    /**
     * Column definitions for createTable, or the values to bind once where() has been called; null
     * in a condition.
     */
    protected ArrayList columns;
    /**
     * Extra definitions for createTable, or the binding type for each value in columns after
     * where(); null in a condition.
     */
    protected ArrayList values;
    /**
     * The SqliteDao for statement builders; the compared value in a condition.
     */
    protected Object db;
    // Kind 2 describes a single where condition: tableName holds the column, db the value, whereClause the operator.
    public final int kind;

    public QueryBuilder() { this.kind = 2; }

    /**
     * Both branches set up empty lists and store the dao. Only kind 2 has its own toString() text.
     */
    public QueryBuilder(SqliteDao dao, int kind) {
        this.kind = kind;
        if (kind != 1) {
            columns = new ArrayList();
            values = new ArrayList();
            db = dao;
            return;
        }
        columns = new ArrayList();
        values = new ArrayList();
        db = dao;
    }

    /**
     * Example: equalTo(5, "id").toString() gives "id=? ", with 5 bound later as an Integer.
     */
    public static QueryBuilder equalTo(Object object, String tableName) {
        QueryBuilder builder = new QueryBuilder();
        builder.tableName = tableName;
        builder.db = object;
        builder.whereClause = "=?";
        return builder;
    }

    /**
     * Maps a Java type to a column type: integral and boolean types become INTEGER, float and
     * double become DOUBLE, String becomes VARCHAR. For example, (long.class, "ts") adds "ts
     * INTEGER".
     */
    public final void addColumn(Class cls, String column) throws Exception {
        StringBuilder builder = new StringBuilder(column);
        if(int.class.equals(cls) || Integer.class.equals(cls)
            || long.class.equals(cls) || Long.class.equals(cls)
            || boolean.class.equals(cls) || Boolean.class.equals(cls)) {
            builder.append(" INTEGER");
        }
        else if (Float.class.equals(cls) || float.class.equals(cls)
            || Double.class.equals(cls) || double.class.equals(cls)) {
            builder.append(" DOUBLE");
        }
        else if (String.class.equals(cls)) {
            builder.append(" VARCHAR");
        }
        else {
            String st = "unknown type obj " + cls;
            DeviceUtils.logErrorNetwork("QueryTable", st);
            throw new Exception(st);
        }
        columns.add(builder.toString());
    }

    /**
     * Needs where() first, because whereClause must already be a StringBuilder. After
     * where(equalTo(5,"id")), and(equalTo("x","name")) gives " WHERE id=?  and name=? ", with
     * values [5,"x"] and types [Integer, String].
     */
    public final void and(QueryBuilder builder) throws Exception {
        ((StringBuilder) this.whereClause).append(" and ");
        ((StringBuilder) this.whereClause).append(builder.toString());
        columns.add(builder.db);
        values.add(builder.getValueType());
    }

    /**
     * Needs an open dao, a table name and at least one column definition; whereClause must be null
     * or a String here.
     */
    public final void createTable() throws Exception {
        SqliteDao dao = (SqliteDao) this.db;
        if(dao == null || dao.isClosed()) {
            String s = "db is null or closed";
            throw SharedHelpers.logAndMakeException("QueryTable", s, s);
        }
        if(TextUtils.isEmpty(this.tableName)) {
            String s = "table name is empty";
            throw SharedHelpers.logAndMakeException("QueryTable", s, s);
        }
        if(this.columns == null || this.columns.size() < 1) {
            String s = "table columns is empty";
            throw SharedHelpers.logAndMakeException("QueryTable", s, s);
        }
        SQLiteDatabaseWrapper database = dao.getDatabase();
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS ");
            builder.append(this.tableName);
            builder.append(" (");
            int i = 0;
            while (i < this.columns.size()) {
                builder.append((String) this.columns.get(i));
                if(i < this.columns.size() - 1) { builder.append(","); }
                i += 1;
            }
            // An empty whereClause or "primary_setted" adds nothing but a separator when extra
            // definitions follow. Otherwise the clause comes first. For example, ["id
            // INTEGER","name VARCHAR"] with nothing else gives "CREATE TABLE IF NOT EXISTS t (id
            // INTEGER,name VARCHAR);".
            if (TextUtils.isEmpty((String) this.whereClause)
                || TextUtils.equals((String) this.whereClause, "primary_setted")) {
                if (this.values.size() > 0) { builder.append(", "); }
            }
            else {
                builder.append(", ");
                builder.append((String) this.whereClause);
                builder.append(" ");
            }
            i = 0;
            while (i < this.values.size()) {
                builder.append((String) this.values.get(i));
                if(i < this.values.size() - 1) { builder.append(","); }
                i += 1;
            }
            builder.append(");");
            // The transaction starts only after the SQL text is built. A failure during building
            // therefore finds no transaction to end in the finally block.
            database.beginTransaction();
            database.execSql(builder.toString());
            database.markTransactionSuccessful();
        } catch (Throwable th) {
            try {
                DeviceUtils.logErrorThrowable("QueryTable", th);
                throw new Exception(th);
            }
            finally {
                if(database != null && database.isInTransaction()) {
                    database.endTransaction();
                }
            }
        }
        if(database.isInTransaction()) { database.endTransaction(); }
    }

    /**
     * Checks the dao and table name, then runs deleteRows() in a transaction. A failure is logged
     * and wrapped, and the transaction is ended first.
     */
    public final void delete() throws Exception {
        SqliteDao dao = (SqliteDao) this.db;
        if(dao == null || dao.isClosed()) {
            String s = "db is null or closed";
            throw SharedHelpers.logAndMakeException("QueryDelete", s, s);
        }
        if(TextUtils.isEmpty(this.tableName)) {
            String s = "table name is empty";
            throw SharedHelpers.logAndMakeException("QueryDelete", s, s);
        }
        SQLiteDatabaseWrapper database = dao.getDatabase();
        try {
            database.beginTransaction();
            deleteRows();
            database.markTransactionSuccessful();
        } catch (Throwable th) {
            try {
                DeviceUtils.logErrorThrowable("QueryDelete", th);
                throw new Exception(th);
            } finally {
                if(database != null && database.isInTransaction()) { database.endTransaction(); }
            }
        }
        if(database.isInTransaction()) { database.endTransaction(); }
    }

    /**
     * Without where(), whereClause is null and the statement is "DELETE FROM t ", which removes
     * every row. With where(equalTo(5,"id")) it becomes "DELETE FROM t  WHERE id=? ".
     */
    protected final void deleteRows() throws Exception {
        StringBuilder builder = new StringBuilder("DELETE FROM ");
        builder.append(this.tableName);
        builder.append(" ");
        if(!TextUtils.isEmpty(((StringBuilder) this.whereClause))) {
            builder.append(((StringBuilder) this.whereClause));
        }
        SQLiteStatementWrapper statement = null;
        SQLiteDatabaseWrapper database = ((SqliteDao) this.db).getDatabase();
        try {
            statement = database.compileStatement(builder.toString());
            if(!TextUtils.isEmpty(((StringBuilder) this.whereClause))) {
                // Passes the bound values and their types in the same order that InsertQuery uses
                // for bindArguments.
                statement.bindArguments(this.columns, this.values);
            }
            statement.executeUpdateDelete();
        } finally {
            if(statement != null) { statement.close(); }
        }
    }

    /**
     * Gives the type of a condition's value. Null and String map to String; boxed Integer, Float,
     * Double, Long and Boolean map to their own class; anything else throws. where() and and()
     * rely on it.
     */
    public final Class getValueType() throws Exception {
        Class cls = String.class;
        if(this.db != null && !String.class.isInstance(this.db)) {
            if(Integer.class.isInstance(this.db) || int.class.isInstance(this.db)) {
                return Integer.class;
            }
            if(Float.class.isInstance(this.db) || float.class.isInstance(this.db)) {
                return Float.class;
            }
            if(Double.class.isInstance(this.db) || double.class.isInstance(this.db)) {
                return Double.class;
            }
            if(Long.class.isInstance(this.db) || long.class.isInstance(this.db)) {
                return Long.class;
            }
            if(Boolean.class.isInstance(this.db) || boolean.class.isInstance(this.db)) {
                return Boolean.class;
            }
            String st = "unknown type obj " + this.db;
            DeviceUtils.logErrorNetwork("QueryWhere", st);
            throw new Exception(st);
        }
        return cls;
    }
    
    /**
     * May be called only once per builder: any existing whereClause, including a String set for
     * createTable, makes it throw. Clearing the lists puts this condition's value at index 0.
     */
    public final void where(QueryBuilder builder) throws Exception {
        if(this.whereClause != null) {
            String s = "where has setted, duplicate set make this operation ignore!";
            throw SharedHelpers.logAndMakeException("QueryDelete", s, s);
        }
        this.whereClause = new StringBuilder(" WHERE ");
        columns.clear();
        values.clear();
        ((StringBuilder) this.whereClause).append(builder.toString());
        columns.add(builder.db);
        values.add(builder.getValueType());
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2: {
                StringBuilder builder = new StringBuilder();
                if(!TextUtils.isEmpty((String)(Object)this.columns)) {
                    builder.append(" ");
                    builder.append((String)(Object)this.columns);
                }
                builder.append(this.tableName);
                builder.append((String)this.whereClause);
                if(!TextUtils.isEmpty((String)(Object)this.values)) {
                    builder.append((String)(Object)this.values);
                }
                builder.append(" ");
                return builder.toString();
            }
            default: { return super.toString(); }
        }
    }
}
