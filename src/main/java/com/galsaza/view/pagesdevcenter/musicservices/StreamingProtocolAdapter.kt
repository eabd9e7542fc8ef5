/*
 * Binds StreamingProtocolItem rows to a list layout with a header (title, icon and enable tag), a
 * tips text and an optional footer with a switch. convert fills the views first and then attaches
 * the switch listener. Only switch changes made by a user press are passed to the listener given
 * through setListener.
 */
package com.galsaza.view.pagesdevcenter.musicservices

import android.annotation.SuppressLint
import android.widget.Switch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vifa.home.R

class StreamingProtocolAdapter :
    BaseQuickAdapter<StreamingProtocolItem, BaseViewHolder>(R.layout.act_add_more_services_streaming_protocol_item) {

    private var listener: OnSwitchCheckedListener? = null

    private fun bindContent(holder: BaseViewHolder, item: StreamingProtocolItem) {
        holder.setText(R.id.headerTitle, item.header.title)
            .setImageResource(R.id.headerIcon, item.header.icon)
            .setVisible(R.id.headerEnable, item.header.enable)
        holder.setText(R.id.tips, item.tips)

        // Holders are reused, so the footer container is hidden for rows without a footer and
        // shown again for rows that have one.
        if (item.footer == null) {
            holder.setGone(R.id.footerContainer, true)
        } else {
            holder.setGone(R.id.footerContainer, false)
            holder.setText(R.id.footerTitle, item.footer.title)
                .setImageResource(R.id.footerIcon, item.footer.icon)

            val switchView = holder.getView<Switch>(R.id.footerSwitch)
            switchView.isChecked = item.footer.enable
        }
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private fun bindFooterSwitch(holder: BaseViewHolder, item: StreamingProtocolItem) {
        if (item.footer == null) return
        val switchView = holder.getView<Switch>(R.id.footerSwitch)
        switchView
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                listener?.onFooterSwitchChanged(this, switchView, item, isChecked)
            }
    }

    override fun convert(holder: BaseViewHolder, item: StreamingProtocolItem) {
        bindContent(holder, item)
        bindFooterSwitch(holder, item)
    }

    /**
     * Returns the adapter so the call can be chained after construction; passing null stops switch
     * changes from being reported.
     */
    fun setListener(listener: OnSwitchCheckedListener?): StreamingProtocolAdapter {
        this.listener = listener
        return this
    }

    interface OnSwitchCheckedListener {

        fun onFooterSwitchChanged(
            adapter: BaseQuickAdapter<*, *>,
            switch: Switch,
            item: StreamingProtocolItem,
            isChecked: Boolean
        )
    }

}
