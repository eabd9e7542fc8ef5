/*
 * Shows the Soundtrack-capable speakers in a RecyclerView, one row each. The adapter keeps its own
 * copy of the rows given to setDevices. Each bind fills the three text views and sets a click that
 * opens a FragSoundtrackWeb page for that speaker over the hosting FragSoundtrackIndex.
 */
package com.galsaza.view.pagesmsccontent.soundtrackdevice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.baseui.FragmentHelper
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.soundtrack.bean.SoundtrackDeviceItem
import com.galsaza.view.pagesmsccontent.soundtrack.page.FragSoundtrackIndex
import com.galsaza.view.pagesmsccontent.soundtrack.page.FragSoundtrackWeb

/**
 * The speakers that support Soundtrack: name, model label and whether each is paired. A tap
 * opens the pairing page of that speaker.
 */
class SoundtrackDeviceAdapter(private val fragment: FragSoundtrackIndex) :
    RecyclerView.Adapter<SoundtrackDeviceAdapter.Holder>() {

    /**
     * Owned by the adapter; setDevices copies the elements into it, so later changes to the
     * caller's list do not reach the rows.
     */
    private val devices = ArrayList<SoundtrackDeviceItem>()

    /** Replaces the rows; null clears them. */
    fun setDevices(list: List<SoundtrackDeviceItem>?) {
        devices.clear()
        // A null list leaves the rows empty rather than failing.
        list?.let { devices.addAll(it) }
    }

    override fun getItemCount(): Int = devices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_soundtrack_device, parent, false))

    /**
     * Positions index devices directly, so they must stay below getItemCount.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = devices[position]
        holder.nameView.text = item.deviceName
        holder.labelView.text = item.label
        // The text is chosen from two string resources by isPaired.
        holder.statusView.setText(
            if (item.isPaired) R.string.soundtrack_device_paired else R.string.soundtrack_device_not_paired
        )
        // The listener is set again on every bind, so a recycled row always opens the speaker it
        // currently shows.
        holder.itemView.setOnClickListener {
            val web = FragSoundtrackWeb()
            // The new page is handed both the hosting fragment and this row's item before it is
            // added.
            web.setTarget(fragment, item)
            FragmentHelper.addFragment(fragment, web, true)
        }
    }

    /**
     * Looks the three views up once per inflated row, so binding does no findViewById.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.soundtrack_device_name)
        val labelView: TextView = itemView.findViewById(R.id.soundtrack_device_label)
        val statusView: TextView = itemView.findViewById(R.id.soundtrack_device_status)
    }
}
