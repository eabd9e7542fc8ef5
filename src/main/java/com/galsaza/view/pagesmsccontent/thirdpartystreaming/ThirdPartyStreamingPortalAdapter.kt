/*
 * Binds portal items to rows of icon, title, on/off switch and divider, and reports the user's
 * switch changes to a single listener. The fragment supplies the list through setItems and calls
 * notifyDataSetChanged itself, since setItems only replaces the reference. Each bind sets the
 * switch from bOpen. When the user flips it, the new state is written back into the item before
 * the listener gets the item, its position and the checked value.
 */
package com.galsaza.view.pagesmsccontent.thirdpartystreaming

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.skin.SkinUtils
import com.vifa.home.R

import config.ThemeColors

class ThirdPartyStreamingPortalAdapter(context: Context) :
    RecyclerView.Adapter<ThirdPartyStreamingPortalAdapter.ViewHolder>() {

    private var items: ArrayList<ThirdPartyStreamingPortalItem>? = null
    private var listener: OnItemToggleListener? = null
    private val context = context

    fun setItems(items: ArrayList<ThirdPartyStreamingPortalItem>?) {
        this.items = items
    }

    fun setListener(listener: OnItemToggleListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // An unset list counts as zero rows.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with a null parent, so layout params declared on the row's root in XML are not
        // applied.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_third_party_streaming_portal, null)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        val titleView = holder.titleView
        if (titleView != null) {
            titleView.text = item?.title
            titleView.setTextColor(ThemeColors.emphasisTextColor)
        }

        val iconView = holder.iconView
        if (iconView != null) {
            iconView.setImageDrawable(SkinUtils.getDrawable(item?.icon_name))
        }

        val switch = holder.switch
        if (switch != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switch.background = null
                val enableClr = ThemeColors.accentColor
                val disableClr = ThemeColors.secondaryTextColor
                switch.setThumbResource(R.drawable.global_switch_thumb)
                switch.setTrackDrawable(
                    SkinUtils.tintDrawable(
                        SkinUtils.getDrawable("global_switch_track"),
                        SkinUtils.createColorStateList(disableClr, enableClr)
                    )
                )
            }
            switch.isChecked = item != null && item.bOpen
            // This state-based track replaces the tinted track set just above, on every API level.
            switch.trackDrawable = if (item != null && item.bOpen) {
                SkinUtils.getTintedDrawable("global_open_001", ThemeColors.accentColor)
            } else {
                SkinUtils.getTintedDrawable("global_close_001", ThemeColors.secondaryTextColor)
            }
            // A new listener is set on every bind. The listener from the row's previous item is
            // still attached when isChecked is set above, and the isPressed check keeps that
            // programmatic change from being reported against the old item.
            switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(switch1: CompoundButton?, checked: Boolean) {
                    switch.trackDrawable = if (checked) {
                        SkinUtils.getTintedDrawable("global_open_001", ThemeColors.accentColor)
                    } else {
                        SkinUtils.getTintedDrawable("global_close_001", ThemeColors.secondaryTextColor)
                    }
                    // Only changes made by the user's press are reported
                    if (switch1 == null || switch1.isPressed) {
                        item?.bOpen = checked
                        if (listener != null) {
                            listener?.onItemToggled(item, position, checked)
                        }
                    }
                }
            })
        }

        val dividerView = holder.dividerView
        if (dividerView != null) {
            // Hides the divider under the last row only. With three items, position 2 gives 2 >=
            // 2, so that divider is invisible.
            dividerView.visibility = if (position >= itemCount.minus(1)) View.INVISIBLE else View.VISIBLE
            dividerView.setBackgroundColor(SkinUtils.getColorWithAlpha(0.1f, ThemeColors.sectionColor))
        }
    }

    interface OnItemToggleListener {
        fun onItemToggled(item: ThirdPartyStreamingPortalItem?, position: Int, checked: Boolean)
    }

    /**
     * Each view is nullable, and onBindViewHolder skips any view the row layout does not provide.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView?
        val titleView: TextView?
        val switch: Switch?
        val dividerView: View?

        init {
            iconView = itemView.findViewById(R.id.vicon)
            titleView = itemView.findViewById(R.id.vtitle)
            switch = itemView.findViewById(R.id.switch_onOff)
            dividerView = itemView.findViewById(R.id.vspilt)
        }
    }
}
