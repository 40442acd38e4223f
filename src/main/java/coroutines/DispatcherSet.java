package coroutines;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Facade: the main dispatcher, where the ringtone player is driven. */
public final class DispatcherSet {
    public static final CoroutineDispatcher dispatcher = Dispatchers.getMain();
}
