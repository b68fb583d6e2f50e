/*
 * Reads an integer from Settings.Secure and returns 1 when the setting is missing or not an
 * integer, cases that Settings.Secure.getInt reports by throwing SettingNotFoundException.
 */
package app.device.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public final class SettingsUtils {
    public static int getSecureSettingInt(Context context, String paramString) {
        int i = 1;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            i = Settings.Secure.getInt(contentResolver, paramString);
        } catch (Settings.SettingNotFoundException settingNotFoundException) {
            HoverDebugLog.logError("getValueFromSettingSecure settingNotFoundException: " + settingNotFoundException.toString());
        }
        return i;
    }
}
