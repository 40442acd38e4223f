/*
 * Lazy mapped view of a DelimitedSequence: nothing is computed on construction, and each iterator
 * call returns a new TransformingIterator that applies transform element by element.
 */
package sequence;

import app.regex.DelimitedSequence;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class TransformingSequence implements Sequence {
   public final DelimitedSequence source;
   public final Function1 transform;

   public TransformingSequence(DelimitedSequence source, Function1 transform) {
      super();
      this.source = source;
      this.transform = transform;
   }

   @Override
   public Iterator iterator() {
      return new TransformingIterator(this);
   }
}
