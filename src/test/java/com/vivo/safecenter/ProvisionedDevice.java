package com.vivo.safecenter;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part before the app starts: a device whose setup wizard has run, as on a phone in use.
 * SafeCenterApp's setup check reads it and still force-stops the app on a device that is not set up.
 */
public class ProvisionedDevice implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Global.putInt(null, Settings.Global.DEVICE_PROVISIONED, 1);
    }
}
