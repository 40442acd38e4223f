package collections;

import java.util.Collection;

/** Facade: the size of a collection, or 10 for another iterable. */
public final class CollectionSizes {
    public static int collectionSize(Iterable values) {
        return values instanceof Collection ? ((Collection) values).size() : 10;
    }
}
