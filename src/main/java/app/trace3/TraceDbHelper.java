/*
 * Defines the trace event database: its per-process file name, schema version 7, the column set
 * for each module's trace_event_ table, and how older files are migrated. Each upgrade step adds
 * columns to every existing trace_event_ table, and a downgrade drops all of them. The readable
 * and writable getters log an SQLException and return null instead of throwing, so callers must
 * check for null.
 */
package app.trace3;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import app.db.BaseDbHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class TraceDbHelper extends BaseDbHelper {

	private static final String TAG = RuleUtil.genTag(TraceDbHelper.class);

	/**
	 * The file name comes from SystemUtil.getProcessDBName with the tracker's context, and 7 is
	 * the schema version that decides whether onUpgrade or onDowngrade runs.
	 */
	TraceDbHelper() {
		super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(),
				"VCodeTraceEvent.db"), 7);
	}

	@Override
	protected final LinkedHashMap<String, String> defineColumns() {
		LinkedHashMap<String, String> m = new LinkedHashMap<String, String>(15);
		m.put("event_id", "TEXT NOT NULL");
		m.put("tid", "TEXT");
		m.put("sid", "TEXT");
		m.put("params", "TEXT");
		m.put("pierce_params", "TEXT");
		m.put("pre_params", "TEXT");
		m.put("net_limit", "INTEGER");
		m.put("setup", "INTEGER");
		m.put("size", "LONG");
		m.put("no", "TEXT");
		m.put("ms", "TEXT");
		m.put("event_time", "LONG NOT NULL");
		m.put("st", "LONG DEFAULT 0");
		m.put("rid", "TEXT");
		m.put("deleted", "INTEGER");
		m.put("versionInfo", "TEXT");
		m.put("delay_time", "INTEGER DEFAULT 0");
		m.put("te", "INTEGER DEFAULT 0");
		return m;
	}

	@Override
	public final SQLiteDatabase getReadableDatabase() {
		try {
			return super.getReadableDatabase();
		} catch (SQLException e) {
			LogUtil.e(TAG, "SQLException: " + e);
			return null;
		}
	}

	@Override
	public final SQLiteDatabase getWritableDatabase() {
		try {
			return super.getWritableDatabase();
		} catch (SQLException e) {
			LogUtil.e(TAG, "SQLException: " + e);
			return null;
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// No tables are created here; the per-module trace_event_ tables are found by their prefix
		// in the upgrade and downgrade paths.
		LogUtil.d(TAG, "Creating new TraceDB");
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// getTableName("") yields the bare prefix trace_event_, used to list every module's table;
		// when none exist nothing is dropped and onCreate is not called.
		ArrayList<String> tables = queryTableNames(db, getTableName(""));
		if (tables != null && tables.size() != 0) {
			for (String table : tables) {
				dropTable(db, table);
			}
			onCreate(db);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
		// The cases have no break, so a database runs every later step in order: oldVersion 4 adds
		// versionInfo and delay_time, then st, then te.
		switch (oldVersion) {
		case 1:
			upgradeToVersion2(db);
		case 2:
			LogUtil.d(TAG, "upgradeToVersion3");
			ArrayList<String> tables = queryTableNames(db, getTableName(""));
			if (tables != null && tables.size() != 0) {
				for (String table : tables) {
					addColumn(db, table, "rid", "TEXT");
				}
			}
		case 3:
			LogUtil.d(TAG, "upgradeToVersion4");
			// tables was declared under case 2 and stays in scope here; it is reassigned before
			// use because entering the switch at case 3 skips that declaration's initializer.
			tables = queryTableNames(db, getTableName(""));
			if (tables != null && tables.size() != 0) {
				for (String table : tables) {
					addColumn(db, table, "deleted", "INTEGER");
				}
			}
		case 4:
			LogUtil.d(TAG, "upgradeToVersion5");
			tables = queryTableNames(db, getTableName(""));
			if (tables != null && tables.size() != 0) {
				for (String table : tables) {
					addColumn(db, table, "versionInfo", "TEXT");
					addColumnIfNotExists(db, table, "delay_time", "INTEGER");
				}
			}
		case 5:
			LogUtil.d(TAG, "upgradeToVersion6");
			tables = queryTableNames(db, getTableName(""));
			if (tables != null && tables.size() != 0) {
				for (String table : tables) {
					addColumnIfNotExists(db, table, "st", "LONG");
				}
			}
		case 6:
			LogUtil.d(TAG, "upgradeToVersion7");
			tables = queryTableNames(db, getTableName(""));
			if (tables != null && tables.size() != 0) {
				for (String table : tables) {
					addColumnIfNotExists(db, table, "te", "INTEGER");
				}
			}
		}
	}

	@Override
	protected final String getTableName(String moduleId) {
		return "trace_event_" + moduleId;
	}
}
