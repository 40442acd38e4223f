/*
 * Runs the monitoring service's main loop inside a coroutine. It first records the job and the
 * running state, then starts mail scheduling and the accelerometer, then opens the microphone. It
 * loops while the coroutine is active and audio is recording. Each frame feeds either the baseline
 * learner or the anomaly detector, and then the audio and motion features are broadcast. When
 * anxiety begins, it logs an entry, posts a warning and starts soothing playback on the main
 * thread.
 */
package app.monitor

import android.content.Context
import android.content.Intent
import app.audio.AudioExtractor
import app.learning.BaselineModel
import app.logs.LogEntry
import com.minelin.dogathome.service.MonitorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The monitoring loop: starts the sensors and, frame by frame, learns the room (one sample every
 * FRAMES_PER_SAMPLE frames) or, once learned, detects barking and agitation and soothes anxiety.
 */
class StartMonitoringCoroutine(private val service: MonitorService, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The loop's job is stored on the service so it can be reached from outside this
        // coroutine.
        service.monitorJob = scope.coroutineContext.job
        service.soothePlayer.monitor = MonitorReference(service)
        service.getSharedPreferences("monitor_state", Context.MODE_PRIVATE).edit()
            .putBoolean("running", true).putLong("start_time", System.currentTimeMillis()).apply()
        val learner = service.settingsStore
        // Samples are cleared only when learning is incomplete and shows no progress, so a restart
        // partway through learning keeps the samples already taken.
        if (!learner.isLearningComplete() && learner.getProgress() == 0f) learner.resetSamples()
        service.emailScheduler.start()
        service.accelMonitor.start()
        val audio = service.audioExtractor
        if (!audio.start()) {
            MonitorService.postNotification(service, "无法打开麦克风")
            return
        }
        // null means no usable baseline yet, and the notification then shows learning progress. A
        // baseline already complete lets detection start at once.
        var model: BaselineModel? = learner.buildResult()
        MonitorService.postNotification(service, if (model == null) learningText() else MONITORING_TEXT)
        var frames = 0L
        var anxious = false
        while (scope.isActive && audio.isRecording) {
            // A failed read is skipped without counting a frame, so sampling stays tied to frames
            // actually read. The loop retries at once with no pause.
            if (!audio.readFrame()) continue
            frames++
            val accel = service.accelMonitor
            val detector = service.anomalyDetector
            // A baseline reset on the Monitor screen sends a running monitor back to learning.
            if (frames % FRAMES_PER_SAMPLE == 0L && (model == null || !learner.isLearningComplete())) {
                learner.addSample(audio.rmsDb, audio.zcr, audio.centroid, accel.variance)
                model = learner.buildResult()
                MonitorService.postNotification(service, if (model == null) learningText() else MONITORING_TEXT)
            }
            // Without a model the detector is not updated, so the flags broadcast below stay as
            // they were last set.
            model?.let { detector.update(audio.rmsDb, accel.variance, it) }
            service.sendBroadcast(Intent("com.dogathome.AUDIO_FEATURES")
                .putExtra("rms_db", audio.rmsDb).putExtra("zcr", audio.zcr)
                .putExtra("centroid", audio.centroid).putExtra("is_barking", detector.audioAnomaly))
            service.sendBroadcast(Intent("com.dogathome.ACCEL_FEATURES")
                .putExtra("magnitude", accel.magnitude).putExtra("variance", accel.variance)
                .putExtra("is_agitated", detector.accelAnomaly))
            // Anomaly state and soothing run only once a baseline exists. Features are broadcast
            // either way.
            if (model == null) continue
            MonitorService.broadcastAnomalyState(service)
            // Acts only on the change from calm to anxious, so a run of anxious frames logs and
            // soothes once. Anxiety must clear for at least one frame before it can trigger again.
            if (detector.anxiety && !anxious) {
                service.heartbeatMonitor.addEntry(LogEntry(System.currentTimeMillis(), "anomaly",
                    String.format("狂吠并剧烈运动（%.1f dB，方差 %.2f）", audio.rmsDb, accel.variance), 0))
                MonitorService.postNotification(service, "⚠ 检测到焦虑行为")
                // Playback starts on the main thread, and this loop waits for that call to return
                // before reading the next frame.
                withContext(Dispatchers.Main) { service.soothePlayer.startPlayback() }
            }
            anxious = detector.anxiety
        }
    }

    /**
     * Progress is a 0..1 fraction shown as a truncated percentage, so 0.456 shows 45%.
     */
    private suspend fun learningText() = "学习中 ${(service.settingsStore.getProgress() * 100).toInt()}%"

    companion object {
        /**
         * Also used by SoothePlaybackEndCoroutine to restore this notification after playback.
         */
        const val MONITORING_TEXT = "监测中..."

        /** 24 h of learning holds at most 10,000 samples: one sample per 8.64 s of audio (135 frames). */
        const val FRAMES_PER_SAMPLE = 864L * AudioExtractor.SAMPLE_RATE / AudioExtractor.FRAME_SIZE / 100
    }
}
