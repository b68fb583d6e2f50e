/*
 * Stores trace events in per-module SQLCipher tables and, after each insert, decides whether to
 * trigger an upload or prune the table. The inherited base store calls insertEntity and then
 * onEntityInserted or onEntitiesInserted. Those callbacks check network, upload policy and tracker
 * state. They call maybeUpload when an event's upload mode is 0; otherwise they fall back to
 * maybeDeleteExpiredData. queryEntities gives the uploader a batch of rows eligible for the
 * current network, and a failed upload prunes again. Pruning holds the inherited lock while it
 * updates the inherited count and relative-size caches.
 */
package app.trace;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.UploadPolicy;
import com.vivo.vcodeimpl.core.TrackerState;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.DbOperation;
import com.vivo.vcodeimpl.db.sqlcipher.interf.BaseDbHelper;
import com.vivo.vcodeimpl.db.sqlcipher.interf.BaseDbStore;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import app.report.TraceReporter;
import app.trace2.TraceUploader;
import app.util.ListUtil;
import app.util.ParamCodec;

public final class TraceDbStore extends BaseDbStore implements DbOperation<TraceDbEntity> {
    protected TraceDbStore() {
    }

    /**
     * Prunes a module table only once its cached row count reaches the configured maximum, in two
     * passes. The first pass removes old rows whose te is not 1; if the table is still full, the
     * second removes the lowest _id rows. Before each delete, a query with the same condition
     * reads the event ids, so they can be reported after the lock is released. Errors are logged
     * and swallowed, and the last cursor is closed in finally.
     */
    private void maybeDeleteExpiredData(SQLiteDatabase db, String moduleId) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(TAG, "may delete trace data error, config is null");
            return;
        }
        String eventIds[] = null;
        Cursor cursor = null;
        try {
            synchronized (lock) {
                int initialCount = this.getCount(moduleId);
                if (initialCount >= moduleConfig.getDbConfig().getMaxCount()) {
                    LogUtil.d(TAG, "delete expireData!!!");
                    String tableName = ((TraceDbHelper) dbHelper).getTableName(moduleId);
                    // Rows whose event_time is at or before now minus 1296000000 ms are expired,
                    // but rows with te equal to 1 are kept whatever their age.
                    long delStart = System.currentTimeMillis() - 1296000000L;
                    LogUtil.d(TAG, "delete begin time = " + delStart);
                    Cursor expireCursor = db.query(tableName, new String[]{"event_id"}, "event_time <= ? and te <> 1", new String[]{String.valueOf(delStart)}, null, null, null);
                    cursor = expireCursor;
                    eventIds = getEventIds(expireCursor);
                    int delCount = db.delete(tableName, "event_time <= ?  and te <> 1", new String[]{String.valueOf(delStart)});
                    if (delCount > 0) {
                        initialCount -= delCount;
                        LogUtil.d(TAG, "delCount = " + delCount + ", curCount = " + initialCount);
                    } else {
                        // When nothing was deleted, the ids read by the query are dropped, so none
                        // are reported for this pass.
                        eventIds = null;
                    }
                    if (initialCount >= moduleConfig.getDbConfig().getMaxCount()) {
                        LogUtil.i(TAG, "table " + moduleId + " is full! delete more!!!");
                        // Deletes down to the maximum plus a margin of 10% of the maximum, capped
                        // at 100. With a max of 1000 and 1050 rows left, that is 1050 - 1000 +
                        // min(100, 100) = 150, leaving 900. With a max of 500 and 520 rows, it is
                        // 20 + 50 = 70, leaving 450.
                        int needDelCount = initialCount - moduleConfig.getDbConfig().getMaxCount() + Math.min((int) (((float) moduleConfig.getDbConfig().getMaxCount()) * 0.1f), 100);
                        // The subquery orders by _id ascending, so the rows with the lowest ids
                        // are removed first.
                        String innerSql = "_id in (select _id from " + tableName + " order by _id " + "limit " + needDelCount + ")";
                        // The first cursor is closed before the variable is reused, since finally
                        // closes only the last one.
                        IoUtil.closeQuietly(cursor);
                        cursor = db.query(tableName, new String[]{"event_id"}, innerSql, null, null, null, null);
                        String[] moreEventIds = getEventIds(cursor);
                        int moreDelCount = db.delete(tableName, innerSql, null);
                        if (moreDelCount > 0) {
                            eventIds = ListUtil.concat(eventIds, moreEventIds);
                            initialCount -= moreDelCount;
                            LogUtil.d(TAG, "delCount = " + moreDelCount + ", curCount = " + initialCount);
                        }
                    }
                    // The cache is set from the computed count rather than counted again, so it
                    // relies on the returned delete counts.
                    this.countMap.put(moduleId, initialCount);
                    this.relativeSizeMap.put(moduleId, calcRelativeSize(db, moduleId));
                } else {
                    return;
                }
            }
            // Reporting runs outside the lock; the early return above skips it when the table was
            // below the maximum.
            TraceReporter.getInstance().reportDeletedEvents(moduleId, eventIds);
        } catch (Exception e) {
            LogUtil.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    protected final void triggerUpload(String moduleId, boolean isDirectUpload) {
        TraceUploader.getInstance().uploadTraceFromDb(moduleId, isDirectUpload);
    }

    @Override
    public final void onUploadSuccess(String moduleId) {
        super.onUploadSuccess(moduleId);
    }

    @Override
    public final void onUploadTraceFail(String moduleId) {
        // A failed upload leaves the rows in place, so this gives the table a chance to prune; a
        // null or failing database is only logged.
        try {
            SQLiteDatabase db = ((TraceDbHelper) dbHelper).getWritableDatabase();
            if (db == null) {
                LogUtil.w(TAG, "onUploadTraceFail get db null!");
                return;
            }
            this.maybeDeleteExpiredData(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(TAG, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    /**
     * Triggers an upload from the database once the cached count minus the relative size reaches
     * the configured upload count. With 120 rows, relative size 20 and upload count 100, the
     * result is 100, which is not below 100, so it uploads. With 110 rows the result is 90, and it
     * returns.
     */
    protected final void maybeUpload(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "may upload trace data error, config is null");
            return;
        }
        int curCount = getCount(moduleId);
        int effectiveCntThreshold = config.getDbConfig().getUploadCount();
        int dbRelativeSize = this.getRelativeSize(moduleId);
        if (curCount - dbRelativeSize < effectiveCntThreshold) {
            return;
        }
        LogUtil.d(TAG, "trigger upload data");
        TraceUploader.getInstance().uploadTraceFromDb(moduleId, false);
    }

    /**
     * Maps each entity field to its column and encodes the three parameter values with ParamCodec.
     * deleted is always written as 0, so queryEntities can select the row. The result is the row
     * id cast to int; SQLiteDatabase.insert gives -1 on failure, which the insert callbacks treat
     * as an error.
     */
    protected static int insertTraceEntity(SQLiteDatabase db, String tableName, TraceDbEntity traceEntity) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", traceEntity.getEventId());
        contentValues.put("event_time", traceEntity.getEventTime());
        contentValues.put("st", traceEntity.getStartTime());
        contentValues.put("net_limit", traceEntity.getNetLimit());
        contentValues.put("sid", traceEntity.getSid());
        contentValues.put("setup", traceEntity.isSetup() ? 1 : 0);
        contentValues.put("tid", traceEntity.getTraceId());
        contentValues.put("params", ParamCodec.encode(traceEntity.getParams()));
        contentValues.put("pierce_params", ParamCodec.encode(traceEntity.getPierceParams()));
        contentValues.put("pre_params", ParamCodec.encode(traceEntity.getPreParams()));
        contentValues.put("size", traceEntity.getSize());
        contentValues.put("ms", traceEntity.getMs());
        contentValues.put("no", traceEntity.getNo());
        contentValues.put("rid", traceEntity.getRid());
        contentValues.put("deleted", 0);
        contentValues.put("versionInfo", traceEntity.getVersionInfo());
        contentValues.put("delay_time", Long.valueOf(traceEntity.getDelayTime()));
        contentValues.put("te", traceEntity.getTimeExc());
        return (int) db.insert(tableName, null, contentValues);
    }

    @Override
    protected final void onEntitiesInserted(SQLiteDatabase database, String moduleId, int insertIndex, List insertEntities) throws Exception {
        // An index of 0 or less, or an empty batch, counts as a failed insert and is reported as
        // an error for the batch rather than as inserted.
        if (insertIndex <= 0 || ListUtil.isEmpty(insertEntities)) {
            LogUtil.e(TAG, "insert single error!!!");
            this.reportEvents(insertEntities, 4, "insert error");
            TraceReporter.getInstance().reportEventsError(moduleId, 3, insertEntities.size());
            return;
        }
        this.reportEvents(insertEntities, 1, null);
        // If network, upload policy or tracker state rules out uploading, the insert is followed
        // only by a pruning check.
        if (!NetworkUtils.isAvailable() || !UploadPolicy.isUploadAllowed() || TrackerState.getInstance().isPaused() || !TrackerState.getInstance().isEnabled() || !TrackerState.getInstance().isReady()) {
            maybeDeleteExpiredData(database, moduleId);
            return;
        }
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            // Without a module config, the method returns without uploading or pruning.
            return;
        }
        // an event whose upload mode is 0 triggers the upload check, as a single insert does
        boolean hasModeZeroEvent = false;
        if (!ListUtil.isEmpty(insertEntities)) {
            Iterator iterator = insertEntities.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(((TraceDbEntity) iterator.next()).getEventId());
                if (eventConfig != null && eventConfig.getUploadMode() == 0) {
                    hasModeZeroEvent = true;
                    break;
                }
            }
        }
        // Without a mode-0 event in the batch, only the pruning check runs.
        if (hasModeZeroEvent) {
            maybeUpload(moduleId);
            return;
        }
        maybeDeleteExpiredData(database, moduleId);
    }

    @Override
    protected final void onEntityInserted(SQLiteDatabase database, DbEntity dbEntity, int insertId) throws Exception {
        TraceDbEntity traceEntity = (TraceDbEntity) dbEntity;
        // A positive row id means the insert succeeded; 0 or -1 falls through to the error reports
        // at the end.
        if (insertId > 0) {
            PCConnUtil.eventReport(traceEntity.getRid(), 1, null);
            // Same gate as the batch path: an upload check needs available network, an allowing
            // policy, and a tracker that is enabled, ready and not paused.
            if (NetworkUtils.isAvailable() && UploadPolicy.isUploadAllowed() && !TrackerState.getInstance().isPaused() && TrackerState.getInstance().isEnabled() && TrackerState.getInstance().isReady()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(traceEntity.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(traceEntity.getEventId());
                if (eventConfig == null) {
                    maybeDeleteExpiredData(database, traceEntity.getModuleId());
                    return;
                } else if (eventConfig.getUploadMode() > 0) {
                    maybeDeleteExpiredData(database, traceEntity.getModuleId());
                    return;
                } else {
                    maybeUpload(traceEntity.getModuleId());
                    return;
                }
            } else {
                maybeDeleteExpiredData(database, traceEntity.getModuleId());
                return;
            }
        }
        LogUtil.e(TAG, "insert trace error!!!");
        PCConnUtil.eventReport(traceEntity.getRid(), 4, "insert error");
        TraceReporter.getInstance().reportEventError(3, traceEntity.getModuleId(), traceEntity.getEventId());
    }

    @Override
    protected final int insertEntity(SQLiteDatabase database, String tableName, DbEntity traceEntity) throws Exception {
        TraceDbEntity dbEntity = (TraceDbEntity) traceEntity;
        return insertTraceEntity(database, tableName, dbEntity);
    }

    @Override
    protected final int updateEntity(SQLiteDatabase database, String tableName, DbEntity traceEntity) throws Exception {
        TraceDbEntity dbEntity = (TraceDbEntity) traceEntity;
        return 0;
    }

    @Override
    protected final List<TraceDbEntity> queryEntities(SQLiteDatabase database, String tableName, String whereOut) throws Exception {
        Cursor cursor = null;
        try {
            int netWorkType = NetworkUtils.getNetWorkType();
            int networkState;
            // Only network types 0 and 1 are queried, each passed through as the net_limit bound;
            // any other type returns null without touching the database.
            if (netWorkType == 0) {
                networkState = 0;
            } else if (netWorkType == 1) {
                networkState = 1;
            } else {
                networkState = -1;
            }
            if (networkState == -1) {
                LogUtil.e(TAG, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(whereOut);
            // Selects rows not marked deleted whose net_limit is at most the current state and
            // whose age has reached their delay_time, newest first. The limit is the module's
            // upload count when that is at least 100, otherwise 100. An upload count of 300 yields
            // 300; a count of 50, or a missing config, yields 100.
            Cursor cursor2 = database.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time", new String[]{String.valueOf(networkState), String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc", String.valueOf(config != null && 100 <= config.getDbConfig().getUploadCount() ? config.getDbConfig().getUploadCount() : 100));
            cursor = cursor2;
            // No matching rows returns null rather than an empty list.
            if (cursor2 == null || !cursor.moveToFirst()) {
                return null;
            }
            LogUtil.d(TAG, "query traceEntity, cursor.count = " + cursor.getCount());
            ArrayList<TraceDbEntity> list = new ArrayList<>(cursor.getCount());
            do {
                TraceDbEntity entity = new TraceDbEntity();
                entity.setModuleId(whereOut);
                entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                entity.setstartTime(cursor.getLong(cursor.getColumnIndex("st")));
                entity.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                entity.setParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex("params"))));
                entity.setPierceParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                entity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                entity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                boolean isSetup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                entity.setSetup(isSetup);
                // Net limit, trace id, pre params and size are read back only for setup rows;
                // other entities keep their defaults.
                if (isSetup) {
                    entity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    entity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                    entity.setPreParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex("pre_params"))));
                    entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                }
                list.add(entity);
            } while (cursor.moveToNext());
            return list;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    protected final void onUpgrade(int newVer) throws Exception {

    }

    @Override
    protected final void onTableChanged(String moduleId, int version) throws Exception {

    }

    @Override
    protected final BaseDbHelper createTableHelper() {
        return new TraceDbHelper();
    }


    /**
     * Reads event_id from every row after the cursor's current position, which for a freshly
     * queried cursor means all rows; empty ids are skipped.
     */
    private static String[] getEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        int count = cursor.getCount();
        int index = 0;
        String[] eventIds = new String[count];
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[index] = eventId;
                    index++;
                }
            }
        }
        return eventIds;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final TraceDbStore instance = new TraceDbStore();
    }

    public static TraceDbStore getInstance() {
        return InstanceHolder.instance;
    }


}
