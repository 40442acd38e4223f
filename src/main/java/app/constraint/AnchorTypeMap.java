package app.constraint;

/** Index of an anchor type: LEFT 1, TOP 2, RIGHT 3, BOTTOM 4, BASELINE 5, else 0. */
public final class AnchorTypeMap {
    public static int typeIndex(ConstraintAnchor.Type type) {
        switch (type) {
            case LEFT: return 1;
            case TOP: return 2;
            case RIGHT: return 3;
            case BOTTOM: return 4;
            case BASELINE: return 5;
            default: return 0;
        }
    }
}
