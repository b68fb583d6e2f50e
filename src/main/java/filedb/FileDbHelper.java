/*
 * Manages the per-process SQLite database that holds queued file events, with one table per module
 * named file_event_ followed by the module id. The base helper gets a process-specific file name
 * and schema version 6. getColumns supplies the full current column set, and onUpgrade brings
 * older tables up to that set by adding the columns that later versions introduced. onDowngrade
 * drops all file_event_ tables instead of migrating them. Both database getters turn an
 * SQLException into a logged null, so callers must handle a null database.
 */
package filedb;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDbHelper;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

final class FileDbHelper extends BaseDbHelper {
    private static final String logTag = RuleUtil.genTag(FileDbHelper.class);

    FileDbHelper() {
        // Version 6 matches the last step in onUpgrade. Raising it without a new case leaves
        // existing tables unchanged, because any other old version reaches default.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 6);
        LogUtil.d(logTag, "FileDBHelper 6");
    }

    @Override
    protected final String getTableName(String moduleId) {
        // Example: module id 42 gives file_event_42. onUpgrade and onDowngrade look tables up by
        // this same prefix, so the two must stay in step.
        return "file_event_" + moduleId;
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        // Returns null instead of throwing when the database cannot be opened; the exception is
        // only logged.
        SQLiteDatabase database = null;
        try {
            database = super.getReadableDatabase();
        } catch (SQLException e) {
            String tag = logTag;
            StringBuilder sb = new StringBuilder();
            sb.append("SQLException: ");
            sb.append(e);
            LogUtil.e(tag, sb.toString());
        }
        return database;
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        // Same null-on-failure contract as getReadableDatabase, for write access.
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (SQLException e) {
            String tag = logTag;
            StringBuilder sb = new StringBuilder();
            sb.append("SQLException: ");
            sb.append(e);
            LogUtil.e(tag, sb.toString());
        }
        return database;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Only logs; no table is created here.
        LogUtil.d(logTag, "create new File DB");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Downgrade does not migrate: every listed file_event_ table is dropped, so queued file
        // events are lost. When no such table exists, nothing is dropped and onCreate is skipped.
        ArrayList tables = BaseDbHelper.getTables(database, "file_event_");
        if (tables != null && tables.size() != 0) {
            Iterator it = tables.iterator();
            while (it.hasNext()) {
                BaseDbHelper.dropTable(database, (String) it.next());
            }
            onCreate(database);
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        LogUtil.d(logTag, "onOpen");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        String concat = StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion);
        String tag = logTag;
        LogUtil.d(tag, concat);
        // each step falls through to the following ones
        switch (oldVersion) {
            // Example: oldVersion 3 skips upgradeFromVersion1, then adds deleted, then delay_time
            // and params, then rid. oldVersion 5 only adds rid, and any other value, including 6,
            // changes nothing.
            case 1:
                upgradeFromVersion1(database);
            case 2:
            case 3:
                LogUtil.d(tag, "upgradeToVersion4");
                ArrayList tables4 = BaseDbHelper.getTables(database, "file_event_");
                if (tables4 != null && tables4.size() != 0) {
                    Iterator it = tables4.iterator();
                    while (it.hasNext()) {
                        BaseDbHelper.addColumn(database, (String) it.next(), "deleted", "INTEGER");
                    }
                }
            case 4:
                LogUtil.d(tag, "upgradeToVersion5");
                ArrayList tables5 = BaseDbHelper.getTables(database, "file_event_");
                if (tables5 != null && tables5.size() != 0) {
                    Iterator it2 = tables5.iterator();
                    while (it2.hasNext()) {
                        String table = (String) it2.next();
                        BaseDbHelper.ensureColumn(database, table, "delay_time", "INTEGER");
                        BaseDbHelper.addColumn(database, table, "params", "TEXT");
                    }
                }
            case 5:
                LogUtil.d(tag, "upgradeToVersion6");
                ArrayList tables6 = BaseDbHelper.getTables(database, "file_event_");
                if (tables6 != null && tables6.size() != 0) {
                    Iterator it3 = tables6.iterator();
                    while (it3.hasNext()) {
                        BaseDbHelper.addColumn(database, (String) it3.next(), "rid", "TEXT");
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected final LinkedHashMap<String, String> getColumns() {
        // Full column set at version 6, including the deleted, delay_time, params and rid columns
        // that onUpgrade adds to older tables; LinkedHashMap keeps the written order. file_id is
        // UNIQUE, so a second row with the same file id is rejected, and updateRow in FileEventDao
        // matches on it.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(8);
        linkedHashMap.put("event_id", "TEXT");
        linkedHashMap.put("url", "TEXT");
        linkedHashMap.put("start_time", "LONG");
        linkedHashMap.put("file_retry", "INTEGER DEFAULT 0");
        linkedHashMap.put("file_id", "TEXT UNIQUE");
        linkedHashMap.put("delay_time", "INTEGER DEFAULT 0");
        linkedHashMap.put("params", "TEXT");
        linkedHashMap.put("rid", "TEXT");
        linkedHashMap.put("deleted", "INTEGER DEFAULT 0");
        return linkedHashMap;
    }
}
