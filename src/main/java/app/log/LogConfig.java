package app.log;

import android.util.Log;

/**
 * Decides per tag whether the optional debug logs are written. A tag is on when its platform log
 * level allows debug output ({@code setprop log.tag.<TAG> DEBUG}).
 */
public final class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    private LogConfig() {
    }

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLogEnabled(String tag) {
        if (tag == null) {
            return false;
        }
        try {
            return Log.isLoggable(tag, Log.DEBUG);
        } catch (IllegalArgumentException e) {
            // Tags longer than the platform allows.
            return false;
        }
    }
}
