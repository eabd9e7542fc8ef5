/*
 * Prepares the first entry of an LPPlayMusicList as a Zentalia Radio item. Each method stamps the
 * item's serial with a device uuid, then returns the item, queues it on the current device's DLNA
 * provider, or saves it as an alarm source.
 */
package com.galsaza.action.linkplayradio

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.version.compare.VersionComparator
import com.zentalia.linkplayradio.bean.ZentaliaRadioPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import config.FeatureFlags
import org.teleal.cling.c.a.a.QueueXmlBuilder

object ZentaliaRadioPlayHelper {
    fun getRadioPlayItem(list: LPPlayMusicList?): ZentaliaRadioPlayItem? {
        // Only the first entry is considered, and only if it is a ZentaliaRadioPlayItem.
        val playItem = list?.list?.firstOrNull()
        if(playItem == null || playItem !is ZentaliaRadioPlayItem) return null

        // The item is changed in place, so the caller's list keeps this serial; a missing device
        // leaves it null.
        playItem.serial = WAApplication.instance.currentDevice?.devStatus?.uuid

        return playItem
    }

    fun isRadioServiceSupported(device: DeviceItem?) : Boolean {
        val version = device?.servicesCapability?.getStreamServiceVersion("Zentalia Radio")
        // A missing device, capability set or version string gives false; otherwise the result is
        // VersionComparator's isAtLeast check against "1000".
        return version?.let {
            VersionComparator(it).isAtLeast("1000")
        } ?: false
    }

    fun playRadio(activity: Activity, list: LPPlayMusicList?) {
        val playItem = list?.list?.firstOrNull()
        if(playItem == null || playItem !is ZentaliaRadioPlayItem) return
        val serial = WAApplication.instance.currentDevice?.devStatus?.uuid
        playItem.serial = serial
        //播放
        val provider: DlnaServiceProvider? = WAApplication.instance.getOrCreateCurrentProvider()
        if (provider != null) {
            // isRadioStation is true only when the device supports the service and the item has a
            // non-empty searchUrl.
            var searchUrl = if (isRadioServiceSupported(WAApplication.instance.currentDevice)) playItem.searchUrl else null
            val isRadioStation = !searchUrl.isNullOrEmpty()
            val entry = QueueXmlBuilder.D(playItem, isRadioStation)

            // With 1.2 support, a single call creates the queue and starts it; otherwise
            // createQueue also receives the track name.
            if(MusicSourceAccount.isServiceVersionSupported("1.2")) {
                provider.createQueueWithPlay(entry)
            } else {
                provider.createQueue(entry, "", playItem.trackName, 1)
            }
            // The play page opens only when featureFlag176 is off and the activity is a
            // FragmentActivity; a null provider skips both playback and the page.
            if(!FeatureFlags.featureFlag176) {
                if(activity is FragmentActivity) {
                    FragMenuContentCT.setPlayingFlag(activity, true)
                    FragMenuContentCT.openPlayPage(activity)
                }
            }
        }
    }

    fun addToAlarm(fragment: Fragment?, list: LPPlayMusicList?) {
        val playItem = list?.list?.firstOrNull()
        if(playItem == null || playItem !is ZentaliaRadioPlayItem) return

        // Unlike the other methods, the serial comes from backupDevice rather than currentDevice.
        playItem.serial = WAApplication.instance.backupDevice?.devStatus?.uuid

        val activity = fragment?.getActivity()

        // A null fragment or any other host activity saves nothing.
        if (activity is AlarmMusicSelectActivity) {
            val item = AlarmContextItem("Zentalia Radio", playItem)
            item.name = playItem.trackName
            activity.saveAlarmItem(item)
        }
    }
}
