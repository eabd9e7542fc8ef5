/*
 * Wraps the Spotify Web API behind one singleton that turns search, library and playlist calls
 * into authorized HTTP requests. Each public call builds a URL (and often a JSON body), then asks
 * TokenManager for an access token through a TokenCallback subclass. That subclass runs the
 * blocking OkHttp call on a cached thread pool and reports the raw response text or an error to
 * the caller's ResultCallback on that pool thread. Search and artist-detail results are parsed
 * into LPPlayMusicList objects before delivery. loadPlayItemDetails starts four requests in
 * parallel, and each of their callbacks counts toward a shared total before one combined result is
 * handed back.
 */
package com.music.spotify

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.music.spotify.auth.TokenManager
import com.music.spotify.callback.PairingTypes
import com.music.spotify.callback.ResponseCache
import com.music.spotify.callback.ResultCallback
import com.music.spotify.callback.TokenCallback
import com.music.spotify.util.SpotifyUrlUtil
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpClientHolder
import com.zentalia.lpmdpkit.utils.JsonUtils as GsonUtil
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.ThreadPools
import com.zentalia.lpmsspotify.bean.AddToPlaylistTracksBean
import com.zentalia.lpmsspotify.bean.SpotifyCreatePlaylistBean
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * The object keeps the Context given to init for as long as the process lives, which is what the
 * lint suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object SpotifyRepository {
    /**
     * Stays null until init runs, so preferences returns null before then.
     */
    private var appContext: Context? = null

    /**
     * Looks up the private "spotify_data" preferences file again on every read instead of caching
     * the instance.
     */
    val preferences: SharedPreferences?
        get() = appContext?.getSharedPreferences("spotify_data", Context.MODE_PRIVATE)

    /**
     * Uses the logged-in user's country when TokenManager has user info, and otherwise falls back
     * to Locale.US.country, which is "US".
     */
    val country: String
        get() = TokenManager.getUserInfo()?.user?.country ?: Locale.US.country

    /**
     * Builds a new LPAccount from the current token info on every read, so later token refreshes
     * show up on the next access. When there is no user info, the string fields are null and
     * expiredIn is 0.
     */
    val account: LPAccount
        get() {
            val userInfo = TokenManager.getUserInfo()
            val account = LPAccount()
            account.source = "ZentaliaSpotify"
            account.token = userInfo?.access_token
            account.refreshToken = userInfo?.refresh_token
            account.expiredIn = userInfo?.expires_in ?: 0
            account.userName = userInfo?.user?.display_name
            account.userId = userInfo?.user?.id
            return account
        }

    /**
     * Must run before any request so that TokenManager has the client id, redirect URI and secret.
     * These are read from the string resource ids held by CompletionCounter.
     */
    fun init(context: Context) {
        this.appContext = context
        val res = appContext?.resources
        // When the context has no resources, the credentials are not set at all.
        if (res != null) {
            TokenManager.setCredentials(
                res.getString(CompletionCounter.clientId),
                res.getString(CompletionCounter.redirectUri),
                res.getString(CompletionCounter.clientSecret)
            )
        }
    }

    /**
     * Passes the same callback instance that was given to a request straight through to
     * TokenManager.
     */
    fun cancelRequest(callback: ResultCallback) = TokenManager.cancelRequest(callback)

    /**
     * GET helper used by every read call. The token is fetched first, and GetDataCallback then
     * performs the request with it.
     */
    fun getData(url: String, callback: ResultCallback?) {
        LogUtils.info("LPMSSpotify","url = $url")
        TokenManager.withAccessToken(GetDataCallback(callback, url))
    }

    /**
     * Maps the numeric TYPE_* code to the Spotify search type name, then runs a GET whose parsed
     * result goes to SearchCallback. For example, types = 3 (TYPE_ARTIST) becomes "artist".
     */
    fun search(
        key: String?,
        types: Int,
        offset: Int,
        limitSize: Int,
        callback: PairingTypes?
    ) {
        // An empty string marks an unmapped type code. Any value outside the six constants leaves
        // it empty.
        var typeName = ""
        when (types) {
            TYPE_ALBUM -> typeName = "album"
            TYPE_ARTIST -> typeName = "artist"
            TYPE_PLAYLIST -> typeName = "playlist"
            TYPE_TRACK -> typeName = "track"
            TYPE_SHOW -> typeName = "show"
            TYPE_EPISODE -> typeName = "episode"
        }
        // For unknown codes, no request is sent and the callback gets the "error type" exception
        // immediately, on the caller's thread.
        if (TextUtils.isEmpty(typeName)) {
            callback?.onError(Exception("error type"))
            return
        }
        val url = SpotifyUrlUtil.searchUrl(key, typeName, offset, limitSize)
        getData(url, SearchCallback(typeName, callback))
    }

    /**
     * Sends a DELETE without a body to the item's URL.
     */
    fun deleteItem(item: SpotifyPlayItem?, callback: ResultCallback?) {
        val url = SpotifyUrlUtil.itemUrl(item)
        LogUtils.info("LPMSSpotify","url = $url")
        deleteRequest(url, null, callback)
    }

    /**
     * Loads four sections for an artist page in parallel: top tracks from playItem.path, and from
     * the artist id in trackId, the artist's albums, albums it appears on, and related artists.
     * Each Ref holder is filled by its own callback and read by all four. The shared counter makes
     * sure the callback's onSuccess fires once, after all four have either succeeded or failed.
     */
    fun loadPlayItemDetails(playItem: SpotifyPlayItem, callback: ResponseCache?) {
        // Counts completed requests, successes and failures alike. checkAndDeliver compares it
        // with TOTAL_CALLS, so the number of requests below must stay equal to that constant.
        val count = AtomicInteger(0)
        // Each holder stays null if its request fails or cannot be parsed, and that section is
        // then left out of the delivered list.
        val topTracks = Ref.ObjectRef<LPPlayMusicList?>()
        val artistAlbums = Ref.ObjectRef<LPPlayMusicList?>()
        val appearsOn = Ref.ObjectRef<LPPlayMusicList?>()
        val relatedArtists = Ref.ObjectRef<LPPlayMusicList?>()

        // 1. 获取热门曲目
        getData(
            playItem.path,
            PlaylistLoadCallback(count, playItem, topTracks, artistAlbums, appearsOn, relatedArtists, callback)

        )

        // 2. 获取艺术家专辑
        getData(
            SpotifyUrlUtil.artistUrl(playItem.trackId, 0, 50, ""),
            ArtistCallback(count, playItem, artistAlbums, topTracks, appearsOn, relatedArtists, callback)
        )

        // 3. 获取有参与的专辑
        getData(
            SpotifyUrlUtil.artistUrl(playItem.trackId, 0, 50, "appears_on"),
            AppearsOnCallback(count, playItem, appearsOn, topTracks, artistAlbums, relatedArtists, callback),
        )

        // 4. 获取相关的艺术家
        getData(
            SpotifyUrlUtil.relatedArtistsUrl(playItem.trackId),
            RelatedCallback(count, playItem, relatedArtists, topTracks, artistAlbums, appearsOn, callback),
        )
    }

    /**
     * POSTs a JSON body built from SpotifyCreatePlaylistBean(name) to the current user's playlists
     * URL.
     */
    fun createNewPlaylist(name: String?, callback: ResultCallback?) {
        val url = SpotifyUrlUtil.userPlaylistsUrl()
        LogUtils.info("LPMSSpotify","url = $url")
        val jsonMediaType = jsonString.toMediaType()
        val playlistBean = SpotifyCreatePlaylistBean(name)
        // Gson serialization through JsonUtils; the body is sent as application/json.
        val jsonBody: String = GsonUtil.toJson(playlistBean)
        val requestBody: RequestBody = jsonBody.toRequestBody(jsonMediaType)
        postRequest(url, requestBody, callback)
    }

    /**
     * Plain GET of the playlist's tracks URL, delivering the raw JSON string.
     */
    fun getPlaylistTracks(item: SpotifyPlayItem?, callback: ResultCallback?) {
        val url = SpotifyUrlUtil.playlistTracksUrl(item)
        getData(url, callback)
    }

    /**
     * PUTs the playlist's details to item.href. When item is null, the URL is empty, so building
     * the request throws inside PutCallback and the caller gets onError.
     */
    fun createPlaylist(item: SpotifyPlayItem?, callback: ResultCallback?) {
        val url = item?.href ?: ""
        LogUtils.info("LPMSSpotify","url = $url")
        val bean = SpotifyCreatePlaylistBean(item?.trackName)
        item?.let {
            // An empty description is replaced by the playlist name, so the description field is
            // always sent when item is present.
            if (TextUtils.isEmpty(it.description)){
                bean.description = item.trackName
            }else{
                bean.description = item.description
            }
            bean.publicX = !item.isPublic
        }
        val json = GsonUtil.toJson(bean)
        val jsonMediaType = jsonString.toMediaType()
        val requestBody: RequestBody = json.toRequestBody(jsonMediaType)
        putRequest(url, requestBody, callback)
    }

    /**
     * Sends a DELETE with a JSON body to the playlist-items URL built from uri. The body
     * serializes item.removeFromPlaylistItems, or Gson's output for null when item is null.
     */
    fun getPlaylistTracksFor(item: SpotifyPlayItem?, uri: String?, callback: ResultCallback?) {
        val  url = SpotifyUrlUtil.playlistItemsUrl(uri)
        LogUtils.info("LPMSSpotify","url = $url")
        val jsonMediaType = jsonString.toMediaType()
        val json = GsonUtil.toJson(item?.removeFromPlaylistItems)
        val requestBody = json.toRequestBody(jsonMediaType)
        deleteRequest(url, requestBody, callback)
    }
    /**
     * Removes duplicates from tracks.list in place and returns the same object. Only
     * SpotifyPlayItem entries survive. Matching is by trackId when byTrackId is true and by
     * trackName otherwise, and each item is checked against every kept item, so the cost grows
     * quadratically.
     */
    fun removeDuplicateTracks(
        tracks: LPPlayMusicList?,
        byTrackId: Boolean
    ): LPPlayMusicList? {
        if (tracks == null) {
            return null
        }
        // Null or single-item lists are returned untouched, including any items that are not
        // SpotifyPlayItem.
        if (tracks.list == null || tracks.list.size <= 1) {
            return tracks
        }
        val list = ArrayList<LPPlayItem>()
        // When matching by name, the list is reversed so the last occurrence wins and then
        // reversed back to keep the order. For example, [A1, B, A2] becomes [A2, B, A1], keeps A2
        // and B, and ends as [B, A2]. When matching by id, the first occurrence wins.
        if (!byTrackId) {
            tracks.list.reverse()
        }
        for (item in tracks.list) {
            // Items of any other LPPlayItem type are dropped here, which lets callers cast the
            // result's entries to SpotifyPlayItem.
            if (item is SpotifyPlayItem) {
                if(!containsTrack(list, item, byTrackId)) {
                    list.add(item)
                }
            }
        }
        if (!byTrackId) {
            list.reverse()
        }
        tracks.list = list
        return tracks
    }

    /**
     * Linear scan of the kept list using TextUtils.equals, which treats two nulls as equal. So all
     * items with a null name or id collapse into the first one kept.
     */
    private fun containsTrack(
        list: List<LPPlayItem>,
        playItem: SpotifyPlayItem,
        useTrackId: Boolean
    ): Boolean {
        for (item in list) {
            var flag: Boolean
            if (useTrackId) {
                flag = TextUtils.equals(item.trackId, playItem.trackId)
            } else {
                flag = TextUtils.equals(item.trackName, playItem.trackName)
            }
            if (flag) {
                return true
            }
        }
        return false
    }

    /**
     * Sends a PUT with an empty JSON object "{}" to the item's URL.
     */
    fun unlikePlayItem(item: SpotifyPlayItem?, callback: ResultCallback?) {
        val url = SpotifyUrlUtil.itemUrl(item)
        LogUtils.info("LPMSSpotify","url = $url")
        val jsonMediaType = jsonString.toMediaType()
        // A literal empty object is sent because PutCallback needs a non-null body for the PUT.
        val json = "{}"
        val requestBody = json.toRequestBody(jsonMediaType)
        putRequest(url, requestBody, callback)
    }

    /**
     * Sends the serialized track list as a POST to the URL built from the same bean and id.
     */
    fun removeTracksFromPlaylist(
        tracksBeanList: AddToPlaylistTracksBean?,
        id: String?,
        callback: ResultCallback?
    ) {
        val url = SpotifyUrlUtil.removeTracksUrl(tracksBeanList, id)
        LogUtils.info("LPMSSpotify","url = $url")
        val jsonMediaType = jsonString.toMediaType()
        val json: String = GsonUtil.toJson(tracksBeanList)
        val requestBody: RequestBody = json.toRequestBody(jsonMediaType)
        postRequest(url, requestBody, callback)
    }

    /**
     * Shared DELETE path. A null body makes UnlikeCallback send a DELETE with no body.
     */
    private fun deleteRequest(
        url: String,
        body: RequestBody?,
        callback: ResultCallback?
    ) {
        TokenManager.withAccessToken(
            UnlikeCallback(
                callback,
                url,
                body
            )
        )
    }

    /**
     * Shared POST path. Like the other helpers, it only starts token retrieval, and the request
     * runs later on the thread pool.
     */
    private fun postRequest(
        url: String,
        body: RequestBody,
        callback: ResultCallback?
    ) {
        TokenManager.withAccessToken(
            PostCallback(callback, url, body)
        )
    }

    /**
     * Shared PUT path, mirroring postRequest with PutCallback.
     */
    private fun putRequest(
        url: String,
        body: RequestBody,
        callback: ResultCallback?
    ) {
        TokenManager.withAccessToken(
            PutCallback(callback, url, body)
        )
    }

    /**
     * Called once by each of the four detail callbacks. Only the call that raises the counter to
     * TOTAL_CALLS delivers. Every callback writes its own holder before taking the lock and reads
     * all holders inside it, so the final call sees every list that a successful callback stored.
     */
    @Synchronized
    private fun checkAndDeliver(
        count: AtomicInteger,
        topTracks: LPPlayMusicList?,
        artistAlbums: LPPlayMusicList?,
        appearsOn: LPPlayMusicList?,
        relatedArtists: LPPlayMusicList?,
        callback: ResponseCache?
    ) {
        // With four requests, the first three calls only increment. The fourth builds the list in
        // the fixed order top tracks, albums, appears-on, related artists, skipping nulls. If all
        // four fail, an empty list is delivered.
        if (count.addAndGet(1) == TOTAL_CALLS) {
            // 整理返回数据
            val playMusicLists = ArrayList<LPPlayMusicList>()
            if (topTracks != null) {
                playMusicLists.add(topTracks)
            }
            if (artistAlbums != null) {
                playMusicLists.add(artistAlbums)
            }
            if (appearsOn != null) {
                playMusicLists.add(appearsOn)
            }
            if (relatedArtists != null) {
                playMusicLists.add(relatedArtists)
            }
            callback?.onSuccess(playMusicLists)
        }
    }

    // 通用删除请求
    private class UnlikeCallback(
        private val callback: ResultCallback?,
        private val url: String,
        private val body: RequestBody?
    ) : TokenCallback {
        /**
         * The token arrives on TokenManager's thread, and the blocking HTTP work is moved to the
         * cached pool.
         */
        override fun onSuccess(token: String) {
            threadPool.execute {
                var token = token
                Log.i(TAG, "unLikePlayItem access token received")
                // An empty token is reported as an error without any network call.
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@execute
                }
                var result = ""
                try {
                    // run returns the Builder from addHeader, so request is still an unbuilt
                    // Builder and is built when the call is created.
                    val request = Request.Builder().run {
                        url(url)
                        // delete(it) never returns null, so the fallback delete() with no body
                        // runs only when body is null.
                        body?.let {
                            delete(it)
                        } ?: run {
                            delete()
                        }
                        addHeader("Authorization", "Bearer $token")
                    }
                    // newBuilder().build() creates a client that shares the holder's connection
                    // pool and settings but is a separate instance for each request.
                    val okHttpClient = HttpClientHolder.getInstance().getOkHttpClient().newBuilder().build()
                    val response = okHttpClient.newCall(request.build()).execute()
                    // Inside this block, body now means the response body, shadowing the request
                    // body field.
                    val body = response.body
                    if (body != null) {
                        result = body.string()
                        body.close()
                        // The body is read and closed before the status check, so on failure the
                        // error message starts with the server's response text.
                        if (response.isSuccessful) {
                            callback?.onSuccess(result)
                            return@execute
                        }
                    }
                    // Also reached when the response has no body. For example, a 401 with body
                    // "{...}" produces "{...} error code = 401".
                    val code = response.code
                    result += " error code = $code"
                } catch (e: Exception) {
                    e.printStackTrace()
                    result += e.message
                }
                LogUtils.info("LPMSSpotify","delete error = $result")
                // Every failure path ends here with a single onError carrying the accumulated
                // text.
                callback?.onError(Exception(result))
            }
        }

        /**
         * Token retrieval failed, so the error is forwarded unchanged and no request is made.
         */
        override fun onError(e: Exception) {
            LogUtils.error("LPMSSpotify","delete error = " + e.message)
            callback?.onError(e)
        }
    }

    /**
     * Runs an authorized GET with the token that TokenManager supplies and delivers the raw
     * response string.
     */
    private class GetDataCallback(
        private val callback: ResultCallback?,
        private val url: String
    ) : TokenCallback {
        /**
         * The same flow as UnlikeCallback, except that success also needs a non-empty body.
         */
        override fun onSuccess(token: String) {
            threadPool.execute {
                var token = token
                Log.i(TAG, "getdata access token received")
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@execute
                }
                var responseData = ""
                try {
                    val request = Request.Builder()
                        .url(url)
                        .get()
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                    // Each GET gets its own client instance derived from the shared one.
                    val okHttpClient = HttpClientHolder.getInstance().okHttpClient.newBuilder().build()
                    val response = okHttpClient.newCall(request).execute()
                    val body = response.body
                    if (body != null) {
                        responseData = body.string()
                        body.close()
                        // A successful status with an empty body is treated as a failure, so a 200
                        // with no content yields " error code = 200".
                        if (response.isSuccessful &&
                            !TextUtils.isEmpty(responseData)
                        ) {
                            callback?.onSuccess(responseData)
                            return@execute
                        }
                    }
                    // Reached for non-success codes, a missing body, or an empty successful body.
                    val code = response.code
                    responseData += " error code = $code"
                } catch (e: Exception) {
                    e.printStackTrace()
                    responseData += e.message
                }
                LogUtils.info("LPMSSpotify", "getData error = $responseData")
                callback?.onError(Exception(responseData))
            }
        }

        /**
         * Token failure is passed straight to the result callback.
         */
        override fun onError(e: Exception) {
            LogUtils.info("LPMSSpotify","getData error = " + e.message)
            callback?.onError(e)
        }
    }

    /**
     * Turns raw search JSON into an LPPlayMusicList for a PairingTypes listener, labelling it with
     * the searched type.
     */
    private class SearchCallback(
        private val typeName: String,
        private val callback: PairingTypes?
    ) : ResultCallback {
        override fun onError(e: Exception?) {
            callback?.onError(e)
        }

        /**
         * Gson returns null for null or empty input, which is handled below like unparseable text.
         */
        override fun onSuccess(result: String?) {
            val requestResult: SpotifyRequestResult? =
                GsonUtil.fromJson(
                    result,
                    SpotifyRequestResult::class.java
                )
            // The raw response text becomes the error message, so the listener can see what failed
            // to parse.
            if (requestResult == null) {
                onError(Exception(result))
                return
            }
            // A synthetic parent item names the result list, for example "Search-track", and sets
            // the "Normal List" layout.
            val topPlayItem = SpotifyPlayItem()
            topPlayItem.trackName = "Search-$typeName"
            topPlayItem.itemLayoutType = "Normal List"
            callback?.onSuccess(requestResult.getLPPlayMusicList(topPlayItem))
        }
    }

    /**
     * Performs an authorized POST with a prebuilt RequestBody and delivers the raw response text.
     */
    private class PostCallback(
        private val callback: ResultCallback?,
        private val url: String,
        private val body: RequestBody
    ) : TokenCallback {
        /**
         * The same token check and error accumulation as the other request callbacks. Any HTTP
         * success passes the body text on, even when it is empty.
         */
        override fun onSuccess(token: String) {
            threadPool.execute {
                var token = token
                Log.i(TAG, "post access token received")
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@execute
                }
                var result = ""
                try {
                    val request = Request.Builder()
                        .url(url)
                        .post(body)
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                    // The client is derived per request, as in the GET path.
                    val okHttpClient = HttpClientHolder.getInstance().okHttpClient.newBuilder().build()
                    val call = okHttpClient.newCall(request)
                    val response = call.execute()
                    // From here on, body names the response body, not the request body field.
                    val body = response.body
                    if (body != null) {
                        result = body.string()
                        body.close()
                        if (response.isSuccessful) {
                            callback?.onSuccess(result)
                            return@execute
                        }
                    }
                    val code = response.code
                    result += " error code = $code"
                } catch (e: Exception) {
                    e.printStackTrace()
                    result += e.message
                }
                LogUtils.info("LPMSSpotify", "post error = $result")
                callback?.onError(Exception(result))
            }
        }

        override fun onError(e: Exception) {
            LogUtils.error("LPMSSpotify","post error = " + e.message)
            callback?.onError(e)
        }
    }

    /**
     * Performs an authorized PUT with a prebuilt RequestBody.
     */
    private class PutCallback(
        private val callback: ResultCallback?,
        private val url: String,
        private val body: RequestBody
    ) : TokenCallback {
        /**
         * Identical in structure to PostCallback, apart from the HTTP method and an extra log of
         * the response.
         */
        override fun onSuccess(token: String) {
            threadPool.execute {
                var token = token
                Log.i(TAG, "put access token received")
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@execute
                }
                var result = ""
                try {
                    // The Builder is left unbuilt here and built when the call is created a few
                    // lines below.
                    val request = Request.Builder()
                        .url(url)
                        .put(body)
                        .addHeader("Authorization", "Bearer $token")
                    val okHttpClient = HttpClientHolder.getInstance().okHttpClient.newBuilder().build()
                    val call = okHttpClient.newCall(request.build())
                    val response = call.execute()
                    val body = response.body
                    if (body != null) {
                        result = body.string()
                        body.close()
                        // The response text is logged before the status check, so failed PUTs are
                        // logged twice.
                        LogUtils.info("LPMSSpotify", "put = $result")
                        if (response.isSuccessful) {
                            callback?.onSuccess(result)
                            return@execute
                        }
                    }
                    val code = response.code
                    result += " error code = $code"
                } catch (e: Exception) {
                    e.printStackTrace()
                    result += e.message
                }
                LogUtils.info("LPMSSpotify", "put error = $result")
                callback?.onError(Exception(result))
            }
        }

        override fun onError(e: Exception) {
            LogUtils.error("LPMSSpotify","put error = " + e.message)
            callback?.onError(e)
        }
    }

    /**
     * Fills the related-artists section for loadPlayItemDetails and then joins the shared
     * completion count.
     */
    private class RelatedCallback(
        private val count: AtomicInteger,
        private val playItem: SpotifyPlayItem,
        private val relatedArtists: Ref.ObjectRef<LPPlayMusicList?>,
        private val topTracks: Ref.ObjectRef<LPPlayMusicList?>,
        private val artistAlbums: Ref.ObjectRef<LPPlayMusicList?>,
        private val appearsOn: Ref.ObjectRef<LPPlayMusicList?>,
        private val callback: ResponseCache?
    ) : ResultCallback {
        /**
         * Failures still count toward TOTAL_CALLS, so one failing request does not block delivery.
         * This section then stays null.
         */
        override fun onError(e: Exception?) {
            synchronized(SpotifyRepository) { SpotifyRepository.checkAndDeliver(
                count,
                topTracks.element,
                artistAlbums.element,
                appearsOn.element,
                relatedArtists.element,
                callback
            ) }
        }

        /**
         * Unparseable or empty JSON takes the error path, so the count still moves forward exactly
         * once.
         */
        override fun onSuccess(result: String?) {
            val requestResult: SpotifyRequestResult? =
                GsonUtil.fromJson(
                    result,
                    SpotifyRequestResult::class.java
                )
            if (requestResult == null) {
                onError(null)
                return
            }
            // The list uses the "Horizontal Gallery" layout under the artist item.
            relatedArtists.element = requestResult.getLPPlayMusicList(
                playItem, "Horizontal Gallery"
            )
            // Header fields are set only when the parsed header is a SpotifyHeader. It gets the
            // title "Fans also like", head type 0 and horizontal display.
            val header = relatedArtists.element?.header
            if (header is SpotifyHeader) {
                header.headLessTitle = "Fans also like"
                header.setHeadType(0)
                header.setHorizontal(true)
            }
            synchronized(SpotifyRepository) { SpotifyRepository.checkAndDeliver(
                count,
                topTracks.element,
                artistAlbums.element,
                appearsOn.element,
                relatedArtists.element,
                callback
            ) }
        }
    }

    /**
     * Fills the appears-on section, with the artist's name in the header title.
     */
    private class AppearsOnCallback(
        private val count: AtomicInteger,
        private val playItem: SpotifyPlayItem,
        private val appearsOn: Ref.ObjectRef<LPPlayMusicList?>,
        private val topTracks: Ref.ObjectRef<LPPlayMusicList?>,
        private val artistAlbums: Ref.ObjectRef<LPPlayMusicList?>,
        private val relatedArtists: Ref.ObjectRef<LPPlayMusicList?>,
        private val callback: ResponseCache?
    ) : ResultCallback {
        /**
         * Counts the failure and leaves appearsOn null.
         */
        override fun onError(e: Exception?) {
            synchronized(SpotifyRepository) { checkAndDeliver(
                count,
                topTracks.element,
                artistAlbums.element,
                appearsOn.element,
                relatedArtists.element,
                callback
            ) }
        }

        override fun onSuccess(result: String?) {
            val requestResult: SpotifyRequestResult? =
                GsonUtil.fromJson(
                    result,
                    SpotifyRequestResult::class.java
                )
            if (requestResult == null) {
                onError(null)
                return
            }
            // The parsed list uses the "Horizontal Gallery" layout, like the related-artists
            // section.
            appearsOn.element = requestResult.getLPPlayMusicList(
                playItem, "Horizontal Gallery"
            )
            // For example, an artist item named "X" gets the title "Featuring X".
            val header = appearsOn.element?.header
            if (header is SpotifyHeader) {
                header.apply {
                    headLessTitle = "Featuring ${playItem.trackName}"
                    setHeadType(0)
                    setHorizontal(true)
                }
            }
            synchronized(SpotifyRepository) { checkAndDeliver(
                count,
                topTracks.element,
                artistAlbums.element,
                appearsOn.element,
                relatedArtists.element,
                callback
            ) }
        }
    }

    /**
     * Fills the artist albums section, then removes duplicates and trims it to a short preview.
     */
    private class ArtistCallback(
        private val count: AtomicInteger,
        private val playItem: SpotifyPlayItem,
        private val artistAlbums: Ref.ObjectRef<LPPlayMusicList?>,
        private val topTracks: Ref.ObjectRef<LPPlayMusicList?>,
        private val appearsOn: Ref.ObjectRef<LPPlayMusicList?>,
        private val relatedArtists: Ref.ObjectRef<LPPlayMusicList?>,
        private  val callback: ResponseCache?
    ) : ResultCallback {
        /**
         * Failures count toward completion and leave artistAlbums null.
         */
        override fun onError(e: Exception?) = synchronized(SpotifyRepository) { checkAndDeliver(
            count,
            topTracks.element,
            artistAlbums.element,
            appearsOn.element,
            relatedArtists.element,
            callback
        ) }

        /**
         * A null parse result counts as a failure, so the count is still incremented exactly once.
         */
        override fun onSuccess(result: String?) {
            val requestResult: SpotifyRequestResult? =
                GsonUtil.fromJson(result, SpotifyRequestResult::class.java)
            if (requestResult == null) {
                onError(null)
                return
            }
            // 限制数量
            artistAlbums.element = requestResult.getLPPlayMusicList(
                playItem
            )
            val header = artistAlbums.element?.header
            if (header is SpotifyHeader) {
                header.apply {
                    headLessTitle = "Popular releases"
                    setHeadType(0)
                    searchUrl = SpotifyUrlUtil.artistUrl(playItem.trackId, 0, 50, "")
                    setSeeDiscography(true)
                }
            }
            // Deduplicates by name, keeping each name's last occurrence, and drops entries that
            // are not SpotifyPlayItem, so the casts below hold.
            artistAlbums.element = removeDuplicateTracks(artistAlbums.element, false)
            val albums = artistAlbums.element
            // Trims only when there are more than three entries and then keeps indices 0 to 3. For
            // example, 10 albums become the first 4, while exactly 3 stay as 3.
            if (albums?.list != null) {
                if (albums.list.size > 3) {
                    var list:ArrayList<SpotifyPlayItem> = ArrayList()
                    // 0..3 is inclusive, so four items are copied.
                    for (i in 0 .. 3) {
                        list.add(albums.list[i] as SpotifyPlayItem)
                    }
                    albums.list = list
                }
            }

            // Reports completion only after the list has been fully trimmed.
            synchronized(SpotifyRepository) { checkAndDeliver(
                count,
                topTracks.element,
                artistAlbums.element,
                appearsOn.element,
                relatedArtists.element,
                callback
            ) }
        }
    }

    /**
     * Fills the top-tracks section from playItem.path and trims it to a short preview.
     */
    private class PlaylistLoadCallback(
        private val count: AtomicInteger,
        private val playItem: SpotifyPlayItem,
        private val topTracks: Ref.ObjectRef<LPPlayMusicList?>,
        private val artistAlbums: Ref.ObjectRef<LPPlayMusicList?>,
        private val appearsOn: Ref.ObjectRef<LPPlayMusicList?>,
        private val relatedArtists: Ref.ObjectRef<LPPlayMusicList?>,
        private val callback: ResponseCache?
    ) : ResultCallback {
        /**
         * Failures count toward completion and leave topTracks null.
         */
        override fun onError(e: Exception?) = synchronized(SpotifyRepository) { checkAndDeliver(
            count,
            topTracks.element,
            artistAlbums.element,
            appearsOn.element,
            relatedArtists.element,
            callback
        ) }

        /**
         * A null parse result takes the error path and still counts once.
         */
        override fun onSuccess(result: String?) {
            val requestResult: SpotifyRequestResult? =
                GsonUtil.fromJson(
                    result,
                    SpotifyRequestResult::class.java
                )
            if (requestResult == null) {
                onError(null)
                return
            }
            // 限制数量
            topTracks.element = requestResult.getLPPlayMusicList(playItem)
            val tracks = topTracks.element
            // Only the title is changed on this header. The head type and orientation keep the
            // values set by parsing.
            var popular = tracks?.header
            if (popular is SpotifyHeader) {
                popular.headLessTitle = "Popular"
            }
            // The elvis binds before the comparison, so a null list counts as size 0 and is never
            // trimmed.
            if (tracks?.list!= null) {
                // Lists with more than four tracks are cut to five. For example, 10 tracks become
                // indices 0 to 4, while exactly 4 stay as 4.
                if (tracks.list?.size ?: 0 > 4) {
                    val list: ArrayList<SpotifyPlayItem> = ArrayList()
                    // Unlike ArtistCallback, these items are not deduplicated first, so the cast
                    // relies on the parsed list holding SpotifyPlayItem objects.
                    for (i in 0..4) {
                        list.add(tracks.list?.get(i) as SpotifyPlayItem)
                    }
                    tracks.list = list
                }
            }
            // The last of the four callbacks to get here delivers the combined sections.
            synchronized(SpotifyRepository) { checkAndDeliver(
                count,
                topTracks.element,
                artistAlbums.element,
                appearsOn.element,
                relatedArtists.element,
                callback
            ) }
        }
    }

    /**
     * These codes are the values accepted by search's types parameter, and any other value is
     * rejected there.
     */
    const val TYPE_ALBUM = 2
    const val TYPE_ARTIST = 3
    const val TYPE_EPISODE = 8
    const val TYPE_PLAYLIST = 1
    const val TYPE_SHOW = 7
    const val TYPE_TRACK = 5
    private const val TAG = "LPMSSpotify"
    /**
     * The media type string used for every JSON request body.
     */
    private var jsonString = "application/json"
    /**
     * A getter, so ThreadPools.getCachedThreadPool() is called on every access rather than stored
     * once.
     */
    private val threadPool get() = ThreadPools.getCachedThreadPool()
    // 需要等待完成的请求数
    private const val TOTAL_CALLS = 4
}
