/*
 * Defines the SQLite schema and version migrations for per-event file upload records. The database
 * name comes from a per-process name built from "VCodeFileEvent.db", at schema version 6. The
 * class supplies the base helper with a column map and a table-name rule, and each event number
 * gets its own table under the "file_event_" prefix. onUpgrade walks forward from the old version
 * by falling through switch cases, adding columns to every existing prefixed table. onDowngrade
 * drops those tables instead.
 */
package app.filedb;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseDbHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

final class FileEventDbHelper extends BaseDbHelper {
    private static final String tag;

    FileEventDbHelper() {
        // The last case in onUpgrade handles old version 5, so 6 is the newest version it migrates
        // to; raising this number needs a matching case that adds the new columns to existing
        // tables.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 6);
        LogUtil.d(tag, "FileDBHelper " + 6);
    }

    @Override
    protected final String getTableName(String eventNum) {
        // Every per-event table shares the "file_event_" prefix, the same prefix onUpgrade and
        // onDowngrade pass to getAllTablesName to find all tables to alter or drop.
        return androidx.activity.SharedHelpers.concat("file_event_", eventNum);
    }

    @Override
    public final String getDBName() {
        return "VCodeFileEvent.db";
    }

    @Override
    protected final LinkedHashMap<String, String> columnArgs() {
        // LinkedHashMap keeps the columns in the order they are put. file_id is UNIQUE, so one
        // table cannot hold two rows with the same file id, while file_retry, delay_time and
        // deleted default to 0 for new rows.
        LinkedHashMap<String, String> statements = new LinkedHashMap<>(8);
        statements.put("event_id", "TEXT");
        statements.put("url", "TEXT");
        statements.put("start_time", "LONG");
        statements.put("file_retry", "INTEGER DEFAULT 0");
        statements.put("file_id", "TEXT UNIQUE");
        statements.put("delay_time", "INTEGER DEFAULT 0");
        statements.put("params", "TEXT");
        statements.put("rid", "TEXT");
        statements.put("deleted", "INTEGER DEFAULT 0");
        return statements;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        LogUtil.d(tag, "create new File DB");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Drops every table found under the prefix rather than migrating backwards, so all stored
        // file records are lost; when no such table exists, nothing is dropped and onCreate is not
        // called.
        List<String> allEvenNum = getAllTablesName(database, "file_event_");
        if (allEvenNum != null && allEvenNum.size() != 0) {
            Iterator<String> it = allEvenNum.iterator();
            while (it.hasNext()) {
                dropTable(database, it.next());
            }
            onCreate(database);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        String version = StringUtil.concat("onUpgrade oldVersion :", oldVersion, androidx.activity.SharedHelpers.concat(", newVersion: ", newVersion));
        String tag = FileEventDbHelper.tag;
        LogUtil.d(tag, version);
        // Cases have no break, so every step from oldVersion up to 6 runs: from 4, for example,
        // the delay_time/params step runs and then the rid step. Version 1 first drops the
        // database and still falls through to the column steps, which then run against whatever
        // prefixed tables getAllTablesName still returns.
        switch (oldVersion) {
            case 1:
                dropDb(database);
            case 2: // 没有break 向下继续执行
            case 3:
                LogUtil.d(tag, "upgradeToVersion4");
                List<String> allEvenNum = getAllTablesName(database, "file_event_");
                if (allEvenNum != null && allEvenNum.size() != 0) {
                    Iterator<String> it = allEvenNum.iterator();
                    while (it.hasNext()) {
                        // Each step re-reads the table list and alters every table it finds,
                        // because events can have any number of tables under the prefix.
                        appendColumn(database, it.next(), "deleted", "INTEGER", "0");
                    }
                }
            case 4:
                LogUtil.d(tag, "upgradeToVersion5");
                allEvenNum = getAllTablesName(database, "file_event_");
                if (allEvenNum != null && allEvenNum.size() != 0) {
                    Iterator<String> it = allEvenNum.iterator();
                    while (it.hasNext()) {
                        String tableName = it.next();
                        // INTEGER columns are passed a default of "0", matching DEFAULT 0 in
                        // columnArgs, while the TEXT columns params and rid are passed no default.
                        appendColumn(database, tableName, "delay_time", "INTEGER", "0");
                        appendColumn(database, tableName, "params", "TEXT");
                    }
                }
            case 5:
                LogUtil.d(tag, "upgradeToVersion6");
                allEvenNum = getAllTablesName(database, "file_event_");
                if (allEvenNum != null && allEvenNum.size() != 0) {
                    Iterator<String> it = allEvenNum.iterator();
                    while (it.hasNext()) {
                        appendColumn(database, it.next(), "rid", "TEXT");
                    }
                }
        }

    }

    static {
        // Built once at class load and shared by every log call in this class.
        tag = RuleUtil.genTag(app.filedb.FileEventDbHelper.class);
    }
}
