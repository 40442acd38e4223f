package app.monitor

import app.logs.LogEntry
import com.minelin.dogathome.service.MonitorService
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** After a soothing playback: logs a "soothe" entry with the played length and restores the notification. */
class SoothePlaybackEndCoroutine(
    private val service: MonitorService,
    private val elapsedMs: Long,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.heartbeatMonitor.addEntry(LogEntry(System.currentTimeMillis(), "soothe",
            "播放安抚音频", elapsedMs))
        MonitorService.postNotification(service, StartMonitoringCoroutine.MONITORING_TEXT)
    }
}
