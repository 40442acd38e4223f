/*
 * Forwards every coroutine-context operation to Kotlin's EmptyCoroutineContext, so this singleton
 * acts as an empty context under this package's interface type.
 */
package continuation;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/** Facade: kotlin.coroutines.EmptyCoroutineContext. */
public final class EmptyContextHolder implements CoroutineContext {
    public static final EmptyContextHolder INSTANCE = new EmptyContextHolder();

    @Override
    public <E extends Element> E get(Key<E> key) {
        // An empty context holds no elements, so every key answers null.
        return EmptyCoroutineContext.INSTANCE.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return EmptyCoroutineContext.INSTANCE.fold(initial, operation);
    }

    @Override
    public kotlin.coroutines.CoroutineContext plus(kotlin.coroutines.CoroutineContext context) {
        // Adding a context to an empty one yields that context itself, not an instance of this
        // class.
        return EmptyCoroutineContext.INSTANCE.plus(context);
    }

    @Override
    public kotlin.coroutines.CoroutineContext minusKey(Key<?> key) {
        return EmptyCoroutineContext.INSTANCE.minusKey(key);
    }
}
