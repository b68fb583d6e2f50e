/*
 * Config store for the fixed SdkConfigs preference file, which every configKey given to it shares,
 * with one tag for the class.
 */
package configstore;

import com.vivo.vcodecommon.RuleUtil;

public final class SdkConfigStore extends ConfigStore {

    private static final String TAG = RuleUtil.genTag(SdkConfigStore.class);

    public SdkConfigStore(String configKey) {
        super(configKey);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected String getSpFileName() {
        return "SdkConfigs";
    }

}
