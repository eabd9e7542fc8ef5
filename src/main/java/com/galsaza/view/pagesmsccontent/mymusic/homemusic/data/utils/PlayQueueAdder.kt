/*
 * Adds an album to the current device's play queue as the next item to play. addAlbumToQueue
 * resolves the album's URIs with the local IP for one source type. It refuses devices whose play
 * medium lists neither SONGLIST entry, and albums matching what is currently playing. Otherwise it
 * calls KeyboardUtils2.show and browses the current queue. AlbumQueueLoadCallback searches the
 * returned tracks for the album and either inserts it directly or first browses its queue slot
 * before inserting. The toast helpers run on the activity's UI thread and call
 * KeyboardUtils2.hide.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

import android.app.Activity
import android.text.TextUtils
import com.common.util.KeyboardUtils2
import com.zentalia.wiimu.common.CommonUtils
import com.skin.SkinUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.service.DlnaServiceProvider.BrowseQueueCallback
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.utils.NetworkUtils2
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

class PlayQueueAdder( private val activity: Activity ) {

    /**
     * Describes the queue named CurrentQueue as the target for playAlbumInQueue; a fresh instance
     * is built on each call.
     */
    private fun getCurrentQueueItem() = SourceItemBase().apply {
        Name = "CurrentQueue"
        Source = ""
        SearchUrl = ""
        isRadio = false
        Quality = "2"
    }

    fun addAlbumToQueue(originAlbum: AlbumInfo) {
        var albumParsed = originAlbum
        // localIp is non-empty only for the AppSourceNames.b source type, so URI resolution is
        // skipped for every other album.
        val localIp = if (originAlbum.sourceType == org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b) NetworkUtils2.getLocalIp(WAApplication.instance) else ""
        if (CommonUtils.isNotEmptyObject(localIp)) {
            albumParsed = PlayQueueHelper.resolveAlbumUris(albumParsed.sourceType, localIp, albumParsed)
        }

        val devItem = WAApplication.instance.currentDevice
        if (devItem != null) {
            // The device must list at least one of the two SONGLIST media; otherwise the operation
            // is refused before any queue request.
            if (!devItem.devInfoExt.dlnaPlayMedium.contains("SONGLIST-NETWORK")
                && !devItem.devInfoExt.dlnaPlayMedium.contains("SONGLIST-LOCAL")) {
                CommonUtils.showToast(SkinUtils.getString("content_Unable_to_complete_this_operation"))
                return
            }

            //判断是否正在播放
            val curInfo = WAApplication.instance.currentDevice.devInfoExt.albumInfo
            // Title, album and artist must all match for the album to count as playing; a match
            // stops here with a toast and no queue request.
            if (curInfo.title == albumParsed.title
                && (curInfo.album == albumParsed.album)
                && curInfo.artist == albumParsed.artist) {
                WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_The_music_is_playing"))
                return
            }

            //判断是否已经在CurrentQueue里面
            KeyboardUtils2.show(activity, 15000)
            // The toast helpers call KeyboardUtils2.hide to undo the show call above once the
            // queue work finishes.
            PlayQueueHelper.browseCurrentQueue(AlbumQueueLoadCallback(albumParsed))
        } else {
            CommonUtils.showToast(SkinUtils.getString("content_Unable_to_complete_this_operation"))
        }
    }

    /**
     * Receives the device's current queue and decides how albumInfo is inserted; it is an inner
     * class so it can use the adder's activity and toast helpers.
     */
    inner class AlbumQueueLoadCallback(private val albumInfo: AlbumInfo) : BrowseQueueCallback {
        override fun onSuccess(currentQueueItem: SourceCurrentQueueItem) {
            val trackList = ArrayList<AlbumInfo>()
            for (i in 0 until currentQueueItem.tracksList.size) {
                val dmrTrack = currentQueueItem.tracksList[i]
                // Tracks with neither creator nor artist get the placeholder in both fields; this
                // writes into the track objects of the received queue itself.
                if (TextUtils.isEmpty(dmrTrack.creator) && TextUtils.isEmpty(dmrTrack.artist)) {
                    dmrTrack.creator = "<unknown>"
                    dmrTrack.artist = "<unknown>"
                }
                trackList.add(dmrTrack)
            }
            //判断当前列表是否有歌曲
            if (CommonUtils.isEmptyObject(currentQueueItem)) {
                return
            }
            // 1-based position of the album in the current queue, if present
            var contains = false
            // A match on the third track leaves position at 3; with no match it ends one past the
            // last track but is then unused.
            var position = 1
            for (track in trackList) {
                // Title and album must match, plus either artist or creator, so the same title and
                // album with a different artist but the same creator still counts.
                if ((track.title == albumInfo.title
                    && track.album == albumInfo.album)
                    && (track.artist == albumInfo.artist
                    || track.creator == albumInfo.creator)) {
                    contains = true
                    break
                }
                position++
            }
            if (!contains) {
                // Both branches end in the same playAlbumInQueue call with argument 1; they differ
                // only in whether the matching slot is browsed first.
                PlayQueueHelper.playAlbumInQueue(getCurrentQueueItem(), albumInfo, 1, object : ServiceCallback {
                    override fun onSuccess(map: Map<*, *>?) { showNextToPlayToast(albumInfo.title) }
                    override fun onFailure(failure: Throwable) { showFailureToast(failure) }
                })
            } else {
                // Browses only the matching slot (start and end are both position) and inserts
                // only if that succeeds; the returned map is not read.
                PlayQueueHelper.browseQueueRange(position, position, object : ServiceCallback {
                    override fun onSuccess(map: Map<*, *>?) {
                        PlayQueueHelper.playAlbumInQueue(getCurrentQueueItem(), albumInfo, 1, object : ServiceCallback {
                            override fun onSuccess(map: Map<*, *>?) { showNextToPlayToast(albumInfo.title) }
                            override fun onFailure(failure: Throwable) { showFailureToast(failure) }
                        })
                    }
                    override fun onFailure(failure: Throwable) { showFailureToast(failure) }
                } )
            }
        }

        /**
         * A failed queue browse shows the same toast as a failed insert.
         */
        override fun onFailure(failure: Throwable) { showFailureToast(failure) }
    }

    private fun showNextToPlayToast(title: String?) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread( Runnable {
            KeyboardUtils2.hide(activity)
            // The title is appended after a space, so a null title shows as the text "null".
            CommonUtils.showToast(SkinUtils.getString("content_Next_To_Play") + " " + title)
        })
    }

    private fun showFailureToast(failure: Throwable) {
        activity.runOnUiThread( Runnable {
            KeyboardUtils2.hide(activity)
            CommonUtils.showToast(SkinUtils.getString("content_Added_failed"))
        })
    }
}
