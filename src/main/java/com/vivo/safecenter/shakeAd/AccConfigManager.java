/*
 * Fetches an acceleration-filter JSON config from a unified-config content provider, caches it in
 * an app-private file, and pushes its fields into a platform manager reached by reflection.
 * loadConfigFromProvider takes the full path: it queries the provider, decodes the blob, parses it
 * into the shared accConfig, saves it to the cache and then applies it. setAccConfigFromBoot takes
 * a shorter path on a background thread: it reads the cache back and applies it. parseConfigJson
 * must run before applyAccConfig(accConfig), because it is what sets that shared field.
 * initCacheFile must run before cacheFile is read or written.
 */
package com.vivo.safecenter.shakeAd;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import app.reflect.TypeToken;
import com.vivo.safecenter.shakeAd.bean.AccConfigData;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.ConfigUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vivo.util.VLog;

public final class AccConfigManager {
    public static final int defaultFlag = 0;
    private static Gson gson = new Gson();
    private static Type accConfigType = new TypeToken<AccConfigData>() {
    }.getType();
    /**
     * Last parsed config. Only parseConfigJson writes it, and both callers read it right after
     * that call.
     */
    private static AccConfigData accConfig = null;
    private static File cacheFile;
    /**
     * Raw text of the last provider payload, read only within loadConfigFromProvider.
     */
    private static String configJson = "";
    /**
     * The manager instance and its method handles are looked up again on each applyAccConfig call
     * that passes the version and value check.
     */
    private static Object proxCaliManager;
    private static Method setNormalFilterValueMethod;
    private static Method setAccFilterDurationMethod;
    private static Method setAccWhiteListMethod;
    private static Method setAccBlackMapMethod;
    private static Method setVersionMethod;
    private static Method getAccFilterDurationMethod;

    /**
     * Blocking provider query, run by ConfigUpdateTask on the background executor. It returns
     * early when no client, no rows or no blob is obtained, which leaves the cache and the applied
     * settings unchanged.
     */
    static void loadConfigFromProvider(Context context) {
        String unifiedConfigUri = ConfigUtils.getUnifiedConfigUri(context);
        Object data = null;
        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        try {
            // A failure here is only logged; the null client then skips the whole query block
            // below.
            contentProviderClient = context.getContentResolver().acquireContentProviderClient(Uri.parse(unifiedConfigUri));
        } catch (Exception e) {
            VLog.e("ConfigUtil-AD", "acquireContentProviderClient", e);
        }
        try {
            if (contentProviderClient != null) {
                // These selection arguments name the requested entry; the last one is the same
                // identifier that BBKCoreChangeBroadcast filters on.
                String[] selectionArgs = {"SafeCenter", "1", "1.0", "safecenter_shake_ad"};
                cursor = contentProviderClient.query(Uri.parse(unifiedConfigUri), null, null, selectionArgs, null);
                VLog.d("ConfigUtil-AD", "cursor != null " + (cursor != null));
                if (cursor != null) {
                    // Every row is visited and data is overwritten each time, so with several rows
                    // the last row's blob is the one used.
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        while (!cursor.isAfterLast()) {
                            int tableId = cursor.getInt(cursor.getColumnIndex("id"));
                            String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                            String fileVersion = cursor.getString(cursor.getColumnIndex("fileversion"));
                            byte[] blob = cursor.getBlob(cursor.getColumnIndex("filecontent"));
                            data = blob;
                            cursor.moveToNext();
                            VLog.i("ConfigUtil-AD", "getConfigBytes: id=" + tableId + " targetIdentifier=" + identifier + " fileVersion=" + fileVersion);
                        }
                    } else {
                        VLog.d("ConfigUtil-AD", "no data!");
                    }
                } else {
                    VLog.d("ConfigUtil-AD", "cursor is null, lock failed, continue checking for update!");
                }
            }
        } catch (Exception e) {
            VLog.d("ConfigUtil-AD", "open database error!");
            VLog.e("ConfigUtil-AD", "", e);
        } finally {
            // Both handles are released even if the query threw, and before any parsing starts.
            if (cursor != null) {
                cursor.close();
            }
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        if (data != null) {
            VLog.i("ConfigUtil-AD", "config center data not null");
            try {
                // Decodes with the platform default charset, which on Android is UTF-8.
                configJson = new String((byte[]) data);
            } catch (Exception e) {
                VLog.e("ConfigUtil-AD", "prepare json error:" + e.toString());
                return;
            }
        } else {
            SafeCenterLog.logDebug("ConfigUtil-AD", "config center data empty");
            return;
        }
        // Save and apply are guarded separately, so a failed cache write still lets the new
        // settings be applied.
        if (parseConfigJson(configJson)) {
            try {
                saveAccConfig(context, configJson);
            } catch (Exception e) {
                VLog.e("ConfigUtil-AD", "updateAccConfig error: " + e.toString());
            }
            try {
                applyAccConfig(accConfig);
            } catch (Exception e) {
                VLog.e("ConfigUtil-AD", "setAccConfig error: " + e.toString());
            }
        }
    }

    /**
     * Also reassigns the static cacheFile, which later reads and writes depend on. Returns whether
     * that file currently exists.
     */
    private static boolean initCacheFile(Context context) {
        boolean exists = false;
        cacheFile = new File(context.getApplicationContext().getFilesDir(), "shake_ad_acc_config.json");
        try {
            if (cacheFile.exists()) {
                exists = true;
            }
        } catch (Exception e) {
            VLog.e("ConfigUtil-AD", "checkCacheFileExist Exception: " + e.toString());
        }
        return exists;
    }

    /**
     * On failure accConfig keeps its earlier value, and false stops callers from applying. A null
     * result from Gson still returns true; applyAccConfig then stops because version stays -1.
     */
    private static boolean parseConfigJson(String json) {
        try {
            accConfig = (AccConfigData) gson.fromJson(json, accConfigType);
            return true;
        } catch (Exception e) {
            VLog.e("ConfigUtil-AD", "parseJson json error:" + e.toString());
            return false;
        }
    }

    /**
     * Copies the config into locals, validates version and value, then resolves the platform
     * manager and pushes each setting to it.
     */
    private static void applyAccConfig(AccConfigData acc) {
        int duration = -1;
        List<String> whitelist = null;
        int version = -1;
        float value = -0.0f;
        Map<String, String> blackmap = new HashMap<>();
        try {
            version = acc.getVersion();
            value = acc.getValue();
            duration = acc.getDuration();
            whitelist = acc.getWhitePkg();
            // This nested catch means a null or bad blacklist leaves blackmap empty or partly
            // filled, while the version, value, duration and whitelist already read are kept.
            try {
                List<AccConfigData.BlackApp> blacklist = acc.getBlackPkgList();
                for (int i = 0; i < blacklist.size(); i++) {
                    AccConfigData.BlackApp blackApp = blacklist.get(i);
                    // A package listed twice keeps its last value.
                    blackmap.put(blackApp.getBlackPkg(), blackApp.getBlackValue());
                }
            } catch (Exception e) {
                SafeCenterLog.logDebug("ConfigUtil-AD", "getSpecialArray: " + e.toString());
            }
        } catch (Exception e) {
            VLog.e("ConfigUtil-AD", "json error: " + e.toString());
        }
        SafeCenterLog.logDebug("ConfigUtil-AD", "Version:" + version + " ,Value :" + value + " ,Duration:" + duration);
        // Applies only when value is non-negative and version is positive: version 3 with value
        // 0.5 passes, while version 0 returns here. A null acc throws at getVersion, so version
        // stays -1 and nothing is applied.
        if (!(value >= 0.0f && version > 0)) {
            return;
        }
        boolean setBoolean = true;
        try {
            // If any lookup fails, setBoolean becomes false and no setter is invoked at all.
            Class managerClass = Class.forName("com.vivo.framework.proxcali.VivoProxCaliManager");
            Method methodGetInstance = managerClass.getMethod("getInstance");
            Object instance = methodGetInstance.invoke(managerClass);
            proxCaliManager = instance;
            setNormalFilterValueMethod = managerClass.getMethod("setNormalFilterValue", Float.TYPE);
            setAccFilterDurationMethod = managerClass.getMethod("setAccFilterDuration", Integer.TYPE);
            setAccWhiteListMethod = managerClass.getMethod("setAccWhiteList", List.class);
            setAccBlackMapMethod = managerClass.getMethod("setAccBlackMap", Map.class);
            setVersionMethod = managerClass.getMethod("setVersion", Integer.TYPE);
            getAccFilterDurationMethod = managerClass.getMethod("getAccFilterDuration", new Class[0]);
        } catch (Exception e) {
            setBoolean = false;
            VLog.e("ConfigUtil-AD", "init acc-method error:" + e.toString());
        }
        if (setBoolean) {
            // Each call has its own catch, so one failing setter does not stop the rest.
            try {
                setVersionMethod.invoke(proxCaliManager, version);
            } catch (Exception e) {
                SafeCenterLog.logDebug("ConfigUtil-AD", "setVersion failed:" + e.toString());
            }
            try {
                setNormalFilterValueMethod.invoke(proxCaliManager, value);
            } catch (Exception e) {
                SafeCenterLog.logDebug("ConfigUtil-AD", "setNormalFilterValue failed:" + e.toString());
            }
            try {
                setAccFilterDurationMethod.invoke(proxCaliManager, duration);
            } catch (Exception e) {
                SafeCenterLog.logDebug("ConfigUtil-AD", "setAccFilterDuration failed:" + e.toString());
            }
            try {
                setAccWhiteListMethod.invoke(proxCaliManager, whitelist);
            } catch (Exception e) {
                SafeCenterLog.logDebug("ConfigUtil-AD", "setAccWhiteList failed:" + e.toString());
            }
            try {
                setAccBlackMapMethod.invoke(proxCaliManager, blackmap);
            } catch (Exception e) {
                SafeCenterLog.logDebug("ConfigUtil-AD", "setAccBlackMap failed:" + e.toString());
            }
            try {
                // Reads the duration back from the manager, only for the log.
                SafeCenterLog.logDebug("ConfigUtil-AD", "FilterDuration: " + ((Integer) getAccFilterDurationMethod.invoke(proxCaliManager)).intValue());
            } catch (Exception e) {
                SafeCenterLog.logDebug("ConfigUtil-AD", "getAccFilterDuration failed:" + e.toString());
            }
        }
    }

    /**
     * Does nothing when no cache file exists, for example before the first successful provider
     * fetch.
     */
    public static void setAccConfigFromBoot(Context context) {
        SafeCenterLog.logDebug("ConfigUtil-AD", "setAccConfigFromBoot begin");
        if (initCacheFile(context)) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Runs off the calling thread. A missing or unparsable file ends the task
                        // here without applying anything.
                        if (!parseConfigJson(SafeCenterUtils.readFile(cacheFile))) {
                            return;
                        }
                        applyAccConfig(accConfig);
                        SafeCenterLog.logDebug("ConfigUtil-AD", "setAccConfigFromBoot end");
                    } catch (Exception e) {
                        VLog.e("ConfigUtil-AD", "setAccConfigFromBoot error: " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Deletes any existing cache first, then creates and writes the file only when it is absent.
     * Errors are logged, not thrown.
     */
    private static void saveAccConfig(Context context, String json) {
        try {
            if (initCacheFile(context)) {
                cacheFile.delete();
            }
            if (!initCacheFile(context)) {
                cacheFile.createNewFile();
                SafeCenterUtils.writeStringToFile(cacheFile, json);
            }
        } catch (Exception e) {
            VLog.e("ConfigUtil-AD", "updateAccConfig Exception: " + e.toString());
        }
    }
}
