/*
 * Displays the entries kept by a LogStore in a RecyclerView, switching to an empty-state text when
 * there are none. onCreateView creates the store, adapter and linear layout, attaches the clear
 * button's listener and does a first refresh. onStart refreshes again each time the fragment
 * becomes visible.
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
import app.logs.LogStore
import app.adapters.LogAdapter

class LogFragment : Fragment() {
    lateinit var logStore: LogStore
    lateinit var adapter: LogAdapter
    lateinit var rvLogs: RecyclerView
    lateinit var tvEmpty: TextView
    lateinit var btnClear: Button

    override fun onStart(): Unit {
        super.onStart()
        refreshLogs()
    }

    /**
     * Replaces the adapter's list wholesale and rebinds everything through notifyDataSetChanged.
     * It depends on the fields set in onCreateView.
     */
    fun refreshLogs(): Unit {
        val entries = logStore.loadEntries()

        this.adapter.items.clear()
        this.adapter.items.addAll(entries)
        this.adapter.notifyDataSetChanged()

        // Exactly one of the empty text and the list is visible after each refresh.
        if (entries.isEmpty()) {
            this.tvEmpty.visibility = View.VISIBLE
            this.rvLogs.visibility = View.GONE
        } else {
            this.tvEmpty.visibility = View.GONE
            this.rvLogs.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131427374, container, false)
        val context = requireContext()
        this.logStore = LogStore(context)

        this.rvLogs = view.findViewById(2131231117)
        this.tvEmpty = view.findViewById(2131231233)
        this.btnClear = view.findViewById(2131230819)

        this.adapter = LogAdapter()
        this.rvLogs.layoutManager = LinearLayoutManager(this.requireContext())
        this.rvLogs.adapter = this.adapter

        // The clear button gets a listener that holds this fragment and index 0.
        this.btnClear.setOnClickListener(MultiActionClickListener(this, 0))

        this.refreshLogs()
        return view
    }
}
