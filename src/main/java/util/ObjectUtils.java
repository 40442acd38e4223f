package util;

import java.util.Objects;

/** Null-safe equality. */
public final class ObjectUtils {
    public static boolean equals(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
