package com.vivo.safecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.vcode.bean.SingleEvent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import registry.ServiceRegistry;
import vivo.app.epm.ExceptionPolicyManager;

/**
 * The host's part a test sets up after the app has started: the platform's packages and keys,
 * the apps that call in, the device features, what a user sees, and waiting for the app's
 * background work and for what it hands to the tracker and the platform.
 */
public final class AppHost {
    /** The platform key: "android", the system apps and this app (a system app) are signed with it. */
    public static final Signature PLATFORM_KEY = new Signature("3082010a0282010100c0ffee01");
    /** Some other developer's key. */
    public static final Signature OTHER_KEY = new Signature("3082010a0282010100bad0beef");
    public static final int SYSTEM_UID = 1000;
    /** How long await waits: generous, for slow machines; it only matters when a test fails. */
    private static final long AWAIT_MILLIS = 60000;

    private AppHost() {
    }

    public static SafeCenterApp app() {
        return (SafeCenterApp) RuntimeEnvironment.getApplication();
    }

    /**
     * As on a phone: "android" runs at the system uid and is signed with the platform key, and
     * this app is signed with the same key.
     */
    public static void platform() {
        install("android", SYSTEM_UID, PLATFORM_KEY, null);
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{PLATFORM_KEY};
        shadowOf(app().getPackageManager()).setPackagesForUid(Process.myUid(), app().getPackageName());
        shadowOf(app().getPackageManager()).setPackagesForUid(SYSTEM_UID, "android");
    }

    /** A package signed with the key, for the caller to fill in and install. */
    public static PackageInfo packageInfo(String packageName, Signature key) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{key};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    /** Installs a package at the uid, signed with the key, with the application meta-data. */
    public static PackageInfo install(String packageName, int uid, Signature key, Bundle metaData) {
        PackageInfo info = packageInfo(packageName, key);
        info.applicationInfo.uid = uid;
        info.applicationInfo.metaData = metaData;
        shadowOf(app().getPackageManager()).installPackage(info);
        if (uid != SYSTEM_UID) {
            shadowOf(app().getPackageManager()).setPackagesForUid(uid, packageName);
        }
        return info;
    }

    /** Installs a system app: at the system uid, signed with the platform key, with the meta-data. */
    public static PackageInfo installSystem(String packageName, Bundle metaData) {
        PackageInfo info = install(packageName, SYSTEM_UID, PLATFORM_KEY, metaData);
        info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        return info;
    }

    /**
     * A phone whose Settings, permission manager and dual-app space offer the isolation box, with
     * the framework feature.
     */
    public static void isolationBox() {
        Bundle settings = new Bundle();
        settings.putBoolean("vivo.app.isolation.box.support", true);
        installSystem("com.android.settings", settings);
        Bundle permission = new Bundle();
        permission.putInt("vivo.support.isolation.box.function.permission", 1);
        installSystem(PermissionManagerStandIn.PACKAGE, permission);
        Bundle xspace = new Bundle();
        xspace.putBoolean("com.vivo.xspace.move_isolation_app", true);
        installSystem("com.vivo.xspace", xspace);
        shadowOf(app().getPackageManager()).setSystemFeature("com.vivo.software.support.permission.isolationappbox", true);
        shadowOf(app().getPackageManager()).setPackagesForUid(SYSTEM_UID, "android", "com.android.settings",
                PermissionManagerStandIn.PACKAGE, "com.vivo.xspace");
    }

    /** A phone with the isolation box (isolationBox) whose system also offers background-start control. */
    public static void isolationAndForbiddenDevice() {
        isolationBox();
        Settings.System.putInt(app().getContentResolver(), "secure_black_app_bg_feature", 1);
    }

    /** The user joins the user experience plan, so the app hands its report events to the tracker. */
    public static void permitReports() {
        Settings.System.putInt(app().getContentResolver(), "user_experience_improve_plan", 1);
        await("the user's consent to reports", SafeCenterApp::isUserPermitted);
    }

    /** The events with this id the tracker has been handed so far, oldest first. */
    public static List<SingleEvent> events(String eventId) {
        List<SingleEvent> events = new ArrayList<>();
        for (SingleEvent event : ServiceRegistry.getStandInTracker().getSingleEvents()) {
            if (eventId.equals(event.getEventId())) {
                events.add(event);
            }
        }
        return events;
    }

    /** Waits for the recorder thread to hand the platform a fault event (id 10095) that matches. */
    public static ContentValues awaitFaultEvent(Predicate<ContentValues> match) {
        AtomicReference<ExceptionPolicyManager.Event> found = new AtomicReference<>();
        await("a fault event that matches", () -> {
            for (ExceptionPolicyManager.Event event : ExceptionPolicyManager.getInstance().getEvents()) {
                if (match.test(event.values)) {
                    found.set(event);
                    return true;
                }
            }
            return false;
        });
        assertEquals(10095, found.get().eventId);
        return found.get().values;
    }

    /** Waits until the app's start has run its setup on the background thread (the report job is due). */
    public static void awaitStart() {
        JobScheduler scheduler = app().getSystemService(JobScheduler.class);
        await("the start's setup", () -> scheduler.getPendingJob(0) != null);
    }

    /**
     * Runs the app's start again on the device as the test has set it up, once the first start
     * (on the default device) has set up. The report job is cancelled first, so awaitStart waits
     * for the new start.
     */
    public static void restart() {
        awaitStart();
        app().getSystemService(JobScheduler.class).cancelAll();
        app().onCreate();
    }

    /**
     * Lets the app's two thread pools and the main looper run out what they hold (for up to 10 s), as
     * a process that is not ended in the middle of its work.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        int idleChecks = 0;
        try {
            // A task just handed to a new pool thread is not counted at once: idle twice in a row.
            while (idleChecks < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean idle = idle(pool(MainThreadExecutorHolder.getInstance()))
                        && idle(pool(BackgroundExecutor.getInstance())) && shadowOf(Looper.getMainLooper()).isIdle();
                idleChecks = idle ? idleChecks + 1 : 0;
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        return pool == null || (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && pool.getCompletedTaskCount() == pool.getTaskCount());
    }

    private static ThreadPoolExecutor pool(Object holder) throws ReflectiveOperationException {
        Field executor = holder.getClass().getDeclaredField("executor");
        executor.setAccessible(true);
        return (ThreadPoolExecutor) executor.get(holder);
    }

    /**
     * Idles the main looper (background work posts back to it) and polls the condition until it
     * holds; fails after 60 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + AWAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The texts a user sees under the view: those of the visible text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
