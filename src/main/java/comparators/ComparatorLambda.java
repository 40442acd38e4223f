package comparators;

import java.util.Comparator;

import app.soothe.Recording;

/** Comparators chosen by kind; kind 3 puts the newest recording first. */
public final class ComparatorLambda implements Comparator {
    public final int kind;

    public ComparatorLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((Recording) second).createdAt, ((Recording) first).createdAt);
    }
}
