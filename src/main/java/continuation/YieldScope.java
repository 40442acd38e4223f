package continuation;

import kotlin.coroutines.Continuation;

/** Facade: kotlin.coroutines.Continuation, with the context typed as this package's. */
public interface YieldScope extends Continuation<Object> {
    @Override
    CoroutineContext getContext();
}
