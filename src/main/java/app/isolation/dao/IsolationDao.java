/*
 * Reads and writes per-package isolation records through a ContentResolver against one table URI.
 * cursorToEntity and entityToValues convert between Cursor rows, IsolationEntity objects and
 * ContentValues. A single lazily created instance holds the application context and its resolver,
 * which every method shares. Most write paths end by calling notifyChange so observers of the URI
 * refresh, but the deletes, insert and insertEntity send no notification. Resolver failures inside
 * the methods are caught, logged and reported rather than thrown; where a result is returned, an
 * error shows up as an empty or partial list, false, -1 or null.
 */
package app.isolation.dao;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.isolation.IsolationUtils;
import app.safecenter.uri.IsolationAppListTable;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import vivo.util.VLog;

public final class IsolationDao {
   /**
    * Volatile so that a thread seeing a non-null value in getInstance's unlocked first check also
    * sees the fully constructed object.
    */
   private static volatile IsolationDao sInstance = null;
   private Context mContext;
   private ContentResolver mResolver;

   private IsolationDao(Context context) {
      // Keeps the application context rather than the one passed in, so the singleton does not
      // hold on to a shorter-lived component such as an Activity.
      this.mContext = context.getApplicationContext();
      this.mResolver = this.mContext.getContentResolver();
   }

   /**
    * Builds an entity from the cursor's current row, so the cursor must already be positioned by
    * moveToNext. A column absent from the result yields a default instead of an error: an empty
    * string for the two names and 0 for the times and flags.
    */
   private static IsolationEntity cursorToEntity(Cursor cursor) {
      IsolationEntity entity = new IsolationEntity();
      int index = cursor.getColumnIndex("package_name");
      String appName = "";
      String packageName;
      if (index != -1) {
         packageName = cursor.getString(index);
      } else {
         packageName = "";
      }

      entity.packageName = packageName;
      index = cursor.getColumnIndex("app_name");
      if (index != -1) {
         appName = cursor.getString(index);
      }

      entity.appName = appName;
      index = cursor.getColumnIndex("move_in_time");
      long longValue;
      if (index != -1) {
         longValue = cursor.getLong(index);
      } else {
         longValue = 0L;
      }

      entity.moveInTime = longValue;
      index = cursor.getColumnIndex("has_show_toast_time");
      if (index != -1) {
         longValue = cursor.getLong(index);
      } else {
         longValue = 0L;
      }

      entity.hasShowToastTime = longValue;
      index = cursor.getColumnIndex("is_isolationed");
      int intValue;
      if (index != -1) {
         intValue = cursor.getInt(index);
      } else {
         intValue = 0;
      }

      entity.isIsolationed = intValue;
      index = cursor.getColumnIndex("is_show_dialog");
      if (index != -1) {
         intValue = cursor.getInt(index);
      } else {
         intValue = 0;
      }

      entity.isShowDialog = intValue;
      index = cursor.getColumnIndex("migration_tips");
      if (index != -1) {
         intValue = cursor.getInt(index);
      } else {
         intValue = 0;
      }

      entity.migrationTips = intValue;
      return entity;
   }

   /**
    * Lazily creates the single instance with double-checked locking. Only the first caller's
    * context is used; contexts passed on later calls are ignored.
    */
   public static IsolationDao getInstance(Context context) {
      if (sInstance == null) {
         synchronized (IsolationDao.class) {
            if (sInstance == null) {
               sInstance = new IsolationDao(context);
            }
         }
      }

      return sInstance;
   }

   /**
    * Inserts only when IsolationUtils.applyIsolationEntity accepts the entity; a null entity or a
    * refusal leaves the table unchanged. Errors are logged and reported, not thrown, and no change
    * notification is sent here, so callers notify themselves.
    */
   private void insertEntity(IsolationEntity entity) {
      if (entity != null) {
         try {
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", "insertIsolationTable " + entity.packageName);
            if (IsolationUtils.applyIsolationEntity(entity)) {
               ContentValues values = entityToValues(entity);
               this.mResolver.insert(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, values);
            }
         } catch (Exception e) {
            VLog.e("SafeCenter_IsolationDao", e.getMessage());
            SafeCenterUtils.reportSubTrouble("10095_12", "insertIsolationTable error =" + e.getMessage());
         }

      }
   }

   /**
    * Maps every entity field to its column, so an update with these values overwrites all seven
    * columns of the matching rows, not just the changed ones.
    */
   private static ContentValues entityToValues(IsolationEntity entity) {
      ContentValues values = new ContentValues();
      values.put("package_name", entity.packageName);
      values.put("app_name", entity.appName);
      values.put("move_in_time", entity.moveInTime);
      values.put("has_show_toast_time", entity.hasShowToastTime);
      values.put("is_isolationed", entity.isIsolationed);
      values.put("is_show_dialog", entity.isShowDialog);
      values.put("migration_tips", entity.migrationTips);
      return values;
   }

   /**
    * Moves every row whose migration_tips is 1 to 2. Each matching row is read into an entity, its
    * tip is set to 2, and all its columns are written back by package name. A table with rows at
    * 0, 1 and 2 ends with rows at 0, 2 and 2.
    */
   public final void batchUpdateMigrationTips() {
      Cursor cursor = null;
      VLog.d("SafeCenter_IsolationDao", "batchUpdateMigrationTip:");
      String[] selectionArgs = new String[]{String.valueOf(1)};

      try {
         cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, "migration_tips =?", selectionArgs, null);
         // getCount only chooses the log message; an empty result skips the loop and still reaches
         // notifyChange.
         if (cursor != null && cursor.getCount() > 0) {
            StringBuilder builder = new StringBuilder("batchUpdateMigrationTip() cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());

            while (cursor.moveToNext()) {
               IsolationEntity entity = cursorToEntity(cursor);
               entity.migrationTips = 2;
               ContentValues values = entityToValues(entity);
               String[] whereArgs = new String[]{String.valueOf(entity.packageName)};
               this.mResolver.update(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, values, "package_name=?", whereArgs);
            }
         } else {
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", "batchUpdateMigrationTip() database has no record!");
         }

         // Runs even when no row matched, so observers are notified on every call that does not
         // fail.
         this.notifyChange();
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "batchUpdateMigrationTip error" + e.getMessage());
         SafeCenterUtils.reportSubTrouble("10095_12", "batchUpdateMigrationTip error = " + e.getMessage());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   // Returns the number of rows updated or inserted, or -1 on error.
   public final int batchSetIsolated(ArrayList<IsolationEntity> entities, boolean isolated) {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "callBatchAppStateSettingMethod : isolated:" + isolated);
      String selection = "package_name=?";
      Cursor cursor = null;

      try {
         // IsolationUtils applies the state first and returns a map keyed by package name. Only
         // entries mapped to Boolean.TRUE are then recorded in the table; a null map or a missing
         // entry means the package is skipped and not counted.
         HashMap results = IsolationUtils.batchSetIsolationState(this.mContext, entities, isolated);
         int count = 0;
         Iterator iterator = entities.iterator();

         while (iterator.hasNext()) {
            IsolationEntity entity = (IsolationEntity) iterator.next();
            if (!TextUtils.isEmpty(entity.packageName) && results != null && Boolean.TRUE.equals(results.get(entity.packageName))) {
               // The one cursor variable is reused for each entity, so the previous entity's
               // cursor is closed before the next query; the last one is closed in finally.
               if (cursor != null) {
                  cursor.close();
               }

               cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, selection, new String[]{String.valueOf(entity.packageName)}, null);
               // Sets the field on the caller's entity object too, so the passed list reflects the
               // new state after the call.
               entity.isIsolationed = isolated ? 1 : 0;
               if (cursor != null) {
                  boolean updated = false;

                  // Each existing row adds one to count and issues an update that rewrites all
                  // rows with that package name. A name stored twice is therefore updated twice
                  // and counted twice.
                  while (cursor.moveToNext()) {
                     ContentValues values = entityToValues(entity);
                     String[] whereArgs = new String[]{String.valueOf(entity.packageName)};
                     this.mResolver.update(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, values, "package_name=?", whereArgs);
                     StringBuilder builder = new StringBuilder("callBatchAppStateSettingMethod -> update:");
                     builder.append(entity.packageName);
                     SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());
                     count++;
                     updated = true;
                  }

                  // With no existing row, the entity goes to insertEntity, which may still skip it
                  // if applyIsolationEntity refuses, but the count is raised either way.
                  if (!updated) {
                     StringBuilder builder = new StringBuilder("callBatchAppStateSettingMethod -> insert:");
                     builder.append(entity.packageName);
                     SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());
                     this.insertEntity(entity);
                     count++;
                  }
               }
            }
         }

         this.notifyChange();
         // count is the number of rows updated plus inserts attempted, not the number of entities
         // passed in.
         return count;
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", e.getMessage());
         SafeCenterUtils.reportSubTrouble("10095_12", "callBatchAppStateSettingMethod error =" + e.getMessage());
         // Any failure, including a null list, returns -1 and discards the count reached so far;
         // updates already issued stay in the table.
         return -1;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   /**
    * An empty or null name is ignored; otherwise every row with that name is removed. No change
    * notification is sent.
    */
   public final void deleteByPkgName(String packageName) {
      VLog.d("SafeCenter_IsolationDao", "deleteIsolationRecordByPkgName >> packageName:" + packageName);
      if (TextUtils.isEmpty(packageName)) {
         return;
      }

      try {
         String[] whereArgs = new String[]{packageName};
         this.mResolver.delete(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, "package_name =?", whereArgs);
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "deleteIsolationRecordByPkgName error = " + e.getMessage());
         SafeCenterUtils.reportSubTrouble("10095_14", "deleteIsolationRecordByPkgName error = " + e.getMessage());
      }

   }

   /**
    * Removes every row whose is_isolationed is 0 and keeps rows marked 1. Failures are logged and
    * reported but not thrown, and observers are not notified.
    */
   public final void deleteVirusRecords() {
      VLog.d("SafeCenter_IsolationDao", "deleteIsolationVirusRecord");

      try {
         String[] whereArgs = new String[]{"0"};
         this.mResolver.delete(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, "is_isolationed =?", whereArgs);
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "deleteIsolationVirusRecord error = " + e.getMessage());
         SafeCenterUtils.reportSubTrouble("10095_14", "deleteIsolationVirusRecord error = " + e.getMessage());
      }

   }

   /**
    * Returns the installed package's info with no extra flags, or null when the package manager
    * does not know the name; other exceptions reach the caller.
    */
   @SuppressLint({"SecDev_Quality_DR_28"})
   public final PackageInfo getPackageInfo2(String packageName) {
      PackageInfo packageInfo;
      try {
         packageInfo = this.mContext.getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         VLog.e("SafeCenter_IsolationDao", "getPackageInfo: " + e.getMessage());
         packageInfo = null;
      }

      return packageInfo;
   }

   /**
    * Writes the entity unconditionally, unlike insertEntity, which first asks
    * applyIsolationEntity. The entity must not be null: its toString runs outside the try, so a
    * null throws to the caller.
    */
   public final void insert(IsolationEntity entity) {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "insert entity:" + entity.toString());

      try {
         ContentValues values = entityToValues(entity);
         this.mResolver.insert(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, values);
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "insert error = " + e.getMessage());
         SafeCenterUtils.reportSubTrouble("10095_12", "insert error = " + e.getMessage());
      }

   }

   /**
    * Uses the flags overload of ContentResolver.notifyChange and passes no observer to exclude
    * from the notification.
    */
   @SuppressLint({"ObsoleteSdkInt", "WrongConstant"})
   public final void notifyChange() {
      Uri uri = IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI;
      VLog.d("SafeCenter_IsolationDao", "notifyChange uri = " + uri);
      // 32768 is the hidden notify-without-delay flag
      this.mResolver.notifyChange(uri, null, 32768);
   }

   /**
    * Returns every row as an entity in the provider's default order. On error the rows read before
    * the failure are still returned, so an empty list can mean either no rows or a failed query.
    */
   public final ArrayList queryAll() {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "query all IsolationEntity  ");
      ArrayList<IsolationEntity> entities = new ArrayList<>();
      Cursor cursor = null;

      try {
         Uri uri = IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI;
         cursor = this.mResolver.query(uri, null, null, null, null);
         if (cursor != null) {
            StringBuilder builder = new StringBuilder("query  all IsolationEntity  cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());

            while (cursor.moveToNext()) {
               entities.add(cursorToEntity(cursor));
            }
         }
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "query all IsolationEntity error: " + e);
         SafeCenterUtils.reportSubTrouble("10095_13", "query all IsolationEntity error =" + e.getMessage());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return entities;
   }

   /**
    * Returns only rows with is_isolationed 1, newest move_in_time first. Like queryAll, it returns
    * the entities read so far on error instead of null.
    */
   public final ArrayList<IsolationEntity> queryAllIsolationDetails() {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "queryAllIsolationListDetailsFromTable");
      ArrayList<IsolationEntity> entities = new ArrayList<>();
      String[] selectionArgs = new String[]{String.valueOf(1)};
      Cursor cursor = null;

      try {
         Uri uri = IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI;
         cursor = this.mResolver.query(uri, null, "is_isolationed =?", selectionArgs, "move_in_time desc");
         if (cursor != null) {
            StringBuilder builder = new StringBuilder("queryAllIsolationListDetailsFromTable() cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());

            while (cursor.moveToNext()) {
               entities.add(cursorToEntity(cursor));
            }
         }
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "queryAllIsolationListDetailsFromTable error:" + e);
         SafeCenterUtils.reportSubTrouble("10095_13", "queryAllIsolationListDetailsFromTable error =" + e.getMessage());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return entities;
   }

   // Returns null on error.
   public final ArrayList<String> queryAllIsolatedPackageNames() {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "queryAllIsolationListFromTable");
      ArrayList<String> packageNames = new ArrayList<>();
      String[] selectionArgs = new String[]{String.valueOf(1)};
      Cursor cursor = null;

      try {
         // Selects rows marked isolated (is_isolationed 1) and collects only their package names.
         // A null cursor yields an empty list, not null.
         cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, "is_isolationed =?", selectionArgs, null);
         if (cursor != null) {
            StringBuilder builder = new StringBuilder("queryAllIsolationListFromTable() cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());

            while (cursor.moveToNext()) {
               packageNames.add(cursorToEntity(cursor).packageName);
            }
         }

         return packageNames;
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "queryAllIsolationListFromTable error:" + e);
         SafeCenterUtils.reportSubTrouble("10095_13", "queryAllIsolationListFromTable error =" + e.getMessage());
         return null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   // Returns null on error.
   public final ArrayList<String> queryAllPackageNames() {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "queryAllPageName");
      ArrayList<String> packageNames = new ArrayList<>();
      Cursor cursor = null;

      try {
         cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, null, null, null);
         if (cursor != null) {
            StringBuilder builder = new StringBuilder("queryAllPageName() cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());

            while (cursor.moveToNext()) {
               // Reads the column directly instead of going through cursorToEntity. A missing
               // column still adds an empty string per row, so the list size matches the row
               // count.
               int index = cursor.getColumnIndex("package_name");
               packageNames.add(index != -1 ? cursor.getString(index) : "");
            }
         }

         return packageNames;
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "queryAllPageName error:" + e);
         SafeCenterUtils.reportSubTrouble("10095_13", "queryAllPageName error = " + e.getMessage());
         return null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   /**
    * Returns true when any row for the name has is_isolationed 1. A failed query also returns
    * false, so the caller cannot tell an error from a package that is not isolated. String.valueOf
    * turns a null name into the text "null", which is then matched literally.
    */
   public final boolean isIsolatedByPkgName(String packageName) {
      StringBuilder logBuilder = new StringBuilder("queryIsIsolationedByPkgname > pkgName = ");
      logBuilder.append(packageName);
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", logBuilder.toString());
      String[] selectionArgs = new String[]{String.valueOf(packageName)};
      Cursor cursor = null;

      try {
         cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, "package_name =?", selectionArgs, null);
         if (cursor != null) {
            StringBuilder builder = new StringBuilder("queryIsIsolationedByPkgname() cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());

            while (cursor.moveToNext()) {
               if (cursorToEntity(cursor).isIsolationed == 1) {
                  return true;
               }
            }
         }

         return false;
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "queryIsIsolationedByPkgname error:" + e);
         SafeCenterUtils.reportSubTrouble("10095_13", "queryIsIsolationedByPkgname error =" + e.getMessage());
         return false;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   /**
    * Returns the first row stored for the name, or null when there is none, the cursor is null or
    * the query fails; further rows for the same name are ignored.
    */
   public final IsolationEntity queryIsolationByPkgName(String packageName) {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "queryIsolationedByPkgname");
      String[] selectionArgs = new String[]{String.valueOf(packageName)};
      Cursor cursor = null;

      try {
         cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, "package_name =?", selectionArgs, null);
         if (cursor != null) {
            StringBuilder builder = new StringBuilder("queryIsolationedByPkgname cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());
            if (cursor.moveToNext()) {
               return cursorToEntity(cursor);
            }
         }

         return null;
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "queryIsolationedByPkgname error:" + e);
         SafeCenterUtils.reportSubTrouble("10095_13", "queryIsolationedByPkgname error =" + e.getMessage());
         return null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   // Collects the given packages that are not isolated yet, flagged for a migration tip;
   // packages found in the table are removed from the passed list. Returns null on error.
   public final ArrayList<IsolationEntity> queryUnIsolatedVirus2(ArrayList<String> packageNames) {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "queryUnIsolatedVirus");
      ArrayList<IsolationEntity> entities = new ArrayList<>();
      Cursor cursor = null;

      try {
         cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, null, null, null);
         if (cursor != null) {
            StringBuilder builder = new StringBuilder("queryUnIsolatedVirus() cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());

            while (cursor.moveToNext()) {
               // Every table row is scanned and filtered in memory against the passed list, so the
               // cost grows with both the table size and the list length.
               IsolationEntity entity = cursorToEntity(cursor);
               if (packageNames.contains(entity.packageName)) {
                  // Rows already isolated are removed from the list too but not returned, so they
                  // neither appear in the result nor get a new entity below.
                  if (entity.isIsolationed == 0) {
                     entity.migrationTips = 1;
                     entities.add(entity);
                  }

                  // remove drops only the first occurrence. With the list [a, b, c] and stored
                  // rows a (is_isolationed 0) and b (1), a is returned with migrationTips 1 and
                  // the list becomes [c].
                  packageNames.remove(entity.packageName);
               }
            }
         }

         // Names left over have no row. Each installed one gets a fresh unisolated entity with its
         // label as app name, and names the package manager does not know are skipped. All of them
         // share one moveInTime, and nothing is written to the table here.
         if (!packageNames.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            PackageManager packageManager = this.mContext.getPackageManager();

            for (String packageName : packageNames) {
               PackageInfo info = this.getPackageInfo2(packageName);
               if (info != null) {
                  IsolationEntity entity = new IsolationEntity();
                  entity.packageName = packageName;
                  entity.appName = info.applicationInfo.loadLabel(packageManager).toString();
                  entity.moveInTime = currentTimeMillis;
                  entity.hasShowToastTime = 0L;
                  entity.isIsolationed = 0;
                  entity.isShowDialog = 0;
                  entity.migrationTips = 1;
                  entities.add(entity);
                  VLog.e("SafeCenter_IsolationDao", "queryUnIsolatedVirus add packageName:" + packageName + " appName:" + entity.appName);
               }
            }
         }

         return entities;
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "queryUnIsolatedVirus error:" + e);
         // Any failure, including a null list, returns null. Unlike the other queries, this path
         // is only logged, not reported.
         return null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   /**
    * Acts only when a row exists with the entity's package and migration_tips 1. It then sets the
    * passed entity's tip to 2 and writes all of its fields over every row with that name, so the
    * caller's other field values replace the stored ones. The entity must not be null.
    */
   public final void singleUpdateMigrationTip2(IsolationEntity entity) {
      VLog.d("SafeCenter_IsolationDao", "singleUpdateMigrationTip:" + entity.toString());
      String[] selectionArgs = new String[]{String.valueOf(entity.packageName), String.valueOf(1)};
      Cursor cursor = null;

      try {
         Uri uri = IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI;
         cursor = this.mResolver.query(uri, null, "package_name =? and migration_tips=?", selectionArgs, null);
         if (cursor != null && cursor.getCount() > 0) {
            StringBuilder builder = new StringBuilder("singleUpdateMigrationTip() cursor.getCount = ");
            builder.append(cursor.getCount());
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", builder.toString());
            entity.migrationTips = 2;
            ContentValues values = entityToValues(entity);
            this.mResolver.update(uri, values, "package_name=?", new String[]{String.valueOf(entity.packageName)});
         } else {
            SafeCenterLog.logDebug("SafeCenter_IsolationDao", "singleUpdateMigrationTip() database has no record!");
         }

         // Notifies whether or not a row was updated.
         this.notifyChange();
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", "singleUpdateMigrationTip error" + e.getMessage());
         SafeCenterUtils.reportSubTrouble("10095_12", "singleUpdateMigrationTip error = " + e.getMessage());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   /**
    * Updates every row stored under the entity's package name, or inserts the entity through
    * insertEntity when none exists. An empty name skips the query and leaves the cursor null, so
    * nothing is written and no notification is sent.
    */
   public final void updateOrInsert(IsolationEntity entity, boolean checkBeforeUpdate) {
      SafeCenterLog.logDebug("SafeCenter_IsolationDao", "updateOrInsertIsolationTable entity:" + entity.toString());
      Cursor cursor = null;

      try {
         if (!TextUtils.isEmpty(entity.packageName)) {
            cursor = this.mResolver.query(IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI, null, "package_name=?", new String[]{String.valueOf(entity.packageName)}, null);
         }

         if (cursor != null) {
            boolean updated = false;

            // Each existing row triggers one update that rewrites all rows with that name, so
            // stored duplicates cause repeated identical updates.
            while (cursor.moveToNext()) {
               // With checkBeforeUpdate, the write happens only if applyIsolationEntity accepts
               // the entity. A refusal still sets updated, so in that case the method neither
               // updates nor inserts.
               if (checkBeforeUpdate) {
                  if (IsolationUtils.applyIsolationEntity(entity)) {
                     ContentValues values = entityToValues(entity);
                     Uri uri = IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI;
                     String[] whereArgs = new String[]{String.valueOf(entity.packageName)};
                     this.mResolver.update(uri, values, "package_name=?", whereArgs);
                  }
               } else {
                  ContentValues values = entityToValues(entity);
                  Uri uri = IsolationAppListTable.SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI;
                  String[] whereArgs = new String[]{String.valueOf(entity.packageName)};
                  this.mResolver.update(uri, values, "package_name=?", whereArgs);
               }

               updated = true;
            }

            if (!updated) {
               SafeCenterLog.logDebug("SafeCenter_IsolationDao", "updateOrInsertIsolationTable -> insertIsolationTable");
               this.insertEntity(entity);
            }

            // Reached only when the query returned a cursor, so a null cursor from the provider
            // also ends without a notification.
            this.notifyChange();
         }
      } catch (Exception e) {
         VLog.e("SafeCenter_IsolationDao", e.getMessage());
         SafeCenterUtils.reportSubTrouble("10095_12", "updateOrInsertIsolationTable error =" + e.getMessage());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }
}
