/*
 * Helpers for the app-forbidden notifications. cancelNotification cancels a notification only when
 * the system still lists it as active. collectNotificationClick packs a click's package name, app
 * name and button name into a map and passes it to DataReportUtils. Neither method keeps any
 * state.
 */
package app.forbidden2;

import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.DataReportUtils;

import java.util.HashMap;

import vivo.util.VLog;

public final class AppForbiddenNotificationUtils {
    public static String ACTION_CLOSE = "com.vivo.safecenter.ACTION.APP_FORBIDDEN.CLOSE";
    public static String ACTION_NOT_NOTIFY = "com.vivo.safecenter.ACTION.APP_FORBIDDEN.NOT_NOTIFY";

    /**
     * Scans the active notifications for a matching id before cancelling, so an id that is already
     * gone is neither cancelled nor logged. A null array from getActiveNotifications is treated as
     * no match. Only the id is compared, not the tag.
     */
    public static void cancelNotification(int i) {
        boolean found = false;
        StatusBarNotification[] activeNotifications = SafeCenterApp.getInstance().getSystemService(NotificationManager.class).getActiveNotifications();
        if (activeNotifications != null) {
            int length = activeNotifications.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (activeNotifications[index].getId() == i) {
                    found = true;
                    break;
                } else {
                    index++;
                }
            }
        }
        // The manager is fetched again here instead of reusing the one above, so the cancel goes
        // through a new getSystemService lookup.
        if (found) {
            SafeCenterApp.getInstance().getSystemService(NotificationManager.class).cancel(i);
            VLog.d("SafeCenter_AppForbiddenNotificationUtils", " cancel id:" + i);
        }
    }

    public static void collectNotificationClick(String pkg, String appName, String buttonName) {
        // The three values are stored under fixed keys. A null argument is stored as null and
        // appears as "null" in the log line below.
        HashMap hashMap = new HashMap();
        hashMap.put("pkg", pkg);
        hashMap.put("app_name", appName);
        hashMap.put("button_name", buttonName);
        VLog.i("SafeCenter_AppForbiddenNotificationUtils", "collectNotificationButtonClickData param =" + hashMap.toString());
        DataReportUtils.reportEvent("25|10016", hashMap);
    }
}
