package com.vivo.safecenter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.PlatformCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The crash handler the start installs: a crash that recurs within a day uninstalls the app. */
@RunWith(HostRunner.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the crash reach the default handler, which the start made the app's CrashHandler. */
    private static void crash(Throwable e, int times) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        for (int i = 0; i < times; i++) {
            handler.uncaughtException(Thread.currentThread(), e);
        }
    }

    /** How many times the crash reached the platform, which ends the process. */
    private static long handedOn(Throwable e) {
        return PlatformCrashHandler.CRASHES.stream().filter(crash -> crash == e).count();
    }

    private boolean uninstallRequested() {
        Map<String, ?> pending = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        return pending.containsKey(app.getPackageName());
    }

    @Test
    public void theThirdSameCrashWithinADayUninstallsInsteadOfEndingTheProcess() {
        Throwable e = new IllegalStateException("same crash");
        crash(e, 2);
        assertEquals(2, handedOn(e));
        assertFalse(uninstallRequested());

        crash(e, 1);
        assertEquals(2, handedOn(e));
        assertTrue(uninstallRequested());
        ContentValues report = AppHost.awaitFaultEvent(values -> "10095_3_1".equals(values.getAsString("reason")));
        assertTrue(report.getAsString("data1").contains("same crash"));
    }

    @Test
    public void crashesADayApartAreNotCountedTogether() {
        Throwable e = new IllegalStateException("rare crash");
        crash(e, 2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith("_time")) {
                prefs.edit().putLong(key, System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
            }
        }
        crash(e, 1);
        assertEquals(3, handedOn(e));
        assertFalse(uninstallRequested());
        // the count starts again with the new day, so this is the day's second crash
        crash(e, 1);
        assertEquals(4, handedOn(e));
        assertFalse(uninstallRequested());
    }
}
