/*
 * Walks a DelimitedSequence through a fresh MatchSequenceIterator and maps each element with the
 * parent's transform only when it is requested, so the mapping is lazy and one-to-one.
 */
package sequence;

import app.regex.DelimitedSequence;

import app.regex.MatchSequenceIterator;

import java.util.Iterator;

public final class TransformingIterator implements Iterator {
   public final Iterator source;
   public final TransformingSequence parent;

   public TransformingIterator(TransformingSequence parent) {
      super();
      this.parent = parent;
      DelimitedSequence delimited = parent.source;
      this.source = new MatchSequenceIterator(delimited);
   }

   @Override
   public boolean hasNext() {
      return this.source.hasNext();
   }

   @Override
   public Object next() {
      // transform runs once per next call and never during hasNext.
      return this.parent.transform.invoke(this.source.next());
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
