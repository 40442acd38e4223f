/*
 * Static wrappers that fetch the app-ops service, check an op for a uid and package, and read the
 * context's op package name.
 */
package platform;

import android.app.AppOpsManager;
import android.content.Context;

/** AppOpsManager calls of API 29. */
public final class AppOpsHelper29 {
    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int checkOpNoThrow(AppOpsManager manager, String op, int uid, String packageName) {
        // A missing manager reads as MODE_IGNORED rather than failing on a null dereference.
        return manager == null ? AppOpsManager.MODE_IGNORED : manager.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
