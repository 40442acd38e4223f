/*
 * Looks up the context's notification manager once, at construction, and keeps it in a public
 * field.
 */
package platform;

import android.app.NotificationManager;
import android.content.Context;

/** The NotificationManager of a context. */
public final class NotificationAccess {
    public final NotificationManager manager;

    public NotificationAccess(Context context) {
        this.manager = context.getSystemService(NotificationManager.class);
    }
}
