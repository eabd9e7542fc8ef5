/*
 * Wraps the Napster web API. fetchData is the shared GET path: it can first deliver a cached
 * response, then always sends an authorized request, caches any 2xx body that parses into
 * NapsterRequestResult, and hands the parsed result to a NapsterResultCallback. The typed getters
 * sit on top of fetchData and turn each result entry into model objects for a RhapsodyCallback or
 * FavoriteListener. getAllTracks and collectTracks follow the meta.query.next link page by page,
 * the first over the network and the second from the cache only. postData, putData and deleteData
 * send authorized writes and count only a 2xx status as success.
 */
package com.galsaza.view.pagesmsccontent.rhapsody.napster

import com.google.gson.reflect.TypeToken
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.action.rhapsody.RhapsodyCacheDao
import com.galsaza.action.rhapsody.RhapsodyCallback
import com.galsaza.action.rhapsody.RhapsodyRequestAction
import com.galsaza.action.rhapsody.ServiceUrls
import com.galsaza.model.CacheEntry
import com.galsaza.model.rhapsody.Album
import com.galsaza.model.rhapsody.Artist
import com.galsaza.model.rhapsody.Playlists
import com.galsaza.model.rhapsody.Tags
import com.galsaza.model.rhapsody.Tracks
import com.galsaza.utils.http.DefaultHeaders
import com.galsaza.utils.http.DefaultHttpClient
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.rhapsody.napster.callback.FavoriteListener
import com.galsaza.view.pagesmsccontent.rhapsody.napster.callback.NapsterResultCallback
import com.galsaza.view.pagesmsccontent.rhapsody.newapi.bean.NapsterRequestResult

/**
 * Holds no state besides instance; everything that persists goes through RhapsodyCacheDao, keyed
 * by URL with an empty owner.
 */
object NapsterApi {

    /** The object as the Java callers (RhapsodyApi) name it. */
    @JvmField
    val instance: NapsterApi = this

    /**
     * With useCache true, callback.onSuccess can fire twice: first with the cached page, then with
     * the fresh network page. A result with no usable list still yields onSuccess with an empty
     * list, not onFailure.
     */
    fun getTracks(url: String?, useCache: Boolean, callback: RhapsodyCallback<Tracks>?) {
        fetchData(url, useCache, object : NapsterResultCallback {
            override fun onResult(result: NapsterRequestResult) {
                val list = java.util.ArrayList<Tracks>()
                // Plain list responses carry items in tracks and favorites responses nest them
                // under favorites.data; the nested list is read only when the top-level one is
                // null.
                result.getResultList(result.tracks ?: result.favorites?.data?.tracks)?.forEach {
                    val tracks = Tracks()
                    tracks.id = it.id
                    tracks.name = it.name
                    tracks.disc = it.disc.toString()
                    tracks.duration = it.playbackSeconds.toInt()
                    // Artist and album are stubs that carry only id and name, enough for later
                    // lookups by id.
                    tracks.artist = Artist().apply {
                        id = it.artistId
                        name = it.artistName
                    }
                    tracks.album = Album().apply {
                        id = it.albumId
                        name = it.albumName
                    }
                    list.add(tracks)
                }
                callback?.onSuccess(list)
            }

            override fun onError(e: Exception?) {
                callback?.onFailure(e)
            }
        })
    }

    /**
     * Delivery follows the same pattern as getTracks: possibly once from the cache and once from
     * the network, and an empty list rather than an error when nothing maps.
     */
    fun getAlbums(url: String?, useCache: Boolean, callback: RhapsodyCallback<Album>?) {
        fetchData(url, useCache, object : NapsterResultCallback {
            override fun onResult(result: NapsterRequestResult) {
                val list = java.util.ArrayList<Album>()
                result.getResultList(result.albums ?: result.favorites?.data?.albums)?.forEach {
                    val album = Album()
                    album.id = it.id
                    album.name = it.name
                    album.label = it.label
                    album.discCount = it.discCount.toString()
                    album.artist = Artist().apply {
                        name = it.artistName
                        id = it.artistId
                        // Fall back to the contributing artists when no artist id is given
                        if (id.isNullOrEmpty()) {
                            id = it.contributingArtists?.mainartist
                        }
                        // Checked only after mainartist. If artistId is empty and mainartist is
                        // null, the id becomes primaryArtist, which may itself be null or empty.
                        if (id.isNullOrEmpty()) {
                            id = it.contributingArtists?.primaryArtist
                        }
                    }
                    album.tags = Tags().apply {
                        // Round-trips tags through JSON to turn whatever type the bean holds into
                        // ArrayList<String>. The anonymous TypeToken subclass keeps the generic
                        // element type for Gson.
                        tags = JsonUtils.fromJson(
                                JsonUtils.toJson(it.tags),
                                object : TypeToken<java.util.ArrayList<String>>() {})
                    }
                    list.add(album)
                }
                callback?.onSuccess(list)
            }

            override fun onError(e: Exception?) {
                callback?.onFailure(e)
            }
        })
    }

    /**
     * Maps only id and name. Other artist fields in the response are dropped.
     */
    fun getArtists(url: String?, useCache: Boolean, callback: RhapsodyCallback<Artist>?) {
        fetchData(url, useCache, object : NapsterResultCallback {
            override fun onResult(result: NapsterRequestResult) {
                val list = java.util.ArrayList<Artist>()
                result.getResultList(result.artists ?: result.favorites?.data?.artists)?.forEach {
                    val artist = Artist()
                    artist.id = it.id
                    artist.name = it.name
                    list.add(artist)
                }
                callback?.onSuccess(list)
            }

            override fun onError(e: Exception?) {
                callback?.onFailure(e)
            }
        })
    }

    /**
     * Never reads the cache, though each page is still written to it by fetchData. Pages are
     * appended into the caller's resultTracks across recursive calls, and callback fires once,
     * after the last page. A failure on any page goes to onFailure, and the tracks gathered so far
     * stay in resultTracks undelivered.
     */
    fun getAllTracks(url: String?, resultTracks: java.util.ArrayList<Tracks>, callback: RhapsodyCallback<Tracks>?) {
        fetchData(url, false, object : NapsterResultCallback {
            override fun onResult(result: NapsterRequestResult) {
                result.getResultList(result.tracks ?: result.favorites?.data?.tracks)?.forEach {
                    val tracks = Tracks()
                    tracks.id = it.id
                    tracks.name = it.name
                    tracks.disc = it.disc.toString()
                    tracks.duration = it.playbackSeconds.toInt()
                    tracks.artist = Artist().apply {
                        id = it.artistId
                        name = it.artistName
                    }
                    tracks.album = Album().apply {
                        id = it.albumId
                        name = it.albumName
                    }
                    resultTracks.add(tracks)
                }
                // Keep following the paging link until every page has been collected
                val nextUrl = result.meta?.query?.next
                if (!nextUrl.isNullOrEmpty()) {
                    // next is a path below the version prefix. For example, a next of
                    // "/x?offset=20" is fetched as napsterHost + "/v2.2/x?offset=20".
                    getAllTracks(ServiceUrls.napsterHost + "/v2.2" + nextUrl, resultTracks, callback)
                } else {
                    // Unlike getTracks, an empty total over all pages is reported as an error
                    // rather than as an empty success.
                    if (resultTracks.isNotEmpty()) {
                        callback?.onSuccess(resultTracks)
                    } else {
                        // Calls this anonymous callback's own onError, so the error reaches
                        // callback.onFailure.
                        onError(Exception("null result"))
                    }
                }
            }

            override fun onError(e: Exception?) {
                callback?.onFailure(e)
            }
        })
    }

    // Collects tracks synchronously from cached pages only, following the paging links
    fun collectTracks(url: String?, resultTracks: java.util.ArrayList<Tracks>): java.util.ArrayList<Tracks> {
        // A missing or empty cache entry for url ends the walk, so the returned list holds only
        // pages cached one after another from the first. The caller gets the same list it passed
        // in and no sign of whether the chain was complete.
        val cache = RhapsodyCacheDao.getInstance().loadCache(url, "")
        var result: NapsterRequestResult? = null
        if (cache != null && cache.data != null && cache.data.isNotEmpty()) {
            val rawJson = String(cache.data)
            // If parsing fails, result is null, mapping is skipped, nextUrl is null, and what has
            // been gathered so far is returned.
            result = JsonUtils.fromJson(rawJson, NapsterRequestResult::class.java)
            result?.getResultList(result.tracks ?: result.favorites?.data?.tracks)?.forEach {
                val tracks = Tracks()
                tracks.id = it.id
                tracks.name = it.name
                tracks.disc = it.disc.toString()
                tracks.duration = it.playbackSeconds.toInt()
                tracks.artist = Artist().apply {
                    id = it.artistId
                    name = it.artistName
                }
                tracks.album = Album().apply {
                    id = it.albumId
                    name = it.albumName
                }
                resultTracks.add(tracks)
            }
            val nextUrl = result?.meta?.query?.next
            if (!nextUrl.isNullOrEmpty()) {
                // Builds the next URL exactly as getAllTracks does, so the keys match the ones
                // fetchData saved while getAllTracks walked the same pages.
                return collectTracks(ServiceUrls.napsterHost + "/v2.2" + nextUrl, resultTracks)
            }
        }
        return resultTracks
    }

    /**
     * Follower and track counts are converted to strings for the Playlists model.
     */
    fun getPlaylists(url: String?, useCache: Boolean, callback: RhapsodyCallback<Playlists>?) {
        fetchData(url, useCache, object : NapsterResultCallback {
            override fun onResult(result: NapsterRequestResult) {
                val list = java.util.ArrayList<Playlists>()
                result.getResultList(result.playlists ?: result.favorites?.data?.playlists)?.forEach {
                    val playlists = Playlists()
                    playlists.id = it.id
                    playlists.name = it.name
                    playlists.description = it.description
                    playlists.numberOfFollowers = it.favoriteCount.toString()
                    playlists.numberOfTracks = it.trackCount.toString()
                    list.add(playlists)
                }
                callback?.onSuccess(list)
            }

            override fun onError(e: Exception?) {
                callback?.onFailure(e)
            }
        })
    }

    /**
     * Bypasses the cache so the answer reflects the server. Only the first status entry is
     * consulted.
     */
    fun checkFavorite(url: String?, listener: FavoriteListener?) {
        fetchData(url, false, object : NapsterResultCallback {
            override fun onResult(result: NapsterRequestResult) {
                val isFavorite = result.getResultList(
                        result.status ?: result.favorites?.data?.status
                )?.firstOrNull()?.isFavorite
                if (isFavorite != null) {
                    listener?.onResult(isFavorite)
                } else {
                    // With no status entry, or a null isFavorite, the listener receives onError
                    // with an Exception whose message is empty.
                    onError(Exception(""))
                }
            }

            override fun onError(e: Exception?) {
                listener?.onError(e)
            }
        })
    }

    /**
     * A null or empty url returns without calling callback at all, so a caller waiting on it gets
     * nothing. A cache hit never skips the network request. The cached result is delivered on the
     * calling thread before the request is sent.
     */
    fun fetchData(url: String?, useCache: Boolean, callback: NapsterResultCallback?) {
        AppLogger.appLog.log("MUZO-UI", "Napster getData url = $url")
        if (url.isNullOrEmpty()) return
        // Deliver the cached response first, then refresh from the network
        if (useCache) {
            // Looked up with the empty owner, the same owner saveCache writes below.
            val cache = RhapsodyCacheDao.getInstance().loadCache(url, "")
            if (cache != null && cache.data != null && cache.data.isNotEmpty()) {
                val rawJson = String(cache.data)
                val cached = JsonUtils.fromJson(rawJson, NapsterRequestResult::class.java)
                if (cached != null) {
                    callback?.onResult(cached)
                }
            }
        }

        DefaultHttpClient.getInstance().getWithHeaders(DefaultHeaders.getDefaultHeaderList().apply {
            // The bearer token is read from the current account on every call, so a changed token
            // applies to the next request.
            add(HttpClient.Header("Authorization", "Bearer ${RhapsodyRequestAction.getAccount().token}"))
        }, url, object : NoOpCallback() {
            override fun onError2(e: java.lang.Exception?) {
                AppLogger.appLog.log("MUZO-UI", "Napster getData error = ${e?.message}")
                callback?.onError(e)
            }

            override fun onSuccess(o: Any?) {
                // -1 stays when o is not an HttpResult, so such a response reports "errorCode = -1
                // result = ".
                var errorCode = -1
                var result = ""
                (o as? HttpResult)?.let { response ->
                    errorCode = response.code
                    // A null body becomes an empty string, which fails to parse and so takes the
                    // error path.
                    result = String(response.body ?: ByteArray(0))
                    // Only a 2xx body that parses is cached and delivered; other status codes,
                    // unparseable bodies or non-HttpResult responses become errors.
                    val entity = JsonUtils.fromJson(result, NapsterRequestResult::class.java)
                    if (response.code in 200..299 && entity != null) {
                        val cacheEntry = CacheEntry().also {
                            it.url = url
                            // The raw response bytes are cached, not a re-serialized entity, and
                            // every cache reader parses them again.
                            it.data = response.body
                            it.owner = ""
                        }
                        // The cache is written before the callback runs, so it already holds the
                        // page when onResult is called.
                        RhapsodyCacheDao.getInstance().saveCache(cacheEntry)
                        callback?.onResult(entity)
                        return
                    }
                }
                // Goes through this object's onError2, which logs and then forwards. For example,
                // a 404 reaches callback.onError as "errorCode = 404 result = " followed by the
                // body.
                onError2(Exception("errorCode = $errorCode result = $result"))
            }
        })
    }

    /**
     * Logs the URL and the full request body. An empty url returns without calling callback.
     * postJson takes url, callback, headers, then data, unlike getWithHeaders, which takes headers
     * first.
     */
    fun postData(url: String?, data: String?, callback: NoOpCallback?) {
        AppLogger.appLog.log("MUZO-UI", "Napster post url = $url")
        AppLogger.appLog.log("MUZO-UI", "Napster post data = $data")
        if (url.isNullOrEmpty()) return
        DefaultHttpClient.getInstance().postJson(url,
                object : NoOpCallback() {
                    override fun onError2(e: java.lang.Exception?) {
                        AppLogger.appLog.log("MUZO-UI", "Napster post error = ${e?.message}")
                        callback?.onError2(e)
                    }

                    override fun onSuccess(result: Any?) {
                        var errorCode = -1
                        var res = ""
                        (result as? HttpResult)?.let {
                            errorCode = it.code
                            res = String(it.body ?: ByteArray(0))
                            AppLogger.appLog.log("MUZO-UI", "Napster post code = $errorCode result = $res")
                            // Success means a 2xx code; any other code, or a non-HttpResult,
                            // becomes an error.
                            if (it.code in 200..299) {
                                // Passes the raw HttpResult through. Nothing is parsed or cached
                                // for writes.
                                callback?.onSuccess(result)
                                return
                            }
                        }
                        onError2(Exception("errorCode = $errorCode result = $res"))
                    }
                }, DefaultHeaders.getDefaultHeaderList().apply {
            add(HttpClient.Header("Authorization", "Bearer ${RhapsodyRequestAction.getAccount().token}"))
        }, data)
    }

    /**
     * Matches postData, with the same argument order and success rule, but sends through putJson.
     */
    fun putData(url: String?, data: String?, callback: NoOpCallback?) {
        AppLogger.appLog.log("MUZO-UI", "Napster put url = $url")
        AppLogger.appLog.log("MUZO-UI", "Napster put data = $data")
        if (url.isNullOrEmpty()) return
        DefaultHttpClient.getInstance().putJson(url,
                object : NoOpCallback() {
                    override fun onError2(e: java.lang.Exception?) {
                        AppLogger.appLog.log("MUZO-UI", "Napster put error = ${e?.message}")
                        callback?.onError2(e)
                    }

                    override fun onSuccess(result: Any?) {
                        var errorCode = -1
                        var res = ""
                        (result as? HttpResult)?.let {
                            errorCode = it.code
                            res = String(it.body ?: ByteArray(0))
                            AppLogger.appLog.log("MUZO-UI", "Napster put code = $errorCode result = $res")
                            // Same rule as postData: only a 2xx code counts as success.
                            if (it.code in 200..299) {
                                // As with postData, the caller receives the unparsed HttpResult.
                                callback?.onSuccess(result)
                                return
                            }
                        }
                        onError2(Exception("errorCode = $errorCode result = $res"))
                    }
                }, DefaultHeaders.getDefaultHeaderList().apply {
            add(HttpClient.Header("Authorization", "Bearer ${RhapsodyRequestAction.getAccount().token}"))
        }, data)
    }

    /**
     * Sends no body and uses the headers-first argument order of fetchData. An empty url returns
     * without calling callback.
     */
    fun deleteData(url: String?, callback: NoOpCallback?) {
        AppLogger.appLog.log("MUZO-UI", "Napster delete url = $url")
        if (url.isNullOrEmpty()) return
        DefaultHttpClient.getInstance().deleteWithHeaders(DefaultHeaders.getDefaultHeaderList().apply {
            add(HttpClient.Header("Authorization", "Bearer ${RhapsodyRequestAction.getAccount().token}"))
        }, url, object : NoOpCallback() {
            override fun onError2(e: java.lang.Exception?) {
                AppLogger.appLog.log("MUZO-UI", "Napster delete error = ${e?.message}")
                callback?.onError2(e)
            }

            override fun onSuccess(result: Any?) {
                var errorCode = -1
                var res = ""
                (result as? HttpResult)?.let {
                    errorCode = it.code
                    res = String(it.body ?: ByteArray(0))
                    AppLogger.appLog.log("MUZO-UI", "Napster delete code = $errorCode result = $res")
                    // Same rule as postData: only a 2xx code counts as success.
                    if (it.code in 200..299) {
                        callback?.onSuccess(result)
                        return
                    }
                }
                // Non-2xx codes and non-HttpResult responses both end here, logged and then
                // forwarded to callback.onError2.
                onError2(Exception("errorCode = $errorCode result = $res"))
            }
        })
    }
}
