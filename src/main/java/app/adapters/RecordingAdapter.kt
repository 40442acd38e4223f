/*
 * Binds recordings to item_recording rows and sends each row's three buttons to callbacks supplied
 * by the owner. Each callback gets the recording's id rather than its position, so it still names
 * the right recording after the list shifts. The items list is edited from outside, because it is
 * public and nothing here changes it. Whoever edits it must notify the adapter.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.soothe.Recording
import com.minelin.dogathome.R

/** The recordings list: name, length and default mark, with set-as-default, play and delete buttons. */
class RecordingAdapter(
    private val onSetDefault: (String) -> Any?,
    private val onPlay: (String) -> Any?,
    private val onDelete: (String) -> Any?
) : RecyclerView.Adapter<RecordingAdapter.Holder>() {
    val items = ArrayList<Recording>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_recording_name)
        val duration: TextView = view.findViewById(R.id.tv_recording_duration)
        val defaultMark: TextView = view.findViewById(R.id.tv_default_mark)
        val setDefault: Button = view.findViewById(R.id.btn_set_default)
        val play: Button = view.findViewById(R.id.btn_play)
        val delete: Button = view.findViewById(R.id.btn_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recording, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val recording = items[position]
        holder.name.text = recording.name
        // Whole seconds by integer division: 59,999 ms shows 59.
        holder.duration.text = "${recording.durationMs / 1000} 秒"
        // Both branches are set because holders are recycled and would otherwise keep the previous
        // row's mark. GONE also frees the mark's space in the row.
        holder.defaultMark.visibility = if (recording.isDefault) View.VISIBLE else View.GONE
        // The listeners are replaced on every bind and capture this recording's id, so a recycled
        // holder calls back for its current recording and not an earlier one.
        holder.setDefault.setOnClickListener { onSetDefault(recording.id) }
        holder.play.setOnClickListener { onPlay(recording.id) }
        holder.delete.setOnClickListener { onDelete(recording.id) }
    }

    override fun getItemCount() = items.size
}
