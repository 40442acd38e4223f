/*
 * Drives the Monitor screen through its status, today's statistics, the live broadcast display,
 * start/stop, baseline reset and the soothe test. setUp launches the activity and resets the
 * learning state. Helpers then write learning progress straight into the DataStore, fake whether
 * MonitorService appears running through the ActivityManager shadow, and reopen the screen so it
 * loads again. Some results come back from other threads, so those checks poll with
 * Screens.waitFor instead of a single idle.
 */
package app.fragments

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import app.learning.LearningManager
import app.learning.db
import app.logs.LogEntry
import app.logs.LogStore
import com.minelin.dogathome.R
import com.minelin.dogathome.Screens
import com.minelin.dogathome.service.MonitorService
import com.minelin.dogathome.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MonitorFragmentTest {
    private lateinit var activity: MainActivity
    /**
     * One hour in milliseconds, used to place learning start times and log timestamps.
     */
    private val hour = 3_600_000L

    @Before
    fun setUp() {
        activity = Screens.launch()
        // Resets the state held by LearningManager.getInstance so progress written by an earlier
        // test does not carry into this one.
        runBlocking { LearningManager.getInstance(activity).resetState() }
    }

    /**
     * Writes a learning start of now minus startedAgo, plus the completion flag, directly into the
     * DataStore. For example, 9 hours back with complete false is expected to show 37%, since 9 of
     * 24 hours is 37.5% and the fraction is dropped.
     */
    private fun learning(startedAgo: Long, complete: Boolean = false) = runBlocking {
        activity.db.edit {
            it[longPreferencesKey("learning_start")] = System.currentTimeMillis() - startedAgo
            it[booleanPreferencesKey("learning_complete")] = complete
        }
    }

    private fun serviceRunning(running: Boolean) {
        // Only the component name is filled in. A RunningServiceInfo for MonitorService in the
        // shadowed list makes the screen treat the service as running, and an empty list makes it
        // look stopped.
        val info = ActivityManager.RunningServiceInfo().apply { service = ComponentName(activity, MonitorService::class.java) }
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setServices(if (running) listOf(info) else emptyList())
    }

    /** Opens the Monitor screen afresh and waits for its status refresh. */
    private fun open(): MonitorFragment {
        // Switching to the logs screen first makes the Monitor screen open afresh, so it reloads
        // with the values just written.
        Screens.open(activity, R.id.nav_logs)
        val screen = Screens.open(activity, R.id.nav_monitor) as MonitorFragment
        // Non-empty progress text is taken as the sign that the status refresh has finished.
        Screens.waitFor { screen.tvProgress.text.isNotEmpty() }
        return screen
    }

    @Test
    fun statusShowsLearningProgressThenReadyOrMonitoring() {
        learning(9 * hour)
        var screen = open()
        // Status and button texts are compared with string resources fetched by raw id, so the
        // checks follow whatever those resources hold.
        assertEquals(activity.getString(0x7f100074), screen.tvStatus.text.toString())
        assertEquals("37%", screen.tvProgress.text.toString())
        assertEquals(37, screen.progressBar.progress)
        assertFalse(screen.btnTestSoothe.isEnabled)
        assertEquals("未启动", screen.tvAudioStatus.text.toString())
        assertEquals(activity.getString(0x7f100071), screen.btnStart.text.toString())

        // Thirty hours with the complete flag set reads as finished learning, which also enables
        // the soothe test button.
        learning(30 * hour, complete = true)
        screen = open()
        assertEquals(activity.getString(0x7f100073), screen.tvStatus.text.toString())
        assertEquals("100%", screen.tvProgress.text.toString())
        assertTrue(screen.btnTestSoothe.isEnabled)

        // Learning is complete and the service is now reported as running, so the status and start
        // button should change again.
        serviceRunning(true)
        screen = open()
        assertEquals(activity.getString(0x7f100075), screen.tvStatus.text.toString())
        assertEquals(activity.getString(0x7f100077), screen.btnStart.text.toString())
    }

    @Test
    fun statsCountTodaysAnomaliesAndSoothesAndTheRunTime() {
        val log = LogStore(activity)
        val now = System.currentTimeMillis()
        // Thirty hours back lies before today, so this anomaly must not count. Of the entries
        // stamped now, two are anomalies, one is a soothe, and the email entry counts as neither.
        log.addEntry(LogEntry(now - 30 * hour, "anomaly", "昨天", 0))
        log.addEntry(LogEntry(now, "anomaly", "a", 0))
        log.addEntry(LogEntry(now, "anomaly", "b", 0))
        log.addEntry(LogEntry(now, "soothe", "c", 9_000L))
        log.addEntry(LogEntry(now, "email_sent", "d", 0))
        val screen = open()
        assertEquals("2", screen.tvAnomalyCount.text.toString())
        assertEquals("1", screen.tvSootheCount.text.toString())
        // With no start_time stored yet, the run time reads 0h.
        assertEquals("0h", screen.tvRunTime.text.toString())

        // Stores a start time 150 minutes back in the monitor_state prefs. That is 2.5 h, which is
        // expected to show as 2h because only whole hours are shown. commit writes synchronously
        // before the screen reads it.
        activity.getSharedPreferences("monitor_state", 0).edit().putLong("start_time", now - 150 * 60_000L).commit()
        log.addEntry(LogEntry(now, "soothe", "e", 9_000L))
        val refreshed = open()
        // Advances the main looper clock by 5 s, running whatever the screen has posted for that
        // span, before the texts are read.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("2h", refreshed.tvRunTime.text.toString())
        assertEquals("2", refreshed.tvSootheCount.text.toString())
    }

    @Test
    fun broadcastsUpdateTheLiveValuesAndViews() {
        val screen = open()
        // The three broadcasts use the actions MonitorService sends. Screens.idle then delivers
        // them to the screen's receivers on the main looper.
        activity.sendBroadcast(Intent("com.dogathome.AUDIO_FEATURES").putExtra("rms_db", -20f)
            .putExtra("zcr", 0.25f).putExtra("centroid", 1200f).putExtra("is_barking", true))
        activity.sendBroadcast(Intent("com.dogathome.ACCEL_FEATURES").putExtra("magnitude", 12.5f)
            .putExtra("variance", 3f).putExtra("is_agitated", true))
        activity.sendBroadcast(Intent("com.dogathome.ANOMALY_STATE").putExtra("audio_anomaly", true)
            .putExtra("accel_anomaly", true).putExtra("anxiety", true))
        Screens.idle()
        assertEquals("能量: -20.0 dB", screen.tvRmsValue.text.toString())
        assertEquals("过零率: 0.250", screen.tvZcrValue.text.toString())
        assertEquals("质心: 1200 Hz", screen.tvCentroidValue.text.toString())
        assertEquals("🐶 疑似狂吠", screen.tvAudioStatus.text.toString())
        assertEquals("幅值: 12.50 m/s²", screen.tvMagValue.text.toString())
        assertEquals("方差: 3.00", screen.tvVarValue.text.toString())
        assertEquals("⚠ 剧烈运动", screen.tvMotionStatus.text.toString())
        // One audio broadcast adds one sample, moving the write index from 0 to 1. The first
        // motion sample is 1.25, a tenth of the 12.5 magnitude sent.
        assertEquals(1, screen.soundWaveView.writeIndex)
        assertEquals(1.25f, screen.motionWaveView.samples[0], 1e-6f)
        assertTrue(screen.dualConditionView.alert && screen.dualConditionView.soundActive)
        assertEquals(0.5f, screen.dualConditionView.soundLevel, 1e-6f)
        assertEquals(0.6f, screen.dualConditionView.motionLevel, 1e-6f)
    }

    @Test
    fun startStartsTheServiceAndStopStopsItAndResetsTheScreen() {
        val screen = open()
        screen.btnStart.performClick()
        // nextStartedService returns the intent recorded by startService, which shows the click
        // started MonitorService.
        assertEquals(MonitorService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertEquals(activity.getString(0x7f100077), screen.btnStart.text.toString())
        assertEquals(activity.getString(0x7f100075), screen.tvStatus.text.toString())
        assertEquals("监听中...", screen.tvAudioStatus.text.toString())
        // A positive periodStart shows that starting also opened a reporting period in the email
        // scheduler.
        assertTrue(screen.emailScheduler.periodStart > 0)

        // Once the service is reported running, the same button acts as stop. A sample and a write
        // index are planted first so the clearing of the wave view can be seen.
        serviceRunning(true)
        screen.soundWaveView.samples[3] = 0.7f
        screen.soundWaveView.writeIndex = 4
        screen.btnStart.performClick()
        assertEquals(MonitorService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
        assertEquals(activity.getString(0x7f100071), screen.btnStart.text.toString())
        assertEquals(activity.getString(0x7f100076), screen.tvStatus.text.toString())
        assertEquals(0f, screen.soundWaveView.samples[3])
        assertEquals(0, screen.soundWaveView.writeIndex)
        assertEquals("已停止", screen.tvMotionStatus.text.toString())
    }

    @Test
    fun resetBaselineRestartsLearning() {
        learning(30 * hour, complete = true)
        val screen = open()
        // The reset completes asynchronously, so the test waits for the progress text to fall back
        // to 0%.
        screen.btnReset.performClick()
        Screens.waitFor { screen.tvProgress.text.toString() == "0%" }
        assertEquals(activity.getString(0x7f100074), screen.tvStatus.text.toString())
        assertFalse(screen.btnTestSoothe.isEnabled)
        assertEquals("基线已重置，开始24h重新学习", ShadowToast.getTextOfLatestToast())
        assertFalse(runBlocking { screen.baselineLearner.isLearningComplete() })
    }

    @Test
    fun testSoothePlaysOnlyAfterLearningThenStopsAndCoolsDown() {
        val screen = open()
        // The button is forced on while learning is incomplete, to reach the refusal that follows
        // the click.
        screen.btnTestSoothe.isEnabled = true
        screen.btnTestSoothe.performClick()
        Screens.waitFor { ShadowToast.getTextOfLatestToast() == "学习完成后才可测试安抚" }
        assertFalse(screen.soothePlayer.playing)

        learning(30 * hour, complete = true)
        // Robolectric's MediaPlayer shadow needs media info registered for a data source before it
        // can prepare it; here the default ringtone is given a length of 120 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Settings.System.DEFAULT_RINGTONE_URI),
            ShadowMediaPlayer.MediaInfo(120_000, 0))
        screen.btnTestSoothe.performClick()
        Screens.waitFor { screen.soothePlayer.playing }
        assertTrue(screen.soothePlayer.ringtonePlayer!!.isPlaying)
        assertEquals("正在播放安抚音频...", ShadowToast.getTextOfLatestToast())

        // Playback must be over within 30 s of looper time and leave the player in its stopped
        // state, which must clear within the following 60 s. Only these upper bounds are checked,
        // not exact limits.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(screen.soothePlayer.playing)
        assertTrue(screen.soothePlayer.stopped)
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(screen.soothePlayer.stopped)
    }
}
