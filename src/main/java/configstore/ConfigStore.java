/*
 * Base for the config stores: the constructor opens the preferences named by the subclass's
 * getSpFileName and then calls SPUtils.moveSPData on them. In memory optimization mode an
 * in-memory MemoryPrefs takes the place of the file-backed preferences.
 */
package configstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import memoryprefs.MemoryPrefs;

public abstract class ConfigStore {

    protected Context context;
    protected String configKey;
    protected SharedPreferences prefs;

    public ConfigStore(String configKey) {
        context = TrackerConfigImpl.getInstance().getContext();
        // configKey must be set before getSpFileName runs, because FnkConfigStore builds its file
        // name from it during this constructor.
        this.configKey = configKey;
        prefs = SystemUtil.isMemoryOptimization(context) ? new MemoryPrefs(getSpFileName())
                : context.getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE);
        // 根据move配置fileName来执行数据拷贝执行
        SPUtils.moveSPData(context, prefs, getSpFileName(), "is_move_sp");
    }

    protected abstract String getTag();
    protected abstract String getSpFileName();
    protected String getUpdateTimeKey(String configKey) {
        return "updateTime_" + configKey;
    }
}
