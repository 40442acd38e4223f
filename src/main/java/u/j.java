package u;

/** Optimization flags. */
public final class j {
    public static boolean c(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
