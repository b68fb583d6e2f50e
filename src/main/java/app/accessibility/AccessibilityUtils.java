/*
 * Static helpers for accessibility-related UI: localized on/off state labels chosen from the
 * default locale, debug logging behind a flag, a check for the TalkBack service among enabled
 * accessibility services, and a reflective setNightMode(int) call. The methods share no state and
 * need no call order.
 */
package app.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class AccessibilityUtils {

    /**
     * Index 0 holds the off label and index 1 the on label. Only language zh is localized: country
     * HK or TW gets the traditional-script pair, any other zh country gets the simplified pair,
     * and every other language gets English. For example, Locale zh_TW yields {"已關閉", "已開啟"}.
     */
    public static String[] getToggleStateNames() {
        String[] stateName = new String[2];
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("HK".equals(country)) {
                stateName[0] = "已關閉";
                stateName[1] = "已開啟";
            } else if ("TW".equals(country)) {
                stateName[0] = "已關閉";
                stateName[1] = "已開啟";
            } else {
                stateName[0] = "已关闭";
                stateName[1] = "已开启";
            }
        } else {
            stateName[0] = "Turned off";
            stateName[1] = "Turned on";
        }
        return stateName;
    }

    /**
     * Logs only when the shared VLogUtils debug flag is on, and always under the VMoveBoolButton
     * tag.
     */
    public static void logDebug(String msg) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VMoveBoolButton", msg);
        }
    }
    /**
     * The secure setting holds flattened component names separated by ':'. Each non-empty piece
     * that ComponentName.unflattenFromString accepts goes into the set, and the result is true
     * only if the set holds the TalkBack service component. A null setting leaves the set empty,
     * so the answer is false.
     */
    public static boolean isTalkBackEnabled(Context context) {
        boolean accessibilityEnabled = false;
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        Set<ComponentName> enabledServices = new HashSet<>();
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        enabledServices.clear();
        if (enabledServicesSetting != null) {
            colonSplitter.setString(enabledServicesSetting);
            while (colonSplitter.hasNext()) {
                final String componentNameString = colonSplitter.next();
                if (componentNameString != null && componentNameString.length() > 0) {
                    ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
                    if (enabledService != null) {
                        enabledServices.add(enabledService);
                    }
                }
            }
        }

        if(enabledServices.contains(new ComponentName("com.google.android.marvin.talkback",
                "com.google.android.marvin.talkback.TalkBackService"))){
            // Talkback is on
            accessibilityEnabled = true;
        }
        return accessibilityEnabled;
    }


    /**
     * Looks up a public setNightMode(int), inherited ones included, and invokes it on target with
     * 0. Every failure is swallowed: an unknown class or a missing method skips the call, and a
     * target of another type or an exception thrown inside the method is ignored.
     */
    @SuppressWarnings({"rawtypes","unchecked"})
    public static void applyNightMode(String className, Object target) {
        Method setNightModeMethod = null;
        try {
            Class clazz = Class.forName(className);
            setNightModeMethod = clazz.getMethod("setNightMode", int.class);
        } catch (Exception ignored) {
        }
        if (setNightModeMethod != null) {
            try {
                setNightModeMethod.invoke(target, 0);
            } catch (Exception ignored) {
            }
        }
    }

}
