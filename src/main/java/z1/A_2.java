package z1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Facade: the IO dispatcher, for mail and network work. */
public final class A_2 {
    public static final CoroutineDispatcher a = Dispatchers.getIO();
    public static final CoroutineDispatcher b = Dispatchers.getIO();
}
