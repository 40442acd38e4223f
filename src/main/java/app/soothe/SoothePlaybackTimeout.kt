package app.soothe

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/** Lifts the cool-down that restartLoop sets, so the next anxiety may be soothed again. */
class SoothePlaybackTimeout(private val ringer: AlarmRinger, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(COOLDOWN_MS)
        ringer.stopped = false
    }

    companion object {
        const val COOLDOWN_MS = 60_000L
    }
}
