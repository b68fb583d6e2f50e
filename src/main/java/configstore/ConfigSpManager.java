/*
 * Static access to module config JSON and timestamp values kept in preference-backed ConfigStore
 * objects. Every call resolves its key through getStore, which maps the key to a store type via
 * f_2.d and caches one store per type, so keys of the same type share one preference file. A key
 * whose type is not 1 to 5 has no store: getters then return 0 or null and setters do nothing.
 * clearOldConfigs separately wipes existing config files, gated by the recorded SDK version and
 * memory mode.
 */
package configstore;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.d_2;
import com.vivo.vcodeimpl.core.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prefstore.AppPrefs;

public final class ConfigSpManager {

    private static final String TAG = RuleUtil.genTag("ConfigSPManager");
    /**
     * Keyed by store type, not by configKey; shown code only adds entries, so a cached store is
     * reused for the rest of the process.
     */
    private static final ConcurrentHashMap<Integer, ConfigStore> cache = new ConcurrentHashMap<>();

    /**
     * 获取配置值
     */
    public static long getCTime(String configKey) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            // Each timestamp kind has its own prefix, e.g. configKey X reads cTime_X, so the kinds
            // for one key never collide in a shared file.
            return SPUtils.getLong(store.prefs, "cTime_" + configKey, 0L);
        } else {
            return 0;
        }
    }

    /**
     * 设置配置值
     */
    public static void setCTime(String configKey, long time) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            SPUtils.apply(store.prefs, "cTime_" + configKey, time);
        }
    }

    /**
     * 保存模块的配置文件
     */
    public static void saveConfig(String module, ModuleConfig config) {
        ConfigStore store = getStore(module);
        if (store == null || TextUtils.isEmpty(module) || config == null) {
            return;
        }
        // Modules for which f_2.g is true are neither saved here nor loaded in loadConfig.
        if (f_2.g(module)) {
            return;
        }
        JSONObject json = d_2.b(config);
        // A failed conversion leaves any previously stored value untouched.
        if (json == null) {
            LogUtil.i(store.getTag(), "save config error!! convert json return null!");
            return;
        }
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(store.getTag(),
                    "module " + module + " save config = " + json.toString());
        }
        String jsonValue = json.toString();
        // Stored under the bare module name, unlike the timestamps, which carry a prefix.
        SPUtils.apply(store.prefs, module, jsonValue);
    }

    /**
     * 获取配置发送值
     */
    public static long getPTime(String configKey) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            return SPUtils.getLong(store.prefs, "pTime_" + configKey, 0L);
        } else {
            return 0;
        }
    }

    /**
     * 清除老配置
     */
    public static void clearOldConfigs() {
        // 已记录的SDK版本不低于2438或者内存模式, 不再执行
        if (AppPrefs.SdkVersionPrefs.getSdkVersion() >= 2438
                || SystemUtil.isMemoryOptimization(TrackerConfigImpl
                .getInstance().getContext())) {
            return;
        }
        // The version is recorded before the scan, so it changes even when no config files exist.
        AppPrefs.SdkVersionPrefs.setSdkVersion();
        LogUtil.d(TAG, "clear configs");
        ArrayList<ConfigStore> configStores = new ArrayList<>();
        File filesDir = new File(TrackerConfigImpl.getInstance()
                .getContext().getFilesDir().getPath());
        // shared_prefs is taken as a sibling of the app's files directory, the usual Android place
        // for preference files.
        String[] files = new File(filesDir.getParent(), "shared_prefs")
                .list(new ConfigFileFilter());
        if (files != null && files.length > 0) {
            for (String file : files) {
                // Skips names with no dot or whose last dot is the first character, since
                // stripping the extension would leave nothing.
                if (file.lastIndexOf(".") <= 0) {
                    continue;
                }
                // E.g. FNKConfigs-N.xml becomes FNKConfigs-N and maps to FnkConfigStore("N"); the
                // prefix checks also match longer names such as FNKConfigs-Nx.
                String spFileName = file.substring(0, file.lastIndexOf("."));
                if (spFileName.equals("AppConfigs")) {
                    // These stores are built directly rather than through getStore, so each reruns
                    // the ConfigStore constructor and the cache stays unchanged.
                    configStores.add(new AppConfigStore("A"));
                }
                if (spFileName.equals("SdkConfigs")) {
                    configStores.add(new SdkConfigStore("S"));
                }
                if (spFileName.startsWith("FNKConfigs-F")) {
                    configStores.add(new FnkConfigStore("F"));
                }
                if (spFileName.startsWith("FNKConfigs-N")) {
                    configStores.add(new FnkConfigStore("N"));
                }
                if (spFileName.startsWith("FNKConfigs-K")) {
                    configStores.add(new FnkConfigStore("K"));
                }
            }
        } else {
            configStores = null;
        }
        if (configStores == null) {
            LogUtil.d(TAG, "config is null!");
            return;
        }
        for (ConfigStore store : configStores) {
            LogUtil.d(TAG, "clear old config:" + store.configKey);
            // Wipes every entry in each matched file, timestamps and module configs alike.
            SPUtils.clearAll(store.prefs);
        }
    }

    /**
     * 设置配置发送值
     */
    public static void setPTime(String configKey, long time) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            SPUtils.apply(store.prefs, "pTime_" + configKey, time);
        }
    }

    private static ConfigStore getStore(String configKey) {
        // The name for a new store comes from f_2.a(type), not from configKey.
        int type = f_2.d(configKey);
        ConfigStore store = cache.get(type);
        // 存在缓存直接返回
        if (store != null) {
            return store;
        }
        // 还原spfileName
        String name = f_2.a(type);
        // Types 1 to 3 become FnkConfigStore with file FNKConfigs- plus that name; 4 and 5 use the
        // fixed AppConfigs and SdkConfigs files.
        switch (type) {
            case 1:
            case 2:
            case 3:
                store = new FnkConfigStore(name);
                break;
            case 4:
                store = new AppConfigStore(name);
                break;
            case 5:
                store = new SdkConfigStore(name);
                break;
            default:
                break;
        }
        // Unknown types are not cached, so every such call repeats the lookup and returns null.
        if (store != null) {
            cache.put(type, store);
        }
        return store;
    }

    /**
     * 存储配置信息更新时间
     */
    public static void setUpdateCTime(String configKey, long time) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            SPUtils.apply(store.prefs, "update_cTime_" + configKey, time);
        }
    }

    public static long getUpdateCTime(String configKey) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            return SPUtils.getLong(store.prefs, "update_cTime_" + configKey, 0L);
        } else {
            return 0;
        }
    }

    /**
     * 存储配置信息发送时间
     */
    public static void setUpdatePTime(String configKey, long time) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            SPUtils.apply(store.prefs, "update_pTime_" + configKey, time);
        }
    }

    public static long getUpdatePTime(String configKey) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            return SPUtils.getLong(store.prefs, "update_pTime_" + configKey, 0L);
        } else {
            return 0;
        }
    }

    /**
     * Unlike the other getters, the key comes from the store's getUpdateTimeKey, which
     * FnkConfigStore works out per module.
     */
    public static long getUpdateTime(String configKey) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            //这里存在多文件存储，所以这个需要业务层分别构建空间去存储
            return SPUtils.getLong(store.prefs,
                    store.getUpdateTimeKey(configKey), 0L);
        } else {
            return 0;
        }
    }

    /**
     * 加载模块的配置文件
     */
    public static ModuleConfig loadConfig(String module) {
        ConfigStore store = getStore(module);
        ModuleConfig config = null;
        // Parses only when the file already holds the module key; otherwise null is returned.
        if (store != null && !TextUtils.isEmpty(module)
            && store.prefs.contains(module)) {
            if (f_2.g(module)) {
                return null;
            }
            String value = SPUtils.getString(store.prefs, module, null);
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.i(store.getTag(),
                        "module " + module + " load config = " + value);
            }
            if (value != null) {
                try {
                    JSONObject json = new JSONObject(value);
                    config = d_2.b(json, true);
                    // A config whose c() differs from the requested module is dropped, so a value
                    // under the wrong key is never returned.
                    if (config != null && !module.equals(config.c())) {
                        config = null;
                    }
                } catch (JSONException e) {
                    // Removing the malformed value makes later loads return null without parsing
                    // it again.
                    LogUtil.e("VCodeSp", "loadConfig fail " + e);
                    // json出错，移除老的配置
                    SPUtils.removeKey(store.prefs, module);
                }
            }
        }
        return config;
    }

    public static void setUpdateTime(String configKey) {
        ConfigStore store = getStore(configKey);
        if (store != null) {
            // Stamps current wall-clock milliseconds under the same key getUpdateTime reads.
            long time = System.currentTimeMillis();
            String key = store.getUpdateTimeKey(configKey);
            SPUtils.apply(store.prefs, key, time);
        }
    }
}
