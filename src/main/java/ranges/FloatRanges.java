package ranges;

import kotlin.ranges.RangesKt;

/** Facade: kotlin.ranges coerceAtLeast for floats. */
public final class FloatRanges {
    public static float coerceAtLeast(float value, float minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }
}
