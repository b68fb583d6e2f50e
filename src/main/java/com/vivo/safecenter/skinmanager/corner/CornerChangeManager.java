/*
 * Tracks the system corner (fillet) level and passes it on to registered callbacks. getInstance
 * builds one shared instance. On ROM version 13 or later it looks up the theme icon classes and
 * the register method by reflection. Only if all three lookups succeed is the manager marked
 * supported and init run. init creates one listener that stores each new level and forwards it to
 * every callback. That listener is registered with the system when the first callback is added and
 * unregistered when the list becomes empty.
 */
package com.vivo.safecenter.skinmanager.corner;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.safecenter.utils.PaySafeCommonUtils;

import corner.CornerChangeCallback;
import corner.CornerLevelListener;

import java.util.ArrayList;
import java.util.Iterator;

import vivo.app.themeicon.SystemFilletListener;
import vivo.util.VLog;

/**
 * 系统圆角变化管理类
 */
public final class CornerChangeManager {
    private static volatile CornerChangeManager instance;
    /**
     * Last known level. It is seeded from ThemeIconManager in init, overwritten by each change
     * event, and handed to each callback when it is added.
     */
    private int filletLevel;
    private SystemFilletListener filletListener;
    private ThemeIconManager themeIconManager;
    private boolean supported;
    private final ArrayList callbacks = new ArrayList<>();

    private CornerChangeManager() {
    }

    public static CornerChangeManager getInstance() {
        if (instance == null) {
            synchronized (CornerChangeManager.class) {
                if (instance == null) {
                    instance = new CornerChangeManager();
                    // Any failed lookup below throws before supported is set, so the instance
                    // stays unsupported and addCallback and removeCallback do nothing.
                    if (PaySafeCommonUtils.getRomVersion() >= 13.0f) {
                        try {
                            Class<?> iconManager = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
                            Class.forName("vivo.app.themeicon.SystemFilletListener");
                            iconManager.getDeclaredMethod("registerSystemFilletChangeListener",
                                    SystemFilletListener.class);
                            instance.supported = true;
                            instance.init();
                        } catch (Exception e) {
                            VLog.e("CornerChangeManager", "meetCondition: ", e);
                        }
                    }
                }
            }
        }
        return instance;
    }

    public final void addCallback(CornerChangeCallback callback) {
        if (supported) {
            callbacks.add(callback);
            // Only the step from zero to one callback registers the system listener. Adding the
            // same callback twice stores it twice without a second registration.
            if (callbacks.size() == 1) {
                themeIconManager.registerSystemFilletChangeListener(filletListener);
            }
            // A new callback gets the current level at once instead of waiting for the next
            // change.
            callback.update(filletLevel);
        }
    }

    public final void init() {
        themeIconManager = ThemeIconManager.getInstance();
        filletListener = new SystemFilletListener() {
            @Override
            public void onSystemFilletChanged(int level, int flag) {
                filletLevel = level;
                Iterator it = callbacks.iterator();
                while (it.hasNext()) {
                    ((CornerLevelListener) it.next()).update(filletLevel);
                }
            }
        };
        filletLevel = themeIconManager.getSystemFilletLevel();
    }

    public final boolean isSupported() {
        return supported;
    }

    public final void removeCallback(CornerChangeCallback callback) {
        if (supported) {
            callbacks.remove(callback);
            // Unregistering only when the list is empty keeps the listener active while any
            // callback remains.
            if (callbacks.isEmpty()) {
                themeIconManager.unregisterSystemFilletChangeListener(filletListener);
            }
        }
    }
}
