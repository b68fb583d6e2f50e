/*
 * Tests the AI scene SDK in two ways: through the app's start in the ":ui" process, and through a
 * direct Builder init from a caller that is refused. Each test calls AISdkManager.destroy first,
 * so SDK state from an earlier start cannot answer for it. Each test then waits with
 * AppHost.await, because the results come from background work.
 */
package com.vivo.aisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.SafeCenterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** The AI scene SDK that the start of the ":ui" process sets up, and the SDK's access check. */
@RunWith(HostRunner.class)
public class AISdkManagerTest {
    private final SafeCenterApp app = (SafeCenterApp) RuntimeEnvironment.getApplication();

    @Test
    public void theUiProcessStartGetsTheSceneFrame() {
        // The package is installed before onCreate, so it is already present when the start runs.
        PackageInfo secure = new PackageInfo();
        secure.packageName = "com.iqoo.secure";
        secure.versionCode = 430000;
        shadowOf(app.getPackageManager()).installPackage(secure);
        AISdkManager.destroy();
        // The process name has to be set before onCreate, so the start runs as the ":ui" process.
        ShadowApplication.setProcessName(app.getPackageName() + ":ui");
        app.onCreate();

        AppHost.await("the AI engine", app::isAieInitialized);
        assertNotNull(app.getSceneFrame());
    }

    @Test
    public void aCallerWithoutTheCipherIsRefusedAndGetsNoModules() {
        AISdkManager.destroy();
        List<Integer> results = new ArrayList<>();
        new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId("64102596613")
                .callback((code, subCode, values) -> results.add(code)).init();

        AppHost.await("the SDK's answer", () -> !results.isEmpty());
        // Only the first callback code is checked. After the refusal, useSceneSys hands out no
        // module and returns null.
        assertEquals(301, (int) results.get(0));
        assertNull(AISdkManager.useSceneSys());
    }
}
