package com.galsaza.action.unifiedsearch

import com.galsaza.action.unifiedsearch.callback.UnifiedSearchCallback
import com.galsaza.action.unifiedsearch.model.UnifiedLoadResult
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.action.unifiedsearch.sources.deezer.DeezerSearchManager
import com.galsaza.action.unifiedsearch.sources.iheartradio.IHeartRadioSearchManager
import com.galsaza.action.unifiedsearch.sources.napster.NapsterSearchManager
import com.galsaza.action.unifiedsearch.sources.qobuz.QobuzSearchManager
import com.galsaza.action.unifiedsearch.sources.vtuner.VTunerSearchManager
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The unified search over the music services. Each service's source is kept under its title
 * ("Qobuz", "Tidal", "SoundCloud", ...); the current key and type are those of the last
 * updateQuery, and loadMore pages through them.
 */
object UnifiedSearchManager {
    const val PAGE_SIZE = 20
    private const val TIMEOUT_SECONDS = 20L

    private val sources = ConcurrentHashMap<String, UnifiedSearchSource>()

    @Volatile
    var searchKey = ""
        private set

    @Volatile
    var searchType = 3
        private set

    fun register(title: String, source: UnifiedSearchSource) {
        sources[title] = source
    }

    fun getSource(title: String?): UnifiedSearchSource? {
        if (title == null) return null
        if (!sources.containsKey(title)) {
            // The services of this package register when first touched.
            QobuzSearchManager.getManager()
            VTunerSearchManager.getManager()
            IHeartRadioSearchManager.getManager()
            NapsterSearchManager.getManager()
            DeezerSearchManager.instance
        }
        return sources[title]
    }

    fun updateQuery(key: String, type: Int) {
        searchKey = key
        searchType = type
    }

    /**
     * The next page, from offset, of the current search in the source of title. A source with no
     * more results answers with status "done"; an unknown title fails.
     */
    fun loadMore(title: String?, offset: Int, callback: UnifiedSearchCallback) {
        val source = getSource(title)
        if (source == null) {
            callback.onFailed(IllegalArgumentException("no search source for $title"), title ?: "")
            return
        }
        source.load(searchKey, searchType, offset, PAGE_SIZE) { list, e ->
            if (e != null) {
                callback.onFailed(e, title ?: "")
            } else {
                val size = list?.list?.size ?: 0
                callback.onSuccess(UnifiedLoadResult(list, if (size == 0) "done" else "ok"))
            }
        }
    }

    /** One page, waited for on the caller's thread (never the main thread); null on failure. */
    fun loadBlocking(source: UnifiedSearchSource, key: String, type: Int, offset: Int, limit: Int): LPPlayMusicList? {
        val latch = CountDownLatch(1)
        var result: LPPlayMusicList? = null
        source.load(key, type, offset, limit) { list, _ ->
            result = list
            latch.countDown()
        }
        latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        return result
    }

    private val lastResults = ConcurrentHashMap<String, Pair<String, UnifiedSearchResult>>()

    /**
     * The results of key in the source of title, each type fetched when first asked for. The last
     * key's result of each source is kept, so asking again (the full-result page) sends nothing.
     */
    fun search(title: String, key: String): UnifiedSearchResult? {
        val source = getSource(title) ?: return null
        if (key.isEmpty()) return null
        lastResults[title]?.let { if (it.first == key) return it.second }
        val result = UnifiedSearchResult { type -> loadBlocking(source, key, type, 0, PAGE_SIZE) }
        lastResults[title] = key to result
        return result
    }
}
