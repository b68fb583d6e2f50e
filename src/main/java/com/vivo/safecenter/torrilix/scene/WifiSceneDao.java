/*
 * Stores per-key scene records in the wifi_scene table of an SQLite database reached through a
 * shared helper. Each operation opens the database, runs one statement or query, and closes what
 * it opened. Any exception is logged and swallowed, so failures show only as -1, null, an empty
 * list or a missing write. save is an upsert built on findByKey, and cursorToInfo is the single
 * mapping from a row back to a WifiSceneInfo, defaulting missing columns to empty or zero.
 */
package com.vivo.safecenter.torrilix.scene;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.safecenter.torrilix.WifiInfoDatabaseHelper;
import com.vivo.safecenter.torrilix.scene.WifiSceneInfo.SceneLocation;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import vivo.util.VLog;

public final class WifiSceneDao {
    private static WifiSceneDao instance;
    WifiInfoDatabaseHelper databaseHelper;

    public WifiSceneDao(Application application) {
        databaseHelper = new WifiInfoDatabaseHelper(application);
    }

    /**
     * Closes each non-null argument in order; an IOException from one is logged and the rest are
     * still closed.
     */
    private static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException ignored) {
                VLog.e("scene_WifiSceneDao", "close", ignored);
            }
        }
    }

    /**
     * The location is stored as its integer value, which fromValue maps back when the row is read.
     */
    private static ContentValues toContentValues(WifiSceneInfo info) {
        ContentValues values = new ContentValues();
        values.put("_key", info.getKey());
        values.put("scan_count", info.getScanCount());
        values.put("dns_count", info.getDnsCount());
        values.put("arp_count", info.getArpCount());
        values.put("scene", info.getSceneLocation().getValue());
        values.put("last_scan_time", info.getLastScanTime());
        values.put("last_arp_time", info.getLastArpTime());
        values.put("last_dns_time", info.getLastDnsTime());
        return values;
    }

    /**
     * A column absent from the cursor yields an empty key or 0; a scene stored as 0 therefore
     * reads back as Unknown.
     */
    private static WifiSceneInfo cursorToInfo(Cursor cursor) {
        WifiSceneInfo info = new WifiSceneInfo();
        int index = cursor.getColumnIndex("_key");
        info.setKey(index != -1 ? cursor.getString(index) : "");
        info.setScanCount(getIntColumn(cursor, "scan_count"));
        info.setArpCount(getIntColumn(cursor, "arp_count"));
        info.setDnsCount(getIntColumn(cursor, "dns_count"));
        info.setSceneLocation(SceneLocation.fromValue(getIntColumn(cursor, "scene")));
        index = cursor.getColumnIndex("last_scan_time");
        info.setLastScanTime(index != -1 ? cursor.getLong(index) : 0);
        index = cursor.getColumnIndex("last_arp_time");
        info.setLastArpTime(index != -1 ? cursor.getLong(index) : 0);
        index = cursor.getColumnIndex("last_dns_time");
        info.setLastDnsTime(index != -1 ? cursor.getLong(index) : 0);
        return info;
    }

    /**
     * Lazily creates one shared instance; the application passed on later calls is ignored.
     */
    public static WifiSceneDao getInstance(Application application) {
        if (instance == null) {
            synchronized (WifiSceneDao.class) {
                if (instance == null) {
                    instance = new WifiSceneDao(application);
                }
            }
        }
        return instance;
    }

    private static int getIntColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index != -1) {
            return cursor.getInt(index);
        } else {
            return 0;
        }
    }

    /**
     * Deletes rows whose last scan time is strictly before start; returns the number of deleted
     * rows, or -1 if opening or deleting threw.
     */
    public long deleteBefore(long start) {
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            return db.delete("wifi_scene", "last_scan_time<?", new String[]{
                    String.valueOf(start)});
        } catch (Exception e) {
            VLog.e("scene_WifiSceneDao", "", e);
        } finally {
            WifiSceneDao.closeQuietly(db);
        }
        return -1;
    }

    /**
     * Inserts when no row with this key is found; otherwise overwrites every column of that row. A
     * failed lookup also leads to an insert attempt, because findByKey then returns null.
     */
    public void save(WifiSceneInfo info) {
        WifiSceneInfo find = findByKey(info.getKey());
        SQLiteDatabase db = null;
        if (find == null) {
            try {
                db = databaseHelper.getWritableDatabase();
                db.insert("wifi_scene", null, toContentValues(info));
            } catch (Exception e) {
                VLog.e("scene_WifiSceneDao", "", e);
            } finally {
                WifiSceneDao.closeQuietly(db);
            }
            return;
        }
        try {
            db = databaseHelper.getWritableDatabase();
            String[] selectionArgs = new String[1];
            selectionArgs[0] = info.getKey();
            db.update("wifi_scene", toContentValues(info), "_key=?", selectionArgs);
        } catch (Exception e) {
            VLog.e("scene_WifiSceneDao", "", e);
        } finally {
            WifiSceneDao.closeQuietly(db);
        }
    }

    /**
     * Returns every row in query order; on failure it returns the rows read before the exception,
     * possibly none.
     */
    public ArrayList<WifiSceneInfo> loadAll() {
        ArrayList<WifiSceneInfo> ret = new ArrayList<>();
        SQLiteDatabase db = null;

        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query("wifi_scene", null, null, null, null, null, null);
            WifiSceneInfo sceneBean;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sceneBean = WifiSceneDao.cursorToInfo(cursor);
                    ret.add(sceneBean);
                }
            }
        } catch (Exception e) {
            VLog.e("scene_WifiSceneDao", "", e);
        } finally {
            WifiSceneDao.closeQuietly(cursor, db);
        }
        return ret;
    }

    /**
     * Returns the first row with this key, or null when none exists or the query fails.
     */
    public WifiSceneInfo findByKey(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query("wifi_scene", null,
                    "_key=?", new String[]{key}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    WifiSceneInfo sceneBean = WifiSceneDao.cursorToInfo(cursor);
                    return sceneBean;
                }
            }
        } catch (Exception e) {
            VLog.e("scene_WifiSceneDao", "", e);
        } finally {
            WifiSceneDao.closeQuietly(cursor, db);
        }
        return null;
    }

    /**
     * Reads the whole table and filters by location in memory; unlike loadAll it closes only the
     * cursor.
     */
    public ArrayList<WifiSceneInfo> loadByLocation(SceneLocation location) {
        ArrayList<WifiSceneInfo> ret = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            cursor = db.query("wifi_scene", null, null, null, null, null, null);
            WifiSceneInfo sceneBean;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sceneBean = WifiSceneDao.cursorToInfo(cursor);
                    if (sceneBean.getSceneLocation() == location) {
                        ret.add(sceneBean);
                    }
                }
            }
        } catch (Exception e) {
            VLog.e("scene_WifiSceneDao", "", e);
        } finally {
            WifiSceneDao.closeQuietly(cursor);
        }
        return ret;
    }
}
