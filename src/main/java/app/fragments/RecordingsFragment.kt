/*
 * Lists saved recordings in a RecyclerView, with record and stop buttons. onCreateView builds a
 * RecordingStore, binds views, collects five tab views, and creates a RecordingAdapter whose
 * set-default, play and delete callbacks are one handler class told apart by an integer code.
 * refreshList reloads recordings from the store into the adapter and switches between the list and
 * the empty message; onPause releases the store.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.soothe.RecordingStore
import app.adapters.RecordingAdapter
import com.minelin.dogathome.R

class RecordingsFragment : Fragment() {
    lateinit var recordingManager: RecordingStore
    lateinit var adapter: RecordingAdapter

    lateinit var btnRecord: Button
    lateinit var btnStopRecord: Button
    lateinit var rvRecordings: RecyclerView
    lateinit var tvEmpty: TextView
    lateinit var waveformContainer: View
    @JvmField
    val tabViews = ArrayList<View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_recordings, container, false)

        recordingManager = RecordingStore(requireContext())

        btnRecord = root.findViewById(R.id.btn_record)
        btnStopRecord = root.findViewById(R.id.btn_stop_record)
        rvRecordings = root.findViewById(R.id.rv_recordings)
        tvEmpty = root.findViewById(R.id.tv_empty)
        waveformContainer = root.findViewById(R.id.empty_overlay)
        // onCreateView can run again on the same fragment instance when its view is recreated, so
        // clearing first keeps the list at exactly five views instead of accumulating stale ones.
        tabViews.clear()
        tabViews.add(root.findViewById(R.id.tab_tone))
        tabViews.add(root.findViewById(R.id.tab_calm))
        tabViews.add(root.findViewById(R.id.tab_scheme))
        tabViews.add(root.findViewById(R.id.tab_target))
        tabViews.add(root.findViewById(R.id.tab_primary))

        adapter = RecordingAdapter(
            onSetDefault = RecordActionHandler(this, 0),
            onPlay = RecordActionHandler(this, 1),
            onDelete = RecordActionHandler(this, 2)
        )
            rvRecordings.layoutManager = LinearLayoutManager(requireContext())
            rvRecordings.adapter = adapter

        recordingManager.onFinished = IgnoreBooleanAction.INSTANCE

        btnRecord.setOnClickListener(RecordClickListener(this, 0))
        btnStopRecord.setOnClickListener(RecordClickListener(this, 1))

        refreshList()
        return root
    }

    /**
     * Replaces the adapter contents wholesale and redraws every row. With an empty list, the
     * RecyclerView is hidden and tvEmpty is shown; otherwise the reverse.
     */
    fun refreshList() {
        val list = recordingManager.listRecordings()
        adapter.items.clear()
        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()

        if (list.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            rvRecordings.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.GONE
            rvRecordings.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // The store is released on every pause but is created only in onCreateView, so a resume
        // without a new view reuses the released instance.
        recordingManager.release()
    }
}
