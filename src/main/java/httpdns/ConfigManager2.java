/*
 * Hands out one shared ConfigPreferences wrapper around the app's SharedPreferences file, opened
 * lazily through the application context and reused from a map keyed by file name;
 * HttpDnsConfig.loadConfig reads all its stored settings through it.
 */
package httpdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

import app.device.helper.DeviceUtils;
import network.info.SharedPrefsWrapper;

public final class ConfigManager2 {

    private static final String KEY = "httpDNSConfig";

    private static ConfigManager2 instance;
    /**
     * Maps a preference file name to its wrapper; filled on the first successful getConfig so
     * later calls reuse the same wrapper.
     */
    private HashMap<String,ConfigPreferences> configs = new HashMap();

    public static synchronized ConfigManager2 getInstance() {
        if(instance == null) {
            instance = new ConfigManager2();
        }

        return instance;
    }

    private ConfigManager2() {
    }

    public final ConfigPreferences getConfig() {
        String key = KEY;
        if(TextUtils.isEmpty(KEY) && DeviceUtils.getAppContext() != null) {
            key = DeviceUtils.getAppContext().getPackageName();
        }

        // Opens the file in multi-process mode on first use; with no application context and
        // nothing cached, the lookup below returns null.
        if(configs.get(key) == null && DeviceUtils.getAppContext() != null) {
            SharedPreferences config = DeviceUtils.getAppContext()
                    .getSharedPreferences(key,Context.MODE_MULTI_PROCESS);
            ConfigPreferences p = new ConfigPreferences(config);
            configs.put(key,p);
            return p;
        }

        return configs.get(key);
    }

    /**
     * 配置存取
     */
    public final static class ConfigPreferences extends SharedPrefsWrapper {
        /**
         * 配置相关
         *
         * @param preferences preferences
         */
        public ConfigPreferences(SharedPreferences preferences) {
            super(preferences);
        }
    }
}
