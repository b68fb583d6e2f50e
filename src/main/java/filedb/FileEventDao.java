/*
 * Stores file-upload events in the per-module tables of FileDbHelper and decides, after each
 * insert, whether to start an upload or trim the table. insertRow and updateRow write rows,
 * onInserted and onBatchInserted report the outcome, queryRows reads the batch due for upload, and
 * upload hands a module to DataEventReporter. maybeDeleteExpiredData deletes rows under the shared
 * lock. It also writes the resulting numbers back into the inherited per-module entity and delay
 * counters. One instance is reached through getInstance.
 */
package filedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.BaseDbHelper;
import app.db.EntityStore;
import app.fileupload.DataEventReporter;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.UploadPolicy;
import com.vivo.vcodeimpl.core.AppLog;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.EntityDao;
import db.file.FileDbEntity;
import trace.TraceReporter;
import util.ListUtil;
import util.ParamCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FileEventDao extends EntityStore implements EntityDao<FileDbEntity> {

    protected FileEventDao() {
    }

    public static FileEventDao getInstance() {
        // Holder defers creating the instance until the first call, and class initialisation
        // guarantees it is created once even with concurrent callers.
        return Holder.INSTANCE;
    }

    @Override
    protected final BaseDbHelper createHelper() {
        return new FileDbHelper();
    }

    @Override
    protected final int insertRow(SQLiteDatabase database, String tableName,
            DbEntity entity) throws Exception {
        FileDbEntity fileDbEntity = (FileDbEntity) entity;
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", fileDbEntity.getEventId());
        contentValues.put("start_time", fileDbEntity.getEventTime());
        contentValues.put("file_id", fileDbEntity.getFileId());
        contentValues.put("file_retry", fileDbEntity.getRetryTimes());
        contentValues.put("url", fileDbEntity.getUrl());
        contentValues.put("delay_time", fileDbEntity.getDelayTime());
        contentValues.put("rid", fileDbEntity.getRid());
        Map<String, String> params = fileDbEntity.getParams();
        // Null or empty params are stored as an empty string rather than JSON; queryRows hands the
        // column back through ParamCodec.fromJson either way.
        if (params == null || params.isEmpty()) {
            contentValues.put("params", "");
        } else {
            contentValues.put("params", ParamCodec.toJson(fileDbEntity.getParams()).toString());
        }
        // New rows start with deleted 0, which is what queryRows filters on.
        contentValues.put("deleted", 0);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure such as a duplicate
        // file_id. onInserted treats any result of 0 or less as an error.
        return (int) database.insert(tableName, null, contentValues);
    }

    @Override
    protected final void onInserted(SQLiteDatabase database, DbEntity entity,
            int result) throws Exception {
        FileDbEntity fileDbEntity = (FileDbEntity) entity;
        String tag = this.tag;
        // On failure, status 4 is reported for the rid along with an error trace, and neither
        // cleanup nor upload follows.
        if (result <= 0) {
            LogUtil.e(tag, "insert file error!!!");
            PCConnUtil.eventReport(fileDbEntity.getRid(), 4, "insert error");
            TraceReporter.getInstance().reportError(3, fileDbEntity.getModuleId(), fileDbEntity.getEventId());
        } else {
            // Status 1 marks a stored row. An upload is considered only on Wi-Fi when UploadPolicy
            // and all three AppLog checks allow it; otherwise the table is only trimmed.
            PCConnUtil.eventReport(fileDbEntity.getRid(), 1, null);
            if (NetworkUtils.isWifi() && UploadPolicy.isAllowed() && !AppLog.getInstance().isUploadBlocked() &&
                    AppLog.getInstance().isUploadEnabled() && AppLog.getInstance().isUploadReady()) {
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
                if (moduleConfig == null) {
                    // Without module config, neither upload nor cleanup happens.
                    return;
                }
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(fileDbEntity.getEventId());
                if (eventConfig == null) {
                    // Events with no event config, or with a positive delay, never trigger an
                    // upload here; they only trim the table.
                    maybeDeleteExpiredData(database, fileDbEntity);
                } else if (eventConfig.getDelay() > 0) {
                    maybeDeleteExpiredData(database, fileDbEntity);
                } else {
                    String moduleId = fileDbEntity.getModuleId();
                    ModuleConfig moduleConfig2 = ConfigManager.getInstance().getModuleConfig(moduleId);
                    if (moduleConfig2 != null) {
                        // Cached rows minus the delay count are compared with the upload count.
                        // Example: 130 cached, 30 from getDelayCount and upload count 100 give 100
                        // >= 100, so a non-forced upload starts. This branch never calls
                        // maybeDeleteExpiredData.
                        if ((getCachedCount(moduleId) - getDelayCount(moduleId)) >= moduleConfig2
                                .getBaseConfig().getUploadCount()) {
                            LogUtil.d(tag, "trigger upload data");
                            DataEventReporter.getInstance().reportFileDataFromDB(moduleId, false);
                        }
                    } else {
                        LogUtil.e(tag, "may upload file data error, config is null");
                    }
                }
            } else {
                maybeDeleteExpiredData(database, fileDbEntity);
            }
        }
    }

    @Override
    protected final void onBatchInserted(SQLiteDatabase database, String tableName, int result,
            List list) throws Exception {
        // An empty list is reported as an insert error even when result is positive; the status
        // codes 4 and 1 match the single-insert path.
        if (result <= 0 || ListUtil.isEmpty(list)) {
            reportEvents(list, 4, "insert error");
        } else {
            reportEvents(list, 1, null);
        }
    }

    /**
     * Trims only once the cached count reaches the module's max count. It first deletes rows older
     * than the age cutoff, then, if the count is still at or above the limit, deletes the oldest
     * rows by _id. The event ids of each deleted set are collected and reported after the lock is
     * released.
     */
    private void maybeDeleteExpiredData(SQLiteDatabase database, FileDbEntity fileDbEntity) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
        if (moduleConfig == null) {
            LogUtil.e(this.tag, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] eventIds;
            // The count read, both deletes and the counter updates all happen inside one lock, so
            // they stay consistent for any code that takes the same lock.
            synchronized (this.lock) {
                int cachedCount = getCachedCount(fileDbEntity.getModuleId());
                if (cachedCount < moduleConfig.getBaseConfig().getMaxCount()) {
                    return;
                }
                String moduleId = fileDbEntity.getModuleId();
                String tableName = ((FileDbHelper) this.helper).getTableName(moduleId);
                // entries older than 15 days
                String[] selectionArgs = {String.valueOf(System.currentTimeMillis() -
                        1296000000L)};
                // Ids are read with the same selection and arguments as the delete that follows,
                // so they name the rows it removes.
                cursor = database.query(tableName, new String[]{"event_id"},
                        "start_time <= ?", selectionArgs, null, null, null);
                eventIds = collectEventIds(cursor);
                int expiredCount = database.delete(tableName, "start_time <= ?",
                        selectionArgs);
                if (expiredCount > 0) {
                    cachedCount -= expiredCount;
                    LogUtil.d(this.tag, "del expire count = " + expiredCount +
                            ", curCount = " + cachedCount);
                } else {
                    // Nothing expired, so the ids read above are not reported.
                    eventIds = null;
                }
                if (cachedCount >= moduleConfig.getBaseConfig().getMaxCount()) {
                    // drop the oldest rows above the limit plus a tenth of the limit
                    String selection = "_id in (select _id from " + tableName +
                            " order by _id limit " + ((cachedCount - moduleConfig.getBaseConfig()
                                    .getMaxCount()) + ((int) (moduleConfig.getBaseConfig().getMaxCount() * 0.1d))) +
                            ")";
                    // The first cursor is closed before the variable is reused, because the
                    // finally block closes only the last cursor.
                    IoUtil.closeQuietly(cursor);
                    cursor = database.query(tableName, new String[]{"event_id"},
                            selection, null, null, null, null);
                    String[] oldestIds = collectEventIds(cursor);
                    int deletedCount = database.delete(tableName, selection, null);
                    if (deletedCount > 0) {
                        // Ids from the age-based delete, which may be null, are merged with those
                        // of the oldest rows.
                        eventIds = ListUtil.merge(eventIds, oldestIds);
                        cachedCount -= deletedCount;
                        LogUtil.d(this.tag, "delCount = " + deletedCount + ", curCount = " + cachedCount);
                    }
                }
                // The adjusted count is written back directly. The delay counter is recomputed
                // from the table by countRows rather than adjusted.
                this.entityCounts.put(moduleId, cachedCount);
                this.delayCounts.put(moduleId, countRows(database, moduleId));
            }
            // Reported outside the lock; eventIds is null when no row was deleted.
            TraceReporter.getInstance().reportDeleted(fileDbEntity.getModuleId(), eventIds);
        } catch (Exception e) {
            // Any failure, including an SQLite error, is logged and not rethrown.
            LogUtil.e(this.tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns null for a null cursor. The array is sized to the row count, and rows with an empty
     * event_id are skipped, so the array can end with null slots.
     */
    private static String[] collectEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String string = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(string)) {
                    eventIds[index] = string;
                    index++;
                }
            }
        }
        return eventIds;
    }

    /**
     * No extra bookkeeping is done after deletions or removals for file events.
     */
    @Override
    protected final void onRowsDeleted(int count) throws Exception {
    }

    @Override
    protected final void onRowsRemoved(String moduleId, int count) throws Exception {
    }

    @Override
    protected final void upload(String moduleId, boolean force) {
        DataEventReporter.getInstance().reportFileDataFromDB(moduleId, force);
    }

    @Override
    protected final int updateRow(SQLiteDatabase database, String tableName,
            DbEntity entity) throws Exception {
        FileDbEntity fileDbEntity = (FileDbEntity) entity;
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_retry", fileDbEntity.getRetryTimes());
        // Only the retry count is written, matched by file_id. The result is the number of rows
        // changed, 0 when the file id is not stored.
        return database.update(tableName, contentValues, "file_id = ? ", new String[]{fileDbEntity
                .getFileId()});
    }

    @Override
    protected final ArrayList queryRows(SQLiteDatabase database, String tableName,
            String moduleId) throws Exception {
        ArrayList arrayList = null;
        Cursor cursor = null;
        try {
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            // Selects undeleted rows whose delay has passed, that is abs(now - start_time) >=
            // delay_time, newest first. The limit is the module's upload count when that is at
            // least 100, otherwise 100. Example: upload count 40 gives 100, 250 gives 250, and a
            // missing config gives 100.
            cursor = database.query(tableName, null, "deleted =? and abs ( ? " +
                    "- start_time ) >= delay_time", new String[]{String.valueOf(0),
                            String.valueOf(System.currentTimeMillis())}, null, null,
                    "start_time desc", String.valueOf((moduleConfig != null && 100 <= moduleConfig
                            .getBaseConfig().getUploadCount()) ? moduleConfig.getBaseConfig().getUploadCount() : 100));
            // Returns null, not an empty list, when no row matches.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(this.tag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                arrayList = new ArrayList();
                do {
                    FileDbEntity fileDbEntity = new FileDbEntity();
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // The table stores no module id, so it is taken from the argument.
                    fileDbEntity.setModuleId(moduleId);
                    fileDbEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.setRetryTimes(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    fileDbEntity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    fileDbEntity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    fileDbEntity.setParams(ParamCodec.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
                    arrayList.add(fileDbEntity);
                } while (cursor.moveToNext());
            }
            return arrayList;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Nothing is set up or torn down per module.
     */
    @Override
    public final void release(String moduleId) {
    }

    @Override
    public final void prepare(String moduleId) {
    }

    private static final class Holder {

        private static final FileEventDao INSTANCE = new FileEventDao();
    }
}
