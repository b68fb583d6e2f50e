/*
 * Reads and writes three content-provider tables through the application's ContentResolver: a
 * background-launch record log, a background app list with a per-package notify flag, and a
 * forced-control table of package names with a control state. Callers share one lazily created
 * instance, and every query method closes its cursor in a finally block. Most read methods catch
 * exceptions, log them and return an empty list, null or false instead of throwing. The upsert
 * methods first query for matching _id values and then update those rows, or insert a new row
 * through a private helper when no row was found. Deletes are keyed by package name, except one
 * age-based purge of the record log.
 */
package dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.safecenter.appforbidden.data.AppForbiddenControlInfoEntity;
import com.vivo.safecenter.appforbidden.data.BackgroundAppListEntity;
import com.vivo.safecenter.appforbidden.data.BackgroundRecordEntity;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;

import app.safecenter.uri.AppForbiddenControlTable;
import app.safecenter.uri.BackgroundAppListTable;
import app.safecenter.uri.BackgroundRecordTable;

import app.fault.events.ExceptionEventBuilder;
import app.forbidden2.AppForbiddenUtils;

import java.util.ArrayList;
import java.util.Calendar;

import model2.Report;

import vivo.util.VLog;

/**
 * Dao。<br />
 * 封装对表的操作。<br />
 */
public final class AppForbiddenDao {

    private static final String TAG = "SafeCenter_AppForbiddenDao";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AppForbiddenDao instance;// 单例模式

    private Context context;

    private ContentResolver contentResolver;

    private AppForbiddenDao(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no reference to an Activity or other short-lived context.
        this.context = context.getApplicationContext();
        this.contentResolver = this.context.getContentResolver();
    }

    /**
     * 获取单例模式的实例对象
     */
    public static AppForbiddenDao getInstance(Context context) {
        // The context argument is used only on the first call that creates the instance; later
        // calls ignore it.
        if (instance == null) {
            synchronized (AppForbiddenDao.class) {
                if (instance == null) {
                    instance = new AppForbiddenDao(context);
                }
            }
        }
        return instance;
    }

    /*************************************** 查询表操作 ********************************************/

    /**
     * 按包名统计后台记录表中的记录数和最近时间。<br />
     */
    public ArrayList<Report> queryAllBackgroundRecords() {
        SafeCenterLog.logDebug(TAG, "queryAllBackgroundRecordFromTable");
        // 存放数据的容器
        ArrayList<Report> recordList = new ArrayList<Report>();
        Cursor cursor = null;
        try {
            // The selection closes the parenthesis the provider is expected to wrap around it,
            // giving WHERE (0==0) GROUP BY (package_name). This yields one row per package with
            // its record count and latest time, newest package first.
            cursor = contentResolver.query(
                    BackgroundRecordTable.contentUri,
                    new String[] { "package_name",
                            "count(package_name) as pkgCount",
                            "MAX(time) as time" },
                    "0==0) GROUP BY (package_name",
                    null, "time DESC");
            if (cursor != null) {
                SafeCenterLog.logDebug(TAG,
                        "queryAllBackgroundRecordFromTable() cursor.getCount = "
                                + cursor.getCount());
                // Each row is one package's aggregate, turned into a Report by
                // parseBackgroundAppInfo.
                while (cursor.moveToNext()) {
                    // 解析数据
                    Report recordData = parseBackgroundAppInfo(cursor);
                    SafeCenterLog.logDebug(
                            TAG,
                            "recordData:" + recordData.getPath() + "    "
                                    + recordData.getDetail() + "    "
                                    + recordData.getType());
                    recordList.add(recordData);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "queryAllBackgroundRecordFromTable error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Never null: the result is empty when the provider returns no cursor or the query throws.
        return recordList;
    }

    /**
     * 按包名查询管控状态为1的应用记录。<br />
     */
    public AppForbiddenControlInfoEntity queryForbiddenControlByPkgName(String packageName) {
        SafeCenterLog.logDebug(TAG, "queryAppForbiddenControlEntityByPkgName packageName:" + packageName);
        Cursor cursor = null;
        AppForbiddenControlInfoEntity appForbiddenControlEntity = null;
        try {
            // With a null or empty name no query runs, the cursor stays null, and the method
            // returns null.
            if (!TextUtils.isEmpty(packageName)) {
                cursor = contentResolver.query(
                        AppForbiddenControlTable.contentUri,
                        null,
                        "package_name=? and control_state=?",
                        new String[] { packageName, String.valueOf(1) },
                        null);
            }
            if (cursor != null) {
                // If several rows match, each one replaces the previous entity, so the last row
                // wins.
                while (cursor.moveToNext()) {

                    appForbiddenControlEntity = new AppForbiddenControlInfoEntity();
                    appForbiddenControlEntity.packageName = getStringColumn(cursor, "package_name");
                    appForbiddenControlEntity.controlState = getIntColumn(cursor, "control_state");
                    SafeCenterLog.logDebug(TAG, "queryAppForbiddenControlEntityByPkgName " + packageName + " exist");
                }
            } else {
                SafeCenterLog.logDebug(TAG, "queryAppForbiddenControlEntityByPkgName " + packageName + " not exist");
            }
        } catch (Exception e) {
            VLog.w(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the name is empty, no row has control_state 1, or the query failed.
        return appForbiddenControlEntity;
    }

    /**
     * 按包名查询后台应用列表中的记录。<br />
     */
    public BackgroundAppListEntity queryBackgroundAppListByPkgName(String packageName) {
        SafeCenterLog.logDebug(TAG, "queryBackgroundAppListTableByPkgName packageName:" + packageName);
        Cursor cursor = null;
        BackgroundAppListEntity backgroundAppListEntity = null;

        try {

            // Same guard as the control lookup: an empty name skips the query and yields null.
            if (!TextUtils.isEmpty(packageName)) {
                cursor = contentResolver.query(BackgroundAppListTable.contentUri, null, "package_name=?",
                        new String[] { packageName }, null);
            }
            if (cursor != null) {
                // Builds an entity per matching row; only the last one is kept and returned.
                while (cursor.moveToNext()) {
                    // 解析数据
                    backgroundAppListEntity = parseBackgroundAppListEntity(cursor);
                    SafeCenterLog.logDebug(TAG, "queryBackgroundAppListTableByPkgName " + packageName + " exist");
                }
            } else {
                SafeCenterLog.logDebug(TAG, "queryBackgroundAppListTableByPkgName " + packageName + " not exist");
            }
        } catch (Exception e) {
            VLog.w(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return backgroundAppListEntity;
    }

    /**
     * 判断某个包名是否在后台应用列表中。<br />
     */
    public boolean isInBackgroundAppList(String packageName) {
        SafeCenterLog.logDebug(TAG, "queryBackgroundAppListTableByPkgName packageName:" + packageName);
        Cursor cursor = null;
        boolean isInBackgroundAppList = false;

        try {

            if (!TextUtils.isEmpty(packageName)) {
                // Projects only _id because the result just records whether any row matches the
                // package name.
                cursor = contentResolver.query(BackgroundAppListTable.contentUri, new String[] { "_id" }, "package_name=?",
                        new String[] { packageName }, null);
            }
            if (cursor != null) {
                // Any single matching row is enough to set the flag; it stays false for an empty
                // name, no rows, or an error.
                while (cursor.moveToNext()) {
                    isInBackgroundAppList = true;
                    SafeCenterLog.logDebug(TAG, "queryBackgroundAppListTableByPkgName " + packageName + " exist");
                }
            } else {
                SafeCenterLog.logDebug(TAG, "queryBackgroundAppListTableByPkgName " + packageName + " not exist");
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isInBackgroundAppList;
    }

    /**
     * 获取表中管控状态为1的所有包名。<br />
     * 出错时上报并返回null。
     */
    public ArrayList<String> queryAllForbiddenPackages() {
        SafeCenterLog.logDebug(TAG, "queryAllBlackAppFromAppForbiddenTable");
        ArrayList<String> packageNameList = new ArrayList<String>();

        Cursor cursor = null;
        try {
            // Only rows whose control_state is 1 are returned; rows with other states are ignored.
            cursor = contentResolver.query(AppForbiddenControlTable.contentUri, null, "control_state =?",
                    new String[]{String.valueOf(1)}, null);
            if (cursor != null) {
                SafeCenterLog.logDebug(TAG, "queryAllForbiddenControlledAppFromTable() cursor.getCount = " + cursor.getCount());
                while (cursor.moveToNext()) {
                    AppForbiddenControlInfoEntity appForbiddenControlInfoEntity = new AppForbiddenControlInfoEntity();
                    appForbiddenControlInfoEntity.packageName = getStringColumn(cursor, "package_name");
                    appForbiddenControlInfoEntity.controlState = getIntColumn(cursor, "control_state");
                    // Only the package name reaches the result; the filled controlState is not
                    // used further.
                    packageNameList.add(appForbiddenControlInfoEntity.packageName);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "queryAllForbiddenControlledAppFromTable error:" + e);
            ExceptionEventBuilder report = SafeCenterUtils.newReport(3, 0);
            report.setSubType("10095_6");
            report.setReason("10095_6_7");
            report.setData(1, VLog.getStackTraceString(e));
            report.submit();
            // Unlike the other queries, a failure reports an exception event and returns null, so
            // callers must tell null (error) apart from an empty list (no forbidden apps).
            packageNameList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return packageNameList;
    }

    /** 查询某个app的后台记录时间，按时间倒序 */
    public ArrayList<String> queryBackgroundRecordTimesByApp(String packageName) {
        SafeCenterLog.logDebug(TAG, "queryBackgroundRecordByApp  " + packageName);
        // 存放数据的容器
        ArrayList<String> times = new ArrayList<String>();
        Cursor cursor = null;
        try {

            // Unlike the other lookups, the package name is not checked for emptiness here; rows
            // come newest first.
            cursor = contentResolver.query(BackgroundRecordTable.contentUri, null, "package_name =? ",
                    new String[]{packageName}, "time DESC");
            if (cursor != null) {
                SafeCenterLog.logDebug(TAG, "queryBackgroundRecordByApp() cursor.getCount = " + cursor.getCount());
                while (cursor.moveToNext()) {
                    // 解析数据
                    times.add(getStringColumn(cursor, "time"));
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "queryBackgroundRecordByApp error:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return times;
    }

    /**
     * 解析后台记录表中按包名统计的数据。
     */
    private Report parseBackgroundAppInfo(Cursor cursor) {
        // 包装统计的数据
        Report record = new Report();
        // 整理数据
        record.setDetail(getStringColumn(cursor, "package_name"));
        // Detail and summary both hold the package name; detail is also the key for the label
        // lookup below.
        record.setSummary(getStringColumn(cursor, "package_name"));
        try {
            if(!TextUtils.isEmpty(record.getDetail())) {
                PackageManager pkm = context.getPackageManager();
                // The name is set to the installed app's label; if the package is not installed,
                // the exception is swallowed and the name is left unset.
                record.setName(pkm.getApplicationInfo(record.getDetail(), 0).loadLabel(pkm).toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The path field carries the latest record time as text formatted by AppForbiddenUtils.
        record.setPath(AppForbiddenUtils.formatDate(context, getStringColumn(cursor, "time")));

        // The type field carries the per-package record count from the pkgCount alias in the
        // grouped query.
        record.setType(getIntColumn(cursor, "pkgCount"));
        return record;
    }

    /** 获取表中对应字段的整型数据 */
    private static int getIntColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        // getColumnIndex returns -1 when the projection lacks the column, and 0 is returned
        // instead of throwing.
        if (index != -1) {
            return cursor.getInt(index);
        }
        return 0;
    }

    /** 获取表中对应字段的字符串数据 */
    private static String getStringColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index != -1) {
            // A missing column yields an empty string; a present column holding SQL NULL yields
            // null from Cursor.getString.
            return cursor.getString(index);
        }
        return "";
    }

    /**
     * 根据cursor的内容，解析成BackgroundAppListEntity对象。
     */
    private static BackgroundAppListEntity parseBackgroundAppListEntity(Cursor cursor) {
        BackgroundAppListEntity appListEntity = new BackgroundAppListEntity();
        appListEntity.packageName = getStringColumn(cursor, "package_name");
        appListEntity.notify = getIntColumn(cursor, "notify");
        appListEntity.id = getIntColumn(cursor, "_id");

        return appListEntity;
    }

    /*************************************** 插入表操作 ********************************************/

    /** 往后台记录表中插入一条数据 */
    public void insertBackgroundRecord(BackgroundRecordEntity recordData) {
        // Rows are written only for a non-empty package name; the stored time is the current
        // clock, not a value taken from recordData.
        if (!TextUtils.isEmpty(recordData.packageName)) {
            SafeCenterLog.logDebug(TAG, "insertBackgroundRecordTable " + recordData.packageName);
            ContentValues values = new ContentValues();
            values.put("package_name", recordData.packageName);
            values.put("soft_name", recordData.appName);
            values.put("time", System.currentTimeMillis());
            values.put("caller", recordData.caller);
            contentResolver.insert(BackgroundRecordTable.contentUri, values);
        }
    }

    /** 往后台应用列表中插入一条数据，默认允许通知 */
    private void insertBackgroundAppList(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            SafeCenterLog.logDebug(TAG, "insertBackgroundAppListTable " + packageName);
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            // New list entries start with notify = 1, meaning notifications are allowed until
            // rejectNotifyBackgroundApp sets it to 0.
            values.put("notify", 1);
            contentResolver.insert(BackgroundAppListTable.contentUri, values);
        }
    }

    /**
     * Has no emptiness check of its own; its caller only reaches it after querying by a non-empty
     * package name.
     */
    private void insertForbiddenControlApp(AppForbiddenControlInfoEntity entity) {
        // 往应用强制观察表中插入数据
        SafeCenterLog.logDebug(TAG, "insertAppInfoToAppForbiddenControlTable " + entity.packageName);
        ContentValues values = new ContentValues();
        values.put("package_name", entity.packageName);
        values.put("control_state", entity.controlState);
        contentResolver.insert(AppForbiddenControlTable.contentUri, values);
    }

    /*************************************** 更新表操作 ********************************************/

    /**
     * 屏蔽某个 app的通知。<br />
     */
    public void rejectNotifyBackgroundApp(String packageName) {
        SafeCenterLog.logDebug(TAG, "rejectNotifyBackgroundAppListTable packageName:" + packageName);
        Cursor cursor = null;
        try {
            // Holds only the count from the last update in the loop, so it shows whether the final
            // matching row was updated.
            int updateRows = 0;

            if (!TextUtils.isEmpty(packageName)) {
                cursor = contentResolver.query(BackgroundAppListTable.contentUri, new String[]{"_id"},
                        "package_name=?", new String[]{packageName}, null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("notify", 0);
                    // Each matching row is updated individually by its _id, read from column 0 of
                    // the _id-only projection.
                    updateRows = contentResolver.update(BackgroundAppListTable.contentUri,
                            values,
                            "_id=?",
                            new String[]{Integer.toString(cursor.getInt(0))});
                    SafeCenterLog.logDebug(TAG, "rejectNotifyBackgroundAppListTable " + packageName + " reject notify");
                }
            }
            // Also true when the name was empty or the cursor was null, since no update ran.
            if (updateRows == 0) { // 未更新到任何数据
                SafeCenterLog.logDebug(TAG, "rejectNotifyBackgroundAppListTable " + packageName + " not exist");
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /** 如果数据已经存在，更新，不存在的时候再插入*/
    public void updateOrInsertForbiddenControlApp(AppForbiddenControlInfoEntity entity) {
        SafeCenterLog.logDebug(TAG, "updateOrInsertAppInfoToAppForbiddenControlTable entity:" + entity.toString());
        Cursor cursor = null;
        try {
            // Set when at least one row already exists for the package, which decides between
            // update and insert.
            boolean hasInsert = false;
            if (!TextUtils.isEmpty(entity.packageName)) {
                cursor = contentResolver.query(
                        AppForbiddenControlTable.contentUri, new String[] { "_id" },
                        "package_name=?",
                        new String[] { String.valueOf(entity.packageName) }, null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    hasInsert = true;
                    ContentValues values = new ContentValues();
                    values.put("control_state", entity.controlState);
                    // Every existing row for the package gets the new control_state, so duplicate
                    // rows are all kept in step.
                    contentResolver
                            .update(AppForbiddenControlTable.contentUri,
                                    values, "_id=?",
                                    new String[]{Integer.toString(cursor.getInt(0))});
                }
                // Inserts only when a cursor came back with no rows; an empty name or null cursor
                // writes nothing.
                if (!hasInsert) {
                    SafeCenterLog.logDebug(TAG, "updateOrInsertAppInfoToAppForbiddenControlTable -> insertAppInfoToAppForbiddenTable");
                    insertForbiddenControlApp(entity);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /** 数据不存在的时候插入，已经存在则不做处理*/
    public void updateOrInsertBackgroundApp(String packageName) {
        SafeCenterLog.logDebug(TAG, "updateOrInsertBackgroundAppListTable packageName:" + packageName);
        Cursor cursor = null;
        try {
            boolean hasInsert = false;
            if (!TextUtils.isEmpty(packageName)) {
                cursor = contentResolver.query(BackgroundAppListTable.contentUri, new String[]{"_id"},
                        "package_name=?", new String[]{packageName}, null);
            }
            if (cursor != null) {
                // Existing rows are left untouched, so an existing notify = 0 survives repeated
                // calls.
                while (cursor.moveToNext()) {
                    hasInsert = true;
                    SafeCenterLog.logDebug(TAG, "updateOrInsertBackgroundAppListTable " + packageName + " has exist");
                }

                // Insert goes through insertBackgroundAppList, which adds the row with notify = 1.
                if (!hasInsert) { // 表中不存在该包名
                    SafeCenterLog.logDebug(TAG, "updateOrInsertBackgroundAppListTable -> insertBackgroundAppListTable");
                    insertBackgroundAppList(packageName);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*************************************** 删除表操作 ********************************************/
    /**
     *  删除强制观察表中的某个包。<br />
     */
    public void deleteForbiddenControlApp(String packageName) {
        VLog.d(TAG, "deleteForbiddenControlAppListTable >> packageName:" + packageName);
        // Empty or null names return before any provider call; delete failures are logged, not
        // rethrown.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            contentResolver.delete(AppForbiddenControlTable.contentUri,
                    "package_name =?", new String[] { packageName });
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        }
    }


    /**
     * 从后台应用列表中删除某条数据。<br />
     */
    public void deleteBackgroundAppList(String packageName) {
        VLog.d(TAG, "deleteBackgroundAppListTable >> packageName:" + packageName);
        // Removes every row with this package name, including its notify setting, so a later
        // upsert starts again at notify = 1.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            contentResolver.delete(BackgroundAppListTable.contentUri,
                    "package_name =?", new String[]{packageName});
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        }
    }

    /** 删除7天前零点之前的后台记录 */
    public void deleteLongDataBackgroundRecords() {
        SafeCenterLog.logDebug(TAG, "deleteLongDataBackgroundRecordTable");

        Calendar date = Calendar.getInstance();
        // Calendar is lenient, so day minus 7 rolls into the previous month: on March 3 of a
        // non-leap year the cutoff becomes February 24 at 00:00:00.
        date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DATE) - 7, 0, 0, 0);

        long millis = date.getTimeInMillis();
        try {
            // Deletes records whose time is before that cutoff, keeping the current day and the
            // seven days before it.
            long size = contentResolver
                    .delete(BackgroundRecordTable.contentUri,
                            "time<?",
                            new String[]{String.valueOf(millis)});
            SafeCenterLog.logDebug(TAG, "deleteLongDataBackgroundRecordTable size=" + size);
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        }
    }

    /** 删除某个包的所有后台记录 */
    public void deleteBackgroundRecordsByPkg(String packageName) {
        SafeCenterLog.logDebug(TAG, "deleteLongDataBackgroundRecordTable " + packageName);

        // Guards against an empty name, which would otherwise delete records matching an empty
        // package_name.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            // Removes every record for the package regardless of age; the log prints the deleted
            // row count.
            long size = contentResolver
                    .delete(BackgroundRecordTable.contentUri,
                            "package_name =? ",
                            new String[] { packageName });
            SafeCenterLog.logDebug(TAG, "deleteLongDataBackgroundRecordTable size=" + size);
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        }
    }
}
