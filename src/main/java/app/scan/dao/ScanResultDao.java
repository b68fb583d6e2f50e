/*
 * Wraps one ContentResolver in a lazily created singleton and uses it with two content URIs. Two
 * query methods read the fm cache table and map each row onto a VivoFmEntity, reading columns
 * through getStringColumn. updateWifiResults reads rows from the scan item result table and writes
 * per-detail ssid, bssid or risk values derived from a WifiResultEntity. Callers get the shared
 * instance through getInstance. Each data method logs and swallows exceptions and closes its
 * cursor in finally.
 */
package app.scan.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.wifi2.WifiResultEntity;

import com.vivo.safecenter.utils.VivoFmEntity;

import java.util.ArrayList;

import vivo.util.VLog;

public final class ScanResultDao {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ScanResultDao mInstance;
    public static Uri sFmCacheUri;
    /**
     * The scan item result table that updateWifiResults both queries and updates.
     */
    public static final Uri scanItemUri;
    private final ContentResolver resolver;

    static {
        sFmCacheUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/fm_cache_table");
        Uri.parse("content://com.iqoo.secure.provider.softcacheprovider/common");
        scanItemUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/scan_item_result_table");
    }

    private ScanResultDao(Context context) {
        // The singleton keeps only this resolver, obtained through the application context, and
        // not the Context that was passed in.
        this.resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static ScanResultDao getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ScanResultDao.class) {
                // Checked again under the class lock, because another thread may have created the
                // instance between the first check and taking the lock.
                if (mInstance == null) {
                    mInstance = new ScanResultDao(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns "" when the cursor has no column of that name, so a missing column never fails the
     * mapping; otherwise it returns the cursor's own string for that column.
     */
    private static String getStringColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        return "";
    }

    /**
     * Returns VivoFmEntity objects for fm cache rows whose safelevel equals 2, bound as the string
     * "2". The list is empty when the provider returns no cursor, and holds only the rows mapped
     * so far if an exception stops the loop.
     */
    public final ArrayList queryEntitiesBySafeLevel() {
        VLog.d("ScanResultDao", "query fm cache table.");
        ArrayList entities = new ArrayList();

        Cursor cursor = null;
        try {
            cursor = resolver.query(sFmCacheUri, null,
                "safelevel =?", new String[]{String.valueOf(2)}, null);

            if (cursor != null) {
                VLog.d("ScanResultDao", "queryFmByPkgName() cursor.getCount = " + cursor.getCount());

                while (cursor.moveToNext()) {
                    VivoFmEntity vivoFmBean = new VivoFmEntity();
                    vivoFmBean.packageName = getStringColumn(cursor, "packagename");
                    vivoFmBean.softName = getStringColumn(cursor, "softname");
                    vivoFmBean.signature = getStringColumn(cursor, "signature");
                    vivoFmBean.isUpload = getStringColumn(cursor, "isUpload");
                    vivoFmBean.installResource = getStringColumn(cursor, "install_resource");
                    vivoFmBean.metaInfo = getStringColumn(cursor, "meta_info");
                    vivoFmBean.fmVersion = getStringColumn(cursor, "fm_version");
                    vivoFmBean.fmUuid = getStringColumn(cursor, "fm_uuid");
                    vivoFmBean.fmSize = getStringColumn(cursor, "fm_size");

                    entities.add(vivoFmBean);
                }
            }
        } catch (Exception e) {
            VLog.d("ScanResultDao", "findFmCache error:" + e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if(cursor != null){
                cursor.close();
            }
        }

        return entities;
    }

    /**
     * Uses the same row mapping as queryEntitiesBySafeLevel but passes no selection, so every row
     * of the fm cache table is returned.
     */
    public final ArrayList queryAllEntities() {
        VLog.d("ScanResultDao", "query all appInfo from fm cache table.");
        ArrayList entities = new ArrayList();

        Cursor cursor = null;
        try {
            cursor = resolver.query(sFmCacheUri, null, null, null, null);

            if (cursor != null) {
                VLog.d("ScanResultDao", "queryAllAppInfoFromFmTable() cursor.getCount = " + cursor.getCount());

                while (cursor.moveToNext()) {
                    VivoFmEntity vivoFmBean = new VivoFmEntity();
                    vivoFmBean.packageName = getStringColumn(cursor, "packagename");
                    vivoFmBean.softName = getStringColumn(cursor, "softname");
                    vivoFmBean.signature = getStringColumn(cursor, "signature");
                    vivoFmBean.isUpload = getStringColumn(cursor, "isUpload");
                    vivoFmBean.installResource = getStringColumn(cursor, "install_resource");
                    vivoFmBean.metaInfo = getStringColumn(cursor, "meta_info");
                    vivoFmBean.fmVersion = getStringColumn(cursor, "fm_version");
                    vivoFmBean.fmUuid = getStringColumn(cursor, "fm_uuid");
                    vivoFmBean.fmSize = getStringColumn(cursor, "fm_size");

                    entities.add(vivoFmBean);
                }
            }
            
        } catch (Exception e) {
            VLog.e("ScanResultDao", "queryAllAppInfoFromFmTable error:" + e.getMessage());
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Does nothing unless the entity, ssid and bssid are all non-null. For each scan item row
     * whose sort is 1, it writes the values for that row's detail_id; exceptions are logged and
     * not rethrown.
     */
    public final void updateWifiResults(WifiResultEntity wifiResultEntity, String ssid, String bssid) {
        VLog.i("ScanResultDao", "updateWifiResult");
        if (wifiResultEntity != null && ssid != null && bssid != null) {
            Cursor cursor = null;

            try {
                cursor = resolver.query(scanItemUri, null,
                        "sort =?", new String[]{String.valueOf(1)}, null);

                if (cursor != null) {
                    VLog.i("ScanResultDao", "updateWifiResult() cursor.getCount = " + cursor.getCount());

                    while(cursor.moveToNext()) {
                        // A row without a detail_id column keeps 0, which matches no branch, so no
                        // update is made for it.
                        int detailId = 0;
                        int columnIndex = cursor.getColumnIndex("detail_id");
                        if (columnIndex != -1) {
                            detailId = cursor.getInt(columnIndex);
                        }

                        ContentValues contentValues = new ContentValues();
                        Uri uri = scanItemUri;
                        ContentResolver contentResolver = resolver;

                        // An empty ssid or bssid is not written, so that column keeps its stored
                        // value.
                        if(detailId == 1) {
                            if (!TextUtils.isEmpty(ssid)) {
                                contentValues.put("ssid", ssid);
                            }
                            if (!TextUtils.isEmpty(bssid)) {
                                contentValues.put("bssid", bssid);
                            }

                            // The update matches every row with this detail_id in the table, not
                            // only the row read from the sort = 1 cursor.
                            int rowsUpdated = contentResolver.update(uri, contentValues,"detail_id=?", new String[]{String.valueOf(1)});
                            VLog.i("ScanResultDao", "updateWifiResult1 " + rowsUpdated);
                        } else if (detailId == 2) {
                            // Risk is 1 only when the security type is 0: type 0 gives 1 and type
                            // 2 gives 0.
                            contentValues.put("risk", Integer.valueOf(wifiResultEntity.getSecurityType() == 0 ? 1 : 0));
                            int rowsUpdated = contentResolver.update(uri, contentValues,"detail_id=?", new String[]{String.valueOf(2)});
                            VLog.i("ScanResultDao", "updateWifiResult2 " + rowsUpdated);
                        } else if (detailId == 3) {
                            // This detail's risk is always reset to 0, whatever the entity holds.
                            contentValues.put("risk", Integer.valueOf(0));
                            int rowsUpdated = contentResolver.update(uri, contentValues,"detail_id=?", new String[]{String.valueOf(3)});
                            VLog.i("ScanResultDao", "updateWifiResult3 " + rowsUpdated);
                        } else if (detailId == 4) {
                            // Risk is 1 when the ARP result is 1 or 2, and 0 for any other value,
                            // such as 0 or 3.
                            contentValues.put("risk",
                                    Integer.valueOf(wifiResultEntity.getArpResult() != 1 && wifiResultEntity.getArpResult() != 2 ? 0 : 1));
                            int rowsUpdated = contentResolver.update(uri, contentValues,"detail_id=?", new String[]{String.valueOf(4)});
                            VLog.i("ScanResultDao", "updateWifiResult4 " + rowsUpdated);
                        } else if (detailId == 5) {
                            // The middle-attack result follows the same rule: 1 or 2 gives risk 1,
                            // and anything else gives 0.
                            contentValues.put("risk", Integer.valueOf(wifiResultEntity.getMiddleAttackResult() != 1 && wifiResultEntity.getMiddleAttackResult() != 2 ? 0 : 1));
                            int rowsUpdated = contentResolver.update(uri, contentValues,"detail_id=?", new String[]{String.valueOf(5)});
                            VLog.i("ScanResultDao", "updateWifiResult5 " + rowsUpdated);
                        }
                    }
                }
            } catch (Exception e) {
                VLog.e("ScanResultDao", "updateWifiResult error:" + e);
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
    }
}
