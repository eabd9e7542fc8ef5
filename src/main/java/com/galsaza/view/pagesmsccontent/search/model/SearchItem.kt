package com.galsaza.view.pagesmsccontent.search.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galsaza.utils.pinyin.PinyinConverter
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * One row of the unified search: either a source's section header (no play item; built by
 * SearchSourceInfo.buildSearchItem) or one result of that source, holding the whole list it came from.
 */
class SearchItem(
    var source: String? = null,
    var searchType: Int = 3,
    var musicList: LPPlayMusicList? = null,
    var playItem: LPPlayItem? = null,
    var sourceTitle: String? = null,
    var headline: String? = null,
    var headIcon: Int? = null
) : MultiItemEntity {
    /** Position the item is played from, set when it is tapped. */
    var playIndex = 0

    /** A "see more" row opens the source's full list and is never recorded in history. */
    var isSeeMore = false

    /** Results a header hands to the full-result page when its source has no live results. */
    var nasCacheResult: List<SearchItem>? = null

    val isHeader: Boolean
        get() = playItem == null

    /** The source a header opens in FragSearchAllResult; null on result rows. */
    val headerType: String?
        get() = if (isHeader) source else null

    /** Sort key of a header section (pinyin of its title). */
    val headerPinyin: String?
        get() = if (isHeader) (headline ?: sourceTitle)?.let { PinyinConverter.toPinyin(it) } else null

    val playHeader: LPPlayHeader?
        get() = musicList?.header

    val lpAccount: LPAccount?
        get() = musicList?.account

    override val itemType: Int
        get() = if (isHeader) TYPE_HEADER else TYPE_ITEM

    /** A one-item list (this result, index 0) with the header and account of its source list. */
    fun covert2LPPlayMusicList(): LPPlayMusicList {
        val list = LPPlayMusicList()
        list.header = musicList?.header
        list.account = musicList?.account
        list.list = playItem?.let { arrayListOf(it) } ?: arrayListOf()
        list.index = 0
        return list
    }

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEADER = 1
    }
}
