/*
 * Config store whose file and tag both carry configKey, e.g. key F gives file FNKConfigs-F and tag
 * suffix -F. Its update-time key uses f_2.a(module, 0) unless that is "unknown" or f_2.n() is
 * true; otherwise it falls back to configKey.
 */
package configstore;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.core.f_2;

public final class FnkConfigStore extends ConfigStore {

    private static final String TAG = RuleUtil.genTag("FNKConfigSP");

    public FnkConfigStore(String configKey) {
        super(configKey);
    }

    @Override
    protected String getTag() {
        return TAG + "-" + configKey;
    }

    @Override
    protected String getSpFileName() {
        return "FNKConfigs-" + configKey;
    }

    @Override
    protected String getUpdateTimeKey(String module) {
        String finalModuleId = f_2.a(module, 0);
        return !"unknown".equals(finalModuleId)
                && !f_2.n() ? "updateTime_"
                + finalModuleId : "updateTime_" + configKey;
    }
}
