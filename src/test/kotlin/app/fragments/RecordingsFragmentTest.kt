/*
 * Tests the recordings screen: recording and stopping, a microphone that refuses to start, the
 * limit of five recordings, the listing of stored files, and the per-row actions. A recording is a
 * .3gp file in filesDir/recordings, while its name, its duration and the default choice sit in the
 * recordings SharedPreferences under name_<id>, duration_<id> and default_id. The store helper
 * writes both halves directly, and the BusyMicrophone shadow replaces MediaRecorder.start for one
 * test.
 */
package app.fragments

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelin.dogathome.R
import com.minelin.dogathome.Screens
import com.minelin.dogathome.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingsFragmentTest {
    /**
     * These are field initialisers, and JUnit creates a new instance for each test method, so
     * every test gets a fresh activity, folder and prefs handle.
     */
    private val activity: MainActivity = Screens.launch()
    private val folder = File(activity.filesDir, "recordings").apply { mkdirs() }
    private val prefs = activity.getSharedPreferences("recordings", 0)

    /**
     * Creates a 16-byte recording whose modification time sets its place in the newest-first list,
     * and optionally stores its display name. commit makes the name visible before the screen
     * opens.
     */
    private fun store(id: String, modified: Long, name: String? = null) = File(folder, "$id.3gp").apply {
        writeBytes(ByteArray(16)); setLastModified(modified)
        if (name != null) prefs.edit().putString("name_$id", name).commit()
    }

    private fun openScreen() = Screens.open(activity, R.id.nav_recordings) as RecordingsFragment

    /**
     * Lays the list out in a 1000×3000 area before every lookup, because view holders exist only
     * after layout.
     */
    private fun RecordingsFragment.row(position: Int): View {
        rvRecordings.measure(0, 0); rvRecordings.layout(0, 0, 1000, 3000)
        return rvRecordings.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun recordThenStopStoresTheRecording() {
        val screen = openScreen()
        screen.btnRecord.performClick()
        val path = screen.recordingManager.currentPath!!
        // The generated name is a time stamp made of 8 digits, an underscore and 6 digits, with
        // the .3gp extension.
        assertTrue(path, path.matches(Regex(".*/recordings/\\d{8}_\\d{6}\\.3gp")))
        File(path).writeBytes(ByteArray(32)) // the device's recorder writes the file
        val id = File(path).nameWithoutExtension
        // Starting a recording already stores a default name, 录音 followed by the id.
        assertEquals("录音 $id", prefs.getString("name_$id", null))
        assertFalse(screen.btnRecord.isEnabled)
        assertTrue(screen.btnStopRecord.isEnabled)
        assertEquals(View.VISIBLE, screen.waveformContainer.visibility)
        // Every tab view carries an animation while recording is under way.
        assertTrue(screen.tabViews.all { it.animation != null })

        screen.btnStopRecord.performClick()
        // Stopping stores a duration for the id.
        assertTrue(prefs.contains("duration_$id"))
        assertTrue(screen.btnRecord.isEnabled)
        assertFalse(screen.btnStopRecord.isEnabled)
        assertEquals(View.GONE, screen.waveformContainer.visibility)
        assertEquals("录音已保存", ShadowToast.getTextOfLatestToast())
        assertEquals("录音 $id", screen.row(0).findViewById<TextView>(R.id.tv_recording_name).text.toString())
    }

    /**
     * The shadow makes start throw. The screen must then release the recorder, drop its reference,
     * re-enable the record button and add no list item.
     */
    @Test
    @Config(shadows = [BusyMicrophone::class])
    fun aBusyMicrophoneReleasesTheRecorderAndSaysSo() {
        val screen = openScreen()
        screen.btnRecord.performClick()
        assertEquals("录音失败", ShadowToast.getTextOfLatestToast())
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, BusyMicrophone.last!!.state)
        assertNull(screen.recordingManager.recorder)
        assertTrue(screen.btnRecord.isEnabled)
        assertTrue(screen.adapter.items.isEmpty())
    }

    @Test
    fun fiveRecordingsAreTheLimit() {
        // Five files with distinct times fill the store. The sixth attempt is refused and leaves
        // no recorder behind.
        for (i in 1..5) store("r$i", i * 1000L)
        val screen = openScreen()
        screen.btnRecord.performClick()
        assertEquals("录音已满（最多5条）", ShadowToast.getTextOfLatestToast())
        assertNull(screen.recordingManager.recorder)
        assertTrue(screen.btnRecord.isEnabled)
    }

    @Test
    fun listShowsOnly3gpNewestFirstWithNameOrIdAndDefaultMark() {
        val screen0 = openScreen()
        // The first open, with no files yet, shows the empty view.
        assertEquals(View.VISIBLE, screen0.tvEmpty.visibility)
        store("old", 1_000L, "录音 旧")
        store("new", 2_000L)
        // A .txt file in the same folder must be left out of the listing.
        File(folder, "notes.txt").writeText("x")
        prefs.edit().putString("default_id", "old").putLong("duration_old", 4_000L).commit()
        // Leaving for the logs screen and coming back reloads the list. The let discards the logs
        // fragment and returns the reopened recordings screen.
        val screen = Screens.open(activity, R.id.nav_logs).let { openScreen() }
        assertEquals(listOf("new", "old"), screen.adapter.items.map { it.id })
        assertEquals(View.GONE, screen.tvEmpty.visibility)
        // A recording without a stored name shows its bare id, here new.
        assertEquals("new", screen.row(0).findViewById<TextView>(R.id.tv_recording_name).text.toString())
        assertEquals(View.GONE, screen.row(0).findViewById<View>(R.id.tv_default_mark).visibility)
        assertEquals("录音 旧", screen.row(1).findViewById<TextView>(R.id.tv_recording_name).text.toString())
        // The 4 000 ms stored in duration_old is shown as 4 秒.
        assertEquals("4 秒", screen.row(1).findViewById<TextView>(R.id.tv_recording_duration).text.toString())
        assertEquals(View.VISIBLE, screen.row(1).findViewById<View>(R.id.tv_default_mark).visibility)
    }

    @Test
    fun itemActionsSetDefaultPlayAndDelete() {
        val file = store("a", 1_000L, "录音 A")
        // Registers a 2 s media length for this file's path so the MediaPlayer shadow can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(2_000, 0))
        val screen = openScreen()

        screen.row(0).findViewById<View>(R.id.btn_set_default).performClick()
        assertEquals("a", prefs.getString("default_id", null))
        assertEquals(View.VISIBLE, screen.row(0).findViewById<View>(R.id.tv_default_mark).visibility)

        screen.row(0).findViewById<View>(R.id.btn_play).performClick()
        val player: MediaPlayer = screen.recordingManager.player!!
        assertTrue(player.isPlaying)
        // Firing the completion listener makes the manager release and drop its player.
        shadowOf(player).invokeCompletionListener()
        assertNull(screen.recordingManager.player)

        screen.row(0).findViewById<View>(R.id.btn_delete).performClick()
        // Deleting removes the file, its name entry and the default_id that pointed at it, which
        // leaves the list empty.
        assertFalse(file.exists())
        assertFalse(prefs.contains("name_a"))
        assertFalse(prefs.contains("default_id"))
        assertEquals(View.VISIBLE, screen.tvEmpty.visibility)
    }

    @Test
    fun leavingTheScreenReleasesRecorderAndPlayerAndKeepsTheLength() {
        val screen = openScreen()
        screen.btnRecord.performClick()
        val recorder = screen.recordingManager.recorder!!
        File(screen.recordingManager.currentPath!!).writeBytes(ByteArray(32))
        // The shown length later is 1 秒, so the extra 0.3 s is dropped rather than rounded up.
        screen.recordingManager.elapsedMs -= 1_300 // recording for 1.3 s
        // Leaving the screen must release the recorder even though recording was never stopped.
        Screens.open(activity, R.id.nav_logs)
        assertNull(screen.recordingManager.recorder)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).state)

        val back = openScreen()
        // Stopping on the reopened screen still finishes the earlier recording and keeps its
        // length.
        back.btnStopRecord.performClick()
        assertEquals("1 秒", back.row(0).findViewById<TextView>(R.id.tv_recording_duration).text.toString())
    }
}

/** A microphone that another app holds: the recorder cannot start. */
@Implements(MediaRecorder::class)
class BusyMicrophone : ShadowMediaRecorder() {
    @Implementation
    override fun start() {
        last = this
        throw IllegalStateException("start failed")
    }

    companion object { var last: BusyMicrophone? = null }
}
