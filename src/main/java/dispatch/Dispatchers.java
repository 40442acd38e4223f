package dispatch;

import kotlinx.coroutines.CoroutineDispatcher;

/** Facade: the main dispatcher, where the ringtone player is driven. */
public final class Dispatchers {
    public static final CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getMain();
}
