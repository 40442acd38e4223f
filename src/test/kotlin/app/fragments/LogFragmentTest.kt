/*
 * Checks the log screen under Robolectric. Each test launches the main activity and writes entries
 * through LogStore, either directly or through the soothe-end coroutine that the monitoring
 * service runs. It then opens the screen through the bottom navigation and reads back the
 * RecyclerView rows or the empty view. The first test covers row order and row text. The second
 * covers the confirm-then-clear dialog. In both tests the entries are stored before the screen is
 * opened.
 */
package app.fragments

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.logs.LogEntry
import app.logs.LogStore
import app.monitor.SoothePlaybackEndCoroutine
import com.minelin.dogathome.R
import com.minelin.dogathome.Screens
import com.minelin.dogathome.service.MonitorService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogFragmentTest {

    @Test
    fun listsStoredEntriesNewestFirstWithTypeAndSootheLength() {
        val activity = Screens.launch()
        // With a timestamp of 1 000 ms, this entry is expected to sort below the soothe entry
        // written next, so it lands at position 1.
        LogStore(activity).addEntry(LogEntry(1_000L, "anomaly", "狂吠并剧烈运动", 0))
        // the soothe entry as the monitoring service writes it after a 15 s playback
        val service = Robolectric.buildService(MonitorService::class.java).create().get()
        // runBlocking runs the coroutine to completion on this thread, so the soothe entry is
        // stored before the screen opens. The 15 000 ms passed here is expected to show as 15 秒 in
        // the row.
        runBlocking { SoothePlaybackEndCoroutine(service, 15_000L, null).invoke(this) }
        val screen = Screens.open(activity, R.id.nav_logs)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rv_logs)
        // A RecyclerView creates view holders only during layout. Measuring and laying it out by
        // hand in a 1000×2000 area is what lets findViewHolderForAdapterPosition return rows
        // instead of null, which would make the !! throw.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.tv_empty).visibility)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("soothe", first.findViewById<TextView>(R.id.tv_log_type).text.toString())
        assertEquals("播放安抚音频（15 秒）", first.findViewById<TextView>(R.id.tv_log_description).text.toString())
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("狂吠并剧烈运动", second.findViewById<TextView>(R.id.tv_log_description).text.toString())
    }

    @Test
    fun clearAsksFirstThenEmptiesTheLog() {
        val activity = Screens.launch()
        LogStore(activity).addEntry(LogEntry(1_000L, "email_sent", "行为报告已发送", 0))
        val screen = Screens.open(activity, R.id.nav_logs)
        val clear = screen.requireView().findViewById<View>(R.id.btn_clear)

        // Each click is followed by idle() so that queued main-looper work runs before
        // ShadowDialog.getLatestDialog reads the dialog.
        clear.performClick(); Screens.idle()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("清空日志", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Dismissing with the negative button must leave the single stored entry in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); Screens.idle()
        assertEquals(1, LogStore(activity).loadEntries().size)

        // The second click builds a new dialog, so the reference is fetched again rather than
        // reused.
        clear.performClick(); Screens.idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("清空", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); Screens.idle()
        assertTrue(LogStore(activity).loadEntries().isEmpty())
        // After clearing, the empty view and the list swap visibility, the reverse of what the
        // first test sees.
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.rv_logs).visibility)
    }
}
