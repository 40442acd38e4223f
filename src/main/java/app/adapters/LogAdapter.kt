/*
 * Binds log entries to rows of the item_log layout, one row per entry in the order of items. The
 * items list is public and no method here changes it or notifies the adapter, so whoever edits it
 * must notify afterwards.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.logs.LogEntry
import com.minelin.dogathome.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The log list: each entry's time, event type and description (with the soothe length when it has one). */
class LogAdapter : RecyclerView.Adapter<LogAdapter.Holder>() {
    val items = ArrayList<LogEntry>()
    /**
     * A single formatter is reused for every row; it shows month-day and 24-hour time without the
     * year, so entries from different years look alike.
     */
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.tv_log_time)
        val type: TextView = view.findViewById(R.id.tv_log_type)
        val description: TextView = view.findViewById(R.id.tv_log_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = items[position]
        holder.time.text = timeFormat.format(Date(entry.timestamp))
        holder.type.text = entry.eventType
        // The length is shown in whole seconds by integer division, so 2500 ms reads as 2. A zero
        // or negative length shows the bare description.
        holder.description.text = if (entry.sootheDurationMs > 0) {
            "${entry.description}（${entry.sootheDurationMs / 1000} 秒）"
        } else {
            entry.description
        }
    }

    override fun getItemCount() = items.size
}
