/*
 * Runs monitoring as a foreground service: onCreate builds seven helper objects, onStartCommand
 * enters the foreground and launches StartMonitoringCoroutine in serviceScope, and stopMonitoring
 * halts each helper and cancels that scope. Companion helpers refresh the single ongoing
 * notification and broadcast the detector's anomaly values. The notification's STOP action returns
 * through onStartCommand to end the service.
 */
package com.minelin.dogathome.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import app.anomaly.AnomalyDetector
import app.audio.AudioExtractor
import app.email.AnomalyReporter
import app.learning.LearningManager
import app.logs.LogStore
import app.monitor.StartMonitoringCoroutine
import app.sensor.AccelMonitor
import app.soothe.AlarmRinger

import com.minelin.dogathome.R
import com.minelin.dogathome.ui.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MonitorService : Service() {

    /**
     * All seven helpers are created in onCreate; reading any of them earlier, such as from the
     * companion helpers, throws UninitializedPropertyAccessException.
     */
    lateinit var audioExtractor: AudioExtractor
    lateinit var accelMonitor: AccelMonitor
    lateinit var settingsStore: LearningManager
    lateinit var anomalyDetector: AnomalyDetector
    lateinit var soothePlayer: AlarmRinger
    lateinit var emailScheduler: AnomalyReporter
    lateinit var heartbeatMonitor: LogStore

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; the scope is
     * cancelled in stopMonitoring, which also cancels the coroutine launched in onStartCommand.
     */
    @JvmField
    val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    var monitorJob: Job? = null

    companion object {
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "dog_monitor_channel"
        private const val ACTION_STOP = "com.dogathome.STOP"

        /**
         * Posts the notification with the given text.
         */
        @JvmStatic
        fun postNotification(service: MonitorService, text: String) {
            // Reusing NOTIFICATION_ID, the id passed to startForeground, replaces the foreground
            // notification's text instead of adding a second notification.
            val notification = service.buildNotification(text)
            val nm = service.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
            nm.notify(NOTIFICATION_ID, notification)
        }

        /**
         * Broadcasts the current anomaly state.
         */
        fun broadcastAnomalyState(service: MonitorService) {
            // Implicit broadcast carrying the detector's current audioAnomaly, accelAnomaly and
            // anxiety values; a receiver registered for this action reads them by these extra
            // keys.
            val intent = Intent("com.dogathome.ANOMALY_STATE").apply {
                putExtra("audio_anomaly",
                    service.anomalyDetector.audioAnomaly)
                putExtra("accel_anomaly",
                    service.anomalyDetector.accelAnomaly)
                putExtra("anxiety", service.anomalyDetector.anxiety)
            }
            service.sendBroadcast(intent)
        }
    }

    /**
     * Ongoing, silent notification.
     * Contains a STOP action button for user to stop the service.
     */
    fun buildNotification(text: String): Notification {
        val openIntent = Intent(this, MainActivity::class.java)
        val pendingOpen = PendingIntent.getActivity(
            this, 0, openIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // STOP button action
        val stopIntent = Intent(this, MonitorService::class.java).apply {
            action = ACTION_STOP
        }
        val pendingStop = PendingIntent.getService(
            this, 1, stopIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // CHANNEL_ID must match the channel created in DogAtHomeApp; ongoing keeps the user from
        // swiping the notification away, and silent keeps text updates from making sound.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("🐕 狗狗在家")
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(pendingOpen)
            .addAction(R.drawable.ic_launcher_foreground, "关",
                pendingStop)
            .setOngoing(true)
            .setSilent(true)
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        audioExtractor = AudioExtractor(this)
        accelMonitor = AccelMonitor(this)
        settingsStore = LearningManager.getInstance(this)
        anomalyDetector = AnomalyDetector()
        soothePlayer = AlarmRinger(this)
        emailScheduler = AnomalyReporter(this)
        heartbeatMonitor = LogStore(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        stopMonitoring()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is null when the system recreates the service after START_STICKY, so a null
        // intent falls through here and monitoring starts again.
        if (intent?.action == ACTION_STOP) {
            stopMonitoring()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }

        // A service started with startForegroundService, as BootReceiver does, must call
        // startForeground promptly or the system stops the app.
        startForeground(NOTIFICATION_ID, buildNotification("正在启动..."))

        serviceScope.launch(block = StartMonitoringCoroutine(this@MonitorService, null))

        return START_STICKY
    }

    fun stopMonitoring() {
        monitorJob?.cancel()
        // Nulling recorder after release makes a second call, as when ACTION_STOP is followed by
        // onDestroy, skip stop and release.
        audioExtractor.apply {
            isRecording = false
            recorder?.stop()
            recorder?.release()
            recorder = null
        }
        accelMonitor.isRunning = false
        accelMonitor.sensorManager.unregisterListener(accelMonitor)
        soothePlayer.stopPlayback()
        soothePlayer.job?.cancel()
        emailScheduler.started = false
        emailScheduler.sendJob?.cancel()
        emailScheduler.sendJob = null
        serviceScope.cancel()
        // Boot restarts only a monitor that was running; a stopped one has no start time.
        getSharedPreferences("monitor_state", Context.MODE_PRIVATE).edit()
            .putBoolean("running", false).remove("start_time").apply()
    }
}
