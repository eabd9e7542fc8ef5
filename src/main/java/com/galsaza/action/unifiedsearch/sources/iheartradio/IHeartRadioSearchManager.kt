/*
 * Answers the unified search's paged requests for iHeartRadio. It turns offset and limit into a
 * page number, calls the matching IHeartRadioRequestAction search, and wraps the returned items in
 * an LPPlayMusicList. Each found item becomes an LPiHeartPlayItem that holds its JSON and a name
 * for its form. The account comes from AccountSourceHelper by TITLE. As an object, it registers
 * with UnifiedSearchManager the first time it is touched, and search() goes through that manager.
 */
package com.galsaza.action.unifiedsearch.sources.iheartradio

import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction
import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.newiheartradio.model.IHeartRadioArtist
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcast
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcastItem
import com.galsaza.model.newiheartradio.model.IHeartRadioSongItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils

/**
 * iHeartRadio in the unified search: stations (4), artists (3), songs (5) and podcasts (6), each
 * item keeping its found form under the itemRealName that LPiHeartPlayItem.convertToRealItem reads.
 */
object IHeartRadioSearchManager : UnifiedSearchSource {
    const val TITLE = "iHeartRadio"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    @JvmStatic
    fun getManager() = this

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        // The page is offset divided by limit: offset 40 or 45 with limit 20 both ask for page 2.
        // A limit of 0 or less asks for page 0 instead of dividing by zero.
        val page = if (limit > 0) offset / limit else 0
        // Other types, such as playlists (1) and albums (2), end in callback(null, null) without a
        // request.
        when (type) {
            4 -> IHeartRadioRequestAction.searchStations(null, key, page, limit, false,
                listCallback<IHeartRadioSongItem>(type, callback) { toItem("SearchStationItem", it.id, it.name, it) })
            3 -> IHeartRadioRequestAction.searchArtists(null, key, page, limit, false,
                listCallback<IHeartRadioArtist>(type, callback) { toItem("SearchArtistItem", it.id, it.name, it) })
            5 -> IHeartRadioRequestAction.searchSongs(null, key, page, limit, false,
                listCallback<IHeartRadioPodcastItem>(type, callback) { toItem("SearchSongItem", it.id, it.title, it) })
            6 -> IHeartRadioRequestAction.searchPodcasts(null, key, page, limit, false,
                listCallback<IHeartRadioPodcast>(type, callback) { toItem("SearchPodcastItem", it.id, it.name, it) })
            else -> callback(null, null)
        }
    }

    /**
     * Builds one callback per request. The returned items are converted as they come, with no
     * further cut to offset or limit, and the key and append arguments are not read.
     */
    private fun <T> listCallback(type: Int, callback: (LPPlayMusicList?, Exception?) -> Unit,
                                 convert: (T) -> LPPlayItem) =
        object : IHeartRadioRequestAction.SearchResultCallback<T, String> {
            override fun onSuccess(key: String, items: List<T>, append: Boolean) {
                val musicList = LPPlayMusicList()
                musicList.account = AccountSourceHelper.getAccount(TITLE)
                musicList.header = LPPlayHeader().apply {
                    mediaSource = TITLE
                    headType = type
                }
                musicList.list = items.map(convert).toMutableList()
                callback(musicList, null)
            }

            override fun onFailure(key: String, error: Throwable) {
                callback(null, Exception(error))
            }
        }

    private fun toItem(realName: String, id: String?, name: String?, item: Any): LPPlayItem =
        LPiHeartPlayItem().apply {
            itemRealName = realName
            // The whole found object is kept as JSON beside the plain id and name shown in lists.
            realItemJson = JsonUtils.toJson(item)
            trackId = id
            trackName = name
        }
}
