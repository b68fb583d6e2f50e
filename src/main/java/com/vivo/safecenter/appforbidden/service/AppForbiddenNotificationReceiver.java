/*
 * Records an app that starts its own activity from the background and, when settings and today's
 * count allow, posts a notification offering to close it, open its record details or take the
 * not-notify action. onReceive only reads the broadcast extras and checks the background app list.
 * The rest runs as a Runnable on the shared executor: it inserts a BackgroundRecordEntity, counts
 * today's records and builds the notification, whose close and not-notify broadcasts go to
 * AppForbiddenNotificationActionReceiver. An app already under forbidden control that still starts
 * itself is reported as an exception event instead.
 */
package com.vivo.safecenter.appforbidden.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.appforbidden.activity.BackgroundRecordDetailActivity;
import com.vivo.safecenter.appforbidden.data.BackgroundAppListEntity;
import com.vivo.safecenter.appforbidden.data.BackgroundRecordEntity;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.SafeCenterUtils;
import com.vivo.safecenter.utils.ScanUtil;

import ui.compat.NotifChannelCompat;
import dao.AppForbiddenDao;
import app.fault.events.ExceptionEventBuilder;
import app.forbidden2.AppForbiddenNotificationUtils;
import app.forbidden2.AppForbiddenUtils;
import app.forbidden2.AppForbiddenWhitelistUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import vivo.util.VLog;

public class AppForbiddenNotificationReceiver extends BroadcastReceiver {
    /**
     * A notification limit equal to this value turns notifications off. It is also the default
     * when the key is unset, and the limit test checks it first, so the modulo never divides by
     * zero.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * The try covers only reading the intent, the list check and queuing the Runnable; the
     * Runnable runs later, so its exceptions are not caught here.
     */
    @Override
    public final void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                VLog.d("SafeCenter_AppForbiddenNotificationReceiver", "onReceive >> action = " + action);

                // Any other action falls through with nothing done.
                if ("com.vivo.bgstart.NOTIFY_BG_ACTIVITY_START".equals(action)) {
                    final String callerPkg = intent.getStringExtra("callerPkg");
                    final String calledPkg = intent.getStringExtra("calledPkg");
                    String calledActivity = intent.getStringExtra("calledActivity");
                    final String allowReason = intent.getStringExtra("allowReason");
                    String topPkg = intent.getStringExtra("topPkg");
                    // widget and allowReason decide whether a start is recorded and whether the
                    // exception report fires, and are copied into that report.
                    final String widget = intent.getStringExtra("widget");

                    VLog.i("SafeCenter_AppForbiddenNotificationReceiver", "callerPkg=" + callerPkg
                            + "  calledPkg=" + calledPkg + "  calledActivity=" + calledActivity
                            + "  allowReason=" + allowReason + "   topPkg=" + topPkg + "   widget=" + widget);


                    AppForbiddenDao dao = AppForbiddenDao.getInstance(context);
                    // A package absent from the background app list is dropped here, on the
                    // broadcast thread, before anything is queued.
                    if (!dao.isInBackgroundAppList(calledPkg)) {
                        VLog.i("SafeCenter_AppForbiddenNotificationReceiver", "callerPkg =" + calledPkg + " is in whiteList, there is no need to record ");
                        return;
                    }

                    // Database work, preference reads and notification building happen in this
                    // Runnable on the executor from MainThreadExecutorHolder. The values it uses
                    // are captured as final locals.
                    MainThreadExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only self-starts count: caller and called package must match and be
                            // non-empty, so a start of another app's activity is never recorded.
                            if (!TextUtils.isEmpty(calledPkg) && TextUtils.equals(callerPkg, calledPkg)) {
                                // Platform-signed apps, whitelisted or default-whitelisted apps,
                                // and starts whose widget is "notification" or "notifyevent" are
                                // skipped entirely, with neither a record nor a report.
                                if (!ScanUtil.isPlatformSigned(context.getPackageManager(), calledPkg) &&
                                        !AppForbiddenWhitelistUtils.isWhitelisted(context, calledPkg) &&
                                        !AppForbiddenWhitelistUtils.isInDefaultWhitelist(context, calledPkg) &&
                                        !TextUtils.equals("notification", widget) && !TextUtils.equals("notifyevent", widget)) {

                                    AppForbiddenDao dao = AppForbiddenDao.getInstance(context);
                                    // A null row means the app is not yet under forbidden control,
                                    // so the start is recorded. An app that already has a row
                                    // takes the reporting branch further down instead.
                                    if (dao.queryForbiddenControlByPkgName(calledPkg) == null) {
                                        // The record stores the package name as both packageName
                                        // and appName, plus the caller. The label shown to the
                                        // user is looked up separately before posting.
                                        BackgroundRecordEntity recordEntity = new BackgroundRecordEntity();
                                        recordEntity.packageName = calledPkg;
                                        recordEntity.appName = calledPkg;
                                        recordEntity.caller = callerPkg;
                                        dao.insertBackgroundRecord(recordEntity);
                                        // Notifications are only considered above Android 10 (API
                                        // 29). On older releases the record is inserted and
                                        // nothing more happens.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                            Uri uri = AppForbiddenUtils.START_BG_ACTIVITY_URI;
                                            SharedPreferences sp = context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE);
                                            boolean isNotifySwitch = sp.getBoolean("key_app_forbidden_notification_switch", false);
                                            // The switch defaults to false, so nothing is posted
                                            // until it has been set true in
                                            // app_forbidden_config_pref.
                                            if (isNotifySwitch) {
                                                // Each entry is a timestamp stored as a decimal
                                                // string, and todayCount keeps those that isToday
                                                // accepts. A string that Long.parseLong rejects
                                                // throws NumberFormatException and ends the Runnable
                                                // before any notification.
                                                ArrayList<String> infos = dao.queryBackgroundRecordTimesByApp(calledPkg);
                                                VLog.i("SafeCenter_AppForbiddenNotificationReceiver", "query app launcher detailInfo size : " + infos.size());
                                                int todayCount = 0;

                                                for (String desc : infos) {
                                                    long datetime = Long.parseLong(desc);
                                                    if (AppForbiddenUtils.isToday(datetime)) {
                                                        todayCount++;
                                                    }
                                                }

                                                Uri uri1 = AppForbiddenUtils.START_BG_ACTIVITY_URI;
                                                SharedPreferences sp1 = context.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE);
                                                int appNotifyLimit = sp1.getInt("key_app_forbidden_notification_limit", 0);
                                                int maxNotifyTimes = sp1.getInt("key_app_forbidden_notification_times", 0);
                                                VLog.i("SafeCenter_AppForbiddenNotificationReceiver", "appNotifyLimit=" + appNotifyLimit + "  maxNotifyTimes=" + maxNotifyTimes + "  todayCount=" + todayCount);
                                                // A notification goes out on every limit-th start
                                                // today, up to maxNotifyTimes times. With limit 3
                                                // and max 2, counts 3 and 6 pass (3/3=1, 6/3=2), 4
                                                // fails the modulo, and 9 fails because 9/3=3
                                                // exceeds 2. A count of 0 also passes, since 0 % 3
                                                // and 0 / 3 are both 0.
                                                if (appNotifyLimit != DEFAULT_VALUE && todayCount % appNotifyLimit == 0 && todayCount / appNotifyLimit <= maxNotifyTimes) {
                                                    // The background app list row supplies both the
                                                    // notification id and the per-app notify flag. A
                                                    // missing row only logs.
                                                    BackgroundAppListEntity appListEntity = AppForbiddenDao.getInstance(context).queryBackgroundAppListByPkgName(calledPkg);
                                                    if (appListEntity != null) {
                                                        // Only a notify value of exactly 1 lets the
                                                        // notification through; any other value logs the app
                                                        // as rejected.
                                                        if (appListEntity.notify == 1) {
                                                            // The id is the row id plus a fixed offset, cast to
                                                            // int, so each app keeps one stable id: row 5 gives
                                                            // 220724. The same id is the request code of every
                                                            // PendingIntent below, and it travels in the extras
                                                            // to the action receiver, which cancels the
                                                            // notification by it.
                                                            int notifyId = (int) (appListEntity.id + 220719L);
                                                            AppForbiddenNotificationUtils.cancelNotification(notifyId);
                                                            VLog.i("SafeCenter_AppForbiddenNotificationReceiver", "notify Notifycation  notify_id=" + notifyId + ", packageName = " + calledPkg);
                                                            Context appContext = SafeCenterApp.getInstance();
                                                            VLog.d("SafeCenter_AppForbiddenNotificationUtils", "getAppName: pkgName = " + calledPkg);
                                                            String appName;
                                                            try {
                                                                // The label comes from the installed package. If the
                                                                // package is not found, appName is null. A null or
                                                                // empty label means no notification is posted,
                                                                // though the record inserted above stays.
                                                                PackageManager packageManager = SafeCenterApp.getInstance().getPackageManager();
                                                                appName = (String) packageManager.getApplicationInfo(calledPkg, 0).loadLabel(packageManager);
                                                            } catch (PackageManager.NameNotFoundException e) {
                                                                VLog.e("SafeCenter_AppForbiddenNotificationUtils", "", e);
                                                                appName = null;
                                                            }
                                                            if (TextUtils.isEmpty(appName)) {
                                                                VLog.d("SafeCenter_AppForbiddenNotificationUtils", "appName is null!");
                                                            } else {
                                                                NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
                                                                // This is the pre-channel Builder constructor; the
                                                                // channel id is attached by reflection further down.
                                                                Notification.Builder builder = new Notification.Builder(appContext);
                                                                // The channel API is reached by reflection so older platforms still work
                                                                try {
                                                                    // This only probes for the channel class and logs
                                                                    // what getNotificationChannel returns for the
                                                                    // default channel. The outcome changes nothing,
                                                                    // because the channel is created next in every case.
                                                                    Class.forName("android.app.NotificationChannel");
                                                                    VLog.e("NotifiChannelCompat", "ERROR getNotificationChannel: "
                                                                            + NotificationManager.class.getMethod("getNotificationChannel", String.class)
                                                                            .invoke(notificationManager, "SafeCenter_default_channel"));
                                                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                                                    VLog.e("NotifiChannelCompat", "ERROR getNotificationChannel: " + e.getMessage());
                                                                } catch (ClassNotFoundException e) {
                                                                    VLog.e("NotifiChannelCompat", "ClassNotFoundException: " + e.getMessage());
                                                                }
                                                                VLog.d("SafeCenter_AppForbiddenNotificationUtils", "createNotificationChannel: null");
                                                                String channelName = SafeCenterApp.getInstance().getString(R.string.app_name);
                                                                // The builder is tied to the channel by the id
                                                                // "SafeCenter_default_channel" in the next step. If
                                                                // setChannelId cannot be called, the failure is only
                                                                // logged and the notification is still posted.
                                                                new NotifChannelCompat(channelName).createNotificationChannel(notificationManager);
                                                                try {
                                                                    Notification.Builder.class.getMethod("setChannelId", String.class)
                                                                            .invoke(builder, "SafeCenter_default_channel");
                                                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                                                    VLog.e("NotifiChannelCompat", "ERROR setChannelId: " + e.getMessage());
                                                                }
                                                                Bundle extras = new Bundle();
                                                                // The extras bundle carries an extra icon resource
                                                                // id under a custom key, next to the small icon set
                                                                // on the builder.
                                                                extras.putInt("vivo.summaryIconRes", R.drawable.payment_icon);
                                                                builder.setSmallIcon(R.drawable.ic_common_img_boot_notify_svg);
                                                                builder.setExtras(extras);
                                                                builder.setShowWhen(true);
                                                                builder.setWhen(System.currentTimeMillis());
                                                                builder.setTicker(appContext.getString(R.string.app_forbidden_notification_notify_content_title, appName));
                                                                // DEFAULT_ALL and PRIORITY_MAX govern sound,
                                                                // vibration, lights and ranking only where no
                                                                // channel applies; on platforms with channels, the
                                                                // channel's own settings decide.
                                                                builder.setDefaults(Notification.DEFAULT_ALL);
                                                                builder.setPriority(Notification.PRIORITY_MAX);
                                                                builder.setContentTitle(appContext.getString(R.string.app_forbidden_notification_notify_content_title, appName));
                                                                builder.setContentText(appContext.getText(R.string.app_forbidden_notification_notify_content_text));

                                                                // Tapping the body opens
                                                                // BackgroundRecordDetailActivity for this package
                                                                // with from "1". FLAG_IMMUTABLE is used because apps
                                                                // targeting API 31 and above must state mutability
                                                                // for every PendingIntent.
                                                                Intent contentIntent = new Intent(appContext, BackgroundRecordDetailActivity.class);
                                                                contentIntent.putExtra("package_name", calledPkg);
                                                                contentIntent.putExtra("app_name", appName);
                                                                contentIntent.putExtra("from", "1");
                                                                contentIntent.putExtra("notifyId", notifyId);
                                                                builder.setContentIntent(PendingIntent.getActivity(appContext, notifyId, contentIntent, PendingIntent.FLAG_IMMUTABLE));

                                                                CharSequence closeText = appContext.getText(R.string.app_forbidden_notification_action_close);
                                                                // The close button broadcasts ACTION_CLOSE, limited
                                                                // by setPackage to this app. It carries the package,
                                                                // id and label under the keys
                                                                // AppForbiddenNotificationActionReceiver reads, and
                                                                // that receiver force-stops the app.
                                                                Intent closeIntent = new Intent(AppForbiddenNotificationUtils.ACTION_CLOSE);
                                                                closeIntent.putExtra("packageName", calledPkg);
                                                                closeIntent.putExtra("notificationID", notifyId);
                                                                closeIntent.putExtra("app_name", appName);
                                                                closeIntent.setPackage(SafeCenterApp.getInstance().getPackageName());
                                                                PendingIntent closePendingIntent = PendingIntent.getBroadcast(SafeCenterApp.getInstance(), notifyId, closeIntent, PendingIntent.FLAG_IMMUTABLE);
                                                                builder.addAction(new Notification.Action.Builder(null, closeText, closePendingIntent).build());

                                                                CharSequence detailText = appContext.getText(R.string.app_forbidden_notification_action_goto_deal);
                                                                Application application = SafeCenterApp.getInstance();
                                                                // The middle button opens the same detail screen as
                                                                // the body, with the same extras and request code.
                                                                Intent detailIntent = new Intent(application, BackgroundRecordDetailActivity.class);
                                                                detailIntent.putExtra("package_name", calledPkg);
                                                                detailIntent.putExtra("from", "1");
                                                                detailIntent.putExtra("notifyId", notifyId);
                                                                if (appName != null) {
                                                                    detailIntent.putExtra("app_name", appName);
                                                                }
                                                                PendingIntent detailPendingIntent = PendingIntent.getActivity(SafeCenterApp.getInstance(), notifyId, detailIntent, PendingIntent.FLAG_IMMUTABLE);
                                                                builder.addAction(new Notification.Action.Builder(null, detailText, detailPendingIntent).build());

                                                                CharSequence notNotifyText = appContext.getText(R.string.app_forbidden_notification_action_not_notify);
                                                                // The third button broadcasts ACTION_NOT_NOTIFY,
                                                                // which the action receiver handles by calling
                                                                // uninstallApp. Its action differs from the close
                                                                // intent's, so the two PendingIntents stay distinct
                                                                // despite the shared request code.
                                                                Intent notNotifyIntent = new Intent(AppForbiddenNotificationUtils.ACTION_NOT_NOTIFY);
                                                                notNotifyIntent.putExtra("packageName", calledPkg);
                                                                notNotifyIntent.putExtra("notificationID", notifyId);
                                                                notNotifyIntent.putExtra("app_name", appName);
                                                                notNotifyIntent.setPackage(SafeCenterApp.getInstance().getPackageName());
                                                                PendingIntent notNotifyPendingIntent = PendingIntent.getBroadcast(SafeCenterApp.getInstance(), notifyId, notNotifyIntent, PendingIntent.FLAG_IMMUTABLE);
                                                                builder.addAction(new Notification.Action.Builder(null, notNotifyText, notNotifyPendingIntent).build());

                                                                // Posting under notifyId replaces any notification
                                                                // still shown under the same id.
                                                                notificationManager.notify(notifyId, builder.build());
                                                                VLog.d("SafeCenter_AppForbiddenNotificationUtils", " sendAppForbiddenNotification");
                                                                // The exposure event with package and label is
                                                                // reported only after a post; the path without a
                                                                // label reports nothing.
                                                                HashMap<String, String> params = new HashMap<>();
                                                                params.put("pkg", calledPkg);
                                                                params.put("app_name", appName);
                                                                VLog.i("SafeCenter_AppForbiddenNotificationUtils", "collectNotificationExposureData param =" + params.toString());
                                                                DataReportUtils.reportEvent("25|10015", params);
                                                            }
                                                        } else {
                                                            VLog.i("SafeCenter_AppForbiddenNotificationReceiver", calledPkg + " is reject");
                                                        }
                                                    } else {
                                                        VLog.i("SafeCenter_AppForbiddenNotificationReceiver", calledPkg + " has not exist in background_app_list_table");
                                                    }
                                                }
                                            }
                                        }
                                    } else if (!TextUtils.equals("notifyevent", widget) && !TextUtils.equals("ShortcutApp", allowReason)) {
                                        // The app is already under forbidden control yet started
                                        // itself. Unless the start came through a notifyevent
                                        // widget or a ShortcutApp allow reason, an exception event
                                        // carrying widget, allow reason and caller is built and
                                        // submitted.
                                        VLog.e("SafeCenter_AppForbiddenNotificationReceiver", callerPkg + " has already been added into app_forbidden_control_table, but it's still called by itself");
                                        ExceptionEventBuilder eventBuilder = SafeCenterUtils.newReport(3, 0);
                                        eventBuilder.setSubType("10095_6");
                                        eventBuilder.setReason("10095_6_10");
                                        eventBuilder.setData(1, widget);
                                        eventBuilder.setData(2, allowReason);
                                        eventBuilder.setData(3, callerPkg);
                                        eventBuilder.submit();
                                    }
                                }
                            }
                        }
                    });
                }


            } catch (Exception e) {
                // Only failures while reading the intent, checking the list or queuing the
                // Runnable land here.
                VLog.e("SafeCenter_AppForbiddenNotificationReceiver", "onReceive error ", e);
            }
        }

    }

}
