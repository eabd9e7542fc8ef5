/*
 * Fans favorite loading out to per-source LPMSFavoriteCallback handlers, kept in favoriteMap and
 * keyed by source-type string. loadAll asks every registered source that is not among the local
 * main items. It wraps the caller's callback in ForwardingCallback so results pass straight
 * through. Both skipped and failed sources count down a shared CompletionCounter sized to the
 * whole map. Single-source calls and hasFavorites just look up the handler by its key.
 */
package com.galsaza.action.lpmusiclibrary

import com.lib.app.AppContext
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.lpmusiclibrary.callback.FavoriteLoadCallback
import com.galsaza.model.local_music.LocalMusicUtils
import com.galsaza.model.local_music.MainItem

object LPMSFavoriteManager {

    // Passes a source's result on; a failed source only counts as finished.
    private class ForwardingCallback(
        private val list: List<MainItem>,
        private val index: Int,
        private val callback: FavoriteLoadCallback,
        private val counter: CompletionCounter,
    ) : FavoriteLoadCallback {
        override fun onSuccess(musicList: LPPlayMusicList?) {
            callback.onSuccess(musicList)
        }

        override fun onError(e: Exception) {
            counter.countDown()
        }
    }

    /**
     * Keys are the same source-type strings that loadFavorite and hasFavorites look up and that
     * loadAll checks against LocalMusicUtils main items.
     */
    private val favoriteMap: HashMap<String, LPMSFavoriteCallback> by lazy {
        HashMap<String, LPMSFavoriteCallback>()
    }

    fun loadAll(index: Int, callback: FavoriteLoadCallback) {
        // The counter covers every map entry, so each entry must count down exactly once. For
        // example, with three entries where one is already a main item, that one counts down right
        // away and the other two are asked.
        val counter = CompletionCounter(favoriteMap.size, callback)
        val sources = LocalMusicUtils.getMainItems(AppContext.context)
        for ((sourceType, favoriteCallback) in favoriteMap) {
            // The check is negated, so only sources missing from the main items are loaded here.
            if (!LocalMusicUtils.containsSource(sourceType, sources)) {
                favoriteCallback.loadAll(
                    index, ForwardingCallback(sources, index, callback, counter)
                )
            } else {
                counter.countDown()
            }
        }
    }

    fun loadFavorite(sourceType: String?, callback: FavoriteLoadCallback) {
        // Null and empty are both reported as an error through the callback.
        if (sourceType.isNullOrEmpty()) {
            callback.onError(Exception("sourceType empty"))
            return
        }
        // An unknown source type gets no callback at all, neither success nor error.
        favoriteMap[sourceType]?.loadFavorite(callback)
    }

    /** The favorites of every source for the page type (the index handed to each source). */
    fun loadFavoriteList(pageType: Int, callback: FavoriteLoadCallback) = loadAll(pageType, callback)

    /** The next page of one source's favorites. */
    fun loadMoreFavoriteList(sourceType: String?, callback: FavoriteLoadCallback) = loadFavorite(sourceType, callback)

    fun hasFavorites(sourceType: String?): Boolean {
        // A null, empty or unregistered source type always gives false.
        if (sourceType.isNullOrEmpty()) return false
        return favoriteMap[sourceType]?.hasFavorites() ?: false
    }
}
