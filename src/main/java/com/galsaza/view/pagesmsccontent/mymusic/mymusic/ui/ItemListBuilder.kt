/*
 * Builds the entry list for a music library screen and hands it to an adapter. loadItems clears
 * the shared itemList and shows a loading view. A background block then fills the list through the
 * create helpers, in the order phone, storage, home share, up to two recent song lists, playlists
 * and last played. Back on the main thread it dismisses the loading view and passes the list to
 * the adapter. If a storage entry was added, it then requests that entry's albums, and the
 * callback updates or removes the entry on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.zentalia.wiimu.common.widget.loadingview.LoadingController
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.AlbumAction
import com.galsaza.action.LastPlayedAction
import com.galsaza.action.MusicFolderAction
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.MyMusicBarType
import com.galsaza.model.UpnpDeviceRegistry
import com.galsaza.view.pagesmsccontent.mymusic.mymusic.data.MyMusicData
import config.FeatureFlags
import org.wireme.mediaserver.MediaSearch

internal class ItemListBuilder(private val loadingView: LoadingController,private val adapter: ItemAdapter) {
    /**
     * Reused across loads: the background block returns this same instance as models, so the
     * adapter and the builder start from the same list object.
     */
    private val itemList: ArrayList<MusicBarItem> by CoroutineUtils.lazyUnsafe { arrayListOf() }
    private val folderAction: MusicFolderAction by CoroutineUtils.lazyUnsafe { MusicFolderAction() }
    private val albumInfoAction: AlbumAction by CoroutineUtils.lazyUnsafe { AlbumAction() }
    private val lastPlayedAction: LastPlayedAction by CoroutineUtils.lazyUnsafe { LastPlayedAction() }

    private fun createLastPlayedItem(): MusicBarItem? {
        // A null result makes loadItems skip the entry.
        if (FeatureFlags.hideRecentlyPlayed) return null
        val lastItem = MusicBarItem(
            MyMusicBarType.TYPE_LAST_PLAYED,
            R.drawable.icon_mymusic_lastplayed,
            SkinUtils.getString("mymusic_Recently_Played")
        )

        lastItem.count = lastPlayedAction.countItems()
        lastItem.detail = MyMusicData.dataSource.getSongDetail(lastItem.type)
        return lastItem
    }

    private fun createPhoneItem() = MusicBarItem(
        MyMusicBarType.TYPE_LOCAL_PHONE,
        R.drawable.icon_mymusic_phone,
        SkinUtils.getString("content_Phone")
    ).apply {
        count = MyMusicData.getLocalSongCount()
        detail = MyMusicData.dataSource.getSongDetail(type)
    }

    private fun createPlaylistsItem() = MusicBarItem(
        MyMusicBarType.TYPE_DEFINED_ALL,
        R.drawable.icon_mymusic_define_song,
        SkinUtils.getString("mymusic_My_Playlists")
    ).apply {
        count = ObjectUtils.sizeOf(folderAction.getFolderNames())
        detail = MyMusicData.dataSource.getFolderDetail(type)
    }

    private fun createSongListItem(s: String?): MusicBarItem? {
        // A null or empty folder name yields no entry, so fewer than two recent folders means
        // fewer song-list entries.
        if (CommonUtils.isEmptyObject(s)) return null
        return MusicBarItem(MyMusicBarType.TYPE_DEFINED_SONG_LIST, R.drawable.icon_mymusic_define_song, s).apply {
            count = albumInfoAction.countSongs(s)
            detail = MyMusicData.dataSource.getSongDetail(type)
            subType = 1
        }
    }

    // TF card or USB disk entry, chosen from the device's play medium and storage modes
    private fun createStorageItem(): MusicBarItem? {
        // With no current device or no extended device info, no storage entry is shown.
        val item = WAApplication.instance.currentDevice ?: return null
        val ext = item.devInfoExt ?: return null

        // The TF card is checked first and wins. It is chosen for the play medium
        // "songlist-local_tf" (case ignored), for TF mode without USB mode, or for both modes with
        // the MMC marker in tfResult. Example: usbMode and tfMode both true with only
        // "AXX+USB+001" in tfResult fails here and falls through to the USB check.
        if (ext.dlnaPlayMedium.equals("songlist-local_tf", true) ||
            (!item.usbMode && item.tfMode) ||
            (item.usbMode && item.tfMode
                    && item.tfResult.contains("AXX+MMC+001"))
        ) return MusicBarItem(
            MyMusicBarType.TYPE_TF_CARD,
            R.drawable.icon_mymusic_tf,
            SkinUtils.getString("mymusic_TF_Card")
        )

        // The USB disk is chosen for the play medium "songlist-local", for USB mode without TF
        // mode, or for both modes with the USB marker. Any other combination, such as neither mode
        // with another medium, returns null.
        if (ext.dlnaPlayMedium.equals("songlist-local", true)
            || (item.usbMode && !item.tfMode)
            || (item.usbMode && item.tfMode
                    && item.tfResult.contains("AXX+USB+001"))
        ) return MusicBarItem(
            MyMusicBarType.TYPE_USB_DISK,
            R.drawable.icon_mymusic_usb,
            SkinUtils.getString("mymusic_USB_Disk")
        )

        return null
    }

    private fun createHomeShareItem(): MusicBarItem? {
        if (FeatureFlags.hideHomeMusicShare || FeatureFlags.hideWlanMusic) return null
        // Unless the show-always flag is set, the entry needs at least one registered UPnP device.
        if (!FeatureFlags.showHomeMusicShareAlways && UpnpDeviceRegistry.getInstance().getDeviceCount() == 0) return null

        return MusicBarItem(
            MyMusicBarType.TYPE_WLAN,
            R.drawable.icon_mymusic_wlan,
            SkinUtils.getString("mymusic_Home_Music_Share")
        ).apply {
            count = MediaSearch.getContentCount()
            detail = MyMusicData.dataSource.getFolderDetail(type)
        }
    }

    /**
     * position must match the entry's index in the list given to the adapter, because
     * notifyItemChanged uses it after the request returns.
     */
    private fun fetchAlbumCount(item: MusicBarItem, position: Int) {
        MyMusicData.dataSource.fetchAlbums(object : HttpCallback<List<AlbumInfo>?>() {
            override fun onSuccess(infoList: List<AlbumInfo>?) {
                // A null or empty album list removes the entry from both the builder's list and
                // the adapter. This includes a failed request, because onFailure forwards null.
                if (CommonUtils.isEmptyObject(infoList)) {
                    // the adapter holds its own copy of the list (setList): the entry leaves it there
                    CommonUtils.runOnUiThread {
                        itemList.remove(item)
                        adapter.remove(item)
                    }
                } else {
                    item.albums = infoList
                    // The count becomes the number of albums received, falling back to 0.
                    item.count = item.albums?.size?:0
                    item.detail = MyMusicData.dataSource.getFolderDetail(item.type)
                    CommonUtils.runOnUiThread { adapter.notifyItemChanged(position) }
                }
            }

            override fun onFailure(e: Throwable?) {
                // A failure is treated as an empty result, so the storage entry disappears.
                onSuccess(null)
            }
        })
    }

    fun loadItems() {
        CoroutineUtils.launchInMain {
            // Clearing first keeps repeated loads from duplicating entries in the reused list.
            itemList.clear()
            loadingView.show()

            var storageItem: MusicBarItem? = null
            val models: ArrayList<MusicBarItem> = CoroutineUtils.withBackground {
                val folders = folderAction.getRecentFolderNames()
                // The order of these adds is the order the entries are displayed in.
                itemList.add(createPhoneItem())

                createStorageItem()?.run {
                    itemList.add(this)
                    // The album request starts once the whole list is built and handed to the
                    // adapter, with this entry's slot in that list.
                    storageItem = this
                }

                createHomeShareItem()?.run { itemList.add(this) }

                createSongListItem(ObjectUtils.getOrNull(folders, 0))?.run { itemList.add(this) }
                createSongListItem(ObjectUtils.getOrNull(folders, 1))?.run { itemList.add(this) }

                itemList.add(createPlaylistsItem())

                createLastPlayedItem()?.run { itemList.add(this) }

                itemList
            }

            loadingView.dismiss()
            adapter.setList(models)
            // The request starts only after setList, so indexOf gives the slot the adapter
            // actually holds.
            storageItem?.let { fetchAlbumCount(it, models.indexOf(it)) }
        }
    }
}
