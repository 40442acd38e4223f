package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Facade: kotlin.collections toList. */
public final class ListHelpers {
    public static List toList(Iterable values) {
        return CollectionsKt.toList(values);
    }
}
