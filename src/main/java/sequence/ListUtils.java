/*
 * Copies a sequence into a list in one pass of its iterator, picking the cheapest list form for
 * the element count.
 */
package sequence;

import common.StdlibSupport;

import collections.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.sequences.Sequence;

public abstract class ListUtils extends SequenceBase {
   public static List toList(Sequence sequence) {
      Iterator iterator = sequence.iterator();
      // No elements give the shared empty list, one element a single-element list, and more an
      // ArrayList filled in order.
      if (!iterator.hasNext()) {
         return EmptyList.INSTANCE;
      } else {
         Object first = iterator.next();
         if (!iterator.hasNext()) {
            return StdlibSupport.listOf(first);
         } else {
            ArrayList list = new ArrayList();
            list.add(first);

            while(iterator.hasNext()) {
               list.add(iterator.next());
            }

            return list;
         }
      }
   }
}
