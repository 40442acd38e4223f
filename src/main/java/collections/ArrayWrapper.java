package collections;

import java.util.ArrayList;
import java.util.Arrays;

/** Facade: an array seen as a collection. */
public final class ArrayWrapper extends ArrayList {
    public ArrayWrapper(Object[] values, boolean isVarargs) {
        super(Arrays.asList(values));
    }
}
