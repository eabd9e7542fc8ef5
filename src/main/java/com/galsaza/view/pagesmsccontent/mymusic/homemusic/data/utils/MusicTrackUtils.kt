/*
 * Helpers for the NAS music browse screens that filter LPPlayItem lists down to songs, map them to
 * AlbumInfo, pick a start index, and then hand the result to PlayQueueHelper or
 * MusicSourceDispatcher or store it as alarm music. chooseAlbum and playRandomAlbum both lead into
 * playAlbumAt, which sets the shuffle mode before queueing and then records the container in
 * recently played. The remaining members compare items against the current device's track URI and
 * album info. They also sort NasPlayItem lists with the nested comparators, which cast every
 * argument to NasPlayItem.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.ComparatorUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.zentalia.wiimu.common.utils.PinyinUtils
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceDispatcher
import com.galsaza.action.tracking.EventTracker
import com.galsaza.app.WAApplication
import com.galsaza.model.AlarmSourceContext
import com.galsaza.model.AlbumInfo
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.PlayQueueHelper
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog.SortType
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase
import org.teleal.cling.support.playqueue.callback.xml.AppSourceNames
import java.util.Locale
import java.util.Random
import java.util.function.Predicate

object MusicTrackUtils {

    /**
     * 安排歌曲播放
     */
    @JvmStatic
    fun playSongs(activity: Activity, server: NasServer?, selectItem: ContainerItem?,
                  songList: List<LPPlayItem>?)  {
        // Does nothing if any argument is null. Otherwise the play list built from the container
        // gets its items replaced by only the song entries of songList, so non-song entries never
        // reach the dispatcher.
        if (server != null && selectItem != null && songList != null) {
            val playList = selectItem.toPlayMusicList(server)
            val selectList = ArrayList<LPPlayItem>()
            for (item in songList) {
                if (NasPlayItem.isSong(item.itemType)) {
                    selectList.add(item)
                }
            }
            playList.list = selectList
            MusicSourceDispatcher.getInstance().playMusicList(activity, playList)
        }
    }

    // ---------------------------------“专辑页面”-------------------------------------

    /**
     * listItem --> albumInfos
     */
    @JvmStatic
    fun convertToAlbumInfos(musicList: List<LPPlayItem>?): List<AlbumInfo> {
        // Null or empty input gives an empty list. Otherwise non-song entries are dropped before
        // mapping, so indices in the result count songs only, not positions in musicList.
        return if (CommonUtils.isEmptyObject(musicList)) {
            listOf()
        } else {
            val songList = musicList!!.filter { NasPlayItem.isSong(it.itemType) }
            songList.map { AlbumInfo.convertFromItem(it) }
        }
    }

    @JvmStatic
    fun getAvatarUrls(musicList: List<NasPlayItem>?, limit: Int): List<String> {
        return if (CommonUtils.isEmptyObject(musicList)) {
            emptyList()
        } else {
            // Lazily keeps items of type 5 that have a non-empty trackImage and stops after limit
            // URLs, so fewer are returned when not enough items qualify.
            musicList!!.asSequence()
                .filter { it.itemType == 5 }
                .filter { CommonUtils.isNotEmptyObject(it.trackImage) }
                .map { it.trackImage }
                .take(limit)
                .toList()
        }
    }

    /**
     * 找到点击Title在映射的albumList中对应的index值
     */
    @JvmStatic
    fun indexOfItem(itemList: List<AlbumInfo>, selectItem: LPPlayItem?): Int {
        // Matches by playUri against the converted selection. When conversion gives null or no
        // entry matches, the result is 0, so playback starts at the first entry. Example: three
        // infos with the match in the third slot return 2.
        return AlbumInfo.convertFromItem(selectItem)?.let { infoItem ->
            ObjectUtils.indexOfFirstOrDefault(itemList, Predicate<AlbumInfo> {
                CommonUtils.isEqual(it.playUri, infoItem.playUri)
            }, 0)
        } ?: 0
    }

    private fun isAllSongsOrUnknownAlbum(selectItem: ContainerItem?): Boolean {
        // False when selectItem or its parent is null. The titles are compared exactly, so any
        // other spelling or case does not match.
        return selectItem?.parent?.let {
            it.itemType == 3 && selectItem.itemType == 2
                    && (("All Songs" == selectItem.title) || ("Unknown Album" == selectItem.title))
        } ?: false
    }

    /**
     * 获取点击当前音乐在同专辑中的List
     * @param songList 同专辑中整个歌曲List
     * @param selectItem 当前点击的歌曲
     * */
    @JvmStatic
    fun getAlbumsWithIndex(
        songList: List<LPPlayItem>?,
        selectItem: LPPlayItem?
    ): Pair<List<AlbumInfo>, Int> {
        val albumInfos = convertToAlbumInfos(songList)
        val selectedIndex = indexOfItem(albumInfos, selectItem)
        return Pair(albumInfos, selectedIndex)
    }

    /**
     * 随机专辑中的某一个。
     * @param songList 专辑中的所有歌曲
     * */
    private fun getRandomAlbumWithIndex(songList: List<LPPlayItem>?): Pair<List<AlbumInfo>, Int> {
        val albumInfos = convertToAlbumInfos(songList)
        val size = ObjectUtils.sizeOf(albumInfos)
        // nextInt(size) yields 0 to size-1. An empty list gives 0, which playAlbumAt then rejects
        // because the list is empty.
        val selectedIndex = if (size > 0) Random().nextInt(size) else 0
        return Pair(albumInfos, selectedIndex)
    }

    @JvmStatic
    fun playAlbums(playlist: List<AlbumInfo>, selectedIndex: Int) {
        // Any out-of-range index, including every index on an empty list, returns without queueing
        // anything.
        if (!ObjectUtils.isValidIndex(playlist, selectedIndex)) return

        val sourceItem = SourceItemBase()
        sourceItem.Name = AppSourceNames.b
        sourceItem.Source = sourceItem.Name
        sourceItem.SearchUrl = ""
        sourceItem.isRadio = false
        PlayQueueHelper.playQueueWindow(sourceItem, playlist, selectedIndex)
    }

    @JvmStatic
    fun openAlbum(activity: Activity, albumInfo: AlbumInfo) {
        PlayQueueAdder(activity).addAlbumToQueue(albumInfo)
    }

    /**
     * 对选中的Item进行播放或设置为闹钟音乐
     */
    @JvmStatic
    fun chooseAlbum(
        activity: FragmentActivity?, server: NasServer?, selectItem: ContainerItem?,
        items: List<LPPlayItem>,
        curFocus: LPPlayItem? = null

    ) {
        // The item list and start index are built the same way for both branches. With curFocus
        // left null, the index falls back as described in indexOfItem.
        val (infos, index) = getAlbumsWithIndex(items, curFocus)
        // 闹钟界面
        if (activity is AlarmMusicSelectActivity) {
            setAlarmMusic(
                activity, server, infos, index
            )
        } else {
            playAlbumAt(server, selectItem, infos, index, false)
        }
    }

    @JvmStatic
    private fun playAlbumAt(server: NasServer?, selectItem: ContainerItem?,
                    albumInfos: List<AlbumInfo>, index: Int, shuffle: Boolean) {
        // A missing server or container, an empty list or an invalid index all return before the
        // shuffle mode is touched.
        if (server == null || selectItem == null || CommonUtils.isEmptyObject(albumInfos)) return
        ObjectUtils.isValidIndex(albumInfos, index) || return

        // Shuffle is set before the queue is sent. chooseAlbum passes false and playRandomAlbum
        // passes true, so each call overwrites the mode left by the previous one.
        AppContext.playMode.setShuffle(shuffle)
        PlayQueueHelper.playAlbumsWindowed(
            server.toSourceItemBase(), albumInfos, index
        )
        // Recorded only after queueing, using the album info at the start index.
        addToRecentlyPlayed(server,selectItem,albumInfos[index])
    }


    /**
     * 随机播放
     */
    @JvmStatic
    fun playRandomAlbum(server: NasServer?, selectItem: ContainerItem?,
                        songList: List<LPPlayItem>?) {
        val (infos, index) = getRandomAlbumWithIndex(songList)
        playAlbumAt(server, selectItem,infos,index,true)
    }

    /**
     * 添加到最近播放栏目中
     */
    private fun addToRecentlyPlayed(
        server: NasServer,
        selectItem: ContainerItem,
        albumInfo: AlbumInfo
    ) {
        // These All Songs and Unknown Album entries are never recorded.
        if (isAllSongsOrUnknownAlbum(selectItem)) return
        // 专辑类目录以当前歌曲的标题记录
        val selectTemp = if (ContainerIcons.ContainerIds.isAlbumsId(selectItem.id)) {
            val item = selectItem.clone()
            item.title = albumInfo.title
            item
        } else {
            selectItem
        }
        val playMusicList = selectTemp.toPlayMusicList(server)
        playMusicList.header.setRawPathJson(selectTemp.pathJson)
        // 添加到最近目录中
        val mainEvent = "Recently played"
        EventTracker.getInstance().track(mainEvent, "favorite", playMusicList)
    }

    @JvmStatic
    private fun setAlarmMusic(activity: AlarmMusicSelectActivity?,
                      server: NasServer?,
                      infos: List<AlbumInfo>?, index: Int) {
        // Returns silently on a null activity or server, an empty list or an invalid index, so no
        // alarm item is saved in those cases.
        if (activity == null || server == null || CommonUtils.isEmptyObject(infos)) return
        ObjectUtils.isValidIndex(infos, index) || return
        val sourceContext =
            AlarmSourceContext(server.toSourceItemBase(), infos)
        val alarmModel = AlarmContextItem("UPnPServer", sourceContext)
        alarmModel.setName(server.friendlyName)
        // The preset index is one above the list index: the first entry, index 0, is stored as 1.
        alarmModel.setPresetIndex(index + 1)
        activity.saveAlarmItem(alarmModel)
    }

    @JvmStatic
    fun setCheckedTextColor(tv: TextView, boolean: Boolean) {
        // true selects the checked colour and false the main title colour, both read through the
        // application context.
        if (boolean) {
            tv.setTextColor(
                AppContext.context.getColor(R.color.color_lpms_checked)
            )
        } else {
            tv.setTextColor(
                AppContext.context.getColor(R.color.color_lpms_main_title)
            )
        }
    }

    @JvmStatic
    fun fixPlayUri(albumInfo: AlbumInfo?): AlbumInfo? {
        // Updates the given instance in place and returns it, and null input gives null. The URI
        // is rewritten only for UPnPServer items with a non-empty creator and playUri, with
        // creator passed as the id to updateHostPortById.
        return albumInfo?.also {
            if (CommonUtils.isNotEmptyObject(albumInfo.creator)
                && CommonUtils.isNotEmptyObject(albumInfo.playUri)
                && "UPnPServer" == albumInfo.sourceType
            )
                albumInfo.setPlayUri(
                    NasHostPortUtils.updateHostPortById(
                        albumInfo.creator,
                        albumInfo.playUri
                    )
                )
        }
    }

    /**
     * 判断是否是当前播放的URI
     */
    fun isCurrentDeviceTrack(item: LPPlayItem?): Boolean {
        // A null item passes -1 as the item type. The current URI is "" when there is no device or
        // DLNA URI, and requiring a non-empty trackUrl keeps an empty URL from matching that.
        val isTrack = NasPlayItem.isSong(item?.itemType ?: -1)
        val isUrl = CommonUtils.isNotEmptyObject(item?.trackUrl)
        return isTrack && isUrl && CommonUtils.isEqual(item?.trackUrl,
            CurrentDeviceUtils.getCurrentTrackUri()
        )
    }

    fun isCurrentlyPlaying(item: LPPlayItem?): Boolean {
        // False when there is no current device or album info, when item is null, or when the
        // device's title, album or artist is empty. Otherwise all three must exactly equal the
        // item's trackName, albumName and trackArtist.
        return WAApplication.instance.currentDevice?.devInfoExt?.albumInfo?.let {
            item?.run {
                CommonUtils.isNotEmptyObject(it.title) && CommonUtils.isNotEmptyObject(it.album)
                        && CommonUtils.isNotEmptyObject(it.artist)
                        && it.title == trackName && it.album == albumName && it.artist == trackArtist
            }
        } ?: false
    }

    /**
     * 歌曲排序
     */
    @SuppressLint("DefaultLocale")
    fun sortItems(srcList: List<NasPlayItem>?, sortType: SortType): List<NasPlayItem>? {
        var sortedList = srcList
        // Null or empty input is returned as is. Each branch below returns a new sorted list and
        // leaves srcList unchanged, and an unmatched sort type returns srcList itself.
        if (srcList.isNullOrEmpty()) return srcList

        when (sortType) {
            // Ascending by trackNumber, and compareValues places null track numbers first.
            SortType.TrackNumber -> sortedList = srcList.sortedWith(TrackNumberComparator())
            SortType.Title -> sortedList = srcList.toMutableList().sortedWith(TrackTitleComparator())
            // The album and artist sorts compare pinyin-converted, lowercased names through
            // ComparatorUtils.nullsLastNatural.
            SortType.Album -> sortedList = srcList.asSequence()
                .sortedWith(AlbumNameComparator<Any?>(ComparatorUtils.nullsLastNatural<String>()))
                .toList()
            SortType.Artist -> sortedList = srcList.asSequence()
                .sortedWith(TrackArtistComparator<Any?>(ComparatorUtils.nullsLastNatural<String>()))
                .toList()
            else -> {}
        }
        return sortedList
    }

    /**
     * Only valid for NasPlayItem lists: the casts throw ClassCastException for any other element.
     */
    class TrackNumberComparator : Comparator<Any> {
        override fun compare(entry1: Any?, entry2: Any?): Int {
            entry1 as NasPlayItem
            entry2 as NasPlayItem
            return compareValues(entry1.trackNumber, entry2.trackNumber)
        }
    }

    class TrackTitleComparator : Comparator<Any> {
        override fun compare(entry1: Any?, entry2: Any?): Int {
            entry1 as NasPlayItem
            entry2 as NasPlayItem
            // Names are converted with CommonUtils.pinyin and lowercased in the default locale, so
            // names that differ only in case compare equal.
            val str1 = CommonUtils.pinyin(entry1.trackName).lowercase(Locale.getDefault())
            val str2 = CommonUtils.pinyin(entry2.trackName).lowercase(Locale.getDefault())
            return compareValues(str1, str2)
        }
    }

    class AlbumNameComparator<T>(private val comparator: Comparator<String>) : Comparator<T> {
        override fun compare(entry1: T, entry2: T): Int {
            // Like TrackTitleComparator, but it uses PinyinUtils.ccs2Pinyin and delegates the
            // string comparison to the comparator passed in.
            val str1 = PinyinUtils.ccs2Pinyin((entry1 as NasPlayItem).albumName).lowercase(Locale.getDefault())
            val str2 = PinyinUtils.ccs2Pinyin((entry2 as NasPlayItem).albumName).lowercase(Locale.getDefault())
            return comparator.compare(str1, str2)
        }
    }

    class TrackArtistComparator<T>(private val comparator: Comparator<String>) : Comparator<T> {
        override fun compare(entry1: T, entry2: T): Int {
            val str1 = PinyinUtils.ccs2Pinyin((entry1 as NasPlayItem).trackArtist).lowercase(Locale.getDefault())
            val str2 = PinyinUtils.ccs2Pinyin((entry2 as NasPlayItem).trackArtist).lowercase(Locale.getDefault())
            return comparator.compare(str1, str2)
        }
    }
}
