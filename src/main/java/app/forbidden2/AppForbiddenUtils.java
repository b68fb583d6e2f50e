/*
 * Stateless static helpers for the app-forbidden feature. Two of them, stopping a package and
 * recording a reject for a package through AppForbiddenDao, hand their work to BackgroundExecutor
 * and return at once. The rest do their work on the caller's thread: they format a notification
 * timestamp, look up packages, decide whether the feature is switched on from two settings tables,
 * and write config values to the "app_forbidden_config_pref" preferences file. Invalid input is
 * handled by returning null or false, or by logging, rather than by throwing.
 */
package app.forbidden2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.safecenter.R;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.ReflectUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;

import dao.AppForbiddenDao;
import app.fault.events.ExceptionEventBuilder;
import app.reflect.ReflectHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vivo.util.VLog;

public final class AppForbiddenUtils {
    /**
     * Built from the provider authority, then File.separator (a "/" on Android), then the path
     * segment.
     */
    public static final Uri START_BG_ACTIVITY_URI = Uri.parse("content://com.vivo.permissionmanager.provider.permission" + File.separator + "start_bg_activity");

    /**
     * Returns right away and runs the stop on a background thread. forceStopPackage is looked up
     * by reflection. If the lookup returns null, nothing is stopped, but the info line is still
     * logged. The outer catch covers failures outside the invoke, such as a failed cast of the
     * system service.
     */
    public static void forceStopApp(final Context context, final String packageName) {
        Runnable stopTask = new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                    Method publicMethod = ReflectUtils.getPublicMethod(ActivityManager.class, "forceStopPackage", String.class);
                    if (publicMethod != null) {
                        try {
                            publicMethod.invoke(activityManager, packageName);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            VLog.e("ActivityManagerCompat", "forceStopPackage: ", e);
                        }
                    }
                    VLog.i("SafeCenter_AppForbiddenUtils", "forceStopApp >> " + packageName);
                } catch (Exception e2) {
                    VLog.e("SafeCenter_AppForbiddenUtils", "forceStopApp error ", e2);
                }
            }
        };
        BackgroundExecutor.getInstance().execute(stopTask);
    }

    /**
     * Returns null for empty input and, after logging, for text that is not a decimal long.
     * Otherwise the text is read as epoch milliseconds and formatted in the default time zone. For
     * example, in zh-CN a time at 23:10 on the previous day gives the yesterday title plus "
     * 23:10", while in en-US it gives the full yyyy/MM/dd HH:mm form.
     */
    public static String formatDate(Context context, String timeMillisText) {
        String result = null;
        if (TextUtils.isEmpty(timeMillisText)) {
            return null;
        }
        try {
            Long timeMillis = Long.valueOf(Long.parseLong(timeMillisText));
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Resetting hour, minute
            // and second to zero gives the start of today.
            int year = calendar.get(1);
            int month = calendar.get(2);
            int day = calendar.get(5);
            calendar.set(year, month, day, 0, 0, 0);
            long todayStart = calendar.getTime().getTime();
            // Subtracting one from the day relies on Calendar being lenient by default. On the
            // first of a month, day 0 rolls back to the last day of the previous month.
            calendar.set(calendar.get(1), calendar.get(2), calendar.get(5) - 1, 0, 0, 0);
            long yesterdayStart = calendar.getTime().getTime();
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // Only language zh with country TW, CN or HK gets the relative titles. Every other
            // locale, zh-SG included, always gets the full date.
            boolean isChinese = "zh".equals(language)
                    && ("TW".equals(country) || "CN".equals(country) || "HK".equals(country));
            // Chinese locales show a localized prefix for today and yesterday
            SimpleDateFormat format;
            // Any time at or after today's midnight takes the today title, including times later
            // in the future.
            if (isChinese && timeMillis.longValue() >= todayStart) {
                format = new SimpleDateFormat(context.getString(R.string.app_forbidden_notification_time_title_today) + " HH:mm");
            } else if (isChinese && timeMillis.longValue() >= yesterdayStart && timeMillis.longValue() < todayStart) {
                format = new SimpleDateFormat(context.getString(R.string.app_forbidden_notification_time_title_yesterday) + " HH:mm");
            } else {
                format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            }
            // DateFormat.format accepts a Number and reads it as milliseconds since the epoch.
            result = format.format(timeMillis);
        } catch (NumberFormatException e) {
            VLog.e("SafeCenter_AppForbiddenUtils", "formatDataString", e);
        }
        return result;
    }

    @SuppressLint({"SecDev_Quality_DR_28"})
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            String message = "error = " + e.getMessage();
            boolean debugBuild = SafeCenterLog.debugBuild;
            VLog.e("SafeCenter_AppForbiddenUtils", message);
            return null;
        }
    }

    /**
     * MATCH_UNINSTALLED_PACKAGES also finds packages that were uninstalled but whose data was
     * kept, so those count as installed. Any exception, not only NameNotFoundException, yields
     * false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads "secure_black_app_bg_feature" from both Settings.System and Settings.Secure, through
     * the hidden getIntForUser with default -1 and user 0. A failed read counts as -1. The result
     * is true if either table holds 1. For example, System 0 with Secure 1 submits the exception
     * report and still returns true.
     */
    public static boolean isSupportAppForbidden(Context context) {
        try {
            int systemEnable;
            try {
                systemEnable = (Integer) ReflectHelper.onClass("android.provider.Settings$System")
                        .call("getIntForUser", context.getContentResolver(), "secure_black_app_bg_feature", -1, 0).get();
            } catch (Exception e) {
                VLog.d("SafeCenter_AppForbiddenUtils", "blackAppSystemEnable get fail:" + e.getMessage());
                systemEnable = -1;
            }
            int secureEnable;
            try {
                secureEnable = (Integer) ReflectHelper.onClass("android.provider.Settings$Secure")
                        .call("getIntForUser", context.getContentResolver(), "secure_black_app_bg_feature", -1, 0).get();
            } catch (Exception e) {
                VLog.d("SafeCenter_AppForbiddenUtils", "blackAppSecureEnable get fail:" + e.getMessage());
                secureEnable = -1;
            }
            VLog.d("SafeCenter_AppForbiddenUtils",
                    "isSupportAppForbidden blackAppSystemEnable=" + systemEnable + "  blackAppSecureEnable=" + secureEnable);
            // Report an unexpected value of the system setting
            if (systemEnable != -1 && systemEnable != 1) {
                ExceptionEventBuilder builder = SafeCenterUtils.newReport(3, 0);
                builder.setSubType("10095_6");
                builder.setReason("10095_6_9");
                builder.submit();
            }
            return systemEnable == 1 || secureEnable == 1;
        } catch (Exception e) {
            VLog.e("SafeCenter_AppForbiddenUtils", "isSupportAppForbidden", e);
            return false;
        }
    }

    /**
     * Compares yyyyMMdd strings of the given time and of now in the default time zone. 23:59 and
     * 00:01 on consecutive days differ, so the result for that pair is false.
     */
    public static boolean isToday(long time) {
        Date date = new Date(time);
        Date now = new Date();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        simpleDateFormat.setLenient(false);
        String todayText = simpleDateFormat.format(now);
        return TextUtils.equals(simpleDateFormat.format(date), todayText);
    }

    /**
     * Does not uninstall anything itself. It posts a task that records a reject for the package
     * through AppForbiddenDao and logs any failure.
     */
    public static void uninstallApp(final Context context, final String packageName) {
        Runnable rejectTask = new Runnable() {
            @Override
            public void run() {
                try {
                    AppForbiddenDao.getInstance(context).rejectNotifyBackgroundApp(packageName);
                } catch (Exception e) {
                    VLog.e("SafeCenter_AppForbiddenUtils", "uninstallApp error ", e);
                }
            }
        };
        BackgroundExecutor.getInstance().execute(rejectTask);
    }

    /**
     * commit writes synchronously on the caller's thread, so the value is on disk when the method
     * returns. setNetQuerySuccess uses the same file.
     */
    @SuppressLint({"ApplySharedPref"})
    public static void setRetryTimes(Context context, int retryTimes) {
        SharedPreferences.Editor edit = context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        edit.putInt("key_app_forbidden_retry_times", retryTimes);
        edit.commit();
    }

    @SuppressLint({"ApplySharedPref"})
    public static void setNetQuerySuccess(Context context, boolean success) {
        SharedPreferences.Editor edit = context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_app_forbidden_net_query_success", success);
        edit.commit();
    }
}
