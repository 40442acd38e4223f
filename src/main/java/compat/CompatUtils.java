/*
 * Compatibility helpers that choose between platform APIs by SDK level. checkOpPermission combines
 * a manifest permission check with an app-op check. checkNotificationPermission answers the
 * notification permission from the notification-enabled state before API 33. getColorStateList
 * resolves a color state list through a cache shared under ResourcesCache.cacheLock. Results use
 * PackageManager codes, plus -2 for a permission whose app op is not allowed.
 */
package compat;

import platform.AppOpsHelper;
import platform.AppOpsHelper29;
import platform.NotificationAccess;
import platform.NotificationHelper;

import colors.ColorStateListApi23;
import colors.ColorStateListCacheEntry;
import colors.ColorStateListCacheKey;
import colors.ColorStateListInflater;
import colors.ResourcesCache;

import java.util.Objects;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public abstract class CompatUtils {

    public static final Object lock = null;

    /**
     * Returns PERMISSION_GRANTED, PERMISSION_DENIED or -2; the process's own pid and uid are
     * checked, not a caller's.
     */
    public static int checkOpPermission(Context context, String permission) {
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String myPackageName = context.getPackageName();

        // Step 1: Ensure we hold the permission in our package manifest.
        if (context.checkPermission(permission, myPid, myUid)
                == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }

        // Step 2: Ensure we are carrying an app op whose permission name is {@code permission}.
        String op = AppOpsHelper.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }

        // Step 3: If we are carrying an app op whose permission name is {@code permission}, then
        // ensure we are allowed to perform that operation.
        if (myPackageName == null) {
            // With no package name from the context, the first package registered for this uid is
            // used; no packages means denied.
            String[] packages = context.getPackageManager().getPackagesForUid(myUid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            myPackageName = packages[0];
        }

        int callerUid = Process.myUid();
        String callerPackageName = context.getPackageName();

        int mode;
        // callerUid and myUid both come from Process.myUid and always match, so the branch turns
        // on the package name. When the context gave null and the name came from the package
        // manager above, callerPackageName is null, the names differ and the else branch runs.
        if (callerUid == myUid && Objects.equals(callerPackageName,
                myPackageName)) {
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager manager = AppOpsHelper29.getAppOpsManager(context);
                // On API 29 and later the op is first checked for Binder.getCallingUid with the
                // resolved package. Only if that is allowed is it checked again for this uid with
                // the context's op package name, and both must be allowed.
                mode = AppOpsHelper29.checkOpNoThrow(manager, op, Binder.getCallingUid(),
                        myPackageName
                );
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    mode = AppOpsHelper29.checkOpNoThrow(manager, op, myUid, AppOpsHelper29.getOpPackageName(context)
                    );
                }
            } else {
                mode = AppOpsHelper.noteProxyOpNoThrow(
                        AppOpsHelper.getSystemService(context, AppOpsManager.class), op, myPackageName
                );
            }
        } else {
            mode = AppOpsHelper.noteProxyOpNoThrow(AppOpsHelper.getSystemService(context, AppOpsManager.class), op,
                    myPackageName
            );
        }

        // -2: the permission is held, but its app op is not allowed
        return mode != AppOpsManager.MODE_ALLOWED ? -2 : PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Throws NullPointerException for a null permission before any lookup.
     */
    public static int checkNotificationPermission(ContextWrapper preview, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that it is
        // answered from whether notifications are enabled, returning -1 when they are off; every
        // other case is a plain checkPermission. For example, on API 31 that permission counts as
        // granted exactly when notifications are enabled.
        if (Build.VERSION.SDK_INT >= 33
                || !TextUtils.equals(
                "android.permission.POST_NOTIFICATIONS", permission
        ))
            return preview.checkPermission(permission, Process.myPid()
                    , Process.myUid());
        return NotificationHelper
                .areNotificationsEnabled(
                        new NotificationAccess(preview).manager
                )
                ? PackageManager.PERMISSION_GRANTED
                : -1;
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Cached lists are grouped per Resources and theme pair, each group a SparseArray indexed
        // by resource id.
        ColorStateListCacheKey key = new ColorStateListCacheKey(resources, theme);
        ColorStateList tintList = null;
        synchronized (ResourcesCache.cacheLock) {
            SparseArray entries = (SparseArray) ResourcesCache.colorStateListCache.get(key);
            if (entries != null && entries.size() > 0) {
                ColorStateListCacheEntry entry = (ColorStateListCacheEntry) entries.get(resId);
                if (entry != null) {
                    // A cached entry is only valid for the same configuration and theme
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                        tintList = entry.value;
                    } else {
                        // A stale entry is dropped so the freshly inflated list can take its place
                        // below.
                        entries.remove(resId);
                    }
                }
            }
        }
        if (tintList != null) {
            return tintList;
        }
        ThreadLocal typedValueHolder = ResourcesCache.typedValue;
        // The TypedValue is reused per thread to avoid allocating one on every call; this lookup
        // runs outside the lock.
        TypedValue value = (TypedValue) typedValueHolder.get();
        if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
        }
        // Passing true resolves references, so a reference to a color reports the final value's
        // type.
        resources.getValue(resId, value, true);
        int type = value.type;
        ColorStateList inflated = null;
        // Plain color values (types 28..31) are not inflated from XML
        if (type < 28 || type > 31) {
            XmlResourceParser xml = resources.getXml(resId);
            try {
                inflated = ColorStateListInflater.createFromXml(resources, xml, theme);
            } catch (Exception e) {
                // A parse failure is only logged; inflated stays null and the framework path at
                // the end handles the id.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                xml.close();
            }
        }
        if (inflated != null) {
            synchronized (ResourcesCache.cacheLock) {
                WeakHashMap cache = ResourcesCache.colorStateListCache;
                SparseArray entries = (SparseArray) cache.get(key);
                if (entries == null) {
                    entries = new SparseArray<>();
                    cache.put(key, entries);
                }
                // Only lists inflated here are cached; the framework fallback result is returned
                // without being stored.
                entries.append(resId, new ColorStateListCacheEntry(inflated, key.resources.getConfiguration(), theme));
            }
            return inflated;
        }
        return ColorStateListApi23.getColorStateList(resources, resId, theme);
    }

}
