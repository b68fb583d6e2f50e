/*
 * Creates a high-importance notification channel with a fixed id through reflection, without
 * referencing NotificationChannel directly; the constructor builds the channel object and
 * createNotificationChannel registers it with the given manager.
 */
package ui.compat;

import android.app.NotificationManager;

import java.lang.reflect.InvocationTargetException;

import vivo.util.VLog;

public final class NotifChannelCompat {
    private static final String CHANNEL_ID = "SafeCenter_default_channel";
    private Object channel;

    public NotifChannelCompat(final String channelName) {
        try {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // On platforms without NotificationChannel (before API 26) this throws
            // ClassNotFoundException, leaving channel null.
            channel = Class.forName("android.app.NotificationChannel")
                    .getConstructor(String.class, CharSequence.class, int.class)
                    .newInstance(CHANNEL_ID, channelName, importance);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            channel = null;
            VLog.e("NotifiChannelCompat", "ERROR newInstance: " + e.getMessage());
        }
    }

    /**
     * Reflection failures are logged and swallowed, so the method returns normally whether or not
     * the channel was registered.
     */
    public final void createNotificationChannel(final NotificationManager notificationManager) {
        try {
            NotificationManager.class.getMethod("createNotificationChannel",
                    Class.forName("android.app.NotificationChannel"))
                    .invoke(notificationManager, channel);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            VLog.e("NotifiChannelCompat", "ERROR createNotificationChannel: " + e.getMessage());
        }
    }

}
