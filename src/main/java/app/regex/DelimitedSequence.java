/*
 * Lazy sequence holding an input string, start index, limit and delimiter search; each iterator
 * call hands them to a new MatchSequenceIterator, so every traversal starts afresh.
 */
package app.regex;

import kotlin.sequences.Sequence;

import runtime.Intrinsics;

import java.util.Iterator;

public final class DelimitedSequence implements Sequence {
   public final String input;
   public final int startIndex;
   public final int limit;
   public final DelimiterSearch matcher;

   public DelimitedSequence(String input, int startIndex, int limit, DelimiterSearch matcher) {
      super();
      Intrinsics.checkNotNullParameter(input, "input");
      this.input = input;
      this.startIndex = startIndex;
      this.limit = limit;
      this.matcher = matcher;
   }

   @Override
   public Iterator iterator() {
      return new MatchSequenceIterator(this);
   }
}
