package com.galsaza.view.pagesmsccontent.mymusic.mymusic.data

import com.skin.SkinUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.MyMusicBarType
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.view.pagesmsccontent.mymusic.usb.UsbTrackHolder
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem
import org.wireme.mediaserver.MediaSearch

/**
 * What the My Music page counts: the phone's songs, and the tracks of the current speaker's USB
 * disk or TF card (its disk queue), with the unit each count is shown with.
 */
object MyMusicData {

    /** The queue the speaker keeps the disk's tracks in (AlbumInfo.sourceType). */
    private const val USB_QUEUE = "USBDiskQueue"

    @JvmField
    val dataSource = DataSource()

    @JvmStatic
    fun getLocalSongCount(): Int = MediaSearch.getLocalSongCount()

    class DataSource {

        /** The unit of a count of songs. */
        fun getSongDetail(type: MyMusicBarType): String = SkinUtils.getString("mymusic__Songs")

        /**
         * The unit of an entry that holds folders: a storage entry counts its tracks; playlists
         * and servers show their number alone.
         */
        fun getFolderDetail(type: MyMusicBarType): String = when (type) {
            MyMusicBarType.TYPE_USB_DISK, MyMusicBarType.TYPE_TF_CARD -> SkinUtils.getString("mymusic__Songs")
            else -> ""
        }

        /**
         * Reads the disk queue of the current speaker (USB disk or TF card). The tracks are kept
         * for the USB pages (UsbTrackHolder); no speaker is a failure.
         */
        fun fetchAlbums(callback: HttpCallback<List<AlbumInfo>?>) {
            val provider = WAApplication.instance.getOrCreateCurrentProvider()
            if (provider == null) {
                callback.onFailure(Exception("no current device"))
                return
            }
            provider.makeDlnaBrowseUSBDiskQueue(object : DlnaServiceProvider.BrowseQueueCallback {
                override fun onSuccess(item: SourceCurrentQueueItem?) {
                    val tracks = item?.tracksList ?: emptyList<AlbumInfo>()
                    tracks.forEach { it.sourceType = USB_QUEUE }
                    UsbTrackHolder.getInstance().setTracks(tracks)
                    callback.onSuccess(tracks)
                }

                override fun onFailure(error: Throwable?) {
                    callback.onFailure(error ?: Exception("usb queue"))
                }
            })
        }
    }
}
