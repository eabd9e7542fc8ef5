/*
 * Starts sleep sound playback from the first entry of a music list when that entry is a
 * SleepSoundPlayItem. It builds the same kind of radio source item as SleepRadioAction, but tags
 * it "SleepSound" and hands it to playSleepSoundList. Any other input does nothing.
 */
package com.galsaza.action.sleepsound

import android.app.Activity
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.model.alarmlight.SleepSoundPlayItem
import com.galsaza.service.PlayQueueHelper
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SleepSoundAction {
    @JvmField val instance = this


    fun play(activity: Activity?, list: LPPlayMusicList?) {
        val firstRadio = list?.list?.firstOrNull()
        val sourceItem: SourceItemBase?
        if (firstRadio != null && firstRadio is SleepSoundPlayItem) {
            sourceItem = SourceItemBase()
            sourceItem.Name = firstRadio.trackName
            sourceItem.Source = "SleepSound"
            sourceItem.SearchUrl = ""
            sourceItem.isRadio = true
            PlayQueueHelper.playSleepSoundList(sourceItem, firstRadio)
        }
    }
}
