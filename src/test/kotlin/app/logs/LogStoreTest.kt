/*
 * Checks how LogStore persists LogEntry values. It covers a round trip of all four fields through
 * a second LogStore instance, the cap at the 200 newest entries, and tolerant reading of the JSON
 * array kept under the logs key of the dog_logs SharedPreferences.
 */
package app.logs

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = LogStore(context)

    @Test
    fun readsBackAllFourFieldsNewestFirst() {
        store.addEntry(LogEntry(1000L, "anomaly", "狂吠", 0))
        store.addEntry(LogEntry(2000L, "soothe", "安抚", 15000L))
        // Reading through a new LogStore shows the entries were persisted, not only held in
        // memory.
        assertEquals(listOf(LogEntry(2000L, "soothe", "安抚", 15000L), LogEntry(1000L, "anomaly", "狂吠", 0)),
            LogStore(context).loadEntries())
    }

    @Test
    fun keepsTheNewest200() {
        // Timestamps 1 to 201 are written. The oldest, 1, is dropped, which leaves 201 down to 2.
        for (i in 1..201) store.addEntry(LogEntry(i.toLong(), "anomaly", "#$i", 0))
        val entries = store.loadEntries()
        assertEquals(200, entries.size)
        assertEquals(201L, entries.first().timestamp)
        assertEquals(2L, entries.last().timestamp)
    }

    @Test
    fun missingDurationReadsAsZeroAndAMalformedEntryIsSkippedAlone() {
        val prefs = context.getSharedPreferences("dog_logs", Context.MODE_PRIVATE)
        // Two hand-written elements. The first has no d field and is expected to be skipped on its
        // own. The second stores t as a string and has no duration field, and it reads back as
        // timestamp 6 with duration 0.
        prefs.edit().putString("logs", """[{"t":5,"e":"anomaly"},{"t":"6","e":"email_sent","d":"ok"}]""").commit()
        store.addEntry(LogEntry(7L, "anomaly", "狂吠", 0))
        assertEquals(listOf(LogEntry(7L, "anomaly", "狂吠", 0), LogEntry(6L, "email_sent", "ok", 0)), store.loadEntries())
        // JSON that cannot be parsed yields an empty list rather than an exception.
        prefs.edit().putString("logs", "[{").commit()
        assertTrue(store.loadEntries().isEmpty())
    }
}
