/*
 * Checks how the app handles the system's background-start broadcast: which starts the DAO
 * records, when a notification is posted, and what its three buttons do. setUp prepares the
 * BgStartDevice device with Chat installed and listed, seeds the notification preferences and
 * creates AppForbiddenService. It then waits for a receiver of the start action to be registered,
 * so later broadcasts reach it. Broadcasts take effect only once the sender permission is granted.
 * systemReportsStart waits for exactly one notification, while systemReports lets background work
 * settle and reports whether any notification appeared.
 */
package com.vivo.safecenter.appforbidden.service;

import static com.vivo.safecenter.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.appforbidden.BgStartDevice;
import com.vivo.safecenter.appforbidden.activity.BackgroundRecordDetailActivity;
import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.forbidden2.WhiteAppCache;
import dao.AppForbiddenDao;

/**
 * The background-start broadcast the system sends, the notification it may post and that
 * notification's buttons.
 */
@RunWith(HostRunner.class)
public class AppForbiddenNotificationReceiverTest {
    static final String CHAT = "com.example.chat";
    private Application app;
    private AppForbiddenDao dao;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = BgStartDevice.setUp();
        dao = AppForbiddenDao.getInstance(app);
        notifications = app.getSystemService(NotificationManager.class);
        BgStartDevice.install(CHAT, "Chat");
        // The server listed the app and allows one notice per start, up to 3 a day.
        dao.updateOrInsertBackgroundApp(CHAT);
        // Turns the switch on with limit 1 and times 3 in the preference file. Later tests may
        // overwrite these before broadcasting.
        app.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("key_app_forbidden_notification_switch", true)
                .putInt("key_app_forbidden_notification_limit", 1)
                .putInt("key_app_forbidden_notification_times", 3).commit();
        // Only the service's creation is driven; the receiver it registers is what the tests
        // target, hence the wait on getReceiversForIntent.
        Robolectric.buildService(AppForbiddenService.class).create();
        await("the start receiver", () -> !shadowOf(app).getReceiversForIntent(start(CHAT, CHAT, null)).isEmpty());
    }

    /**
     * The activity name is derived as called + ".Main" and allowReason is empty. widget is null
     * for an ordinary start, and the last test passes "notification" there.
     */
    static Intent start(String caller, String called, String widget) {
        return new Intent("com.vivo.bgstart.NOTIFY_BG_ACTIVITY_START").putExtra("callerPkg", caller)
                .putExtra("calledPkg", called).putExtra("calledActivity", called + ".Main")
                .putExtra("allowReason", "").putExtra("widget", widget);
    }

    /** The system, holding the sender permission, reports a start; waits for its notification. */
    private Notification systemReportsStart() throws Exception {
        // Granted before the broadcast so it is accepted. The first test sends once without it to
        // show that such a send is ignored.
        shadowOf(app).grantPermissions("com.vivo.permission.NOTIFY_BG_ACTIVITY_START");
        // Clearing first means the await sees only this start's notification.
        notifications.cancelAll();
        app.sendBroadcast(start(CHAT, CHAT, null));
        await("the notification", () -> notifications.getActiveNotifications().length == 1);
        return notifications.getActiveNotifications()[0].getNotification();
    }

    @Test
    public void backgroundStartIsRecordedAndNotifiedOnlyFromASenderWithThePermission() throws Exception {
        // Sent before any permission is granted, so it must leave no record.
        app.sendBroadcast(start(CHAT, CHAT, null));
        AppHost.settle();
        assertEquals(0, dao.queryBackgroundRecordTimesByApp(CHAT).size());

        Notification notification = systemReportsStart();
        assertEquals(1, dao.queryBackgroundRecordTimesByApp(CHAT).size());
        // The notification id is Chat's background-list row id plus 220719, so each listed app
        // gets its own id.
        assertEquals(dao.queryBackgroundAppListByPkgName(CHAT).id + 220719,
                notifications.getActiveNotifications()[0].getId());
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).contains("Chat"));
        assertEquals("SafeCenter_default_channel", notification.getChannelId());
        assertEquals(3, notification.actions.length);
        assertEquals("Close", notification.actions[0].title.toString());
        assertEquals("Go to deal", notification.actions[1].title.toString());
        assertEquals("Don't notify", notification.actions[2].title.toString());
    }

    @Test
    public void notificationButtonsCloseOpenOrSilenceTheApp() throws Exception {
        // Close removes the notification, shows a toast naming Chat and force-stops the app.
        systemReportsStart().actions[0].actionIntent.send();
        await("the notification to go", () -> notifications.getActiveNotifications().length == 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Chat"));
        await("the force-stop", () -> shadowOf(app.getSystemService(android.app.ActivityManager.class)).isPackageForceStopped(CHAT));

        systemReportsStart().actions[1].actionIntent.send();
        // Idling the main looper lets the detail activity start before the next started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BackgroundRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(CHAT, detail.getStringExtra("package_name"));
        assertEquals("1", detail.getStringExtra("from"));
        // Building the detail screen from that intent removes the notification, as the next assert
        // shows.
        Robolectric.buildActivity(BackgroundRecordDetailActivity.class, detail).setup();
        assertEquals(0, notifications.getActiveNotifications().length);

        // Don't notify sets the app's notify flag in the background list to 0 and removes the
        // notification.
        systemReportsStart().actions[2].actionIntent.send();
        await("the app silenced", () -> dao.queryBackgroundAppListByPkgName(CHAT).notify == 0);
        await("the notification to go", () -> notifications.getActiveNotifications().length == 0);
    }

    private boolean systemReports(Intent start) throws Exception {
        notifications.cancelAll();
        app.sendBroadcast(start);
        // settle lets the receiver's background work finish before the count, so false means no
        // notification was posted, not that one is still pending.
        AppHost.settle();
        return notifications.getActiveNotifications().length > 0;
    }

    @Test
    public void noticeComesAtEachMultipleOfTheServerLimitUpToItsDailyMaximum() throws Exception {
        // With limit 2 and times 2, a notice comes on each second start and at most twice. Starts
        // 2 and 4 notify and reach the maximum of two, odd starts never do, giving "-N-N-". All
        // five starts are still recorded.
        app.getSharedPreferences("app_forbidden_config_pref", Context.MODE_PRIVATE).edit()
                .putInt("key_app_forbidden_notification_limit", 2)
                .putInt("key_app_forbidden_notification_times", 2).commit();
        shadowOf(app).grantPermissions("com.vivo.permission.NOTIFY_BG_ACTIVITY_START");
        StringBuilder notified = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            notified.append(systemReports(start(CHAT, CHAT, null)) ? 'N' : '-');
        }
        assertEquals("-N-N-", notified.toString());
        assertEquals(5, dao.queryBackgroundRecordTimesByApp(CHAT).size());
    }

    @Test
    public void startsThatAreNotRecordedOrNotNotified() throws Exception {
        shadowOf(app).grantPermissions("com.vivo.permission.NOTIFY_BG_ACTIVITY_START");
        BgStartDevice.install("com.example.game", "Game");
        BgStartDevice.install("com.example.white", "White");
        BgStartDevice.installPlatformSigned("com.example.vendor");
        for (String listed : new String[] {"com.example.game", "com.example.white", "com.example.vendor"}) {
            dao.updateOrInsertBackgroundApp(listed);
        }
        // Puts White straight into the in-memory white list, without a reload.
        WhiteAppCache.getInstance(app).getWhiteApps().put("com.example.white",
                new WhiteAppEntity(new ArrayList<String>(), "com.example.white", "White"));
        BgStartDevice.control("com.example.game");

        // None of these may notify: a caller other than the called app, widget="notification", a
        // controlled app, a white-listed app, a platform-signed app, and an app installed only now
        // that is not in the background list.
        assertFalse(systemReports(start("com.example.other", CHAT, null)));
        assertFalse(systemReports(start(CHAT, CHAT, "notification")));
        assertFalse(systemReports(start("com.example.game", "com.example.game", null)));
        assertFalse(systemReports(start("com.example.white", "com.example.white", null)));
        assertFalse(systemReports(start("com.example.vendor", "com.example.vendor", null)));
        BgStartDevice.install("com.example.new", "New");
        assertFalse(systemReports(start("com.example.new", "com.example.new", null)));
        // None of those starts is recorded either, including Chat's two rejected ones.
        for (String pkg : new String[] {CHAT, "com.example.game", "com.example.white", "com.example.vendor",
                "com.example.new"}) {
            assertEquals(pkg, 0, dao.queryBackgroundRecordTimesByApp(pkg).size());
        }

        // After rejectNotifyBackgroundApp, Chat's start is still recorded (count 1) but no longer
        // notified.
        dao.rejectNotifyBackgroundApp(CHAT);
        assertFalse(systemReports(start(CHAT, CHAT, null)));
        assertEquals(1, dao.queryBackgroundRecordTimesByApp(CHAT).size());
    }
}
