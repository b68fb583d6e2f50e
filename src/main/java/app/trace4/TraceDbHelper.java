/*
 * Defines the schema and version migrations of the trace event database, which WCDB opens under a
 * per-process file name derived from "VCodeTraceEvent.db". Each module gets its own table named
 * "trace_event_" plus the module id, with the columns listed in columnArgs. TraceEventStore builds
 * its queries from the column name constants declared here. onUpgrade walks a fall-through chain
 * that adds each later version's columns to every existing trace table, while onDowngrade drops
 * all of those tables.
 */
package app.trace4;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

final class TraceDbHelper extends BaseDbHelper {
    private static final String TAG = RuleUtil.genTag(TraceDbHelper.class);

    // 表名为 trace_event_ moduleId
    private static final int VERSION = 7;

    /**
     * "_id" is not defined in columnArgs, yet TraceEventStore reads it as the entity id and orders
     * its overflow deletion by it.
     */
    protected static final String COLUMN_PRIMARY_KEY = "_id";
    protected static final String COLUMN_EVENT_ID = "event_id";
    protected static final String COLUMN_EVENT_TIME = "event_time";
    protected static final String COLUMN_ST = "st";
    protected static final String COLUMN_NET_LIMIT = "net_limit";
    protected static final String COLUMN_SID = "sid";
    protected static final String COLUMN_SETUP = "setup";
    protected static final String COLUMN_TRACE_ID = "tid";
    protected static final String COLUMN_DYNAMIC_PARAMS = "params";
    protected static final String COLUMN_DYNAMIC_PIERCE_PARAMS = "pierce_params";
    protected static final String COLUMN_PRE_PARAMS = "pre_params";
    protected static final String COLUMN_SIZE = "size";

    protected static final String COLUMN_NO = "no";
    protected static final String COLUMN_MS = "ms";
    protected static final String COLUMN_RID = "rid";
    protected static final String COLUMN_DELETED = "deleted";
    protected static final String COLUMN_VERSION_INFO = "versionInfo";
    protected static final String COLUMN_DELAY_TIME = "delay_time";
    /**
     * TraceEventStore's age-based trim filters on the literal "te <> 1", so rows with 1 here
     * survive that pass and are removed only by the count-based pass; renaming this column means
     * changing that literal too.
     */
    protected static final String COLUMN_TIME_EXC = "te";

    TraceDbHelper() {
        // The schema version passed here is 7, which must stay equal to the target of the last
        // onUpgrade case; raising it needs a new case that adds the new columns to existing
        // tables. The file name goes through SystemUtil.getProcessDBName, so the file can differ
        // per process while getDBName still returns the base name.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeTraceEvent.db"), VERSION);
        LogUtil.d(TAG, "db version = " + VERSION);
    }

    @Override
    protected final LinkedHashMap<String, String> columnArgs() {
        // A LinkedHashMap keeps insertion order, so the column definitions always come out in this
        // order. Every column that onUpgrade adds (rid, deleted, versionInfo, delay_time, st, te)
        // also appears here, so a new column needs both an entry here and an upgrade step.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(15);
        columns.put(COLUMN_EVENT_ID, "TEXT NOT NULL");  // 事件
        columns.put(COLUMN_TRACE_ID, "TEXT");  // tid
        columns.put(COLUMN_SID, "TEXT");
        columns.put(COLUMN_DYNAMIC_PARAMS, "TEXT");  // serialize
        columns.put(COLUMN_DYNAMIC_PIERCE_PARAMS, "TEXT");  // serialize piercing
        columns.put(COLUMN_PRE_PARAMS, "TEXT");  // serialize
        columns.put(COLUMN_NET_LIMIT, "INTEGER");  // 发送策略
        columns.put(COLUMN_SETUP, "INTEGER");
        columns.put(COLUMN_SIZE, "LONG");
        columns.put(COLUMN_NO, "TEXT");  // 序号
        columns.put(COLUMN_MS, "TEXT");
        columns.put(COLUMN_EVENT_TIME, "LONG NOT NULL");
        columns.put(COLUMN_ST, "LONG DEFAULT 0");
        columns.put(COLUMN_RID, "TEXT");
        columns.put(COLUMN_DELETED, "INTEGER");
        columns.put(COLUMN_VERSION_INFO, "TEXT");
        columns.put(COLUMN_DELAY_TIME, "INTEGER DEFAULT 0");
        columns.put(COLUMN_TIME_EXC, "INTEGER DEFAULT 0");
        return columns;
    }

    @Override
    public final String getDBName() {
        return "VCodeTraceEvent.db";
    }

    @Override
    protected final String getTableName(String moduleId) {
        // For module id "abc" this yields "trace_event_abc"; onUpgrade and onDowngrade find tables
        // by this same prefix.
        return androidx.activity.SharedHelpers.concat("trace_event_", moduleId);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Only logs; no table is created here.
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table starting with "trace_event_" is dropped, discarding all stored events; with
        // no such table the method returns before calling onCreate.
        List<String> lastDBTables = getAllTablesName(db, "trace_event_");
        if (lastDBTables == null || lastDBTables.size() == 0)
            return;
        for (String lastDBTable : lastDBTables) {
            dropTable(db, lastDBTable);
        }
        onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, androidx.activity.SharedHelpers.concat(", newVersion: ", newVersion)));
        // Cases fall through on purpose, so a database at version N runs every step from N up to
        // 7. For example, version 4 gets versionInfo and delay_time, then st, then te. Versions
        // outside 1 to 6 hit default and change nothing.
        switch (oldVersion) {
            case 1: // never add break
                // Version 1 data is dropped through dropDb, and the later steps still run against
                // whatever trace tables remain afterwards.
                dropDb(db);
            case 2: // never add break
                LogUtil.d(TAG, "upgradeToVersion3");
                // Each step lists the tables again rather than reusing an earlier list, and a null
                // or empty list skips that step.
                List<String> lastDBTables2 = getAllTablesName(db, "trace_event_");
                if (lastDBTables2 != null && lastDBTables2.size() != 0) {
                    for (String lastDBTable : lastDBTables2) {
                        appendColumn(db, lastDBTable, COLUMN_RID, "TEXT");
                    }
                }
            case 3: // never add break
                LogUtil.d(TAG, "upgradeToVersion4");
                List<String> lastDBTables3 = getAllTablesName(db, "trace_event_");
                if (lastDBTables3 != null && lastDBTables3.size() != 0) {
                    for (String lastDBTable : lastDBTables3) {
                        appendColumn(db, lastDBTable, COLUMN_DELETED, "INTEGER", "0");
                    }
                }
            case 4: // never add break
                LogUtil.d(TAG, "upgradeToVersion5");
                List<String> lastDBTables4 = getAllTablesName(db, "trace_event_");
                if (lastDBTables4 != null && lastDBTables4.size() != 0) {
                    for (String lastDBTable : lastDBTables4) {
                        appendColumn(db, lastDBTable, COLUMN_VERSION_INFO, "TEXT");
                        appendColumn(db, lastDBTable, COLUMN_DELAY_TIME, "INTEGER", "0");
                    }
                }
            case 5: // never add break
                LogUtil.d(TAG, "upgradeToVersion6");
                List<String> lastDBTables5 = getAllTablesName(db, "trace_event_");
                if (lastDBTables5 != null && lastDBTables5.size() != 0) {
                    for (String lastDBTable : lastDBTables5) {
                        appendColumn(db, lastDBTable, COLUMN_ST, "LONG", "0");
                    }
                }
            case 6:
                LogUtil.d(TAG, "upgradeToVersion7");
                List<String> lastDBTables6 = getAllTablesName(db, "trace_event_");
                if (lastDBTables6 != null && lastDBTables6.size() != 0) {
                    for (String lastDBTable : lastDBTables6) {
                        appendColumn(db, lastDBTable, COLUMN_TIME_EXC, "INTEGER", "0");
                    }
                }
                // Only this last case ends with break; a new version step goes after it, and the
                // break moves down to that step.
                break;
            default:
                break;
        }
    }
}
