package app.fragments

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Coroutine body that plays the soothing sound as a test. */
class SootheCoroutine(private val monitor: MonitorFragment, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = monitor.testSoothe()
}
