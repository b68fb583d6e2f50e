/*
 * Reads apps flagged as risky from three tables of the security center's content provider and
 * turns each one still installed into a VirusEntity. queryVirusApps first checks that the
 * provider's package is present. It then reads the scan results, the cache table and the isolation
 * table in turn, closing each cursor before the next query. Scan-result rows become type 1 entries
 * and rows from the other two tables become type 2 entries, so one package can appear more than
 * once.
 */
package app.isolation.dao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.safecenter.isolation.database.VirusEntity;

import java.util.ArrayList;

import vivo.util.VLog;

public class VirusDao {

    /**
     * Application-wide context taken in the constructor; every package lookup and content resolver
     * call goes through it.
     */
    protected final Context context;
    /**
     * Provider tables read by queryVirusApps; VirusMonitor also registers its observer on these
     * same three URIs.
     */
    protected final Uri scanResultUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/scan_result_list");
    protected final Uri fmCacheUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/fm_cache_table");
    protected final Uri appIsolationUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/app_isolation_table");

    protected VirusDao(Application context) {
        this.context = context.getApplicationContext();
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that case is
     * mapped to false.
     */
    public final boolean isSecureCenterInstalled() {
        boolean installed;
        PackageManager packageManager = this.context.getPackageManager();
        try {
            packageManager.getApplicationInfo("com.iqoo.secure", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused) {
            installed = false;
        }
        return installed;
    }

    /**
     * Looks the column up by name on each call; a column missing from the cursor yields "" rather
     * than an exception, so the entity still gets built with an empty field.
     */
    protected static String getStringColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index != -1 ? cursor.getString(index) : "";
    }

    /**
     * Returns true only when getPackageInfo finds the package; the not-found case is logged and
     * gives false.
     */
    @SuppressLint({"SecDev_Quality_DR_28"})
    protected boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e("ISecureVirusDao", "isAppInstalled: " + e.getMessage());
        }
        return packageInfo != null;
    }

    /**
     * Returns an empty list without touching the provider when its package is absent. Otherwise
     * the result holds the type 1 entries in scan-result order, followed by the type 2 entries
     * from the cache table and then from the isolation table.
     */
    public final ArrayList queryVirusApps() {
        Cursor cursor = null;

        if (isSecureCenterInstalled()) {
            ArrayList<VirusEntity> virusApps = new ArrayList<>();

            try {
                // Excludes only rows whose warn_flag is exactly "-1"; the remaining filters are
                // applied per row in the loop below.
                cursor = context.getContentResolver().query(scanResultUri, null, "warn_flag!=?", new String[]{"-1"}, null);
                if (cursor != null) {
                    VLog.d("ISecureVirusDao", "queryVirusApp find() cursor.getCount = " + cursor.getCount());
                    while (cursor != null && cursor.moveToNext()) {
                        String apkType = getStringColumn(cursor, "apktype");
                        // Only rows whose apktype is "0" are kept; for example, a row with apktype
                        // "1" is passed over even if it carries a virus name.
                        if ("0".equals(apkType)) {
                            String packageName = getStringColumn(cursor, "packagename");
                            String softName = getStringColumn(cursor, "softname");
                            String safetype = getStringColumn(cursor, "safetype");
                            String virusName = getStringColumn(cursor, "virusname");
                            String description = getStringColumn(cursor, "description");

                            // A flagged package that has since been uninstalled is dropped here.
                            if (isAppInstalled(packageName)) {
                                virusApps.add(new VirusEntity(packageName, softName, safetype, virusName, description, 1));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure ends only this pass: entries already added stay, and the next two
                // queries still run.
                VLog.e("ISecureVirusDao", "queryVirusApp error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Both remaining tables feed this one list, which is appended after the virus entries.
            ArrayList<VirusEntity> fmApps = new ArrayList<>();

            // Reset so that, if the next query throws, the finally block does not close the
            // previous, already closed cursor a second time.
            cursor = null;
            try {
                cursor = context.getContentResolver().query(fmCacheUri, null, null, null, null);
                if (cursor != null) {
                    VLog.d("ISecureVirusDao", "queryFMApp find() cursor.getCount = " + cursor.getCount());
                    while (cursor != null && cursor.moveToNext()) {
                        String safelevel = getStringColumn(cursor, "safelevel");
                        // Only safelevel "2" counts; these rows carry no virus details, so the
                        // entity gets empty strings for them and type 2.
                        if ("2".equals(safelevel)) {
                            String packageName = getStringColumn(cursor, "packagename");
                            String softName = getStringColumn(cursor, "softname");

                            if (isAppInstalled(packageName)) {
                                fmApps.add(new VirusEntity(packageName, softName, "", "", "", 2));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                VLog.e("ISecureVirusDao", "queryFMApp error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            cursor = null;
            try {
                cursor = context.getContentResolver().query(appIsolationUri, null, null, null, null);
                if (cursor != null) {
                    VLog.d("ISecureVirusDao", "queryFMApp find() whiteCursor.getCount = " + cursor.getCount());
                    while (cursor != null && cursor.moveToNext()) {
                        String riskType = getStringColumn(cursor, "risk_type");
                        // Same rule for the isolation table under its own column names: risk_type
                        // "2", package_name and app_name.
                        if ("2".equals(riskType)) {
                            String packageName = getStringColumn(cursor, "package_name");
                            String appName = getStringColumn(cursor, "app_name");

                            if (isAppInstalled(packageName)) {
                                fmApps.add(new VirusEntity(packageName, appName, "", "", "", 2));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                VLog.e("ISecureVirusDao", "queryFMApp error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Virus entries come first; no de-duplication is done here.
            virusApps.addAll(fmApps);
            return virusApps;
        } else {
            return new ArrayList();
        }
    }
}
