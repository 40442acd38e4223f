package arrays;

import java.util.Arrays;

/** Facade: zeroes a float array. */
public final class ArrayUtils {
    public static void clear(float[] values) {
        Arrays.fill(values, 0f);
    }
}
