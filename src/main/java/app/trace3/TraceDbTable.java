/*
 * Stores trace events in per-module SQLite tables and, after each insert, decides whether to prune
 * old rows or start an upload. The singleton builds its TraceDbHelper through createHelper,
 * insertRow writes an entity, and onInserted or onBatchInserted choose a path from network, AppLog
 * and span-release state and the events' configured priority. deleteExpiredData trims a full table
 * under the shared lock and refreshes the cached counts; triggerUploadIfNeeded hands off to
 * TraceUploader once enough rows are cached. queryRows reads back rows eligible for upload on the
 * current network.
 */
package app.trace3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.config.ReleaseSpanRestartListener;
import com.vivo.vcodeimpl.core.AppLog;
import com.vivo.vcodeimpl.db.interf.DisplayUtil;
import com.vivo.vcodeimpl.db.interf.ScanCallback;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import app.db.BaseDbHelper;
import app.db.EntityStore;
import app.report.TraceReporter;
import app.trace2.TraceUploader;

import java.util.ArrayList;
import java.util.List;

import app.util.ListUtil;
import app.util.ParamCodec;

public final class TraceDbTable extends EntityStore implements DisplayUtil<TraceDbEntity> {

	/**
	 * Runs after a module's trace upload fails and only prunes that module's table; a null
	 * database or any exception is logged and swallowed.
	 */
	@Override
	public final void onUploadTraceFail(String moduleId) {
		try {
			SQLiteDatabase base = ((TraceDbHelper) helper).getWritableDatabase();
			if (base == null) {
				LogUtil.w(tag, "onUploadTraceFail get db null!");
				return;
			}
			deleteExpiredData(base, moduleId);
		} catch (Exception e) {
			LogUtil.e(tag, "onUploadTraceFail get db error! " + e.getMessage());
		}
	}

	/**
	 * The instance is created the first time getInstance touches InstanceHolder, and class
	 * initialization makes that lazy construction thread-safe.
	 */
	private static final class InstanceHolder {
		private static final TraceDbTable instance = new TraceDbTable();
	}

	/**
	 * Reads non-empty event_id values into an array sized by the cursor's row count; blank ids are
	 * skipped, so 3 rows with one blank id give a length-3 array whose last slot is null. A null
	 * cursor gives null.
	 */
	private static String[] readEventIds(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		String[] eventIds = new String[cursor.getCount()];
		int count = 0;
		while (cursor.moveToNext()) {
			if (cursor.getColumnCount() > 0) {
				String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
				if (!TextUtils.isEmpty(eventId)) {
					eventIds[count++] = eventId;
				}
			}
		}
		return eventIds;
	}

	/**
	 * Prunes only once the cached count has reached the configured max: first rows at least 15
	 * days old whose te is not 1, then, if still at or over the max, the oldest rows by _id. Ids
	 * of deleted rows are collected and reported after the lock is released.
	 */
	private void deleteExpiredData(SQLiteDatabase db, String moduleId) {
		ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
		if (config == null) {
			LogUtil.e(tag, "may delete trace data error, config is null");
			return;
		}
		String tableName = null;
		Cursor cursor = null;
		String[] delEventIds = null;
		try {
			synchronized (lock) {
				int curCount = getCachedCount(moduleId);
				if (curCount < config.getStorage().getMaxCount()) {
					return;
				}
				LogUtil.d(tag, "delete expireData!!!");
				tableName = ((TraceDbHelper) helper).getTableName(moduleId);
				// The cut-off is now minus 15 days (1,296,000,000 ms); rows at or before it,
				// except those with te = 1, are removed.
				long lastBeginTime = System.currentTimeMillis() - 15 * 24 * 60 * 60 * 1000L;   // 删除超过15天的历史事件数据
				LogUtil.d(tag, "delete begin time = " + lastBeginTime);
				// The ids are read with the same selection before deleting, since the delete
				// returns only a count.
				cursor = db.query(tableName, new String[]{"event_id"}, "event_time <= ?  and te <> 1",
						new String[] {String.valueOf(lastBeginTime)}, null, null, null);
				delEventIds = readEventIds(cursor);
				int delCount = db.delete(tableName, "event_time <= ?  and te <> 1",
						new String[] {String.valueOf(lastBeginTime)});
				if (delCount > 0) {
					curCount -= delCount;
					LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
				} else {
					// Nothing was removed, so the ids read beforehand are dropped and not
					// reported.
					delEventIds = null;
				}
				if (curCount >= config.getStorage().getMaxCount()) {
					// 如果超过最大限制，按照比例，再次进行删除，目前是10%与100条数据取最小值
					LogUtil.i(tag, "table " + moduleId + " is full! delete more!!!");
					// The second pass removes the overflow plus a margin of 10% of max, capped at
					// 100: max 500 and curCount 520 give limit 50 and delNum 520 - 500 + 50 = 70
					// oldest rows; max 2000 gives 200, capped to 100.
					int limit = (int) (config.getStorage().getMaxCount() * 0.10f);
					limit = Math.min(limit, 100);
					int delNum = curCount - config.getStorage().getMaxCount() + limit;
					String selection = "_id in (select _id from " + tableName + " order by _id limit " + delNum + ")";
					// The first cursor is closed before the variable is reused, because the
					// finally block closes only the last one.
					IoUtil.closeQuietly(cursor);
					cursor = db.query(tableName, new String[]{"event_id"}, selection, null, null, null, null);
					String[] eventIds = readEventIds(cursor);
					delCount = db.delete(tableName, selection, null);
					if (delCount > 0) {
						delEventIds = ListUtil.concat(delEventIds, eventIds);
						curCount -= delCount;
						LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
					}
				}
				// The cached counts are refreshed while still holding the lock, keeping them in
				// step with the deletes just made.
				entityCounts.put(moduleId, curCount);
				delayCounts.put(moduleId, countRows(db, moduleId));
			}
			// Reached only when pruning ran; delEventIds is null if neither pass deleted anything.
			TraceReporter.getInstance().reportCleanup(moduleId, delEventIds);
		} catch (Exception e) {
			LogUtil.e(tag, "maybeDeleteExpireData error " + e.getMessage());
		} finally {
			IoUtil.closeQuietly(cursor);
		}
	}

	public static TraceDbTable getInstance() {
		return InstanceHolder.instance;
	}

	protected TraceDbTable() {
	}

	@Override
	protected final void onRowsDeleted(int deleted) throws Exception {

	}

	@Override
	protected final void onRowsRemoved(String moduleId, int deleted) throws Exception {

	}

	@Override
	public final void uploadIfNeeded(String moduleId) {
		super.uploadIfNeeded(moduleId);
	}

	/**
	 * Subtracts the module's delay count from its cached count and starts an unchecked upload only
	 * when the result reaches the upload limit: 120 cached, 30 delayed and limit 80 give 90, so
	 * the upload starts.
	 */
	protected final void triggerUploadIfNeeded(String moduleId) {
		ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
		if (config == null) {
			LogUtil.e(tag, "may upload trace data error, config is null");
			return;
		}
		int uploadCount = getCachedCount(moduleId) - getDelayCount(moduleId);
		if (uploadCount < config.getStorage().getUploadLimit()) {
			return;
		}
		LogUtil.d(tag, "trigger upload data");
		TraceUploader.getInstance().uploadTraceFromDb(moduleId, false);
	}

	@Override
	protected final void upload(String moduleId, boolean checked) {
		TraceUploader.getInstance().uploadTraceFromDb(moduleId, checked);
	}

	@Override
	protected final BaseDbHelper createHelper() {
		return new TraceDbHelper();
	}

	@Override
	protected final int updateRow(SQLiteDatabase db, String moduleId, ScanCallback secItem) throws Exception {
		TraceDbEntity item = (TraceDbEntity) secItem;
		return 0;
	}

	@Override
	protected final int insertRow(SQLiteDatabase db, String moduleId, ScanCallback secItem) throws Exception {
		// Each entity field maps to a column from TraceDbHelper.defineColumns, and parameter maps
		// go through ParamCodec.encode, reversed in queryRows. deleted starts at 0 so the row
		// matches the upload query; SQLiteDatabase.insert returns -1 on failure, which onInserted
		// treats as an error.
		TraceDbEntity item = (TraceDbEntity) secItem;
		ContentValues cv = new ContentValues();
		cv.put("event_id", item.getEventId());
		cv.put("event_time", item.getEventTime());
		cv.put("st", item.getStartTime());
		cv.put("net_limit", item.getNetLimit());
		cv.put("sid", item.getSid());
		cv.put("setup", item.isSetup() ? 1 : 0);
		cv.put("tid", item.getTraceId());
		cv.put("params", ParamCodec.encode(item.getParams()));
		cv.put("pierce_params", ParamCodec.encode(item.getPierceParams()));
		cv.put("pre_params", ParamCodec.encode(item.getPreParams()));
		cv.put("size", item.getSize());
		cv.put("ms", item.getMs());
		cv.put("no", item.getNo());
		cv.put("rid", item.getRid());
		cv.put("deleted", 0);
		cv.put("versionInfo", item.getVersionInfo());
		cv.put("delay_time", item.getDelayTime());
		cv.put("te", item.getTimeExc());
		return (int) db.insert(moduleId, null, cv);
	}

	@Override
	protected final void onInserted(SQLiteDatabase db, ScanCallback secItem, int row) throws Exception {
		// After a successful insert the table is pruned instead of uploaded when network,
		// span-release or AppLog state rules uploading out, or when the event has no config or a
		// positive priority; otherwise an upload may start. A failed insert is reported with
		// status 4 and counted as an insert error.
		TraceDbEntity item = (TraceDbEntity) secItem;
		if (row > 0) {
			PCConnUtil.eventReport(item.getRid(), 1, null);
			boolean needClear = !NetworkUtils.isAvailable() || !ReleaseSpanRestartListener.isEnabled()
					|| AppLog.getInstance().isPaused() || !AppLog.getInstance().isInitialized()
					|| !AppLog.getInstance().isAllowed();
			if (needClear) {
				deleteExpiredData(db, item.getModuleId());
			} else {
				ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(item.getModuleId());
				// Without a module config this insert leads to neither pruning nor an upload
				// check.
				if (config != null) {
					ModuleConfig.EventConfig eventConfig = config.getEventConfig(item.getEventId());
					if (eventConfig == null) {
						deleteExpiredData(db, item.getModuleId());
					} else {
						if (eventConfig.getPriority() > 0) {
							deleteExpiredData(db, item.getModuleId());
						} else {
							triggerUploadIfNeeded(item.getModuleId());
						}
					}
				}
			}
		} else {
			LogUtil.e(tag, "insert trace error!!!");
			PCConnUtil.eventReport(item.getRid(), 4, "insert error");
			TraceReporter.getInstance().reportEvent(3, item.getModuleId(), item.getEventId());
		}
	}

	@Override
	protected final void onBatchInserted(SQLiteDatabase db, String moduleId, int row, List<TraceDbEntity> ids) throws Exception {
		if (row > 0 && !ListUtil.isEmpty(ids)) {
			reportEvents(ids, 1, null);
			boolean needClear = !NetworkUtils.isAvailable() || !ReleaseSpanRestartListener.isEnabled()
					|| AppLog.getInstance().isPaused() || !AppLog.getInstance().isInitialized()
					|| !AppLog.getInstance().isAllowed();
			if (needClear) {
				deleteExpiredData(db, moduleId);
			} else {
				ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
				if (config == null) {
					return;
				}
				boolean clear = true;
				if (!ListUtil.isEmpty(ids)) {
					for (TraceDbEntity item : ids) {
						ModuleConfig.EventConfig cfg = config.getEventConfig(item.getEventId());
						if (cfg != null && cfg.getPriority() == 0) {
							clear = false;
							break;
						}
					}
				}
				if (clear) {
					deleteExpiredData(db, moduleId);
				} else {
					triggerUploadIfNeeded(moduleId);
				}
			}
		} else {
			LogUtil.e(tag, "insert single error!!!");
			reportEvents(ids, 4, "insert error");
			TraceReporter.getInstance().reportBatchEvent(moduleId, 3, ids.size());
		}
	}

	@Override
	protected final ArrayList<TraceDbEntity> queryRows(SQLiteDatabase db, String tableName, String moduleId) throws Exception {
		int netWorkType = NetworkUtils.getNetWorkType();
		int netLimit = -1;
		if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
			netLimit = 0;
		} else if (netWorkType == ConnectivityManager.TYPE_WIFI) {
			netLimit = 1;
		}
		Cursor cursor = null;
		try {
			if (netLimit == -1) {
				LogUtil.e(tag, "cur network unavailable!, query return null!");
				return null;
			}
			ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
			// Selects rows not marked deleted whose delay has passed (|now - event_time| >=
			// delay_time), newest first, limited to the larger of 100 and the upload limit: an
			// upload limit of 50 gives 100, and 300 gives 300.
			cursor = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
					new String[]{String.valueOf(netLimit), String.valueOf(0), String.valueOf(System.currentTimeMillis())},
					null, null, "event_time desc",
							String.valueOf(config == null || 100 > config.getStorage().getUploadLimit() ? 100 : config.getStorage().getUploadLimit()));
			if (cursor != null && cursor.moveToFirst()) {
				LogUtil.d(tag, "query traceEntity, cursor.count = " + cursor.getCount());
				ArrayList<TraceDbEntity> rows = new ArrayList<TraceDbEntity>(cursor.getCount());
				do {
					TraceDbEntity row = new TraceDbEntity();
					row.setModuleId(moduleId);
					row.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
					row.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					row.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
					// st is looked up by index and skipped when the cursor has no such column.
					int index = cursor.getColumnIndex("st");
					if (index != -1) {
						row.setstartTime(cursor.getLong(index));
					}
					row.setSid(cursor.getString(cursor.getColumnIndex("sid")));
					row.setParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex("params"))));
					row.setPierceParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex("pierce_params"))));
					row.setNo(cursor.getString(cursor.getColumnIndex("no")));
					row.setRid(cursor.getString(cursor.getColumnIndex("rid")));
					row.setMs(cursor.getString(cursor.getColumnIndex("ms")));
					row.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
					row.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
					boolean setup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
					row.setSetup(setup);
					// Net limit, trace id, pre params and size are restored only for rows stored
					// with setup = 1; other rows leave them unset on the entity.
					if (setup) {
						row.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
						row.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
						row.setPreParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex("pre_params"))));
						row.setSize(cursor.getLong(cursor.getColumnIndex("size")));
					}
					rows.add(row);
				} while (cursor.moveToNext());
				return rows;
			}
		} finally {
			IoUtil.closeQuietly(cursor);
		}
		// Reached when the cursor is null or empty, so callers get null rather than an empty list.
		return null;
	}
}
