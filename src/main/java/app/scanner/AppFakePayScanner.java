/*
 * Checks whether the installed signature of one payment package is in its allowed list, reports
 * the finding, and posts it to a handler as message 31. run first looks the package up in the
 * entity list from ScanResultDao. Only a package found there has its signature MD5 compared with
 * the comma-separated list held for it in payAppMaps. A mismatch marks it unsafe, except for the
 * two package names excused in the check. An unsafe package is recorded through PaySafeUtils and,
 * when flag is set and a helper package of high enough version is installed, written into that
 * package's fm cache table.
 */
package app.scanner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.scan.dao.ScanResultDao;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.paysafe.PaySafeConfigEntry;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;
import com.vivo.safecenter.utils.SignCheckUtils;
import com.vivo.safecenter.utils.VivoFmEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import vivo.util.VLog;

public final class AppFakePayScanner extends BaseScanner {
    /**
     * Static, so every instance shares it. Each constructor overwrites it with the current
     * PaySafeUtils.isOverseas() value, and run reads it to decide whether the fm cache table is
     * written.
     */
    private static boolean flag;
    /**
     * The constructor replaces this empty map with its argument, which may be null; run treats
     * null as no allowed list.
     */
    private HashMap<String, PaySafeConfigEntry> payAppMaps = new HashMap<>();
    private String pkgName;

    /**
     * Provider table and column names, used only when an unsafe package is written to the fm
     * cache.
     */
    private static Uri fmCacheUri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/fm_cache_table");
    private static String packageNameColumn = "packagename";
    private static String softNameColumn = "softname";
    private static String signatureColumn = "signature";
    private static String officialColumn = "official";
    private static String pathColumn = "path";
    private static String zbPkgNameColumn = "zbpkgname";
    private static String safeLevelColumn = "safelevel";


    public AppFakePayScanner(Context context, Handler handler, HashMap<String, PaySafeConfigEntry> payAppMaps,
            String pkgName) {
        this.context = context;
        this.handler = handler;
        this.payAppMaps = payAppMaps;
        this.pkgName = pkgName;
        flag = PaySafeUtils.isOverseas();
    }

    @Override
    public final void run() {
        boolean isFakePaySigSafe = true;
        SafeCenterLog.logDebug("SafePay.Scanner", "AppFakePayScanner:" + Thread.currentThread().getName());
        Message msg = this.handler.obtainMessage();
        String payPackageName = this.pkgName;
        VLog.d("SafePay.Scanner", "start fm check.");
        boolean findMatchedInFakePayFmTable = false;
        VivoFmEntity fmEntity = null;
        // The whole list is loaded and scanned in order for the first entry with an equal package
        // name. A null pkgName skips every check and leaves the result safe.
        ArrayList<VivoFmEntity> vivoFmEntities = ScanResultDao.getInstance(this.context).queryEntitiesBySafeLevel();
        if (payPackageName != null) {
            Iterator<VivoFmEntity> it = vivoFmEntities.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                VivoFmEntity fmEntity1 = it.next();
                if (payPackageName.equals(fmEntity1.packageName)) {
                    findMatchedInFakePayFmTable = true;
                    fmEntity = fmEntity1;
                    break;
                }
            }
            if (findMatchedInFakePayFmTable) {
                VLog.d("SafePay.Scanner", "fm table contain pkgName.");
                String signatureMd5 = SignCheckUtils.getSignatureMd5(this.context, payPackageName);
                // A signature that cannot be read raises a trouble report but keeps the package
                // counted as safe, since isFakePaySigSafe stays true.
                if (TextUtils.isEmpty(signatureMd5)) {
                    SafeCenterUtils.reportTrouble(5, 0, "10095_4", "10095_4_1", "pkgName=" + payPackageName);
                } else {
                    SafeCenterLog.logDebug("SafePay.Scanner", "start White check.");
                    boolean isSigSafe = false;
                    // A null map or a missing entry leaves isSigSafe false, so the package is
                    // handled as a mismatch.
                    if (this.payAppMaps == null) {
                        SafeCenterLog.logDebug("SafePay.Scanner", "null == mPayAppMaps");
                    } else if (!this.payAppMaps.containsKey(payPackageName)) {
                        SafeCenterLog.logDebug("SafePay.Scanner", "pkgname = " + payPackageName + " , not in mPayAppMaps");
                    } else {
                        String signatureMd5List = this.payAppMaps.get(payPackageName).key;
                        if (!(signatureMd5List == null || signatureMd5 == null)) {
                            // Example: the list "AB12,cd34" and signature "CD34" split into two
                            // parts, and part 1 equals the signature ignoring case, so isSigSafe
                            // becomes true. Parts are not trimmed, so a space after a comma
                            // prevents a match.
                            String[] md5Splits = signatureMd5List.split(",");
                            int index = 0;
                            while (true) {
                                if (index >= md5Splits.length) {
                                    break;
                                }
                                SafeCenterLog.logDebug("SafePay.Scanner", "split[" + index + "]=" + md5Splits[index] + "  SignHash=" + signatureMd5);
                                if (signatureMd5.equalsIgnoreCase(md5Splits[index])) {
                                    isSigSafe = true;
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                    // Both outcomes are reported with the matched entity and the signature, before
                    // the excusal below is applied.
                    if (isSigSafe) {
                        DataReportUtils.reportFmScanResult(fmEntity, signatureMd5, true);
                    } else {
                        DataReportUtils.reportFmScanResult(fmEntity, signatureMd5, false);
                        // The two package names here stay safe even when their signature is not in
                        // the list.
                        if (!"com.tencent.mm".equalsIgnoreCase(payPackageName) && !"com.tencent.mobileqq".equalsIgnoreCase(payPackageName)) {
                            isFakePaySigSafe = false;
                        } else {
                            VLog.d("SafePay.Scanner", "wechat or qq,return safe");
                        }
                    }
                }
            }
        }
        VLog.d("SafePay.Scanner", "signCheckResult : " + isFakePaySigSafe);
        // Only the unsafe path looks up the label and records the detection.
        if (!isFakePaySigSafe) {
            PackageManager packageManager = this.context.getPackageManager();
            String appName;
            try {
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(this.pkgName, PackageManager.GET_META_DATA)).toString();
            } catch (Exception e) {
                SafeCenterLog.logError("PaySafe-CommonUtils", e);
                // A failed label lookup still records the detection, with a null name.
                appName = null;
            }
            PaySafeUtils.recordWlanDetection(this.context, this.pkgName, appName);
            if (flag) {
                int safeLevel = 0;
                PackageInfo iqooSecInfo = null;
                try {
                    // If the package is not installed, the package info stays null and the table
                    // write below is skipped.
                    iqooSecInfo = this.context.getPackageManager().getPackageInfo("com.iqoo.secure", 0);
                    safeLevel = iqooSecInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
                // The write happens only when that package's versionCode is at least 630000.
                if (iqooSecInfo != null && safeLevel >= 630000) {
                    String pkgName = this.pkgName;
                    VLog.d("SafePay.Scanner", "record fm scan data [" + pkgName + "]");
                    PackageManager pm = this.context.getPackageManager();
                    try {
                        // Throws NameNotFoundException if the scanned package is gone; the outer
                        // catch logs it and nothing is written.
                        PackageInfo pih = pm.getPackageInfo(pkgName, 1);
                        String label = pih.applicationInfo.loadLabel(pm).toString();
                        String sourceDir = pih.applicationInfo.sourceDir;
                        ContentResolver resolver = this.context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put(packageNameColumn, pkgName);
                        values.put(softNameColumn, label);
                        // The signature is written as an empty string and official as 0 on both
                        // insert and update.
                        values.put(signatureColumn, "");
                        values.put(officialColumn, 0);
                        values.put(pathColumn, sourceDir);
                        values.put(zbPkgNameColumn, pkgName);
                        Cursor cursor = null;
                        try {
                            cursor = resolver.query(fmCacheUri, null, packageNameColumn + "=?", new String[] {pkgName}, null);
                            // With no existing row, a new row is inserted with safelevel 2. An
                            // existing row is updated and keeps its stored safelevel, or gets 0 if
                            // that column is absent.
                            if (cursor == null || !cursor.moveToFirst()) {
                                values.put(safeLevelColumn, 2);
                                resolver.insert(fmCacheUri, values);
                            } else {
                                int column = cursor.getColumnIndex(safeLevelColumn);
                                int level = column != -1 ? cursor.getInt(column) : 0;
                                values.put(safeLevelColumn, level);
                                resolver.update(fmCacheUri, values, packageNameColumn + "=?", new String[] {pkgName});
                            }
                            // The cursor is closed on success, on any Exception, and on any other
                            // Throwable before that Throwable is rethrown.
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception e2) {
                            VLog.e("SafePay.Scanner", "record fm scan data error " + e2.getMessage());
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable th) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            throw th;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        VLog.e("SafePay.Scanner", "record fm scan data error " + e.getMessage());
                    }
                }
            }
        }
        // 6 means the signature check passed and 0 that it failed; rank is 2 only for 0.
        int result = isFakePaySigSafe ? 6 : 0;
        PaymentResult paymentResult = new PaymentResultBuilder().sort(4).detailID(31).result(result).rank(result == 0 ? 2 : 0).build();
        // what matches detailID so the handler can tell this result from others.
        msg.what = 31;
        msg.obj = paymentResult;
        this.handler.sendMessage(msg);
    }
}
