/*
 * Iterator fed by a suspended producer held in continuation. Whenever no element is pending,
 * hasNext resumes that producer. next returns either the held value in state 3 or the next element
 * of the inner iterator in state 2. The iterator is also the producer's continuation, so
 * resumeWith marks it done when the producer finishes and rethrows a failure result.
 */
package sequence;

import common.StdlibSupport;

import continuation.CoroutineContext;

import continuation.EmptyContextHolder;

import continuation.YieldScope;

import kotlin.Unit;

import runtime.Intrinsics;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class YieldIterator implements Iterator, YieldScope {
   // 0: not ready, 1: iterating inner, 2: inner has next, 3: value ready, 4: done, 5: failed
   public int state = 0;
   public Object value;
   public Iterator inner;
   public YieldScope continuation;

   /**
    * Builds the exception for states that cannot serve an element: done gives
    * NoSuchElementException, and failed or unknown states give IllegalStateException.
    */
   public final RuntimeException exceptionalState() {
      switch (this.state) {
         case 4:
            return new NoSuchElementException();
         case 5:
            return new IllegalStateException("Iterator has failed.");
         default:
            return new IllegalStateException("Unexpected state of the iterator: " + this.state);
      }
   }

   @Override
   public void resumeWith(Object result) {
      // A failure result is rethrown before the state changes, leaving the failed state set by
      // hasNext; normal completion sets done so hasNext returns false.
      StdlibSupport.throwOnFailure(result);
      this.state = 4;
   }

   @Override
   public boolean hasNext() {
      while (true) {
         switch (this.state) {
            case 0:
               break;
            case 1:
               Iterator current = this.inner;
               Intrinsics.checkNotNull(current);
               // While the inner iterator has elements, one is pending; once it is empty it is
               // dropped and the producer is resumed for more.
               if (current.hasNext()) {
                  this.state = 2;
                  return true;
               }

               this.inner = null;
               break;
            case 2:
            case 3:
               return true;
            case 4:
               return false;
            default:
               throw this.exceptionalState();
         }

         // The state is set to failed before resuming, so a producer that throws without yielding
         // or finishing leaves later calls reporting failure.
         this.state = 5;
         YieldScope resumed = this.continuation;
         Intrinsics.checkNotNull(resumed);
         // The continuation is cleared before resuming, since a continuation may be resumed only
         // once.
         this.continuation = null;
         resumed.resumeWith(Unit.INSTANCE);
      }
   }

   @Override
   public CoroutineContext getContext() {
      return EmptyContextHolder.INSTANCE;
   }

   @Override
   public Object next() {
      switch (this.state) {
         case 0:
         case 1:
            // The state is not settled yet, so hasNext runs first and next is retried in the
            // resulting state.
            if (this.hasNext()) {
               return this.next();
            } else {
               throw new NoSuchElementException();
            }
         case 2:
            // Returning to state 1 makes the following hasNext recheck the inner iterator.
            this.state = 1;
            Iterator source = this.inner;
            Intrinsics.checkNotNull(source);
            return source.next();
         case 3:
            this.state = 0;
            Object result = this.value;
            // The value is cleared after it is handed out, so the iterator no longer holds a
            // reference to it.
            this.value = null;
            return result;
         default:
            throw this.exceptionalState();
      }
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
