/*
 * Starts a sleep radio from the first entry of a music list, but only when that entry is a
 * SleepSoundPlayItem. A queue source item tagged "SleepRadio" and marked as radio is built from
 * the entry's track name, then passed with the entry to the play queue helper. Null, empty or
 * other lists do nothing.
 */
package com.galsaza.action.sleepradio

import android.app.Activity
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.model.alarmlight.SleepSoundPlayItem
import com.galsaza.service.PlayQueueHelper
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SleepRadioAction {
    @JvmField val instance = this


    fun play(activity: Activity?, list: LPPlayMusicList?) {
        val firstRadio = list?.list?.firstOrNull()
        val sourceItem: SourceItemBase?
        if (firstRadio != null && firstRadio is SleepSoundPlayItem) {
            sourceItem = SourceItemBase()
            sourceItem.Name = firstRadio.trackName
            sourceItem.Source = "SleepRadio"
            sourceItem.SearchUrl = ""
            sourceItem.isRadio = true
            PlayQueueHelper.playSleepSound(sourceItem, firstRadio)
        }
    }
}
