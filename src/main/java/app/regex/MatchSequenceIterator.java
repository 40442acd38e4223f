/*
 * Splits an input into the ranges between successive matches. hasNext computes at most one range,
 * lazily, and next hands it out and clears it so the following call searches further on. The
 * matcher returns a start index and a length, or null when there are no more matches. The final
 * range always runs to the end of the input.
 */
package app.regex;

import java.util.Iterator;
import java.util.NoSuchElementException;

import core.Pair;
import kotlin.ranges.IntRange;

/** Walks a DelimitedSequence: yields the ranges of input between the delimiters found. */
public final class MatchSequenceIterator implements Iterator {
    private final DelimitedSequence sequence;
    private int currentStart;
    private int nextSearch;
    private int counter;
    private IntRange nextItem;

    public MatchSequenceIterator(DelimitedSequence sequence) {
        this.sequence = sequence;
        // The start index is clamped into 0..length, so a negative or too-large start begins at
        // the nearest edge.
        this.currentStart = Math.max(0, Math.min(sequence.startIndex, sequence.input.length()));
        this.nextSearch = this.currentStart;
    }

    private void calcNext() {
        String input = sequence.input;
        if (nextSearch < 0) {
            return;
        }
        Pair match = null;
        // With a positive limit, the limit-th range is the last one: no search is made and that
        // range takes the rest of the input. Limit 2 on "a,b,c" yields "a" and "b,c".
        boolean limited = sequence.limit > 0 && ++counter >= sequence.limit;
        if (!limited && nextSearch <= input.length()) {
            match = (Pair) sequence.matcher.invoke(input, nextSearch);
        }
        if (match == null) {
            nextItem = new IntRange(currentStart, input.length() - 1);
            // -1 marks the sequence as finished, so later calcNext calls leave nextItem null.
            nextSearch = -1;
        } else {
            int index = (Integer) match.first;
            int length = (Integer) match.second;
            nextItem = new IntRange(currentStart, index - 1);
            currentStart = index + length;
            // After an empty match the next search moves one step past it, so the same position is
            // not matched forever. The next range still starts at the match itself.
            nextSearch = currentStart + (length == 0 ? 1 : 0);
        }
    }

    @Override
    public boolean hasNext() {
        if (nextItem == null) {
            calcNext();
        }
        return nextItem != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        IntRange item = nextItem;
        nextItem = null;
        return item;
    }
}
