/*
 * Stores trace events in one WCDB table per module and decides after each insert whether to start
 * an upload or trim the table. BaseDbStore drives the hooks here: insertEntity writes a row
 * through insertTraceRow. onInsertResult or onBatchInserted then report the outcome per event and,
 * when the network and upload gates allow, ask TraceUploader to send events configured with no
 * upload delay; otherwise trimExpiredData drops old or excess rows. queryTraces reads the next
 * upload batch, filtered by network type, deletion flag and per-row delay. The counts and
 * deletedCounts maps and lock belong to the base class, and trimming rewrites both counts under
 * that lock.
 */
package app.trace4;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.UploadSwitch;
import com.vivo.vcodeimpl.core.UploadGate;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.TraceUploadListener;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseDbHelper;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseDbStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import report.TraceReporter;
import app.trace2.TraceUploader;
import utils.ListUtil;
import utils.ParamCodec;

public final class TraceEventStore extends BaseDbStore implements TraceUploadListener<TraceDbEntity> {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation runs that single construction once even under concurrent calls.
     */
    private static final class InstanceHolder {
        private static final TraceEventStore INSTANCE = new TraceEventStore();
    }

    @Override
    public final void onUploadFinished(String moduleId) {
        // Only forwards to BaseDbStore's handling.
        super.onUploadFinished(moduleId);
    }

    public static TraceEventStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected final BaseDbHelper createDbHelper() {
        return new TraceDbHelper();
    }

    @Override
    protected final int resolveRowCount(SQLiteDatabase database, String tableName, DbEntity entity) throws Exception {
        // Returns 0 whatever the table or entity.
        return 0;
    }

    @Override
    protected final int insertEntity(SQLiteDatabase db, String tableName, DbEntity entity) throws Exception {
        return insertTraceRow(db, tableName, (TraceDbEntity) entity);
    }

    /**
     * Runs only when the module's row count has reached its configured maximum, and works in two
     * passes under lock. First it deletes rows 15 days old or older whose te is not 1; then, if
     * the table is still at or over the maximum, it deletes the oldest rows by _id with no te
     * filter. Event ids are read before each delete with the same where clause and reported to
     * TraceReporter after the lock is released. A missing module config logs and skips trimming.
     */
    private void trimExpiredData(SQLiteDatabase db, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (null == config) {
            LogUtil.e(TAG, "may delete trace data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] eventIds = null;
            synchronized (this.lock) {
                int n = getCount(moduleId);
                if (n < config.getModuleSettings().getMaxEventCount()) {
                    return;
                }
                LogUtil.d(TAG, "delete expireData!!!");
                String tableName = ((TraceDbHelper) this.dbHelper).getTableName(moduleId);
                // 15 天前
                long beginTime = System.currentTimeMillis() - 15 * 24 * 60 * 60 * 1000L;
                LogUtil.d(TAG, "delete begin time = " + beginTime);
                // The cutoff is now minus 15 days, 1,296,000,000 ms; the query and the delete
                // share the where clause, so the collected event ids match the rows removed.
                cursor = db.query(tableName, new String[]{TraceDbHelper.COLUMN_EVENT_ID}, TraceDbHelper.COLUMN_EVENT_TIME + " <= ?  and te <> 1", new String[]{String.valueOf(beginTime)}, null, null, null);
                eventIds = readEventIds(cursor);
                int delCount = db.delete(tableName, TraceDbHelper.COLUMN_EVENT_TIME + " <= ?  and te <> 1", new String[]{String.valueOf(beginTime)});
                if (delCount > 0) {
                    n = n - delCount;
                    LogUtil.d(TAG, "delCount = " + delCount + ", curCount = " + n);
                } else {
                    // When nothing was deleted the collected ids are dropped, so nothing from this
                    // pass is reported.
                    eventIds = null;
                }
                if (n >= config.getModuleSettings().getMaxEventCount()) {
                    LogUtil.i(TAG, "table " + moduleId + " is full! delete more!!!");
                    // Worked example with a maximum of 1000: n of 1150 after the first pass gives
                    // a limit of 1150 - 1000 + min(100, 100) = 250, leaving 900 rows. With a
                    // maximum of 500 the extra margin is min(50, 100) = 50.
                    String whereStatement = TraceDbHelper.COLUMN_PRIMARY_KEY + " in (select " + TraceDbHelper.COLUMN_PRIMARY_KEY
                            + " from " + tableName + " order by " + TraceDbHelper.COLUMN_PRIMARY_KEY
                            + " limit " + (n - config.getModuleSettings().getMaxEventCount() + Math.min((int) (config.getModuleSettings().getMaxEventCount() * 0.1f), 100)) + ")";
                    // The first cursor is closed before the variable is reused, since the finally
                    // block closes only the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = db.query(tableName, new String[]{TraceDbHelper.COLUMN_EVENT_ID}, whereStatement, null, null, null, null);
                    String[] moreEventIds = readEventIds(cursor);
                    int delMoreCount = db.delete(tableName, whereStatement, null);
                    if (delMoreCount > 0) {
                        eventIds = ListUtil.mergeArrays(eventIds, moreEventIds);
                        n = n - delMoreCount;
                        LogUtil.d(TAG, "delCount = " + delMoreCount + ", curCount = " + n);
                    }
                }
                // The stored count is computed from the delete results rather than queried again,
                // while the deleted count is read from the table.
                this.counts.put(moduleId, n);
                this.deletedCounts.put(moduleId, queryDeletedCount(db, moduleId));
            }
            // eventIds is null here when neither pass deleted a row.
            TraceReporter.getInstance().reportDeletedEvents(moduleId, eventIds);
        } catch (Exception ex) {
            LogUtil.e(TAG, "maybeDeleteExpireData error " + ex.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }


    @Override
    protected final List<TraceDbEntity> queryTraces(SQLiteDatabase db, String tableName, String moduleId) throws Exception {
        Cursor cursor = null;
        List<TraceDbEntity> list;
        try {
            int nowNetWorkType = NetworkUtils.getNetWorkType();
            int limit;
            // Network type 0 lets through only rows with net_limit 0 or below, and type 1 lets
            // through net_limit up to 1. Any other type returns null without touching the
            // database.
            if (nowNetWorkType != 0) {
                if (nowNetWorkType != 1) {
                    limit = -1;
                } else {
                    limit = 1;
                }
            } else {
                limit = 0;
            }
            // 当前网络不可用
            if (-1 == limit) {
                LogUtil.e(TAG, "cur network unavailable!, query return null!");
                IoUtil.closeQuietly(null);
                return null;
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            // The batch size is 100 unless the module config asks for more: a configured 50 still
            // gives 100, a configured 300 gives 300.
            int queryCount = 100;
            if (config != null && 100 <= config.getModuleSettings().getUploadBatchCount()) {
                queryCount = config.getModuleSettings().getUploadBatchCount();
            }
            // Selects rows not marked deleted whose delay has passed, newest first. For example, a
            // row with event_time 10,000 and delay_time 5,000 is skipped at now = 12,000 because
            // the gap of 2,000 is below the delay, and it is picked up from now = 15,000 on.
            cursor = db.query(tableName, null, TraceDbHelper.COLUMN_NET_LIMIT + " <= ? and " + TraceDbHelper.COLUMN_DELETED + " =? and abs ( ? - " + TraceDbHelper.COLUMN_EVENT_TIME + " ) >= " + TraceDbHelper.COLUMN_DELAY_TIME, new String[]{String.valueOf(limit), String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, TraceDbHelper.COLUMN_EVENT_TIME + " desc", String.valueOf(queryCount));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(TAG, "query traceEntity, cursor.count = " + cursor.getCount());
                List<TraceDbEntity> searchEntities = new ArrayList<>(cursor.getCount());
                do {
                    TraceDbEntity entity = new TraceDbEntity();
                    entity.setModuleId(moduleId);
                    entity.setEventId(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_EVENT_ID)));
                    entity.setId(cursor.getInt(cursor.getColumnIndex(TraceDbHelper.COLUMN_PRIMARY_KEY)));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex(TraceDbHelper.COLUMN_EVENT_TIME)));
                    entity.setstartTime(cursor.getLong(cursor.getColumnIndex(TraceDbHelper.COLUMN_ST)));
                    entity.setSid(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_SID)));
                    // Params are decoded with ParamCodec, the reverse of the encoding
                    // insertTraceRow applies.
                    entity.setParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_DYNAMIC_PARAMS))));
                    entity.setPierceParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_DYNAMIC_PIERCE_PARAMS))));
                    entity.setNo(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_NO)));
                    entity.setRid(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_RID)));
                    entity.setMs(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_MS)));
                    entity.setVersionInfo(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_VERSION_INFO)));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex(TraceDbHelper.COLUMN_DELAY_TIME)));
                    boolean isSetup = cursor.getInt(cursor.getColumnIndex(TraceDbHelper.COLUMN_SETUP)) == 1;
                    entity.setSetup(isSetup);
                    // net_limit, tid, pre_params and size are read only for rows whose setup
                    // column is 1; for other rows those entity fields keep whatever a new
                    // TraceDbEntity holds.
                    if (isSetup) {
                        entity.setNetLimit(cursor.getInt(cursor.getColumnIndex(TraceDbHelper.COLUMN_NET_LIMIT)));
                        entity.setTraceId(cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_TRACE_ID)));
                        entity.setPreParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex((TraceDbHelper.COLUMN_PRE_PARAMS)))));
                        entity.setSize(cursor.getLong(cursor.getColumnIndex((TraceDbHelper.COLUMN_SIZE))));
                    }
                    searchEntities.add(entity);
                } while (cursor.moveToNext());
                list = searchEntities;
            } else {
                // No matching rows gives null rather than an empty list.
                list = null;
                IoUtil.closeQuietly(cursor);
                return list;
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return list;
    }

    @Override
    protected final void onIdleTick(int cycle) throws Exception{

    }

    @Override
    protected final void onIdleTickFor(String moduleId, int cycle) throws Exception {

    }

    /**
     * Being protected, the constructor can't be called from outside this package and its
     * subclasses, so such callers use getInstance.
     */
    protected TraceEventStore() {
    }

    /**
     * Reads forward from the cursor's current position with moveToNext, so it expects a cursor
     * that has not been moved yet; a null cursor gives null.
     */
    private static String[] readEventIds(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int n = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_EVENT_ID));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[n++] = eventId;
                }
            }
        }
        return eventIds;
    }

    /**
     * Writes all 18 columns except _id, with deleted always 0, and encodes the three parameter
     * maps with ParamCodec so queryTraces can decode them. The return value is insert's row id
     * cast to int; onInsertResult counts only positive values as success.
     */
    protected static int insertTraceRow(SQLiteDatabase db, String tableName, TraceDbEntity entity) throws Exception {
        ContentValues values = new ContentValues();
        values.put(TraceDbHelper.COLUMN_EVENT_ID, entity.getEventId());
        values.put(TraceDbHelper.COLUMN_EVENT_TIME, entity.getEventTime());
        values.put(TraceDbHelper.COLUMN_ST, entity.getStartTime());
        values.put(TraceDbHelper.COLUMN_NET_LIMIT, entity.getNetLimit());
        values.put(TraceDbHelper.COLUMN_SID, entity.getSid());
        values.put(TraceDbHelper.COLUMN_SETUP, entity.isSetup() ? 1 : 0);
        values.put(TraceDbHelper.COLUMN_TRACE_ID, entity.getTraceId());
        values.put(TraceDbHelper.COLUMN_DYNAMIC_PARAMS, ParamCodec.encode(entity.getParams()));
        values.put(TraceDbHelper.COLUMN_DYNAMIC_PIERCE_PARAMS, ParamCodec.encode(entity.getPierceParams()));
        values.put(TraceDbHelper.COLUMN_PRE_PARAMS, ParamCodec.encode(entity.getPreParams()));
        values.put(TraceDbHelper.COLUMN_SIZE, entity.getSize());
        values.put(TraceDbHelper.COLUMN_MS, entity.getMs());
        values.put(TraceDbHelper.COLUMN_NO, entity.getNo());
        values.put(TraceDbHelper.COLUMN_RID, entity.getRid());
        values.put(TraceDbHelper.COLUMN_DELETED, 0);
        values.put(TraceDbHelper.COLUMN_VERSION_INFO, entity.getVersionInfo());
        values.put(TraceDbHelper.COLUMN_DELAY_TIME, Long.valueOf(entity.getDelayTime()));
        values.put(TraceDbHelper.COLUMN_TIME_EXC, entity.getTimeExc());
        return (int) db.insert(tableName, null, values);
    }

    @Override
    protected final void onBatchInserted(SQLiteDatabase db, String moduleId, int totals, List entities) throws Exception {
        // A non-positive total or an empty list counts as a failed batch: each entity is reported
        // with code 4, and the batch size goes to TraceReporter.
        if (totals <= 0 || ListUtil.isEmpty(entities)) {
            LogUtil.e(TAG, "insert single error!!!");
            reportEvents(entities, 4, "insert error");
            TraceReporter.getInstance().reportBatchInsertError(moduleId, 3, entities.size());
        } else {
            reportEvents(entities, 1, null);

            // An upload is considered only when all five checks pass: network available, upload
            // switch open, gate not blocked, enabled and ready. If any check fails, the table is
            // trimmed instead.
            if (NetworkUtils.isAvailable() && UploadSwitch.isOpen() && !UploadGate.getInstance().isBlocked() && UploadGate.getInstance().isEnabled() && UploadGate.getInstance().isReady()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
                // With the gates open but no module config, the method returns without uploading
                // or trimming.
                if (null == config) {
                    return;
                }
                boolean isInstantEvent = false;
                // One event with an upload delay of 0 is enough to treat the whole batch as
                // instant; events without an event config do not count.
                if (!ListUtil.isEmpty(entities)) {
                    Iterator<TraceDbEntity> it = entities.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ModuleConfig.EventConfig eventConfig = config.getEventConfig(it.next().getEventId());
                        if (eventConfig != null && eventConfig.getUploadDelay() == 0) {
                            isInstantEvent = true;
                            break;
                        }
                    }
                }
                // An instant batch goes to uploadIfNeeded, which may still do nothing if too few
                // rows are pending; any other batch triggers a trim.
                if (isInstantEvent) {
                    uploadIfNeeded(moduleId);
                } else {
                    trimExpiredData(db, moduleId);
                }
            } else {
                trimExpiredData(db, moduleId);
            }
        }
    }

    @Override
    protected final void onInsertResult(SQLiteDatabase db, DbEntity dbEntity, int result) throws Exception {
        TraceDbEntity entity = (TraceDbEntity) dbEntity;
        if (result > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);
            if (NetworkUtils.isAvailable() && UploadSwitch.isOpen() && !UploadGate.getInstance().isBlocked() && UploadGate.getInstance().isEnabled() && UploadGate.getInstance().isReady()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
                // Unlike the batch path, when the gates are open a single event with no config or
                // a positive upload delay returns here with neither upload nor trim.
                if (eventConfig == null || eventConfig.getUploadDelay() > 0) {
                    return;
                }
                uploadIfNeeded(entity.getModuleId());
                return;
            }
            // Reached only when a gate is closed; then the table is trimmed.
            trimExpiredData(db, entity.getModuleId());
            return;
        }
        // A failed single insert is reported with code 4 and to TraceReporter, and leads to
        // neither trim nor upload.
        LogUtil.e(TAG, "insert trace error!!!");
        PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
        TraceReporter.getInstance().reportInsertError(3, entity.getModuleId(), entity.getEventId());
    }

    protected final void uploadIfNeeded(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (null == config) {
            LogUtil.e(TAG, "may upload trace data error, config is null");
            return;
        }
        // Pending rows are the total count minus those marked deleted. For example, 120 rows with
        // 30 deleted against a batch count of 100 gives 90, so no upload starts.
        if (getCount(moduleId) - getDeletedCount(moduleId) >= config.getModuleSettings().getUploadBatchCount()) {
            LogUtil.d(TAG, "trigger upload data");
            // false is passed as onStartClear, unlike requestUpload, which forwards the caller's
            // flag.
            TraceUploader.getInstance().uploadTraceFromDb(moduleId, false);
            return;
        }
    }

    @Override
    protected final void requestUpload(String moduleId, boolean onStartClear) {
        TraceUploader.getInstance().uploadTraceFromDb(moduleId, onStartClear);
    }

    @Override
    public final void onUploadTraceFail(String moduleId) {
        try {
            // A failed upload leaves its rows in the table, so the table is trimmed here; a null
            // database or any exception only logs.
            SQLiteDatabase db = ((TraceDbHelper) dbHelper).getWritableDatabase();
            if (null == db) {
                LogUtil.w(TAG, "onUploadTraceFail get db null!");
                return;
            }
            trimExpiredData(db, moduleId);
        } catch (Exception ex) {
            LogUtil.e(TAG, "onUploadTraceFail get db error! " + ex.getMessage());
        }
    }
}
