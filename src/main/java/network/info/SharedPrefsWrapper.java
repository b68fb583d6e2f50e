/*
 * Wraps a SharedPreferences instance with typed getters and setters. Each setter opens its own
 * editor and writes with commit, so every put blocks until the value is stored.
 */
package network.info;

import android.content.SharedPreferences;

public class SharedPrefsWrapper {
    private SharedPreferences prefs;

    /**
     * Rejecting null here lets every later call use prefs without checks.
     */
    protected SharedPrefsWrapper(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            throw new RuntimeException("networkSDK preference cannot create without SharedPreferences");
        }

        prefs = sharedPreferences;
    }

    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public final int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public final void putBoolean(String key, boolean bVal) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, bVal);
        editor.commit();
    }

    /**
     * The argument order here is value first, then key, unlike the other setters.
     */
    public final void putInt(int value, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public final void putString(String key, String strVal) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, strVal);
        editor.commit();
    }
}
