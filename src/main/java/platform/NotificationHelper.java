package platform;

import android.app.NotificationManager;

/** NotificationManager calls for the permission check. */
public final class NotificationHelper {
    public static boolean areNotificationsEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
