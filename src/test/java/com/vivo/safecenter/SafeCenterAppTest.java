/*
 * Checks the app's start in its main process. The first test caches a shake-ad config before the
 * lazily created app exists, then restarts the app and checks the receivers it registers, the
 * services it starts and the report job it schedules. The second test marks the device
 * unprovisioned and checks that the app is force-stopped until the service explanation is agreed.
 */
package com.vivo.safecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.vivo.framework.proxcali.VivoProxCaliManager;
import com.vivo.safecenter.appforbidden.service.AppForbiddenService;
import com.vivo.safecenter.paysafe.PaySafeService;
import com.vivo.safecenter.receiver.AppPackageAddedRemovedReceiver;
import com.vivo.safecenter.receiver.AppResetReceiver;
import com.vivo.safecenter.torrilix.WifiChangeBroadcastService;
import com.vivo.safecenter.utils.VCodeReportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The app's start in its main process. */
@RunWith(HostRunner.class)
public class SafeCenterAppTest {
    /**
     * Drains the shadow's started-service queue: each intent read is removed, so a later call
     * returns only services started since.
     */
    private static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Returns null until a receiver of that type is registered, which lets await poll for it.
     */
    private static ShadowApplication.Wrapper receiver(Class<?> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(AppHost.app()).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.broadcastReceiver)) {
                return wrapper;
            }
        }
        return null;
    }

    /** The app is created when the test first asks for it, after the shake-ad config is cached in its files. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void startRegistersReceiversStartsServicesAndSchedulesTheReport() throws IOException {
        // The config is written into the files directory of the app's data directory before
        // awaitStart creates the lazy app, so its first start can read it.
        Path files = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.vivo.safecenter-dataDir").resolve("files");
        Files.createDirectories(files);
        Files.write(files.resolve("shake_ad_acc_config.json"), "{\"version\":2,\"value\":0.5,\"duration\":4242}".getBytes());
        AppHost.awaitStart();
        // The filter duration becomes 4242 only once the cached file has been read, since nothing
        // else in the test sets it.
        AppHost.await("the cached shake-ad config", () -> VivoProxCaliManager.getInstance().getAccFilterDuration() == 4242);
        AppHost.platform();
        AppHost.isolationAndForbiddenDevice();
        // The checks below look at what this second start registers and starts.
        AppHost.restart();
        AppHost.awaitStart();
        AppHost.await("the reset receiver", () -> receiver(AppResetReceiver.class) != null);

        assertTrue(receiver(AppResetReceiver.class).intentFilter.hasAction("vivo.action.clearDefaultApp"));
        ShadowApplication.Wrapper packages = receiver(AppPackageAddedRemovedReceiver.class);
        assertTrue(packages.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED));
        assertTrue(packages.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED));
        assertTrue(packages.intentFilter.hasAction(Intent.ACTION_PACKAGE_DATA_CLEARED));
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of the three actions.
        assertTrue(packages.intentFilter.hasDataScheme("package"));
        List<String> services = startedServices();
        assertTrue(services.toString(), services.contains(PaySafeService.class.getName()));
        assertTrue(services.contains(WifiChangeBroadcastService.class.getName()));
        assertTrue(services.contains(AppForbiddenService.class.getName()));
        // getPendingJob returns null when job 0 was never scheduled, and the next line then fails.
        JobInfo job = AppHost.app().getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(VCodeReportService.class.getName(), job.getService().getClassName());
        // 86400000 ms is 24 hours, the least delay before the report may run.
        assertEquals(86400000L, job.getMinLatencyMillis());
    }

    @Test
    public void deviceNotSetUpIsForceStoppedUnlessTheServiceExplanationWasAgreed() {
        ActivityInfo wizard = new ActivityInfo();
        wizard.packageName = "com.vivo.setupwizard";
        wizard.name = "com.vivo.setupwizard.LaunchActivity";
        shadowOf(AppHost.app().getPackageManager()).addOrUpdateActivity(wizard);
        AppHost.awaitStart();
        // Empties the first start's services, so the check after the restart sees only what the
        // restart started.
        startedServices();
        Settings.Global.putInt(AppHost.app().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        AppHost.restart();
        ActivityManager am = AppHost.app().getSystemService(ActivityManager.class);
        // Polled, since the force-stop can come after restart returns.
        AppHost.await("force-stop", () -> shadowOf(am).isPackageForceStopped("com.vivo.safecenter"));
        assertFalse(startedServices().contains(PaySafeService.class.getName()));

        // Once the explanation is agreed, onCreate is run again on the same unprovisioned device
        // and PaySafeService is started.
        Settings.System.putInt(AppHost.app().getContentResolver(), "service_explain_agree", 1);
        AppHost.app().onCreate();
        AppHost.awaitStart();
        assertTrue(startedServices().contains(PaySafeService.class.getName()));
    }
}
