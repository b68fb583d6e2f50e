/*
 * Accepts only the preference file names the config stores use: AppConfigs.xml, SdkConfigs.xml and
 * any name starting with FNKConfigs-; empty names are rejected.
 */
package configstore;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class ConfigFileFilter implements FilenameFilter {
    ConfigFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return !TextUtils.isEmpty(name) && (name.equals("AppConfigs.xml") || name.equals(
                "SdkConfigs.xml") || name.startsWith("FNKConfigs-"));
    }
}
