package app.constraint;

/** Dimension behaviours 1..4 as indexes 0..3. */
public final class DimensionBehaviour {
    public static int indexOf(int behaviour) {
        return behaviour - 1;
    }
}
