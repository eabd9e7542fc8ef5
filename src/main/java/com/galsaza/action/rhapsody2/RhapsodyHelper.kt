/*
 * Gives Rhapsody helpers for sharing a track, refreshing login state from the device, checking the
 * device's stream service version, and starting playback. Playback fills a NapsterSourceItem from
 * the list header and stored user info. A station is built from the first track, while any other
 * list plays from the item index plus one. Login resets query and refresh flags before asking
 * RhapsodyAccountManager for user info. RhapsodyUserInfoCallback then stores the result and
 * refreshes favorites.
 */
package com.galsaza.action.rhapsody2

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.common.provider.callback.ProviderCallback
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.version.compare.VersionComparator
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import com.galsaza.action.qobuz.QobuzSharedPreference
import com.galsaza.action.rhapsody.RhapsodyAccountManager
import com.galsaza.action.rhapsody.RhapsodyApi
import com.galsaza.action.rhapsody.RhapsodyConstants
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager
import com.galsaza.adapter.rhapsody.RhapsodyAdapterHelper
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.rhapsody.NapsterSourceItem
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem
import com.galsaza.model.rhapsody.Tracks
import com.galsaza.service.PlayQueueHelper
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase
import org.teleal.cling.c.a.a.QueueXmlBuilder
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object RhapsodyHelper {
    @JvmField val instance = this

    /**
     * Returns an empty string unless the item is a NapsterPlayItem whose converted real item is
     * Tracks.
     */
    fun toSharedText(sourceItemBase: SourceItemBase?, item: LPPlayItem): String {
        return if (item is NapsterPlayItem) {
            val realItem = item.convertToRealItem()
            if (realItem is Tracks) {
                val tracks: Tracks = realItem
                convertItem(sourceItemBase, tracks)
            } else ""
        } else ""
    }

    private fun convertItem(sourceItem: SourceItemBase?, item: Tracks): String {
        val list = arrayListOf<AlbumInfo>(RhapsodyAlbumInfo.convert(item, "Rhapsody"))
        // The track is wrapped as a one-entry list of album info tagged Rhapsody, and the string
        // comes from QueueXmlBuilder.w.
        return QueueXmlBuilder.w(sourceItem, list)
    }

    /**
     * The provider lookup only gates the call; without a provider the error is reported and no
     * flags are touched.
     */
    fun loginRhapsody(item: DeviceItem?, callback: ProviderCallback?) {
        val service = WAApplication.instance.getServiceProviderFor(item)
        if (service == null) {
            callback?.onError(Exception("null service provider"))
            return
        }
        // The query and refresh flags are reset before the user info request is made.
        RhapsodyConstants.extraQuery = ""
        FragRhapsodyBase.setNeedsRefresh(true)
        RhapsodyAdapterHelper.setNeedsRefresh(true)
        RhapsodyAccountManager.getInstance().fetchUserInfo(item?.uuid, "Rhapsody", RhapsodyUserInfoCallback())
    }

    /**
     * Returns true only when the chosen device reports a Rhapsody stream service version and
     * isAtLeast for 1.1 says so. A missing device, capability or version gives false.
     */
    fun isStreamVersionSupported(): Boolean {
        val device: DeviceItem? = if (AppContext.useBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        device?.servicesCapability?.getStreamServiceVersion("Rhapsody")?.let {
            return VersionComparator(it).isAtLeast("1.1")
        }
        return false
    }

    fun playMusicList(activity: Activity?, item: LPPlayMusicList?) {
        if (item != null) {
            val header = item.header
            if (header != null) {
                val sourceItem = NapsterSourceItem()
                sourceItem.Source = header.mediaSource
                // When stored user info is found, the item is marked logged in and userID is
                // copied from the username.
                val usr = RhapsodyUserInfoManager.getInstance().getUserInfo("", header.mediaSource)
                if (usr != null) {
                    sourceItem.loginUserName = usr.username
                    sourceItem.userID = sourceItem.loginUserName
                    sourceItem.isLogin = 1
                }

                var playIndex = 0
                // The title comparison is case-sensitive, so only the exact lowercase napster top
                // tracks skips the station branch.
                if (header.headType == 4 && "napster top tracks" != header.headTitle) {
                    // A station is built from the first track of the list
                    val track = item.list.firstOrNull()
                    if (track != null) {
                        sourceItem.Name = "${track.trackName} Station"
                        sourceItem.SearchUrl = String.format(
                            RhapsodyConstants.getPLAY_TRACK_RADIO_URL(),
                            track.trackId
                        )
                    }
                    // The index is 1 even when the list is empty, and then Name and SearchUrl stay
                    // unset.
                    playIndex = 1
                } else {
                    // The stored index is shifted by one, so item.index 2 plays at 3.
                    playIndex = item.index + 1
                    sourceItem.Name = header.headTitle
                    sourceItem.SearchUrl = header.searchUrl
                }
                // The quality level comes from Qobuz preferences and is sent as a string.
                sourceItem.Quality = "" + QobuzSharedPreference.getInstance().getQualityLevel()
                PlayQueueHelper.playStationAt(sourceItem, playIndex)
                // The activity must be a FragmentActivity or null, or the cast throws.
                FragMenuContentCT.setPlayingViewVisible(activity as FragmentActivity?, true)
                FragMenuContentCT.refreshPlayingView(activity as FragmentActivity?)
            }
        }
    }

    class RhapsodyUserInfoCallback : RhapsodyAccountManager.UserInfoCallback {
        override fun onUserInfo(item: RhapsodyGetUserInfoItem?) {
            // Only the Auto_Define message counts as logged in. It stores the info and then
            // requests the library tracks; any other message stores null.
            if (item?.msg == "Auto_Define") {
                RhapsodyUserInfoManager.getInstance().saveUserInfo(item, "", "Rhapsody")

                RhapsodyApi.getTracksInLibrary("", 999, 0, null, false)
            } else {
                RhapsodyUserInfoManager.getInstance().saveUserInfo(null, "", "Rhapsody")
            }
            FavoriteObservable.getInstance().notifyRefresh()
        }

        /**
         * Only logs the failure; the stored user info is left as it was and favorites are not
         * refreshed.
         */
        override fun onFailure(e: Throwable) {
            AppLog.error("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！")
        }
    }
}
