/*
 * Finds the earliest position at or after a start index where any of a list of delimiter strings
 * begins in a character sequence. It reports that position with the delimiter's length, or null
 * when there is none. It is a two-argument function taking the text and the start index. One
 * delimiter matched with exact case takes a single indexOf. Otherwise positions are scanned in
 * order and the delimiters are tried in list order at each one, so the first listed delimiter wins
 * when several match at the same position.
 */
package app.regex;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import runtime.Intrinsics;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function2;

import core.Pair;

import ranges.Progression;

import ranges.IntProgression;

public final class DelimiterSearch extends Lambda implements Function2 {
   public final List delimiters;
   public final boolean ignoreCase;

   public DelimiterSearch(List delimiters, boolean ignoreCase) {
      super(2);
      this.delimiters = delimiters;
      this.ignoreCase = ignoreCase;
   }

   // Returns the position of the first delimiter found from the start index and its length, or null.
   @Override
   public final Object invoke(Object receiver, Object startArg) {
      CharSequence text = (CharSequence) receiver;
      int index = ((Number) startArg).intValue();
      Intrinsics.checkNotNullParameter(text, "$this$$receiver");
      List delimiters = this.delimiters;
      Pair result = null;
      boolean ignoreCase = this.ignoreCase;
      Pair found;
      search: {
         // Fast path: with one delimiter and exact case, a single indexOf replaces the
         // position-by-position scan.
         if (!ignoreCase && delimiters.size() == 1) {
            int size = delimiters.size();
            if (size == 0) {
               throw new NoSuchElementException("List is empty.");
            }

            if (size != 1) {
               throw new IllegalArgumentException("List has more than one element.");
            }

            String delimiter = (String) delimiters.get(0);
            // Searches from index without ignoring case; a negative result means the delimiter
            // does not occur there or later.
            int position = StringsKt.indexOf(index, 4, text, delimiter, false);
            if (position >= 0) {
               Integer start = position;
               found = new Pair(start, delimiter);
            } else {
               found = null;
            }
         } else {
            // A negative start is clamped to 0, so a start of -3 begins scanning at position 0;
            // the scan then advances one position at a time up to the range's last value.
            Progression range = new IntProgression(index = index < 0 ? 0 : index, text.length(), 1);
            // String texts use the String regionMatches helper and other CharSequence types use
            // regionMatchesImpl; the two loops are otherwise the same.
            boolean isString = text instanceof String;
            int last = range.last;
            if (isString) {
               // A start past the last position finds nothing.
               if (index <= last) {
                  while (true) {
                     Iterator iterator = delimiters.iterator();
                     Object candidate;
                     String delimiter;
                     // Tries each delimiter at the current position; candidate ends as the first
                     // that matches, or null once the list is exhausted.
                     do {
                        if (!iterator.hasNext()) {
                           candidate = null;
                           break;
                        }
                        candidate = iterator.next();
                        delimiter = (String) candidate;
                     } while (!StringsKt.regionMatches(delimiter, (String) text, index, delimiter.length(), ignoreCase));
                     String match = (String) candidate;
                     if (match != null) {
                        Integer start = index;
                        found = new Pair(start, match);
                        break search;
                     }
                     // No delimiter matched here, so stop after the last position or else advance
                     // by one; for "a,b" with [";", ","] from 0, position 0 fails and position 1
                     // matches ",".
                     if (index == last) {
                        break;
                     }
                     index++;
                  }
                  found = null;
               } else {
                  found = null;
               }
            } else if (index <= last) {
               while (true) {
                  Iterator iterator = delimiters.iterator();
                  Object candidate;
                  String delimiter;
                  do {
                     if (!iterator.hasNext()) {
                        candidate = null;
                        break;
                     }
                     candidate = iterator.next();
                     delimiter = (String) candidate;
                  } while (!StringsKt.regionMatchesImpl(index, delimiter.length(), text, delimiter, ignoreCase));
                  String match = (String) candidate;
                  if (match != null) {
                     Integer start = index;
                     found = new Pair(start, match);
                     break search;
                  }
                  if (index == last) {
                     break;
                  }
                  index++;
               }
               found = null;
            } else {
               found = null;
            }
         }
      }

      // Replaces the matched delimiter with its length, so the caller gets (start, length); the
      // example above yields (1, 1).
      if (found != null) {
         Integer length = ((String) found.second).length();
         result = new Pair(found.first, length);
      }

      return result;
   }
}
