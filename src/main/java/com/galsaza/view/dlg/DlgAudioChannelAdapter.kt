/*
 * Fills a list with four audio channel choices, always in the order Mono, Off, LeftChannel,
 * RightChannel, using the item_sleep_timer row layout. Each row shows the channel's name, and the
 * channel passed in at construction is drawn in the slider color.
 */
package com.galsaza.view.dlg

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vifa.home.R
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting
import config.ThemeColors

/**
 * Adapter listing the audio channel options, highlighting the checked one.
 */
class DlgAudioChannelAdapter(
    private val currentChecked: FragAudioSetting.EnumAudioChannel
) : BaseQuickAdapter<FragAudioSetting.EnumAudioChannel, BaseViewHolder>(
    R.layout.item_sleep_timer,
    mutableListOf(
        FragAudioSetting.EnumAudioChannel.Mono,
        FragAudioSetting.EnumAudioChannel.Off,
        FragAudioSetting.EnumAudioChannel.LeftChannel,
        FragAudioSetting.EnumAudioChannel.RightChannel
    )
) {
    override fun convert(holder: BaseViewHolder, item: FragAudioSetting.EnumAudioChannel) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.channelName
        // Only a row equal to currentChecked gets sliderColor. Each channel appears once in the
        // list, so at most one row is highlighted, and none is if currentChecked is outside these
        // four.
        tvTitle.setTextColor(if (currentChecked == item) ThemeColors.sliderColor else ThemeColors.sectionColor)
    }
}
