/*
 * Turns a selected iHeartRadio item into a playback request. playItem and loadStreamUrl unwrap the
 * LPiHeartPlayItem with convertToRealItem and choose an IHeartRadioRequestAction call by the
 * item's runtime type. playAndShowMenu instead queues a SourceItemBase and opens the radio page.
 * Station-creating branches wrap the caller's callback in PlayCallback, so the play request goes
 * out only after creation succeeds.
 */
package com.galsaza.action.iheartradio

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.iheartradio2.IHeartRadioSettings as IHeartRadioSharedPreference
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction
import com.galsaza.model.AlbumInfo
import com.galsaza.model.newiheartradio.model.FavoriteItem
import com.galsaza.model.newiheartradio.model.ForYouItem
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumItem
import com.galsaza.model.newiheartradio.model.IHeartRadioArtist
import com.galsaza.model.newiheartradio.model.IHeartRadioBaseItem
import com.galsaza.model.newiheartradio.model.IHeartRadioPlaylistItem
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcastItem
import com.galsaza.model.newiheartradio.model.IHeartRadioSongItem
import com.galsaza.service.PlayQueueHelper
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase
import java.util.Locale

object IHeartRadioPlayHelper {
    /**
     * A null item, or one that converts to null, returns without calling callback; only an
     * unrecognised type reaches onError2. Branches are tested top to bottom, so anything matching
     * an earlier type never reaches the IHeartRadioBaseItem branch.
     */
    fun playItem(item: LPiHeartPlayItem?, callback: NoOpCallback?) {
        val objItem = item?.convertToRealItem() ?: return
        when(objItem) {
            is IHeartRadioSongItem -> {
                IHeartRadioRequestAction.playLiveStation(objItem.id, callback)
            }
            is IHeartRadioArtist -> {
                IHeartRadioRequestAction.createStation(objItem.id, null, null, PlayCallback(callback))
            }
            is IHeartRadioPodcastItem -> {
                IHeartRadioRequestAction.createStation(objItem.id, null, null, PlayCallback(callback))
            }
            is FavoriteItem -> {
                // A null contextId makes this check false, so playStation is then called with a
                // null contextId.
                if(objItem.contextId?.startsWith("LR") == true) {
                    IHeartRadioRequestAction.playLiveStation(objItem.id, callback)
                } else {
                    IHeartRadioRequestAction.playStation(objItem.contextId, objItem.id, callback)
                }
            }
            is IHeartRadioAlbumItem -> {
                if(objItem.contextId?.startsWith("LR") == true) {
                    IHeartRadioRequestAction.playLiveStation(objItem.id, callback)
                } else {
                    IHeartRadioRequestAction.playStation(objItem.contextId, objItem.id, callback)
                }
            }
            is IHeartRadioPlaylistItem -> {
                IHeartRadioRequestAction.playLiveStation(objItem.id, callback)
            }
            is ForYouItem -> {
                // Uppercasing with Locale.ROOT keeps the test independent of the device language:
                // a type of "live_station" becomes "LIVE_STATION" and plays live, while a null
                // type falls through to createStation.
                if(objItem.type?.uppercase(Locale.ROOT)?.startsWith("LIVE") == true) {
                    IHeartRadioRequestAction.playLiveStation(objItem.id, callback)
                } else {
                    IHeartRadioRequestAction.createStation(objItem.id, null, null, PlayCallback(callback))
                }
            }
            is IHeartRadioBaseItem -> {
                IHeartRadioRequestAction.createStation(objItem.id, null, null, PlayCallback(callback))
            }
            else -> {
                callback?.onError2(Exception("no type error"))
            }
        }
    }

    /**
     * Uses the same type dispatch as playItem but calls loadStation; artist-like items are looked
     * up by name through findArtistId instead of using their own id.
     */
    fun loadStreamUrl(item: LPiHeartPlayItem?, callback: NoOpCallback?) {
        val objItem = item?.convertToRealItem() ?: return
        when(objItem) {
            is IHeartRadioSongItem -> {
                IHeartRadioRequestAction.loadStation("LR",  objItem.id, callback)
            }
            is IHeartRadioArtist -> {
                IHeartRadioRequestAction.loadStation("CR", findArtistId(objItem.name), callback)
            }
            is IHeartRadioPodcastItem -> {
                IHeartRadioRequestAction.loadStation("CR", findArtistId(objItem.title), callback)
            }
            is FavoriteItem -> {
                IHeartRadioRequestAction.loadStation(objItem.contextId, objItem.id, callback)
            }
            is IHeartRadioAlbumItem -> {
                IHeartRadioRequestAction.loadStation(objItem.contextId, objItem.id, callback)
            }
            is IHeartRadioPlaylistItem -> {
                IHeartRadioRequestAction.loadStation("LR", objItem.id, callback)
            }
            is ForYouItem -> {
                if(objItem.type?.uppercase(Locale.ROOT)?.startsWith("LIVE") == true) {
                    IHeartRadioRequestAction.loadStation("LR", objItem.id, callback)
                } else {
                    IHeartRadioRequestAction.loadStation("CR", findArtistId(objItem.artistName), callback)
                }
            }
            is IHeartRadioBaseItem -> {
                IHeartRadioRequestAction.loadStation("CR", findArtistId(objItem.artistName), callback)
            }
            else -> {
                callback?.onError2(Exception("no type error"))
            }
        }
    }

    // Returns the id of the favorite of artist type whose name matches, or "" if none does
    fun findArtistId(name: String?): String {
        // The first match wins, and a null list or null entries are skipped by the safe calls. The
        // type test ignores case, but the name comparison is exact, so a null name matches only a
        // favorite whose name is also null.
        IHeartRadioRequestAction.getFavorites("")?.forEach {
            if(it?.type?.uppercase(Locale.ROOT)?.startsWith("ARTIST") == true && name == it.name) {
                return it.id
            }
        }
        return ""
    }

    /**
     * Nothing happens unless the first entry is an LPiHeartPlayItem, and activity must be a
     * FragmentActivity because the cast below throws otherwise.
     */
    fun playAndShowMenu(activity: Activity, list: LPPlayMusicList?) {
        val playItem = list?.list?.firstOrNull()
        if(playItem == null || playItem !is LPiHeartPlayItem) return
        val item = SourceItemBase()
        item.Name = playItem.trackName
        item.Source = "iHeartRadio"

        item.SearchUrl = playItem.trackUrl
        item.isRadio = playItem.isRadio
        item.Quality = "0"
        item.hasMedia = false

        // Login fields are set only when the stored account's msg equals "Auto_Define"; a missing
        // account also gives isLogin 0 and no userID.
        val account = IHeartRadioSharedPreference.getInstance().currentUserInfo
        if (account?.msg == "Auto_Define") {
            item.isLogin = 1
            item.userID = account.name
        } else {
            item.isLogin = 0
        }

        // The entry is queued with one default AlbumInfo at index 0 before the playing flag is set
        // and the page opens.
        var albumList = listOf(AlbumInfo())
        PlayQueueHelper.playQueueWindow(item, albumList, 0)

        FragMenuContentCT.setPlayingFlag(activity as FragmentActivity, true)
        FragMenuContentCT.openRadioPlayPage(activity)
    }

    // Plays the station returned by the request as a custom radio ("CR")
    class PlayCallback(private val callback: NoOpCallback?) : NoOpCallback() {
        /**
         * A success that is not an HttpResult, or whose message is null or empty, becomes an error
         * so the wrapped callback still gets an answer. On success, the message is used as the
         * station id.
         */
        override fun onSuccess(o: Any?) {
            if(o is HttpResult && o.message?.isNotEmpty() == true) {
                IHeartRadioRequestAction.playStation("CR", o.message, callback)
                return
            }
            onError2(Exception("failed"))
        }

        override fun onError2(e: Exception?) {
            callback?.onError2(e)
        }
    }
}
