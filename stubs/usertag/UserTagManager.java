/*
 * Stand-in for the event-tracking SDK's user tag store (usertag.UserTagManager), which no registry
 * serves: keeps the tag the app set for its events.
 */
package usertag;

public final class UserTagManager {
    private static volatile String sTag;

    private UserTagManager() {
    }

    public static void setTag(String tag) {
        sTag = tag;
    }
}
