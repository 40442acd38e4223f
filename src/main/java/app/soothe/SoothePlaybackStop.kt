package app.soothe

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/** Ends a soothing playback once it has played its longest length. */
class SoothePlaybackStop(private val ringer: AlarmRinger, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(MAX_PLAYBACK_MS)
        ringer.stopPlayback()
    }

    companion object {
        const val MAX_PLAYBACK_MS = 30_000L
    }
}
