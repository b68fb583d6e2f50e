package com.vivo.safecenter;

import android.app.ActivityManager;
import android.util.Singleton;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part before the app starts: as in an app process on a phone, the framework already
 * holds the activity manager's proxy in ActivityManager's singleton (Robolectric leaves it empty),
 * so code that reads the singleton's instance finds the proxy.
 */
public class ActivityManagerProxy implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Singleton<?> singleton = ReflectionHelpers.getStaticField(ActivityManager.class, "IActivityManagerSingleton");
        ReflectionHelpers.setField(Singleton.class, singleton, "mInstance", ActivityManager.getService());
    }
}
