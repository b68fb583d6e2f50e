package com.vivo.safecenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's users: this device has only the running user, so an app asked for under another user
 * (such as a dual-app space the phone lacks) is not installed there, as on a device.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowUserPackages extends ShadowApplicationPackageManager {
    @Implementation
    protected ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId)
            throws NameNotFoundException {
        if (userId != UserHandle.myUserId()) {
            throw new NameNotFoundException(packageName);
        }
        return getApplicationInfo(packageName, flags);
    }
}
