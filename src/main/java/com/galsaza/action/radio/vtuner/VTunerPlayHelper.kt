package com.galsaza.action.radio.vtuner

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.service.PlayQueueHelper
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * Helpers that check and start vTuner radio playback on the current device.
 */
object VTunerPlayHelper {
    /**
     * Checks if the provided songId matches the real songId of the current album being played.
     *
     * @param songId The song ID to compare.
     * @return true if the songId matches, false otherwise or when no real songId is known.
     */
    fun isCurrentSong(songId: String?): Boolean {
        val device = WAApplication.instance.currentDevice
        // There is no match when there is no device, no album info or no real song id, even if
        // songId is also null.
        val realSongId = device?.devInfoExt?.albumInfo?.realSongId ?: return false
        return realSongId == songId
    }

    /**
     * Plays a radio station from the provided `musicList` inside the given `context`.
     *
     * This method extracts the first track item from the music list, maps it to an `AlbumInfo`
     * object, plays it as a queue, and then triggers the display of the player interface.
     *
     * @param context The activity context used to trigger the player UI.
     * @param musicList The list of radio tracks to play. If the first item is null or the list is empty, no action is taken.
     */
    fun playRadioList(context: Activity?, musicList: LPPlayMusicList?) {
        // A null list, an empty list or a null first entry all return before anything is queued.
        val grp = musicList?.list ?: return
        if (grp.isEmpty()) return

        // Only the first entry is played; any later entries are ignored.
        val fristItem = grp.first() ?: return
        val albumInfo = AlbumInfo().apply {
            album = fristItem.albumName
            title = fristItem.trackName
            album_id = 0
            creator = "vTuner"
            artist = "vTuner"
            sourceType = "vTuner"
            albumArtURI = fristItem.trackImage
            playUri = fristItem.trackUrl
            try {
                // A null trackId gives 0, and a non-numeric one makes toLong throw.
                song_id = fristItem.trackId?.toLong() ?: 0L
            } catch (e: Exception) {
                // non-numeric track ids leave the song id untouched
            }
        }

        // Queues a single radio item and starts it at index 0.
        PlayQueueHelper.playQueueWindow(SourceItemBase().apply {
            Name = albumInfo.title
            Source = "vTuner"
            SearchUrl = ""
            isRadio = true
        }, mutableListOf(albumInfo),   0)
        // Any non-null context must be a FragmentActivity, or this cast throws before the player
        // view is opened.
        val activity = context as FragmentActivity?
        FragMenuContentCT.setPlayViewVisible(activity, true)
        FragMenuContentCT.openPlayView(activity)
    }
}
