/*
 * Keeps one SQLite table per module and mirrors each table's size in two in-memory maps: total
 * rows, and rows whose entity has a positive delay time. Each public insert, delete, update or
 * query call fetches a writable database from the helper and resolves the table name from the
 * module id. It then does the SQL work, with row-level work delegated to abstract hooks, adjusts
 * the cached counts and calls the matching completion hook. Insert, delete and initTable change
 * rows and counts while holding one shared lock object. A missing or zero cached count is treated
 * as unknown and reloaded from the database, so the count getters double as lazy loaders.
 */
package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.ArrayMap;

import app.device.helper.DeviceUtils;

import trace.TraceReporter;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.DialogDismissListener;
import com.vivo.vcodeimpl.db.interf.ScanCallback;

import util.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Constraints:
 * 1. T, the data type should be a subclass of ScanCallback
 * 2. P, the parameter type of Helper should be a subclass of BaseDbHelper.
 *
 * @param <T> type of entity
 * @param <P> type of db helper
 */
public abstract class EntityStore<T extends ScanCallback, P extends BaseDbHelper> {
    /**
     * Built from the runtime class, so each subclass logs under its own tag.
     */
    protected final String tag = RuleUtil.genTag(this.getClass());
    /**
     * Runs during base-class field initialisation, before any subclass constructor body or
     * subclass field initialiser, so createHelper must not depend on subclass fields.
     */
    protected final P helper = this.createHelper();
    protected abstract P createHelper();

    /**
     * Module id to cached total row count; getCachedCount treats a stored 0 the same as no entry
     * and recounts.
     */
    protected final Map<String, Integer> entityCounts = Collections.synchronizedMap(new ConcurrentHashMap<>());
    /**
     * Module id to cached count of delayed rows, loaded through countRows, which uses
     * helper.countDelayed.
     */
    protected final Map<String, Integer> delayCounts = Collections.synchronizedMap(new ConcurrentHashMap<>());
    /**
     * Held around each read-modify-write of the count maps that goes with an insert or delete, so
     * concurrent callers cannot lose each other's count changes.
     */
    protected final Object lock = new Object();
    /**
     * Counts uploadIfNeeded calls that pass the network, config and row-count checks; see the
     * limit there.
     */
    private final AtomicInteger uploadCounter = new AtomicInteger(0);

    protected EntityStore() {}

    /**
     * Returns a raw ArrayList that queryEntities hands back as List<T>.
     */
    protected abstract ArrayList queryRows(SQLiteDatabase db, String tableName, String sceneId) throws Exception;

    /**
     * Called after the lock is released, with the insertRow result even when it is 0 or negative.
     */
    protected abstract void onInserted(SQLiteDatabase db, T entity, int result) throws Exception;

    protected abstract void onBatchInserted(SQLiteDatabase db, String scenario, int result, List<T> entities) throws Exception;

    /**
     * A positive return is taken as the new row id: it is written back with setId and counted as
     * one inserted row.
     */
    protected abstract int insertRow(SQLiteDatabase db, String tableName, T entity) throws Exception;

    /**
     * Returns the number of rows changed; updateEntity only logs it.
     */
    protected abstract int updateRow(SQLiteDatabase db, String tableName, T entity) throws Exception;

    /**
     * Receives deleteBatch's delete count, which may be 0.
     */
    protected abstract void onRowsRemoved(String moduleId, int result) throws Exception;

    /**
     * Receives deleteEntity's delete count, which may be 0.
     */
    protected abstract void onRowsDeleted(int result) throws Exception;

    /**
     * isForce is true when the cached row count has reached the module's configured upload count.
     */
    protected abstract void upload(String moduleId, boolean isForce);

    /**
     * Despite the name, returns the helper's delayed-row count for the module's table, or 0 for a
     * null db; getDelayCount and initTable reload delayCounts through it.
     */
    public final int countRows(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }

        return this.helper.countDelayed(db, this.helper.getTableName(moduleId));
    }

    /**
     * Query entities
     *
     * @param sceneId The module id
     * @return The qualified entities or null
     */
    public final List<T> queryEntities(String sceneId) {
        List<T> resultList = null;
        P helper = this.helper;
        LogUtil.d(this.tag, "query entities " + sceneId);
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            if (sqLiteDatabase == null) {
                LogUtil.i(this.tag, "Get db error");
                return null;
            }

            // getCachedCount recounts whenever the cache holds 0, so null here means the helper
            // counted zero rows for this module.
            if (getCachedCount(sceneId) == 0) {
                LogUtil.i(this.tag, "table not exist or empty");
                return null;
            }
            resultList = this.queryRows(sqLiteDatabase, helper.getTableName(sceneId), sceneId);
            LogUtil.d(this.tag, "query entities " + sceneId + " result.size = " + (resultList == null ? 0 : resultList.size()) + ", " + sceneId + " curCount= " + getCachedCount(sceneId));
        } catch (Exception e) {
            // Exceptions are swallowed and the caller gets null if queryRows threw.
            LogUtil.e(this.tag, "query error " + sceneId + e.getMessage());
        }
        return resultList;
    }

    /**
     * Delete entity
     *
     * @param entity The entity need delete
     * @return Row count, -1 represent error
     */
    public final int deleteEntity(T entity) {
        LogUtil.d(this.tag, "delete " + entity.getType() + ", " + entity.getModuleId());
        entity.checkValid();
        P helper = this.helper;
        final String TABLE_NAME = helper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            if (sqLiteDatabase == null) {
                LogUtil.w(this.tag, "delete entity error, get db null");
                return -1;
            }

            // The count check, the SQL delete and both map writes stay under one lock so an insert
            // cannot slip between them.
            synchronized (lock) {
                int curCount = getCachedCount(entity.getModuleId());
                // An empty module returns -1, the same value as a database error.
                if (curCount == 0) {
                    LogUtil.i(this.tag, "table not exist or empty");
                    return -1;
                }

                int count = sqLiteDatabase.delete(
                        TABLE_NAME, BaseColumns._ID + " =? ",
                        new String[]{String.valueOf(entity.getId())}
                );

                // Example: cached 5, one row removed gives 4; the delay count is lowered only when
                // this entity had a positive delay time.
                if (count > 0) {
                    curCount -= count;
                    entityCounts.put(entity.getModuleId(), curCount);
                    if (entity.getDelayTime() > 0) {
                        delayCounts.put(entity.getModuleId(), this.getDelayCount(entity.getModuleId()) - count);
                    }
                } else {
                    // When no row was removed, the entity's row is flagged through markDeleted and
                    // module error 16 is reported.
                    markDeleted(sqLiteDatabase, TABLE_NAME, entity);
                    TraceReporter.getInstance().reportModuleError(16, entity.getModuleId());
                }
                LogUtil.d(this.tag, "delete id= " + count + ", del " + (count > 0) + ", " + entity.getModuleId() + " curCount= " + curCount);
                // Called with the count even when it is 0.
                this.onRowsDeleted(count);
                return count;
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete data in table " + TABLE_NAME + " , id = " + entity.getId(), e);
            TraceReporter.getInstance().reportModuleError(16, entity.getModuleId());
            // Any exception reports module error 16 and yields -1.
            return -1;
        }
    }

    /**
     * Delete entities
     *
     * @param scenario Scenario name
     * @param list The entities need delete
     * @return Row count, -1 represent error
     */
    public final int deleteBatch(String scenario, List<T> list) {
        final String TABLE_NAME = this.helper.getTableName(scenario);
        try {
            SQLiteDatabase sqLiteDatabase = this.helper.getWritableDatabase();
            if (sqLiteDatabase == null) {
                LogUtil.w(this.tag, "delete entity error, get db null");
                return -1;
            }
            synchronized (lock) {

                // count, curCount and delayCount are read inside the lock so the later subtraction
                // applies to current values.
                int count = 0;
                int curCount = this.getCachedCount(scenario);
                int delayCount = this.getDelayCount(scenario);
                if (curCount == 0) {
                    LogUtil.w(this.tag, "table not exist or empty");
                    return -1;
                }

                int delayCountToDelete = 0;
                // Collects one bind argument per entity id and counts how many listed entities
                // carry a positive delay time.
                String[] args = new String[list.size()];
                for (int i = 0, index = 0; i < list.size(); i++) {
                    T entity = list.get(i);
                    if (entity == null || entity.getId() == 0) {
                        continue;
                    }

                    args[index++] = String.valueOf(entity.getId());
                    if (entity.getDelayTime() > 0) {
                        delayCountToDelete++;
                    }
                }
                // Builds one placeholder per args slot: for 3 slots "(?,?,?," then the trailing
                // comma is cut and ")" appended, giving "(?,?,?)".
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                for (int i = 0; i < args.length; i++) {
                    sb.append("?,");
                }

                sb.delete(sb.length() - 1, sb.length());
                sb.append(")");
                count = sqLiteDatabase.delete(TABLE_NAME, BaseColumns._ID + " in " + sb.toString(), args);

                if (count > 0) {
                    // On a partial delete it is unknown which delayed rows went, so the delay
                    // count is recounted from the database rather than subtracted.
                    if (list.size() != count) {
                        LogUtil.w(this.tag, "some records can not be deleted!");
                        if (delayCountToDelete > 0) {
                            final int dCount = countRows(sqLiteDatabase, scenario);
                            delayCounts.put(scenario, dCount);
                        }
                        // Purges rows flagged earlier and flags every listed entity, then reports
                        // module error 16.
                        clearDeletedRecords(sqLiteDatabase, TABLE_NAME, scenario, list);
                        TraceReporter.getInstance().reportModuleError(16, scenario);
                    } else if (delayCountToDelete > 0) {
                        // Full delete: for example a delay count of 7 with 2 delayed entries
                        // becomes 5.
                        delayCounts.put(scenario, delayCount - delayCountToDelete);
                    }
                    // Lowers the cached total by the rows actually deleted, not by the list size.
                    curCount -= count;
                    entityCounts.put(scenario, curCount);
                } else {
                    // Nothing matched: the same purge-and-flag path as a partial delete.
                    clearDeletedRecords(sqLiteDatabase, TABLE_NAME, scenario, list);
                    TraceReporter.getInstance().reportModuleError(16, scenario);
                }

                LogUtil.d(this.tag, "deleteBatch count= " + count + ", delete " + (count > 0) + ", " + scenario + " curCount= " + curCount);

                onRowsRemoved(scenario, count);
                return count;
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete entities in table " + TABLE_NAME + " , list size = " + list.size(), e);
            TraceReporter.getInstance().reportModuleError(16, scenario);
            // Any exception reports module error 16 and returns -1.
            return -1;
        }
    }

    /**
     * Update entity
     *
     * @param entity The entity need update
     */
    public final void updateEntity(T entity) {
        LogUtil.d(this.tag, "update " + entity.getType() + ", moduleId = " + entity.getModuleId());
        entity.checkValid();
        P helper = this.helper;
        final String TABLE_NAME = helper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            if (sqLiteDatabase == null) {
                LogUtil.w(this.tag, "delete entity error, get db null");
                return;
            }

            // Not locked: an update neither adds nor removes rows, so the counts are only read,
            // never written.
            final int curCount = getCachedCount(entity.getModuleId());
            if (curCount == 0) {
                LogUtil.i(this.tag, "table not exist or empty");
                // An empty module returns silently; the caller gets no signal.
                return;
            }

            final int count = this.updateRow(sqLiteDatabase, TABLE_NAME, entity);
            if (count > 0) {
                LogUtil.d(this.tag, "update success ! count = " + count);
            } else {
                LogUtil.i(this.tag, "update fail !");
            }

            LogUtil.d(this.tag, "update id = " + entity.getId() + ", update " + (count > 0) + ", " + entity.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            // Exceptions are logged only; nothing reaches the caller.
            LogUtil.e(this.tag, "Could not delete data in table " + TABLE_NAME + " , id = " + entity.getId(), e);
        }
    }

    /**
     * Insert entity
     *
     * @param entity The entity needs insert
     */
    public final void insertEntity(T entity) {
        DeviceUtils.logDebugIfEnabled(this.tag, "insert " + entity.getType() + ", " + entity.getModuleId() + ", " + entity.getEventId());
        entity.checkValid();
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(this.tag, "insert get db error!!" + entity.getEventId());
                // A missing database is reported over the PC connection with code 4 and as event
                // error 15.
                PCConnUtil.eventReport(entity.getRid(), 4, "db error");
                TraceReporter.getInstance().reportEventError(15, entity.getModuleId(), entity.getEventId());
                return;
            }
            final String tableName = this.helper.getTableName(entity.getModuleId());
            int result = 0;
            synchronized (lock) {
                int curCount = this.getCachedCount(entity.getModuleId());
                // A zero count may mean the table is missing, so it is created and both counts
                // seeded at 0 before inserting.
                if (curCount == 0) {
                    if (!BaseDbHelper.isTableExist(db, tableName)) {
                        this.helper.createTable(db, tableName);
                        entityCounts.put(entity.getModuleId(), 0);
                        delayCounts.put(entity.getModuleId(), 0);
                    }
                }
                // The delay count is read before the insert so the increment below applies to that
                // value.
                final int dCount = this.getDelayCount(entity.getModuleId());

                {
                    result = this.insertRow(db, tableName, entity);
                    // Example: curCount 3 and insertRow returns 42; the entity gets id 42, the
                    // cache becomes 4, and later deletes by id target that row.
                    if (result > 0) {
                        curCount++;
                        entity.setId(result);
                        this.entityCounts.put(entity.getModuleId(), curCount);
                        if (entity.getDelayTime() > 0) {
                            delayCounts.put(entity.getModuleId(), dCount + 1);
                        }
                    }
                    DeviceUtils.logDebugIfEnabled(this.tag, "insert id= " + result + ", insert " + (result > 0) + ", " + entity.getModuleId() + " curCount= " + curCount);
                }
            }
            // Runs outside the lock, so hook work does not block other inserts or deletes.
            this.onInserted(db, entity, result);
        } catch (Exception e) {
            LogUtil.e(this.tag, e.getMessage());
            // Exceptions are reported with code 4 and event error 3.
            PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            TraceReporter.getInstance().reportEventError(3, entity.getModuleId(), entity.getEventId());
        }
    }

    /**
     * Insert list of entities
     * @param list The entities need inserted
     */
    public final void insertBatch(List<T> list) {
        SQLiteDatabase db = null;
        // The scenario only labels logs, reports and onBatchInserted; each entity is still written
        // to its own module's table.
        final String currentModuleId = DialogDismissListener.getCurrentModuleId();
        final String scenario = currentModuleId == null ? "" : currentModuleId;
        try {
            db = this.helper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(this.tag, "insert get db error!!" + scenario);
                reportFailures(list, 4, "db error");
                TraceReporter.getInstance().reportModuleError(15, scenario);
                return;
            }

            int success = 0;
            synchronized (lock) {
                // Successful inserts are tallied per module and merged into the caches once after
                // commit. Example: modules A, A, B, with one delayed A, gives tempMap {A=2, B=1}
                // and delayMap {A=1}.
                ArrayMap<String, Integer> tempMap = new ArrayMap<>();
                ArrayMap<String, Integer> delayMap = new ArrayMap<>();
                // If insertRow throws, setTransactionSuccessful is never reached and the finally
                // block ends the transaction unmarked, which rolls every insert back.
                db.beginTransaction();
                for (T entity : list) {
                    String id = entity.getModuleId();
                    final String dbTableName = this.helper.getTableName(id);
                    final int result = this.insertRow(db, dbTableName, entity);
                    if (result > 0) {
                        entity.setId(result);
                        success++;
                        Integer instantCount = tempMap.get(id);
                        tempMap.put(id, (instantCount == null ? 0 : instantCount) + 1);
                        if (entity.getDelayTime() > 0) {
                            Integer delayCount = delayMap.get(id);
                            delayMap.put(id, (delayCount == null ? 0 : delayCount) + 1);
                        }
                    }
                }
                db.setTransactionSuccessful();
                // The transaction is closed before counts are merged, so reloads inside
                // applyBatchCounts see the committed rows.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                applyBatchCounts(db, tempMap, delayMap);
                LogUtil.d(this.tag, "insert count= " + list.size() + ", success " + success);
            }
            // Receives the success count together with the full list, including entities whose
            // insert failed.
            this.onBatchInserted(db, scenario, success, list);
        } catch (Exception e) {
            LogUtil.e(this.tag, e.getMessage());
            reportFailures(list, 4, "db error");
            TraceReporter.getInstance().reportBatchError(scenario, 3, list.size());
        } finally {
            // Ends a transaction left open by an exception, which discards its inserts.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Check whether table exist, if not, create a new one
     *
     * @param scenario The module id
     */
    public final void initTable(String scenario) {
        LogUtil.d(this.tag, "init db " + scenario);
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(this.tag, "open db error!!! return.");
                return;
            }
            final String tableName = this.helper.getTableName(scenario);
            synchronized (lock) {
                // A missing table is created with both counts at 0; an existing one has both
                // counts reloaded from the database, overwriting any cached values.
                if (BaseDbHelper.isTableExist(db, tableName) == false) {
                    this.helper.createTable(db, tableName);
                    this.entityCounts.put(scenario, 0);
                    this.delayCounts.put(scenario, 0);
                } else {
                    final int count = this.helper.countEntities(db, this.helper.getTableName(scenario));
                    this.entityCounts.put(scenario, count);
                    final int delayCount = countRows(db, scenario);
                    this.delayCounts.put(scenario, delayCount);
                }
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "init table error " + scenario, e);
        }
    }

    /**
     * Merges per-module batch tallies into the caches; called with the batch already committed.
     */
    private void applyBatchCounts(SQLiteDatabase db,
                                  ArrayMap<String, Integer> tempMap,
                                  ArrayMap<String, Integer> delayMap) {

        if (tempMap.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(this.tag, " batch count : " + JsonUtil.map2json(tempMap));
            }
            for (Map.Entry<String, Integer> entry : tempMap.entrySet()) {
                String s = entry.getKey();
                Integer i = entry.getValue();

                // With no cached entry, getCachedCount loads the count from the database, which
                // already includes this batch's rows. Adding the tally as well would count them
                // twice, so only table creation is checked here.
                Integer monitorCount = this.entityCounts.get(s);
                if (monitorCount == null) {
                    int curCount = getCachedCount(s);
                    if (curCount == 0) {
                        final String tableName = this.helper.getTableName(s);
                        if (!BaseDbHelper.isTableExist(db, this.helper.getTableName(s))) {
                            this.helper.createTable(db, tableName);
                            entityCounts.put(s, 0);
                            delayCounts.put(s, 0);
                        }
                    }
                } else {
                    // Example: cached 10 plus 3 inserted in this batch gives 13.
                    this.entityCounts.put(s, monitorCount + i);
                }
            }
        }

        if (delayMap.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(this.tag, " batch count : " + JsonUtil.map2Str(delayMap));
            }
            for (Map.Entry<String, Integer> entry : delayMap.entrySet()) {
                String s = entry.getKey();
                Integer i = entry.getValue();
                Integer curCount = this.delayCounts.get(s);

                if (curCount == null) {
                    // reloads the cached delay count for this module
                    this.getDelayCount(s);
                } else {
                    // Adds the batch's delayed inserts to a known cached value, for example 4 plus
                    // 2 gives 6.
                    this.delayCounts.put(s, curCount + i);
                }
            }
        }
    }

    /**
     * Null or 0 is treated as unknown and recounted through helper.countEntities, with a null
     * database counting as 0. An empty table is therefore recounted on every call.
     */
    public final int getCachedCount(String moduleId) {
        Integer count = ListUtil.getValue(moduleId, this.entityCounts);
        if (count == null || count == 0) {
            int i = 0;
            final P helper = this.helper;
            SQLiteDatabase db = helper.getWritableDatabase();
            i = db == null ? 0 : helper.countEntities(db, helper.getTableName(moduleId));
            this.entityCounts.put(moduleId, i);
        }

        return ListUtil.getValue(moduleId, this.entityCounts);
    }

    protected void uploadIfNeeded(String moduleId) {
        // Nothing happens without a network connection.
        if (NetworkUtils.isAvailable()) {
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.e(this.tag, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }

            int curCount = getCachedCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(this.tag, "uploadCount is not enough or curCount is empty");
                return;
            }

            // Calls 1 to 9 reach upload; the 10th resets the counter to 0 and skips, so every
            // tenth qualifying call uploads nothing.
            if (uploadCounter.incrementAndGet() >= 10) {
                uploadCounter.set(0);
                LogUtil.i(this.tag, "upload count is reach the limit");
                return;
            }

            // Example: with an upload count of 50, a cached count of 60 forces the upload and 20
            // does not.
            upload(moduleId, curCount < config.getUploadPolicy().getUploadCount() ? false : true);
        }
    }

    /**
     * Purges rows already flagged deleted=1 and lowers the cached total by that many. It then
     * flags each listed entity, so those rows are removed by a later call of this method.
     */
    private void clearDeletedRecords(SQLiteDatabase db, String tableName, String scenario, List<T> list) {
        int curCount = this.getCachedCount(scenario);
        int count = db.delete(tableName, "deleted =?", new String[] { String.valueOf(1) });
        LogUtil.d(this.tag, "clearDeletedRecords " + count);
        if (count > 0) {
            entityCounts.put(scenario, curCount - count);
        }

        for (T entity : list) {
            markDeleted(db, tableName, entity);
        }
    }

    /**
     * Does nothing without a PC connection or with an empty list; otherwise sends one report per
     * entity, keyed by its rid.
     */
    protected final void reportFailures(List<T> list, int code, String reason) {
        if (!PCConnUtil.isConnection() || ListUtil.isEmpty(list)) {
            return;
        }
        for (T entity : list) {
            PCConnUtil.eventReport(entity.getRid(), code, reason);
        }
    }

    /**
     * Sets the deleted column to 1 on the row with the entity's id; a miss is only logged.
     */
    protected final void markDeleted(SQLiteDatabase db, String tableName, T entity) {
        ContentValues values = new ContentValues(1);
        values.put("deleted", 1);
        int count = db.update(
                tableName, values, BaseColumns._ID + " =?",
                new String[] { String.valueOf(entity.getId()) }
        );

        if (count <= 0) {
            LogUtil.w(this.tag, "markDeletedFlag fail " + entity.getEventId());
        }
    }

    /**
     * Same lazy reload as getCachedCount, but counts delayed rows through countRows, which yields
     * 0 when the database is null.
     */
    public final int getDelayCount(String moduleId) {
        Integer i = ListUtil.getValue(moduleId, this.delayCounts);
        if (i == null || i.intValue() == 0) {
            i = countRows(this.helper.getWritableDatabase(), moduleId);
            this.delayCounts.put(moduleId, i.intValue());
        }
        return ListUtil.getValue(moduleId, this.delayCounts);
    }
}
