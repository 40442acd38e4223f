package s;

/** Dimension behaviours 1..4 as indexes 0..3. */
public final class e {
    public static int a(int behaviour) {
        return behaviour - 1;
    }
}
