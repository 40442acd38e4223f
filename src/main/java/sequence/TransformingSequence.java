package sequence;

import app.regex.DelimitedSequence;

import transform.Transformer;

import java.util.Iterator;

public final class TransformingSequence implements SequenceBuilder {
   public final DelimitedSequence source;
   public final Transformer transform;

   public TransformingSequence(DelimitedSequence source, Transformer transform) {
      super();
      this.source = source;
      this.transform = transform;
   }

   @Override
   public Iterator iterator() {
      return new TransformingIterator(this);
   }
}
