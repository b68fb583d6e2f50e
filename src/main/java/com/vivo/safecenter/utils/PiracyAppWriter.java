/*
 * Runnable that inserts or updates one row for an app in the PaySafeUtils protection table, using
 * the package name in data2 as the match key. It fills fixed column values and queries for an
 * existing row with the same data2. It then updates that row by primary key or inserts a new one.
 */
package com.vivo.safecenter.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import vivo.util.VLog;

final class PiracyAppWriter implements Runnable {
    final Context context;
    final String remark;
    final String appKey;
    final String appName;
    final String dataType;

    PiracyAppWriter(Context context, String appKey, String appLabelString) {
        this.context = context;
        this.remark = "";
        this.appKey = appKey;
        this.appName = appLabelString;
        this.dataType = "4";
    }

    @Override
    public final void run() {
        ContentResolver contentResolver = this.context.getContentResolver();
        ContentValues values = new ContentValues(8);
        values.put(PaySafeUtils.TYPE_COLUMN, Integer.valueOf(8448));
        long currentTimeMillis = System.currentTimeMillis();
        values.put(PaySafeUtils.UPDATE_TIME_COLUMN, Long.valueOf(currentTimeMillis));
        values.put("data1", this.remark);
        String packageName = this.appKey;
        values.put("data2", packageName);
        values.put("data3", this.appName);
        // data4 receives the four-letter text "null", not an SQL NULL.
        values.put("data4", "null");
        values.put("data5", this.dataType);
        values.put("data6", "1");
        values.put("data7", "0");
        try (Cursor c = contentResolver.query(PaySafeUtils.PROTECTION_URI, new String[]{PaySafeUtils.PRIMARY_KEY}, "data2=?", new String[]{packageName}, null)) {
            if (c == null || !c.moveToFirst()) {
                contentResolver.insert(PaySafeUtils.PROTECTION_URI, values);
            } else {
                // When several rows share the package name, only the first returned row is
                // updated.
                contentResolver.update(PaySafeUtils.PROTECTION_URI, values, PaySafeUtils.PRIMARY_KEY + "=?", new String[]{c.getString(0)});
            }
        } catch (Exception e) {
            VLog.e("PaySafeUtils", "insertOrUpdatePiracyApp ERROR " + e.getMessage());
        }
    }
}
