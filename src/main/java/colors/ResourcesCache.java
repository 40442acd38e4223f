package colors;

import java.util.WeakHashMap;

/** The color state list cache, its lock and a TypedValue per thread. */
public final class ResourcesCache {
    public static final Object cacheLock = new Object();
    public static final WeakHashMap colorStateListCache = new WeakHashMap();
    public static final ThreadLocal typedValue = new ThreadLocal();
}
