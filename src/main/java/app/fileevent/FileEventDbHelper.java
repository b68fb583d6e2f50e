/*
 * Supplies the schema and lifecycle for the encrypted file-event database, which holds one table
 * per module named file_event_ plus the module id. Column definitions come from columnArgs in
 * insertion order. Opening the database is delegated to PaySafeRiskSummary, which gets null back
 * on SQLException. Version changes are handled by dropping every file_event_ table on downgrade,
 * and by appending columns step by step on upgrade, up to version 6.
 */
package app.fileevent;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import database.PaySafeRiskSummary;

final class FileEventDbHelper extends com.vivo.vcodeimpl.db.sqlcipher.interf.b_2 {
    private static final String TAG = RuleUtil.genTag(FileEventDbHelper.class);

    FileEventDbHelper() {
        // The file name passed up is made per-process by SystemUtil.getProcessDBName, while
        // getDBName returns only the base name; 6 is the schema version that onUpgrade steps
        // toward.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 6);
        LogUtil.d(TAG, "FileDBHelper 6");
    }

    @Override
    protected String getTableName(String moduleId) {
        // A module id of "abc" gives table file_event_abc; every table lookup elsewhere in this
        // helper searches by that prefix.
        return androidx.activity.SharedHelpers.concat("file_event_", moduleId);
    }

    @Override
    protected LinkedHashMap<String, String> columnArgs() {
        // LinkedHashMap keeps the order below. file_id is UNIQUE, so a second insert with the same
        // file_id fails instead of adding a duplicate row.
        LinkedHashMap<String, String> args = new LinkedHashMap<>(8);
        args.put("event_id", "TEXT");
        args.put("url", "TEXT");
        args.put("start_time", "LONG");
        args.put("file_retry", "INTEGER DEFAULT 0");
        args.put("file_id", "TEXT UNIQUE");
        args.put("delay_time", "INTEGER DEFAULT 0");
        args.put("params", "TEXT");
        args.put("rid", "TEXT");
        args.put("deleted", "INTEGER DEFAULT 0");
        return args;
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        // Callers must handle a null database, since an SQLException is logged and swallowed here.
        try {
            return PaySafeRiskSummary.openWritableDatabase(this.mContext, this);
        } catch (SQLException ex) {
            LogUtil.e(TAG, "SQLException: " + ex);
            return null;
        }
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        try {
            return PaySafeRiskSummary.openReadableDatabase(this.mContext, this);
        } catch (SQLException ex) {
            LogUtil.e(TAG, "SQLException: " + ex);
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only logs; no table is created here.
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tables = getAllTablesName(db, "file_event_");
        // When no file_event_ tables exist, nothing is dropped and onCreate is not called.
        if (tables != null && tables.size() != 0) {
            Iterator<String> iterator = tables.iterator();

            while (iterator.hasNext()) {
                String tableName = iterator.next();
                dropTable(db, tableName);
            }

            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion,
                androidx.activity.SharedHelpers.concat(", newVersion: ", newVersion)));
        // Each case falls through so that every later upgrade step runs as well
        int version = oldVersion;
        // Upgrading from 3 to 6 adds deleted, then delay_time and params, then rid to each table.
        // Starting from 1, dropDb runs first and the column steps still follow.
        switch(version) {
            case 1:
                this.dropDb(db);
            case 2:
            case 3:
                LogUtil.d(TAG, "upgradeToVersion4");
                List<String> talbeNames = this.getAllTablesName(db, "file_event_");
                if (talbeNames != null && talbeNames.size() != 0) {
                    Iterator iterator = talbeNames.iterator();

                    while(iterator.hasNext()) {
                        String name = (String)iterator.next();
                        // The default of "0" lets existing rows match the deleted = 0 filter used
                        // when querying.
                        this.appendColumn(db, name, "deleted", "INTEGER", "0");
                    }
                }
            case 4:
                LogUtil.d(TAG, "upgradeToVersion5");
                List<String> talbeNames2 = this.getAllTablesName(db, "file_event_");
                if (talbeNames2 != null && talbeNames2.size() != 0) {
                    Iterator iterator2 = talbeNames2.iterator();

                    while(iterator2.hasNext()) {
                        String name = (String)iterator2.next();
                        // Existing rows get a delay_time of 0, so they stay eligible under the
                        // elapsed-delay condition of the query.
                        this.appendColumn(db, name, "delay_time", "INTEGER", "0");
                        this.appendColumn(db, name, "params", "TEXT");
                    }
                }
            case 5:
                LogUtil.d(TAG, "upgradeToVersion6");
                List<String> talbeNames3 = this.getAllTablesName(db, "file_event_");
                if (talbeNames3 != null && talbeNames3.size() != 0) {
                    Iterator iterator3 = talbeNames3.iterator();

                    while(iterator3.hasNext()) {
                        String name = (String)iterator3.next();
                        this.appendColumn(db, name, "rid", "TEXT");
                    }
                }
            default:
        }
    }

    @Override
    public String getDBName() {
        // Returns the base name, not the per-process name given to the constructor.
        return "VCodeFileEvent.db";
    }
}
