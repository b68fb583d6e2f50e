package com.vivo.safecenter.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.vivo.safecenter.AppHost;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The install rule in the app's meta-data, which the start checks first. */
@RunWith(HostRunner.class)
public class ApkInstallCompatUtilsTest {
    private static final String PREFIX = "vivo.install.compatibility.";

    private static boolean compatible(String... pairs) {
        Bundle metaData = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            metaData.putString(PREFIX + pairs[i], pairs[i + 1]);
        }
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName())
                .applicationInfo.metaData = metaData;
        return ApkInstallCompatUtils.isInstallCompatible(AppHost.app());
    }

    @Test
    public void appBuiltForOtherAndroidVersionsUninstallsItselfAtStart() {
        AppHost.awaitStart();
        assertTrue(compatible());
        compatible("android_version", "34-");
        AppHost.restart();
        // The app asks for its uninstall with no observer; the host keeps the request.
        Map<String, ?> requests = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        AppHost.await("the uninstall request", () -> requests.containsKey(AppHost.app().getPackageName()));
    }

    /**
     * Versions: "x" exactly, "x-" at most, "x+" at least, "!x" not x, any rule of a "|" list
     * enough; OS names: an exact entry of the list, empty entries refused; "overseas": 1 overseas,
     * 0 domestic builds; ROM versions per OS name.
     */
    @Test
    public void metaDataRulesMatchTheDevice() {
        ShadowSystemProperties.override("ro.vivo.os.name", "Os2");
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_4.5");
        assertTrue(compatible("android_version", "35"));
        assertTrue(compatible("android_version", "26-|35+"));
        assertFalse(compatible("android_version", "26-|36+"));
        assertFalse(compatible("android_version", "!35"));
        assertTrue(compatible("os_name", "Os1|Os2"));
        assertFalse(compatible("os_name", "Os1"));
        assertFalse(compatible("os_name", "Os1||Os2"));
        assertTrue(compatible("overseas", "0"));
        assertFalse(compatible("overseas", "1"));
        assertTrue(compatible("os_name", "Os2", "Os2.rom_version", "4.0+"));
        assertFalse(compatible("os_name", "Os2", "Os2.rom_version", "5.0+"));
    }
}
