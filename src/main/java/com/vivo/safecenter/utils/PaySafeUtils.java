/*
 * Static helpers for the payment-protection feature. They read and write rows in several content
 * providers (scan results, the virus cache, a usage table in a settings provider and a protection
 * table), load a package-to-activities config from XML, pick and read a unified-config provider,
 * write small files and preferences, and uninstall a package synchronously. Cursor readers go
 * through getIntColumn and getStringColumn, so a missing column gives 0 or "" instead of an
 * exception. initSettingsDb, recordWlanDetection and insertWlanDetectionInfo post their work to
 * BackgroundExecutor and return at once, so their callers never see the result. deletePackage and
 * PackageDeleteObserver share the lock monitor: the caller waits on it until the observer's
 * callback calls notifyAll.
 */
package com.vivo.safecenter.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.FtBuild;
import android.text.TextUtils;

import com.vivo.safecenter.paysafe.PaySafeConfigEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import systemprops.SystemPropertiesCompat;
import vivo.util.VLog;

public final class PaySafeUtils {
    static String PRIMARY_KEY = "_id";
    private static int TYPE_WLAN_DETECTION = 8193;
    static String TYPE_COLUMN = "type";
    private static String DATA1_COLUMN = "data1";
    private static String DATA2_COLUMN = "data2";
    /**
     * Monitor shared with PackageDeleteObserver. deletePackage waits on it and packageDeleted
     * notifies it, so both sides must synchronize on this same object.
     */
    private static final Object lock = new Object();
    public static final int DEFAULT_FLAG = 0;
    /**
     * Cached ROM version, where 0 means not read yet. A failed read, or one that returns 0, is
     * tried again on the next isFtRom45 call.
     */
    private static float sRomVersionForFtOs = 0.0f;
    static String UPDATE_TIME_COLUMN = "update_time";
    static Uri PROTECTION_URI = Uri
            .parse("content://com.iqoo.secure.provider.secureprovider/protection");
    private static Uri SECURITY_INFO_URI = Uri.parse(
            "content://com.vivo.settings.settingspublicprovider/SecurityInfoExtra");
    private static final Uri SCAN_RESULT_URI = Uri
            .parse("content://com.iqoo.secure.provider.secureprovider/scan_result_list");
    private static final Uri VIRUS_CACHE_URI = Uri
            .parse("content://com.iqoo.secure.provider.secureprovider/virus_cache_table");

    static {
        // The property is queried during class initialization; its value is not kept
        SystemPropertiesCompat.get("persist.vivo.unifiedconfig.sec");
    }

    /**
     * The pkgname value under which usage rows are looked up and written in the settings provider.
     */
    private static String PACKAGE_NAME = "com.vivo.safecenter";
    /**
     * One formatter per thread. ICU SimpleDateFormat keeps mutable state, and initSettingsDb
     * formats from executor threads.
     */
    private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected final DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }
    };
    /**
     * Cached result of the version check in getUnifiedConfigUri: -1 not checked yet, 1 the first
     * provider URI, 0 the second.
     */
    private static int abeVersionState = -1;

    /**
     * Reads the ROM version until a nonzero value is cached, then compares it with 4.5. A ROM that
     * reports 4.0 gives false, and 4.5 or 5.0 give true. If every read fails, the cached 0 makes
     * the answer false.
     */
    public static boolean isFtRom45() {
        try {
            if (sRomVersionForFtOs == 0.0f) {
                try {
                    sRomVersionForFtOs = FtBuild.getRomVersion();
                } catch (Throwable th) {
                    VLog.e("PaySafeUtils", "getRomVersion " + th.getMessage());
                }
            }
        } catch (Throwable th) {
            VLog.e("PaySafeUtils", "isFtRom45 " + th.getMessage());
        }
        return sRomVersionForFtOs >= 4.5f;
    }

    /**
     * True only when the property reads "yes" in any letter case. An absent property falls back to
     * "no", which gives false.
     */
    public static boolean isOverseas() {
        return "yes".equalsIgnoreCase(SystemPropertiesCompat.getWithDefault("ro.vivo.product.overseas", "no"));
    }

    /**
     * A null or empty path does not count as missing. Only an entity that names a path with no
     * file behind it gives true.
     */
    public static boolean isFileMissing(VivoVirusEntity vivoVirusEntity) {
        if (vivoVirusEntity.path != null && vivoVirusEntity.path.length() != 0
                && !new File(vivoVirusEntity.path).exists()) {
            SafeCenterLog.logDebug("PaySafeUtils", "file not exists !!!");
            return true;
        }
        return false;
    }

    /**
     * Overwrites the whole file with content and creates the file when it is absent. The parent
     * directory must already exist; otherwise the error is logged and nothing is written.
     */
    public static void saveConfigFile(String fileName, String content) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            File txtFile = new File(fileName);
            if (!txtFile.exists()) {
                txtFile.createNewFile();
            }
            fileWriter = new FileWriter(txtFile.getAbsoluteFile());
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
        } catch (Exception e) {
            SafeCenterLog.logError("PaySafeUtils", e);
            VLog.e("PaySafeUtils", "saveConfigFileContent ERROR: " + e.getMessage());
        } finally {
            // The buffered writer is closed first, which flushes its buffer into the file writer.
            // The file writer is then closed on its own as well.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e2) {
                    SafeCenterLog.logError("PaySafeUtils", e2);
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e2) {
                    SafeCenterLog.logError("PaySafeUtils", e2);
                }
            }
        }
    }

    /**
     * commit writes synchronously, so the value is stored when the method returns. A null
     * isEnabled fails on unboxing, and that exception is caught and only logged.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveUnifiedSwitch(Context context, Boolean isEnabled) {
        SharedPreferences.Editor edit;
        try {
            edit = context.getSharedPreferences("unified_switch_file", Context.MODE_PRIVATE).edit();
            edit.putBoolean("switch_statue", isEnabled);
            edit.commit();
        } catch (Exception e) {
            VLog.d("PaySafeUtils", e.toString());
        }
    }

    /**
     * Counts uses of a component in this package's row of the settings provider. An existing row
     * with number1 4 is updated to 5 with a fresh time. When no row exists, a new one is inserted
     * with number1 1 and pkgname set.
     */
    public static void updateUsageRecord(Context context, String componentName) {
        ContentResolver contentResolver = context.getContentResolver();
        // The time is stored as text in year/month/day hours:minutes:seconds form, the same
        // pattern initSettingsDb uses through dateFormat.
        DateFormat dateFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", dateFormater.format(date));
        contentValues.put("componentname", componentName);
        try {
            Cursor cursor = contentResolver.query(SECURITY_INFO_URI, null,
                    "pkgname = ? and componentname = ?", new String[]{PACKAGE_NAME, componentName}, null);
            try {
                int usedNum = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    usedNum = getIntColumn(cursor, "number1");
                    contentValues.put("number1", usedNum + 1);
                    context.getContentResolver().update(SECURITY_INFO_URI, contentValues,
                            "pkgname = ? and componentname = ?", new String[]{PACKAGE_NAME, componentName});
                } else {
                    contentValues.put("number1", 1);
                    contentValues.put("pkgname", PACKAGE_NAME);
                    contentResolver.insert(SECURITY_INFO_URI, contentValues);
                }
                // Logs the count from before the increment, which is 0 for a newly inserted row.
                VLog.d("PaySafeUtils", "usedNum:" + usedNum);

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                // A close failure is attached to the original throwable as suppressed, so the
                // first error is the one rethrown and then logged by the outer catch.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            VLog.d("PaySafeUtils", "updateSettingsDB ERROR:" + e.toString());
        }
    }

    /**
     * Maps one virus-cache row to an entity. A column the cursor lacks leaves 0 or "" in that
     * field.
     */
    public static VivoVirusEntity readVirusCacheEntity(Cursor cursor) {
        VivoVirusEntity vivoVirusEntity = new VivoVirusEntity();
        vivoVirusEntity.engType = getIntColumn(cursor, "engType");
        vivoVirusEntity.packageName = getStringColumn(cursor, "packagename");
        vivoVirusEntity.softName = getStringColumn(cursor, "softname");
        vivoVirusEntity.safeLevel = getIntColumn(cursor, "safetype");
        vivoVirusEntity.name = getStringColumn(cursor, "virusname");
        vivoVirusEntity.description = getStringColumn(cursor, "description");
        vivoVirusEntity.certMD5 = getStringColumn(cursor, "certmd5");
        vivoVirusEntity.verName = getStringColumn(cursor, "version_name");
        vivoVirusEntity.path = getStringColumn(cursor, "path");
        vivoVirusEntity.cloud = getIntColumn(cursor, "cloud");
        // time is read with getLong directly, because getIntColumn would narrow the stored value
        // to an int.
        int columnIndex = cursor.getColumnIndex("time");
        long time = 0L;
        if (columnIndex != -1) {
            time = cursor.getLong(columnIndex);
        }
        vivoVirusEntity.time = time;
        vivoVirusEntity.aiFlag = getIntColumn(cursor, "ai_flag");
        vivoVirusEntity.warnFlag = getIntColumn(cursor, "warn_flag");
        vivoVirusEntity.hotfixFlag = getIntColumn(cursor, "hotfix_flag");
        return vivoVirusEntity;
    }

    /**
     * Reads the scan-result columns, which differ from the virus-cache set: it adds apktype and
     * shortdesc and has no time, cloud or flag columns.
     */
    public static VivoVirusEntity readScanResultEntity(Cursor cursor) {
        VivoVirusEntity vivoVirusEntity = new VivoVirusEntity();
        vivoVirusEntity.apkType = getIntColumn(cursor, "apktype");
        vivoVirusEntity.name = getStringColumn(cursor, "virusname");
        vivoVirusEntity.engType = getIntColumn(cursor, "engType");
        vivoVirusEntity.safeLevel = getIntColumn(cursor, "safetype");
        vivoVirusEntity.packageName = getStringColumn(cursor, "packagename");
        vivoVirusEntity.softName = getStringColumn(cursor, "softname");
        vivoVirusEntity.path = getStringColumn(cursor, "path");
        vivoVirusEntity.description = getStringColumn(cursor, "description");
        vivoVirusEntity.shortDesc = getStringColumn(cursor, "shortdesc");
        return vivoVirusEntity;
    }

    /**
     * Lists the scan results whose file still exists and whose apkType is 0. A null cursor gives
     * an empty list. A failing query gives whatever was added before the failure.
     */
    public static ArrayList findScanResults(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList results = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                cursor = contentResolver.query(SCAN_RESULT_URI, null, null, null, null);
                if (cursor != null) {
                    SafeCenterLog.logDebug("PaySafeUtils", "find() cursor.getCount = " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        VivoVirusEntity entity = readScanResultEntity(cursor);
                        // An entity with no path passes isFileMissing, so it is kept whenever its
                        // apkType is 0.
                        if (isFileMissing(entity) || entity.apkType != 0) {
                            SafeCenterLog.logDebug("PaySafeUtils", "entity = " + entity);
                            results.remove(entity);
                        } else {
                            results.add(entity);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                SafeCenterLog.logError("PaySafeUtils", e);
                SafeCenterLog.logDebug("PaySafeUtils", e.getMessage());
                if (cursor != null) {
                    cursor.close();
                }

            }
            return results;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Returns every virus-cache row as an entity, in cursor order. A null cursor or a failure part
     * way through gives the rows read so far, possibly none.
     */
    public static ArrayList findAllVirusCacheEntities(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList entities = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(VIRUS_CACHE_URI, null, null, null, null);
            if (cursor != null) {
                SafeCenterLog.logDebug("PaySafeUtils", "findAllAppInfoFromVirusCacheTable() cursor.getCount = "
                        + cursor.getCount());
                while (cursor.moveToNext()) {
                    entities.add(readVirusCacheEntity(cursor));
                }
            }
        } catch (Exception e) {
            SafeCenterLog.logError("PaySafeUtils", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Returns the first row for the package whose path passes ScanUtil.isNonStoragePath. It
     * returns null for an empty name, when no row passes, or when the query fails.
     */
    public static VivoVirusEntity findVirusInfoByPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            VLog.e("PaySafeUtils", "findVirusInfoFromVirusCacheByPackageName() >> params must not be null!");
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList matches = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(VIRUS_CACHE_URI, null, "packagename=?", new String[]{packageName},
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VivoVirusEntity entity = readVirusCacheEntity(cursor);
                    // Only rows whose path passes ScanUtil.isNonStoragePath become candidates. The
                    // first candidate in cursor order is the one returned.
                    if (ScanUtil.isNonStoragePath(entity.path)) {
                        matches.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            VLog.w("PaySafeUtils", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matches.size() > 0 ? (VivoVirusEntity) matches.get(0) : null;
    }

    /**
     * Starts the uninstall and blocks the calling thread until PackageDeleteObserver reports back.
     * Because the method is static synchronized, a second caller waits until the first delete has
     * finished.
     */
    public static synchronized void deletePackage(PackageManager packageManager, String packageName) {
        PackageDeleteObserver packageDeleteObserver = new PackageDeleteObserver();
        synchronized (lock) {
            try {
                SafeCenterUtils.deletePackage(packageManager, packageName, packageDeleteObserver);
            } catch (Exception e) {
                SafeCenterLog.logError("PaySafeUtils", e);
                // When starting the delete throws, no callback will follow, so the method returns
                // without waiting.
                return;
            }
            // Blocks until the observer reports the result
            try {
                // wait releases lock, which lets the observer's packageDeleted enter its
                // synchronized block and call notifyAll. An interrupt also ends the wait and is
                // only logged.
                lock.wait();
            } catch (InterruptedException e2) {
                SafeCenterLog.logError("PaySafeUtils", e2);
            }
        }
    }

    /**
     * Builds a map from package name to an entry holding the signMD5 attribute and the set of
     * activity names. The entries come from the bundled asset XML or the downloaded copy in the
     * files directory, whichever has the higher version attribute.
     */
    public static HashMap<String, PaySafeConfigEntry> loadPaySafeConfig(Context context) {
        NodeList nodeList = null;
        InputStream assetStream = null;
        InputStream serverStream = null;
        HashMap<String, PaySafeConfigEntry> configMap = new HashMap<>();
        try {
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            assetStream = context.getAssets().open("com.vivo.safecenter.PaySafe.xml");
            Element assetRoot = documentBuilder.parse(assetStream).getDocumentElement();
            int assetVersion = Integer.valueOf(assetRoot.getAttribute("version"));
            File file = new File(context.getFilesDir() + File.separator + "com.vivo.safecenter.PaySafe.xml");
            Element serverRoot = null;
            // Stays 0 when there is no downloaded file or it fails to parse, so the bundled list
            // wins in those cases.
            int serverVersion = 0;
            if (!file.exists()) {
                VLog.i("PaySafeUtils", "fileFromServer is NOT exists");
            } else {
                try {
                    serverStream = new FileInputStream(file);
                    serverRoot = documentBuilder.parse(serverStream).getDocumentElement();
                    serverVersion = Integer.valueOf(serverRoot.getAttribute("version"));
                } catch (Exception e3) {
                    SafeCenterLog.logError("PaySafeUtils", e3);
                    serverVersion = 0;
                }
            }
            // With serverVersion 3 and assetVersion 2 the downloaded list is used. With 2 and 2,
            // or 0 and 2, the bundled list is used.
            SafeCenterLog.logDebug("PaySafeUtils", "versionServer=" + serverVersion + ", versionAssets=" + assetVersion);
            // The downloaded config is used only when it is newer than the bundled one
            nodeList = serverVersion > assetVersion ? serverRoot.getElementsByTagName("package-info")
                    : assetRoot.getElementsByTagName("package-info");
        } catch (Exception e2) {
            SafeCenterLog.logError("PaySafeUtils", e2);
            VLog.e("PaySafeUtils", "getNodeList error : " + e2.getMessage());
        } finally {
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e4) {
                    SafeCenterLog.logError("PaySafeUtils", e4);
                }
            }
            if (serverStream != null) {
                try {
                    serverStream.close();
                } catch (IOException e4) {
                    SafeCenterLog.logError("PaySafeUtils", e4);
                }
            }
        }

        // A failure to open or parse the bundled asset leaves nodeList null, and the result is an
        // empty map.
        if (nodeList == null) {
            return configMap;
        }
        try {
            // A later package-info with the same pkgName replaces the earlier entry. A parse error
            // stops the loop but keeps the entries already put.
            for (int i = 0; i < nodeList.getLength(); i++) {
                PaySafeConfigEntry paySafeConfigEntry = new PaySafeConfigEntry();
                HashSet<String> activityNames = new HashSet<>();
                Element packageInfo = (Element) nodeList.item(i);
                String pkgName = packageInfo.getAttribute("pkgName");
                paySafeConfigEntry.key = packageInfo.getAttribute("signMD5");
                NodeList activities = packageInfo.getElementsByTagName("activity");
                // Activity names go into a set, so repeated names collapse into one.
                for (int j = 0; j < activities.getLength(); j++) {
                    activityNames.add(((Element) activities.item(j)).getAttribute("name"));
                }
                paySafeConfigEntry.values = activityNames;
                configMap.put(pkgName, paySafeConfigEntry);
            }
        } catch (Exception e) {
            SafeCenterLog.logError("PaySafeUtils", e);
            VLog.e("PaySafeUtils", "can not parse PaySafe config Xml : " + e.getMessage());
        }

        return configMap;
    }

    /**
     * Chooses the config provider URI from the version code of the package it looks up. A code of
     * at least 40700 selects the first URI. A lower code, or a package that is not installed,
     * selects the second; for example, 40699 gives state 0.
     */
    public static String getUnifiedConfigUri(Context context) {
        if (abeVersionState == -1) {
            synchronized (PaySafeUtils.class) {
                // Checked again inside the class lock, so only the first caller that gets in
                // performs the package lookup.
                if (abeVersionState == -1) {
                    PackageManager packageManager = context.getPackageManager();
                    int abeVersionCode = 0;
                    try {
                        abeVersionCode = packageManager.getPackageInfo("com.vivo.abe", 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        VLog.e("PaySafeUtils", "packageCode: ", e);
                    }

                    if (abeVersionCode >= 40700) {
                        abeVersionState = 1;
                    } else {
                        abeVersionState = 0;
                    }
                }
            }
        }
        boolean isProvidedByAbe = abeVersionState == 1;
        if (isProvidedByAbe) {
            return "content://com.vivo.abe.unifiedconfig.provider/configs";
        }
        return "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
    }

    /**
     * Queries the given provider and returns the filecontent of all rows joined in cursor order. A
     * null cursor or an error gives "" or whatever was read before the failure.
     */
    public static String readConfigFromProvider(Context context, String uriStr,
                                                String errorConfigVer) {
        int id = 0;
        String targetIdentifier = "";
        String fileVersion = "";
        StringBuilder stringBuilder = new StringBuilder();
        ContentResolver contentResolver = context.getContentResolver();
        // The arguments are passed without a selection string, so the provider alone decides how
        // these four values, including errorConfigVer, are applied.
        String[] selectionArgs = {"SafeCenter", "1", "1.0", errorConfigVer};
        try {
            Cursor cursor = contentResolver.query(Uri.parse(uriStr), null, null, selectionArgs, null);
            try {
                VLog.i("PaySafeUtils", "get cursor is : " + cursor);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // id, identifier and fileversion keep only the last row's values, and they
                        // are used only in the debug log below.
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        targetIdentifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                        fileVersion = cursor.getString(cursor.getColumnIndexOrThrow("fileversion"));
                        byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("filecontent"));
                        // The bytes are decoded with the platform's default charset.
                        stringBuilder.append(new String(blob));
                    }
                } else {
                    VLog.i("PaySafeUtils", "cursor is null, lock failed, continue checking for update!");
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);

                    }
                }
                throw th;
            }
        } catch (Exception e2) {
            VLog.e("PaySafeUtils", "open database error!");
            SafeCenterLog.logError("PaySafeUtils", e2);
        }
        SafeCenterLog.logDebug("PaySafeUtils", "id is : " + id + " ; targetIdentifier is : " + targetIdentifier + " ; fileVersion is : " + fileVersion);
        return stringBuilder.toString();
    }

    /**
     * Returns 0 when the cursor has no such column, so a caller cannot tell an absent column from
     * a stored 0.
     */
    private static int getIntColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getInt(columnIndex);
        }
        return 0;
    }

    /**
     * Returns "" only for an absent column. A present column whose value is null still gives null
     * from getString.
     */
    private static String getStringColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        return "";
    }

    /**
     * Outside the overseas build the keyboard is taken as present without any check. In the
     * overseas build it is present only when the secure-input service package is installed; a
     * lookup failure means absent.
     */
    public static boolean hasVivoSafeKeyboard(Context context) {
        boolean hasKeyboard = false;
        if (isOverseas()) {
            try {
                if (context.getPackageManager().getPackageInfo("com.vivo.secime.service", 0) != null) {
                    hasKeyboard = true;
                }
            } catch (Exception e) {
                // Package not installed: no safe keyboard
            }
        } else {
            hasKeyboard = true;
        }
        SafeCenterLog.logDebug("PaySafeUtils", "hasVivoSafeKeybord = [" + hasKeyboard + "]");
        return hasKeyboard;
    }

    /**
     * Posts to BackgroundExecutor a one-time insert of this package's row for compName. An
     * existing row is left untouched, so its number1 and time keep their earlier values.
     */
    public static void initSettingsDb(Context context, String compName, boolean isRiskApp) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                ContentResolver contentResolver = context.getContentResolver();
                Date date = new Date(System.currentTimeMillis());
                ContentValues contentValues = new ContentValues();
                contentValues.put("pkgname", PACKAGE_NAME);
                contentValues.put("componentname", compName);
                // A risk app starts with number1 0 (DEFAULT_FLAG), and any other app starts with
                // -1.
                if (isRiskApp) {
                    contentValues.put("number1", DEFAULT_FLAG);
                } else {
                    contentValues.put("number1", -1);
                }
                contentValues.put("time", dateFormat.get().format(date));
                try {
                    Cursor cursor = contentResolver.query(SECURITY_INFO_URI, null,
                            "pkgname = ? and componentname = ?",
                            new String[]{PACKAGE_NAME, compName}, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            VLog.d("PaySafeUtils", compName + " is existed");
                        } else {
                            Uri insertUri = contentResolver.insert(SECURITY_INFO_URI, contentValues);
                            if (insertUri != null) {
                                // The second path segment of the returned URI is taken as the new
                                // row id, for the log only.
                                String insertId = insertUri.getPathSegments().get(1);
                                VLog.d("PaySafeUtils",
                                        "insertId: insertId" + insertUri.getPathSegments().get(1));
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Throwable th) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                } catch (Exception e) {
                    VLog.e("PaySafeUtils", "initSettingsDB ERROR " + e.getMessage());
                }
            }
        });
    }

    /**
     * Hands the write to PiracyAppWriter on BackgroundExecutor and returns at once.
     */
    public static void recordWlanDetection(Context context, String type, String reason) {
        BackgroundExecutor.getInstance().execute(new PiracyAppWriter(context, type, reason));
    }

    /**
     * Keeps a single row of TYPE_WLAN_DETECTION in the protection table. The first call inserts
     * it, and later calls overwrite SSID, reason and update time in that row. An empty SSID or the
     * platform placeholder "<unknown ssid>" posts nothing.
     */
    public static void insertWlanDetectionInfo(Context context, String SSID, String reason) {
        if (!TextUtils.isEmpty(SSID) && !SSID.equals("<unknown ssid>")) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues(4);
                    contentValues.put(TYPE_COLUMN, Integer.valueOf(TYPE_WLAN_DETECTION));
                    contentValues.put(UPDATE_TIME_COLUMN, Long.valueOf(System.currentTimeMillis()));
                    contentValues.put(DATA1_COLUMN, SSID);
                    contentValues.put(DATA2_COLUMN, reason);
                    VLog.d("PaySafeUtils", "insertWlanDetectionInfo reason:" + reason);

                    try {
                        Cursor cursor = contentResolver.query(PROTECTION_URI,
                                new String[]{PRIMARY_KEY}, TYPE_COLUMN + "=?",
                                new String[]{String.valueOf(TYPE_WLAN_DETECTION)}, null);
                        try {
                            if (cursor == null || !cursor.moveToFirst()) {
                                contentResolver.insert(PROTECTION_URI, contentValues);
                            } else {
                                // The projection holds only PRIMARY_KEY, so column 0 is the row
                                // id; DEFAULT_FLAG is 0 here.
                                long id = cursor.getLong(DEFAULT_FLAG);
                                contentResolver.update(PROTECTION_URI, contentValues,
                                        PRIMARY_KEY + "=?",
                                        new String[]{String.valueOf(id)});
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable th) {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                            }
                            throw th;
                        }
                    } catch (Exception e) {
                        VLog.e("PaySafeUtils", "insertWlanDetectionInfo error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Binder callback for the uninstall that deletePackage starts. It runs on another thread and
     * wakes the waiting caller through lock.
     */
    static final class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

        PackageDeleteObserver() {
        }

        @Override
        public final void packageDeleted(String packageName, int returnCode) {
            synchronized (PaySafeUtils.lock) {
                // -2 is logged as the device-policy refusal, and any code other than 1 is logged
                // as a failure. Every code still wakes the waiting caller.
                if (returnCode == -2) {
                    SafeCenterLog.logDebug("PaySafeUtils",
                            "deletePackage returnCode is : PackageManager.DELETE_FAILED_DEVICE_POLICY_MANAGER");
                } else if (returnCode != 1) {
                    SafeCenterLog.logDebug("PaySafeUtils", "deletePackage not success ! returnCode is : " + returnCode);
                }
                PaySafeUtils.lock.notifyAll();
            }
        }
    }
}
