/*
 * Config store for the fixed AppConfigs preference file, which every configKey given to it shares,
 * with one tag for the class.
 */
package configstore;

import com.vivo.vcodecommon.RuleUtil;

public final class AppConfigStore extends ConfigStore {

    private static final String TAG = RuleUtil.genTag(AppConfigStore.class);

    public AppConfigStore(String configKey) {
        super(configKey);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected String getSpFileName() {
        return "AppConfigs";
    }
}
