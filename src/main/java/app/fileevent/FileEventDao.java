/*
 * Stores file-upload event records in per-module SQLCipher tables and reacts to each write. Single
 * rows are written through insertFile, and retry counts are updated through updateRetryCount,
 * matched on file_id. After an insert, the post-insert hook reports the outcome and then either
 * trims old rows or may trigger an upload from the database, depending on network state and module
 * config. The query method returns a module's pending rows, newest first. Trimming runs inside
 * synchronized(this.c), so its count check, deletes and stored counts change together.
 */
package app.fileevent;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.config.d_2;
import com.vivo.vcodeimpl.core.k_2;
import com.vivo.vcodeimpl.db.interf.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import db.file.FileDbEntity;
import trace.TraceReporter;
import app.fileupload.DataEventReporter;
import util.ListUtil;
import util.ParamCodec;

public final class FileEventDao extends com.vivo.vcodeimpl.db.sqlcipher.interf.a_2 implements c_2<FileDbEntity> {
    @Override
    protected int a(SQLiteDatabase db, String tableName, com.vivo.vcodeimpl.db.interf.b_2 entity) throws Exception {
        // The returned row id becomes the count passed to the post-insert hook;
        // SQLiteDatabase.insert gives -1 on failure, for example when a file_id already exists
        // under the UNIQUE column, which sends the hook down its error branch.
        return insertFile(db, tableName, (FileDbEntity) entity);
    }

    @Override
    protected int b(SQLiteDatabase db, String tableName, com.vivo.vcodeimpl.db.interf.b_2 entity) throws Exception {
        return updateRetryCount(db, tableName, (FileDbEntity) entity);
    }

    @Override
    public void a(String moduleId) {

    }

    @Override
    public void c(String s) {

    }

    @Override
    protected void a(int count) throws Exception {

    }

    @Override
    protected void a(String moduleId, int count) throws Exception {

    }

    /**
     * Post-insert hook that reads count as the insert result, so any value of 0 or less counts as
     * a failed insert.
     */
    @Override
    protected void a(SQLiteDatabase db, com.vivo.vcodeimpl.db.interf.b_2 entity, int count) throws Exception {
        FileDbEntity dbEntity = (FileDbEntity) entity;
        if (count > 0) {
            // 上报事件
            PCConnUtil.eventReport(dbEntity.getRid(), 1, null);
            // Upload is considered only when every one of these checks holds; if any fails, the
            // table is trimmed instead. When the module config is null inside this branch, nothing
            // further happens.
            if (NetworkUtils.isWifi() && d_2.a() && !k_2.b().e() && k_2.b().f() && k_2.b().g()) {
                ModuleConfig config = b_2.c().e(dbEntity.getModuleId());
                if (config != null) {
                    ModuleConfig.EventConfig info = config.a(dbEntity.getEventId());
                    // A missing event config and a positive o() both lead to a trim rather than an
                    // upload check.
                    if (info == null) {
                        deleteExpiredData(db, dbEntity);
                    } else if (info.o() > 0) {
                        deleteExpiredData(db, dbEntity);
                    } else {
                        String moduleId = dbEntity.getModuleId();
                        ModuleConfig module = b_2.c().e(moduleId);
                        if (module == null) {
                            LogUtil.e(a, "may upload file data error, config is null");
                        } else {
                            int dataCount = b(moduleId);
                            int lastCount = f(moduleId);
                            // An upload starts only when b(moduleId) minus f(moduleId) reaches
                            // A(); with 120 and 100 against an A() of 20, 120 - 100 = 20 meets it.
                            if (dataCount - lastCount >= module.b().A()) {
                                LogUtil.d(a, "trigger upload data");
                                DataEventReporter.getInstance().reportFileDataFromDB(moduleId, false);
                            }
                        }
                    }
                }
            } else {
                deleteExpiredData(db, dbEntity);
            }
        } else {
            // Failure path: the rid is reported with code 4 and the module/event pair is traced as
            // a failure.
            LogUtil.e(a, "insert file error!!!");
            PCConnUtil.eventReport(dbEntity.getRid(), 4, "insert error");
            TraceReporter.getInstance().reportFailure(3, dbEntity.getModuleId(), dbEntity.getEventId());
        }
    }

    @Override
    protected com.vivo.vcodeimpl.db.sqlcipher.interf.b_2 b() {
        return new FileEventDbHelper();
    }

    @Override
    protected List<FileDbEntity> b(SQLiteDatabase db, String tableName, String moduleId) throws Exception {
        Cursor cursor = null;

        Object entities = null;
        try {
            ModuleConfig config = b_2.c().e(moduleId);
            // The row limit is at least 100, raised to A() when that is larger; an A() of 50 keeps
            // 100, an A() of 300 gives 300.
            int maxCount = 100;
            if (config != null && maxCount <= config.b().A()) {
                maxCount = config.b().A();
            }

            // Selects rows not flagged deleted whose delay has elapsed since start_time, newest
            // first; a delay_time of 0 makes a row eligible at once.
            cursor = db.query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time", new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", String.valueOf(maxCount));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(a, "query FileDbEntity, cursor.count = " + cursor.getCount());
                entities = new ArrayList();

                do {
                    FileDbEntity entity = new FileDbEntity();
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setModuleId(moduleId);
                    entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    entity.setRetryTimes(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    entity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    // params is stored as an encoded string, or as "" when the map was empty, and
                    // is decoded back into a map here.
                    entity.setParams(ParamCodec.decode(cursor.getString(cursor.getColumnIndex("params"))));
                    ((List) entities).add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        return (List)entities;
    }

    @Override
    protected void a(SQLiteDatabase db, String tableName, int count, List streamData) throws Exception {
        // An empty or null batch is reported with code 4 even if count is positive.
        if (count > 0 && !ListUtil.isEmpty(streamData)) {
            a(streamData, 1, (String)null);
        } else {
            a(streamData, 4, "insert error");
        }

    }

    @Override
    protected void a(String moduleId, boolean withRate) {
        DataEventReporter.getInstance().reportFileDataFromDB(moduleId, withRate);
    }

    protected FileEventDao() {
    }

    /**
     * Writes every new row with deleted = 0, so the query method can see it; a null or empty
     * params map is stored as an empty string.
     */
    protected static int insertFile(SQLiteDatabase db, String tableName, FileDbEntity entity) throws Exception {
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("start_time", entity.getEventTime());
        values.put("file_id", entity.getFileId());
        values.put("file_retry", entity.getRetryTimes());
        values.put("url", entity.getUrl());
        values.put("delay_time", entity.getDelayTime());
        values.put("rid", entity.getRid());
        Map<String, String> params = entity.getParams();
        if (params != null && !params.isEmpty()) {
            values.put("params", ParamCodec.encode(entity.getParams()).toString());
        } else {
            values.put("params", "");
        }

        values.put("deleted", 0);
        return (int) db.insert(tableName, (String) null, values);
    }

    /**
     * Trims a module's table in two passes once its row count reaches config.b().j(). A config
     * lookup failure only logs, and any exception is caught and logged, so callers never see an
     * error from here.
     */
    private void deleteExpiredData(SQLiteDatabase db, FileDbEntity entity) {
        ModuleConfig config = b_2.c().e(entity.getModuleId());
        if (config == null) {
            LogUtil.e(a, "may delete file data error, config is null");
        } else {
            Cursor cursor = null;

            try {
                String[] deletedEventIds;
                synchronized(this.c) {
                    int curCount = this.b(entity.getModuleId());
                    // Below the j() value nothing is deleted; the early return still passes
                    // through finally, where the null cursor is closed.
                    if (curCount < config.b().j()) {
                        return;
                    }
                    String moduleId = entity.getModuleId();
                    String tableName = ((FileEventDbHelper) b_4).getTableName(moduleId);
                    // Rows with a start_time at least 1296000000 ms before now are removed first;
                    // their event ids are read before the delete so they can be reported.
                    long expiredTime = System.currentTimeMillis() - 1296000000L;
                    String[] columns = new String[]{"event_id"};
                    String[] args = new String[]{String.valueOf(expiredTime)};
                    cursor = db.query(tableName, columns, "start_time <= ?", args, (String)null, (String)null, (String)null);
                    deletedEventIds = readEventIds(cursor);
                    int delCount = db.delete(tableName, "start_time <= ?", new String[]{String.valueOf(expiredTime)});
                    if (delCount > 0) {
                        curCount -= delCount;
                        LogUtil.d(a, "del expire count = " + delCount + ", curCount = " + curCount);
                    } else {
                        // When nothing expired, the ids read from the query are dropped so that no
                        // deletion is reported for this pass.
                        deletedEventIds = null;
                    }

                    if (curCount >= config.b().j()) {
                        // The count is cut below the j() value by an extra tenth of j(): with 550
                        // rows and j() = 500, 550 - 500 + 50 = 100 rows with the lowest _id go,
                        // leaving 450.
                        int exceedCount = curCount - config.b().j() + (int)(config.b().j() * 0.1);
                        String sql = "_id in (select _id from " + tableName + " order by _id limit " + exceedCount + ")";
                        // The first cursor is closed before the variable is reused, since finally
                        // only closes the last one.
                        IoUtil.closeQuietly(cursor);
                        cursor = db.query(tableName, new String[]{"event_id"}, sql, (String[])null, (String)null, (String)null, (String)null);
                        String[] exceedEventIds = readEventIds(cursor);
                        int exceedDel = db.delete(tableName, sql, (String[])null);
                        if (exceedDel > 0) {
                            deletedEventIds = ListUtil.merge(deletedEventIds, exceedEventIds);
                            curCount -= exceedDel;
                            LogUtil.d(a, "delCount = " + exceedDel + ", curCount = " + curCount);
                        }
                    }

                    this.d.put(moduleId, curCount);
                    this.e.put(moduleId, this.a(db, moduleId));
                }
                // Reported after the lock is released; deletedEventIds may be null when nothing
                // was deleted.
                TraceReporter.getInstance().reportDeleted(entity.getModuleId(), deletedEventIds);
            } catch (Exception ex) {
                LogUtil.e(a, "maybeDeleteExpireData error " + ex.getMessage());
            } finally {
                IoUtil.closeQuietly(cursor);
            }

        }
    }

    /**
     * Returns null for a null cursor. The array is sized to the row count, but empty event ids are
     * skipped, so trailing slots can stay null. The cursor must still be before its first row,
     * because reading starts with moveToNext.
     */
    private static String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            String[] eventIds = new String[cursor.getCount()];

            int i = 0;
            String value;
            while (cursor.moveToNext()) {
                if (cursor.getColumnCount() > 0) {
                    value = cursor.getString(cursor.getColumnIndex("event_id"));
                    if (!TextUtils.isEmpty(value)) {
                        eventIds[i] = value;
                        ++i;
                    }
                }
            }

            return eventIds;
        }
    }

    /**
     * Returns the number of rows changed; a file_id with no matching row gives 0.
     */
    protected static int updateRetryCount(SQLiteDatabase db, String tableName, FileDbEntity streamData) throws Exception {
        ContentValues values = new ContentValues();
        values.put("file_retry", streamData.getRetryTimes());
        return db.update(tableName, values, "file_id = ? ", new String[]{streamData.getFileId()});
    }

    /**
     * The holder class is first loaded on the first call, and class initialization creates the
     * single instance only once.
     */
    public static FileEventDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final FileEventDao INSTANCE = new FileEventDao();
    }
}
