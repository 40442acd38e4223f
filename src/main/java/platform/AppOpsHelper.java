/*
 * Static wrappers that map a permission to its app-op name, note a proxy op without throwing, and
 * fetch a typed system service.
 */
package platform;

import android.app.AppOpsManager;
import android.content.Context;

/** AppOpsManager calls for the permission check. */
public final class AppOpsHelper {
    public static String permissionToOp(String permission) {
        // Permissions that have no app op map to null.
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteProxyOpNoThrow(AppOpsManager manager, String op, String packageName) {
        return manager.noteProxyOpNoThrow(op, packageName);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
