/*
 * Takes the first track of a music list and either starts it as a Radio Paradise stream or saves
 * it as an alarm sound. play hands the track to the play queue helper, passes its track image to
 * the current device's extended info, and then may show the menu content pane. addToAlarm wraps
 * the track in an alarm item for the alarm music selection screen. A null or empty list makes both
 * methods do nothing.
 */
package com.galsaza.action.radioparadise

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.app.WAApplication
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.PlayQueueHelper
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import config.FeatureFlags

object RadioParadiseAction {
    /**
     * Exposes the object through a static field named instance.
     */
    @JvmField val instance = this


    fun play(activity: Activity?, list: LPPlayMusicList?) {
        val firstRadio = list?.list?.firstOrNull()
        if (firstRadio != null) {
            PlayQueueHelper.playRadioParadise(firstRadio)
            val myApplication = WAApplication.instance
            // With no current device, only the queue playback happens and no track image is set.
            myApplication.currentDevice.let {
                if (it != null) {
                    it.devInfoExt?.setDlnaTrackURI(firstRadio!!.trackImage)
                }
            }
            // The menu pane is shown and refreshed only when the flag allows it and the activity
            // is a FragmentActivity; any other or null activity skips this step.
            if (!FeatureFlags.suppressMenuContentOnPlay) {
                if (activity is FragmentActivity) {
                    val fragmentActivity = activity
                    FragMenuContentCT.setMenuContentVisible(fragmentActivity, true)
                    FragMenuContentCT.refreshMenuContent(fragmentActivity)
                }
            }
        }
    }

    fun addToAlarm(fragment: Fragment?, list: LPPlayMusicList?) {
        val firstRadio = list?.list?.firstOrNull()
        if (firstRadio != null) {
            // The alarm item carries the track itself under the "RadioParadise" tag and takes the
            // track's name.
            val radioPlayItem = AlarmContextItem("RadioParadise", firstRadio)
            radioPlayItem.name = firstRadio!!.trackName
            val act = fragment?.activity
            // Any other host activity, or a fragment with no activity, drops the item unsaved.
            if (act is AlarmMusicSelectActivity) {
                act.saveAlarmItem(radioPlayItem)
            }
        }
    }

}
