/*
 * Picks the file name for a per-process host cache database. The main process, whose name equals
 * the package name, gets host_cache.db; any other process gets its name suffix followed by
 * -host_cache.db. A lazily created singleton keeps the package and process names, fills each on
 * its first successful lookup, and reuses them after that. The process name comes from three
 * sources tried in turn, stopping at the first non-empty result.
 */
package network.info;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.device.helper.DeviceUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public final class HostCacheNameProvider {
    private static HostCacheNameProvider instance;
    private final Object lock = new Object();
    /**
     * May be null; every use below checks it first.
     */
    private final Context context = DeviceUtils.getAppContext();
    private String packageName = "";
    private String processName = "";

    public HostCacheNameProvider() {
    }

    /**
     * Creates the shared instance on first use, checking again under the class lock so that
     * concurrent first calls build only one.
     */
    public static HostCacheNameProvider getInstance() {
        if (instance == null) {
            synchronized (HostCacheNameProvider.class) {
                if (instance == null) {
                    instance = new HostCacheNameProvider();
                }
            }
        }
        return instance;
    }

    public String getCacheFileName() {
        // The package name is read only while it is still empty; an empty result leaves it empty,
        // so a later call tries again.
        if (TextUtils.isEmpty(this.packageName) && this.context != null) {
            String contextPackage = context.getPackageName();
            if (!TextUtils.isEmpty(contextPackage)) {
                this.packageName = contextPackage;
            }
        }
        String ownPackage = this.packageName;
        // Example: package com.a.b with process com.a.b:push gives push-host_cache.db, and process
        // com.a.b gives host_cache.db. If no process name can be found, currentProcess is empty,
        // and the method returns host_cache.db.
        String currentProcess = getCurrentProcessName();
        // The main process uses the plain name; other processes use their suffix after ':'.
        if (ownPackage.equals(currentProcess)) {
            currentProcess = "";
        } else {
            int colonIndex = currentProcess.indexOf(":");
            // colonIndex > 0 needs at least one character before the colon. A name with no colon
            // is used whole, so a process named other gives other-host_cache.db.
            if (colonIndex > 0) {
                currentProcess = currentProcess.substring(colonIndex + 1);
            }
        }
        if (TextUtils.isEmpty(currentProcess)) {
            return "host_cache.db";
        }
        return androidx.activity.SharedHelpers.concat(currentProcess, "-host_cache.db");
    }

    private String getCurrentProcessName() {
        // The lookup runs only while no name is cached. A lookup where every source fails caches
        // nothing, so the next call repeats it. The emptiness check sits outside the lock, so two
        // threads may each run a lookup.
        if (TextUtils.isEmpty(this.processName)) {
            synchronized (lock) {
                String name = "";
                String appProcessName;
                try {
                    // First source. Application.getProcessName exists only from API 28; on older
                    // platforms the call throws, and the catch leaves name empty.
                    appProcessName = Application.getProcessName();
                    name = TextUtils.isEmpty(appProcessName) ? "" : appProcessName;
                } catch (Throwable unused) {
                    name = "";
                }
                if (TextUtils.isEmpty(name)) {
                    try {
                        // Second source: the hidden static currentProcessName on ActivityThread,
                        // read by reflection. Any failure leaves name empty.
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
                        Method currentProcessNameMethod = activityThreadClass.getDeclaredMethod("currentProcessName");
                        currentProcessNameMethod.setAccessible(true);
                        Object result = currentProcessNameMethod.invoke(null);
                        if (result instanceof String) {
                            name = (String) result;
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        }
                    } catch (Throwable unused2) {
                    }
                }
                if (TextUtils.isEmpty(name) && this.context != null) {
                    try {
                        // Last source: the running app process whose pid matches this process.
                        int pid = android.os.Process.myPid();
                        ActivityManager activityManager = (ActivityManager) this.context.getSystemService("activity");
                        if (activityManager != null) {
                            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
                            if (runningProcesses != null) {
                                Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcesses.iterator();
                                // The loop stops at the first entry with a matching pid; if no
                                // entry matches, name is set to empty.
                                while (true) {
                                    if (iterator.hasNext()) {
                                        ActivityManager.RunningAppProcessInfo info = iterator.next();
                                        if (info.pid != pid) {
                                            continue;
                                        }
                                        name = info.processName;
                                    } else {
                                        name = "";
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // Only a non-empty result is cached.
                if (!TextUtils.isEmpty(name)) {
                    this.processName = name;
                }
            }
        }
        return this.processName;
    }
}
