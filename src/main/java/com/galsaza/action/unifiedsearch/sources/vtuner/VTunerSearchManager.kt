/*
 * Answers the unified search's requests for vTuner stations. VTunerActions.search is called with
 * the key, and the stations in its answer are cut to the page and turned into play items in an
 * LPPlayMusicList. The account comes from AccountSourceHelper, and the object registers with
 * UnifiedSearchManager on first use.
 */
package com.galsaza.action.unifiedsearch.sources.vtuner

import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.action.vtuner.VTunerActions
import com.galsaza.action.vtuner.VTunerListCallback
import com.galsaza.model.vtuner.VTunerBaseItem
import com.galsaza.model.vtuner.VTunerStationItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** vTuner in the unified search: the stations its search finds (type 4, stations, only). */
object VTunerSearchManager : UnifiedSearchSource {
    const val TITLE = "vTuner"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    @JvmStatic
    fun getManager() = this

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        // Any type but 4 answers callback(null, null) without a request.
        if (type != 4) {
            callback(null, null)
            return
        }
        VTunerActions.search(key, offset + 1, limit, false, object : VTunerListCallback {
            override fun onSuccess(list: List<VTunerBaseItem>) {
                // The service answers with every match, so the page is cut out here.
                val stations = list.filterIsInstance<VTunerStationItem>().drop(offset).take(limit)
                val musicList = LPPlayMusicList()
                musicList.account = AccountSourceHelper.getAccount(TITLE)
                musicList.header = LPPlayHeader().apply {
                    mediaSource = TITLE
                    headType = type
                }
                // A station the converter can't turn into a favorite, or whose favorite list is
                // empty, is left out, so a page can be shorter than limit.
                musicList.list = stations.mapNotNull {
                    AccountSourceHelper.DeezerEntryConverter.toFavoriteItem(it)?.list?.firstOrNull()
                }.toMutableList<LPPlayItem>()
                callback(musicList, null)
            }

            override fun onFailure(throwable: Throwable) {
                callback(null, Exception(throwable))
            }
        })
    }
}
