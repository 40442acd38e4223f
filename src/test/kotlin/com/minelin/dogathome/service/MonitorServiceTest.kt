/*
 * Runs MonitorService under Robolectric with a simulated microphone and accelerometer. setUp feeds
 * ShadowAudioRecord either quiet noise or a loud 1 kHz sine depending on barking, adds an
 * accelerometer whose events move() sends, and registers a receiver for the service's three
 * feature broadcasts. It also registers the ringtone for the soothe player. Tests start the
 * service through a ServiceController that tearDown destroys, and they poll with Screens.waitFor
 * because capture and analysis finish on other threads.
 */
package com.minelin.dogathome.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import app.learning.LearningManager
import app.learning.db
import app.logs.LogStore
import com.minelin.dogathome.Screens
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class MonitorServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensor: Sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private lateinit var controller: ServiceController<MonitorService>

    /** The room the microphone hears: quiet noise, or a loud 1 kHz bark. */
    @Volatile
    private var barking = false
    /**
     * A running sample index across reads, so the generated signal continues between buffers
     * instead of restarting each time.
     */
    private var phase = 0L
    /**
     * Counts accelerometer events. It stamps each event and decides which events in a shake get
     * the high z value.
     */
    private var events = 0L

    @Before
    fun setUp() {
        runBlocking { LearningManager.getInstance(context).resetState() }
        // The sensor is added to the shadow SensorManager before any service starts, so the
        // service finds an accelerometer.
        shadowOf(context.getSystemService(SensorManager::class.java)).addSensor(sensor)
        val filter = IntentFilter("com.dogathome.AUDIO_FEATURES").apply {
            addAction("com.dogathome.ACCEL_FEATURES"); addAction("com.dogathome.ANOMALY_STATE")
        }
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, filter, Context.RECEIVER_NOT_EXPORTED)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) {
                    // Barking writes 20000·sin(2π·1000·t/16000), a 1 kHz tone at 16 000 samples
                    // per second. Quiet writes t·7919 mod 200 minus 100; because 7919 shares no
                    // factor with 200, it cycles through every value from −100 to 99.
                    val t = phase++
                    data[offset + i] = if (barking) (20000 * sin(2 * PI * 1000 * t / 16000)).toInt().toShort()
                    else ((t * 7919 % 200) - 100).toShort()
                }
                return size
            }
        })
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_RINGTONE_URI),
            ShadowMediaPlayer.MediaInfo(120_000, 0))
    }

    @After
    fun tearDown() {
        // lateinit would throw if no test started the service, so the check guards the destroy.
        if (::controller.isInitialized) controller.destroy()
        // The audio source is set on the shadow class, not on one recorder, so it is cleared to
        // keep it out of other tests.
        ShadowAudioRecord.clearSource()
    }

    private fun start(): MonitorService {
        // Creates the service and delivers onStartCommand with flags 0 and start id 1.
        controller = Robolectric.buildService(MonitorService::class.java).create().startCommand(0, 1)
        return controller.get()
    }

    private fun move(shaking: Boolean) {
        // While shaking, events with an even count read z = 25 and odd ones 9.8, so readings
        // alternate. Without shaking, z stays at gravity.
        val z = if (shaking && events % 2 == 0L) 25f else 9.8f
        shadowOf(context.getSystemService(SensorManager::class.java)).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 0f, z)).setTimestamp(events++).build())
    }

    private val received = ArrayList<Intent>()

    private fun broadcasts(action: String) = received.filter { it.action == action }

    private fun learnedBaseline() = runBlocking {
        // A learning start 25 hours back lies past the 24-hour learning period, so the service can
        // finish learning once it runs.
        context.db.edit { it[longPreferencesKey("learning_start")] = System.currentTimeMillis() - 25 * 3_600_000L }
    }

    @Test
    fun startPostsTheNotificationRecordsTheStateAndBroadcastsFeatures() {
        barking = true
        val service = start()
        // The first foreground notification text is set before any analysis has run.
        assertEquals("正在启动...", shadowOf(service).lastForegroundNotification.extras.getString("android.text"))
        Screens.waitFor { broadcasts("com.dogathome.AUDIO_FEATURES").isNotEmpty() && broadcasts("com.dogathome.ACCEL_FEATURES").isNotEmpty() }
        val audio = broadcasts("com.dogathome.AUDIO_FEATURES").first()
        // For the tone, the centroid sits near 1000 Hz. The RMS is 20000/√2 ≈ 14142, and
        // 20·log10(14142/32768) ≈ −7.3 dB.
        assertEquals(1000f, audio.getFloatExtra("centroid", 0f), 1f)
        assertEquals(-7.3f, audio.getFloatExtra("rms_db", 0f), 0.1f)
        assertFalse(audio.getBooleanExtra("is_barking", true))
        val state = context.getSharedPreferences("monitor_state", 0)
        assertTrue(state.getBoolean("running", false))
        assertTrue(state.getLong("start_time", 0) > 0)
        assertTrue(shadowOf(context.getSystemService(SensorManager::class.java)).hasListener(service.accelMonitor))
        // Progress just after a fresh start is under 1%.
        assertTrue(runBlocking { service.settingsStore.getProgress() } < 0.01f)
        // Waits until a notification shows a 学习中 progress text.
        Screens.waitFor { shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
            .allNotifications.any { it.extras.getString("android.text")!!.startsWith("学习中") } }
    }

    @Test
    fun learningEndsInABaselineOfTheQuietRoom() {
        learnedBaseline()
        val service = start()
        Screens.waitFor { runBlocking { service.settingsStore.isLearningComplete() } }
        val model = runBlocking { service.settingsStore.buildResult() }!!
        // The quiet noise has an RMS of about 57.7, since the mean square of −100..99 is about
        // 3333. That gives 20·log10(57.7/32768) ≈ −55.1 dB, the expected baseline mean.
        assertEquals(-55.1f, model.rmsMean, 0.5f)
        assertEquals(1f, model.rmsStd, 0.01f)
        assertFalse(model.isLearning)

        // a reset from the Monitor screen sends the running monitor back to learning
        runBlocking { service.settingsStore.resetState(); service.settingsStore.resetSamples() }
        Screens.waitFor { shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
            .allNotifications.any { it.extras.getString("android.text") == "学习中 0%" } }
    }

    @Test
    fun quietRaisesNothingWhileBarkAndShakingLogAnAnomalyAndASoothe() {
        learnedBaseline()
        val service = start()
        Screens.waitFor { runBlocking { service.settingsStore.isLearningComplete() } }
        // More than 20 anomaly-state broadcasts of quiet noise give enough frames to show that no
        // audio anomaly is raised.
        Screens.waitFor { broadcasts("com.dogathome.ANOMALY_STATE").size > 20 }
        assertTrue(broadcasts("com.dogathome.ANOMALY_STATE").none { it.getBooleanExtra("audio_anomaly", true) })
        assertTrue(LogStore(context).loadEntries().isEmpty())

        barking = true
        // Each poll sends one more accelerometer event, so shaking continues alongside the bark
        // until the detector reports anxiety.
        Screens.waitFor { move(shaking = true); service.anomalyDetector.anxiety }
        Screens.waitFor { service.soothePlayer.playing }
        // single() fails unless exactly one entry has been logged by this point.
        val anomaly = LogStore(context).loadEntries().single()
        assertEquals("anomaly", anomaly.eventType)
        barking = false
        // Advancing 30 s of main-looper time lets the soothe playback run out.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertFalse(service.soothePlayer.playing)
        Screens.waitFor { LogStore(context).loadEntries().any { it.eventType == "soothe" } }
        // The newest entry is the soothe, and its stored duration must equal the player's own
        // elapsed time.
        val soothe = LogStore(context).loadEntries().first()
        assertEquals("soothe", soothe.eventType)
        assertEquals(service.soothePlayer.elapsedMs, soothe.sootheDurationMs)
    }

    @Test
    fun theStopActionStopsEverything() {
        val service = start()
        Screens.waitFor { service.audioExtractor.isRecording }
        // Sends a second start command, with id 2, carrying the STOP action. It must stop the
        // service and its foreground state, release the recorder, remove the sensor listener and
        // clear the saved running state.
        controller.withIntent(Intent(context, MonitorService::class.java).setAction("com.dogathome.STOP")).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertNull(service.audioExtractor.recorder)
        assertFalse(shadowOf(context.getSystemService(SensorManager::class.java)).hasListener(service.accelMonitor))
        val state = context.getSharedPreferences("monitor_state", 0)
        assertFalse(state.getBoolean("running", true))
        // start_time is removed rather than set to zero.
        assertFalse(state.contains("start_time"))
    }

    @Test
    fun bootRestartsTheServiceOnlyWhenItWasRunning() {
        // Without running set in monitor_state, a boot broadcast starts nothing. Once it is true,
        // the receiver starts MonitorService.
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        BootReceiver().onReceive(context, boot)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
        context.getSharedPreferences("monitor_state", 0).edit().putBoolean("running", true).commit()
        BootReceiver().onReceive(context, boot)
        assertEquals(MonitorService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
    }
}
