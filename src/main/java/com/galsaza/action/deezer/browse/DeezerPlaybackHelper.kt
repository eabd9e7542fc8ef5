/*
 * Builds Deezer playback requests from list data. buildAlbumInfo turns one track into an AlbumInfo
 * and returns what QueueXmlBuilder.m gives for it with a source model. playDeezerList fills a
 * SourceItemBase from the list header and the stored user info, starts indexed playback, then
 * shows the play view and closes the menu. The object keeps no state.
 */
package com.galsaza.action.deezer.browse

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.deezer.DeezerUserInfoStore
import com.galsaza.model.AlbumInfo
import com.galsaza.service.PlayQueueHelper
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import org.teleal.cling.c.a.a.QueueXmlBuilder
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

internal object DeezerPlaybackHelper {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField val instance = this

    fun buildAlbumInfo(serviceModel: SourceItemBase?, item: LPPlayItem): String? {
        val aInfo = AlbumInfo()
        aInfo.title = item.trackName
        aInfo.album = item.albumName
        aInfo.artist = item.trackArtist
        aInfo.albumArtURI = item.trackImage
        aInfo.creator = item.trackArtist
        aInfo.duration = item.trackDuration
        aInfo.sourceType = "Deezer"
        aInfo.isVideo = false
        try {
            // If the track id is not numeric, toLong throws after playUri is set, so song_id keeps
            // its default and the result is still returned.
            aInfo.playUri = "wiimu_search://" + item.trackId
            aInfo.song_id = item.trackId.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return QueueXmlBuilder.m(serviceModel, listOf(aInfo))
    }

    fun playDeezerList(activity: Activity?, lpPlayList: LPPlayMusicList?) {
        if (lpPlayList == null) {
            return
        }
        val header = lpPlayList.header ?: return
        val deezerModel = SourceItemBase()
        deezerModel.Name = header.headTitle
        deezerModel.Source = "Deezer"
        deezerModel.SearchUrl = header.searchUrl
        // isLogin is 1 only when stored user info exists and its msg equals "Auto_Define". Missing
        // info, a null msg or any other msg gives 0. userID comes from user_name.
        if (DeezerUserInfoStore.getInstance().currentUserInfo != null) {
            deezerModel.userID = DeezerUserInfoStore.getInstance().currentUserInfo?.user_name
            if (DeezerUserInfoStore.getInstance().currentUserInfo?.msg != null) {
                if (DeezerUserInfoStore.getInstance().currentUserInfo?.msg == "Auto_Define") {
                    deezerModel.isLogin = 1
                } else {
                    deezerModel.isLogin = 0
                }
            } else {
                deezerModel.isLogin = 0
            }
        } else {
            deezerModel.isLogin = 0
        }
        deezerModel.sourceVersion = "1.0"
        // The index is passed one higher than the list index, e.g. 0 becomes 1, unlike
        // playDeezerHeaderList, which passes it unchanged.
        PlayQueueHelper.playIndexed(deezerModel, lpPlayList.index + 1)
        FragMenuContentCT.showPlayView(activity as FragmentActivity?, true)
        FragMenuContentCT.closeMenu(activity)
    }
}
