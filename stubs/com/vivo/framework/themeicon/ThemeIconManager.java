/*
 * Stand-in for the ROM framework's com.vivo.framework.themeicon.ThemeIconManager, which no registry
 * serves. The system corner (fillet) level is kept in the system setting "torviria_system_fillet_level"
 * (0 small, 1 default, 2 medium, 3 large; 1 when unset); registered listeners hear each change of it.
 */
package com.vivo.framework.themeicon;

import android.app.ActivityThread;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.CopyOnWriteArrayList;

import vivo.app.themeicon.SystemFilletListener;

public final class ThemeIconManager {
    public static final String KEY_SYSTEM_FILLET_LEVEL = "torviria_system_fillet_level";
    private static final int DEFAULT_LEVEL = 1;
    private static volatile ThemeIconManager instance;

    private final CopyOnWriteArrayList<SystemFilletListener> listeners = new CopyOnWriteArrayList<>();
    private ContentObserver observer;

    private ThemeIconManager() {
    }

    public static ThemeIconManager getInstance() {
        if (instance == null) {
            synchronized (ThemeIconManager.class) {
                if (instance == null) {
                    instance = new ThemeIconManager();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    /** The current system fillet level, 1 (default) when the setting is unset or unreadable. */
    public int getSystemFilletLevel() {
        Context context = context();
        if (context == null) {
            return DEFAULT_LEVEL;
        }
        return Settings.System.getInt(context.getContentResolver(), KEY_SYSTEM_FILLET_LEVEL, DEFAULT_LEVEL);
    }

    public synchronized void registerSystemFilletChangeListener(SystemFilletListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        Context context = context();
        if (observer == null && context != null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    int level = getSystemFilletLevel();
                    for (SystemFilletListener l : listeners) {
                        l.onSystemFilletChanged(level, 0);
                    }
                }
            };
            Uri uri = Settings.System.getUriFor(KEY_SYSTEM_FILLET_LEVEL);
            context.getContentResolver().registerContentObserver(uri, false, observer);
        }
    }

    public synchronized void unregisterSystemFilletChangeListener(SystemFilletListener listener) {
        listeners.remove(listener);
        Context context = context();
        if (listeners.isEmpty() && observer != null && context != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
}
