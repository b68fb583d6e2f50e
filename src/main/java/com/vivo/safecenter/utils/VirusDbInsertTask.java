/*
 * Copies each detected virus entry into the app-isolation table and marks it in two other tables,
 * all through the ContentResolver of the context given at construction. For each entry it queries
 * the isolation URI by path, inserts when no row matches and updates otherwise. It then sets
 * warn_flag to 2 for that path in the scan-result and virus-cache URIs. Rows are keyed by path, so
 * entries sharing a path update the same row.
 */
package com.vivo.safecenter.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vivo.safecenter.paysafe.PaySafeUIService;

import java.util.List;

import vivo.util.VLog;

final class VirusDbInsertTask implements Runnable {
    final List virusList;
    final Context context;

    /**
     * The PaySafeUIService serves as the context, and the list is kept by reference.
     */
    VirusDbInsertTask(PaySafeUIService paySafeUIService, List list) {
        this.virusList = list;
        this.context = paySafeUIService;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.virusList.size(); i++) {
            VivoVirusEntity vivoVirusEntity = (VivoVirusEntity) this.virusList.get(i);
            ContentResolver contentResolver = this.context.getContentResolver();
            ContentValues contentValues = new ContentValues(8);
            contentValues.put("package_name", vivoVirusEntity.packageName);
            contentValues.put("app_name", vivoVirusEntity.softName);
            contentValues.put("policy_type", Integer.valueOf(2));
            contentValues.put("virus_name", vivoVirusEntity.name);
            contentValues.put("risk_level", Integer.valueOf(vivoVirusEntity.safeLevel));
            contentValues.put("virus_description", vivoVirusEntity.description);
            contentValues.put("path", vivoVirusEntity.path);
            try {
                Cursor query = contentResolver.query(PaySafeCommonUtils.appIsolationUri, null, "path=?", new String[]{vivoVirusEntity.path}, null);
                try {
                    // A null cursor is treated the same as no match, so the entry is inserted.
                    if (query == null || !query.moveToFirst()) {
                        contentResolver.insert(PaySafeCommonUtils.appIsolationUri, contentValues);
                    } else {
                        contentResolver.update(PaySafeCommonUtils.appIsolationUri, contentValues, "path=?", new String[]{vivoVirusEntity.path});
                    }
                    ContentResolver contentResolver1 = this.context.getContentResolver();
                    ContentValues contentValues1 = new ContentValues(1);
                    contentValues1.put("warn_flag", 2);
                    contentResolver1.update(PaySafeCommonUtils.scanResultUri, contentValues1, "path=?", new String[]{vivoVirusEntity.path});
                    contentResolver1.update(PaySafeCommonUtils.virusCacheUri, contentValues1, "path=?", new String[]{vivoVirusEntity.path});
                    if (query != null) {
                        query.close();
                    }
                } catch (Throwable error) {
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
            } catch (Exception e) {
                VLog.e("PaySafe-CommonUtils", "insertIsolationApp ERROR " + e.getMessage());
            }
        }
    }
}
