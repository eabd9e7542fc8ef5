/*
 * Wraps SoundCloud web requests behind one singleton object. Public methods build a URL with
 * SoundCloudUrlUtil, plus a JSON or empty body for writes, then ask LPSoundCloudTokenManager for a
 * token through a Get, Post, Put or Delete callback. That callback runs the blocking OkHttp call
 * on a cached thread pool with a Bearer header and passes the body text or an error to a
 * StringCallback. Parsing callbacks turn that text into LPPlayMusicList results through
 * SoundCloudRequestResult, filtering entries by item type where needed. appContext and protocol
 * stay null until init stores them.
 */
package com.soundcloud.api

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.common.source.ServiceProtocol
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpClientHolder
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.ThreadPools
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudDetailData
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudLibraryPlaylistsData
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import com.media.soundcloud.callback.MusicListCallback
import com.media.soundcloud.callback.PlaylistListCallback
import com.galsaza.action.callback.StringCallback
import com.media.soundcloud.callback.TokenCallback
import com.media.soundcloud.util.SoundCloudUrlUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The object keeps a Context in a field that lives as long as the process; this annotation
 * silences Lint's warning about that.
 */
@SuppressLint("StaticFieldLeak")
object SoundCloudManager {
    /** Java callers reach the object as SoundCloudManager.instance. */
    @JvmField
    val instance: SoundCloudManager = this
    /**
     * Set only by init. It is the fallback for getStringByName and the source of getPreferences,
     * both of which yield null before init.
     */
    private var appContext: Context? = null
    private var protocol: ServiceProtocol? = null
    var enabled = false

    /**
     * Builds a throwaway item that exists only to carry the search URL and a label; the parameter
     * named urn receives the search query from search. The label is chosen by itemType, and an
     * unlisted value leaves the name unset. Only type 5 also stores the type on the item. Example:
     * itemType 5, offset 0, limit 200 gives path getSearchUrl(5, query, 0, 200), name
     * "Search-Songs" and item type 5.
     */
    private fun createSearchItem(urn: String?, itemType: Int, offset: Int, limit: Int): SoundCloudPlayItem {
        val searchItem = SoundCloudPlayItem()
        searchItem.setPath(SoundCloudUrlUtil.getSearchUrl(itemType, urn, offset, limit))
        when (itemType) {
            2 -> {
                searchItem.setTrackName("Search-Albums")
            }
            1 -> {
                searchItem.setTrackName("Search-Playlists")
            }
            5 -> {
                searchItem.setItemType(5)
                searchItem.setTrackName("Search-Songs")
            }
            3 -> {
                searchItem.setTrackName("Search-Users")
            }
        }
        return searchItem
    }

    /**
     * A null or empty url is rejected at once on the caller's thread. Otherwise the request waits
     * for a token and runs later on a pool thread, so the callback may fire on either thread.
     */
    private fun putData(url: String?, body: RequestBody?, callback: StringCallback?) {
        LogUtils.log("LPMSSoundCloud", "url = $url")
        if (url.isNullOrEmpty()) {
            callback?.onError(Exception("url is null"))
            return
        }
        // PutCallback captures url and body so the request is built only after a token arrives.
        LPSoundCloudTokenManager.getToken(PutCallback(callback, url, body))
    }

    /**
     * Posts {"track_urn": trackId} to the PARTNERS_API base, not the API base that createPlaylist
     * uses. With a null trackId, org.json's put drops the key and the body becomes {}.
     */
    fun addTrackToPlaylist(playlistId: String?, trackId: String?, callback: StringCallback?) {
        val data = JSONObject()
        data.put("track_urn", trackId)
        LogUtils.log("LPMSSoundCloud", "addTrackToPlaylist = $data")
        postData("${SoundCloudUrlUtil.PARTNERS_API}playlists/$playlistId/tracks", RequestBody.create("application/json; charset=UTF-8".toMediaTypeOrNull(), data.toString()), callback)
    }

    /**
     * Sends {"playlist":{"title","description","sharing":"private","tracks":[...]}}. The tracks
     * array gets one {"id": trackId} entry only when trackId is non-empty; otherwise it is sent
     * empty.
     */
    fun createPlaylist(title: String?, trackId: String?, callback: StringCallback?) {
        val root = JSONObject()
        val playlist = JSONObject()
        playlist.put("title", title)
        playlist.put("description", "Playlist for test purposes")
        playlist.put("sharing", "private")
        val tracks = JSONArray()
        if (trackId != null && trackId.isNotEmpty()) {
            val track = JSONObject()
            track.put("id", trackId)
            tracks.put(track)
        }
        playlist.put("tracks", tracks)
        root.put("playlist", playlist)
        LogUtils.log("LPMSSoundCloud", "createPlaylist = $root")
        postData("${SoundCloudUrlUtil.API}playlists", RequestBody.create("application/json; charset=UTF-8".toMediaTypeOrNull(), root.toString()), callback)
    }

    /**
     * The body may be null, and DeleteCallback then sends a DELETE with no body. An empty url
     * fails synchronously, as in putData.
     */
    fun deleteData(url: String?, body: RequestBody?, callback: StringCallback?) {
        LogUtils.log("LPMSSoundCloud", "url = $url")
        if (url.isNullOrEmpty()) {
            callback?.onError(Exception("url is null"))
            return
        }
        LPSoundCloudTokenManager.getToken(DeleteCallback(callback, url, body))
    }

    fun deletePlaylist(playlistId: String?, callback: StringCallback?) {
        deleteData("${SoundCloudUrlUtil.API}playlists/$playlistId", null, callback)
    }


    /**
     * The URL comes entirely from getPlaylistTrackUrl, and no body is sent.
     */
    fun deleteFromPlaylist(playlistId: String?, trackId: String?, callback: StringCallback?) {
        deleteData(SoundCloudUrlUtil.getPlaylistTrackUrl(playlistId, trackId), null, callback)
    }

    /**
     * Returns an account whose source is always "SoundCloud". Expiry, token, name and user id are
     * filled in only when the token manager has user info; otherwise they keep LPAccount's
     * defaults.
     */
    fun buildAccount(): LPAccount {
        val account = LPAccount().apply {
            setSource("SoundCloud")
        }
        val token = LPSoundCloudTokenManager.getUserInfo()
        token?.let {
            account.setExpiredIn(it.getExpires())
            account.setToken(it.getAccessToken())
            account.setUserName(it.getShowName())
            account.setUserId(it.getUserId())
        }
        return account
    }

    fun getAppContext(): Context? {
        return this.appContext
    }

    /**
     * Unlike postData, putData and deleteData, this does not check the url here. An empty url
     * reaches Request.Builder on the pool thread, and its exception there becomes the error text.
     */
    fun get(url: String, callback: StringCallback?) {
        LogUtils.log("LPMSSoundCloud", "url = $url")
        LPSoundCloudTokenManager.getToken(GetCallback(callback, url))
    }

    /**
     * Starts two independent GETs that share one SoundCloudDetailData. The item's own path goes
     * through TracksResponseCallback, tagged true. The owner's playlists go through
     * SearchUsersCallback, tagged false. When the caller's callback fires depends on how
     * data.setResultByType combines the two halves. A null item sends no request and reports an
     * error at once.
     */
    fun loadDetail(item: SoundCloudPlayItem?, context: Context?, callback: PlaylistListCallback?) {
        if (item == null) {
            callback?.onError(Exception("null father"))
            return
        }
        // The playlist owner is the item's track id when its type is 3 and its artist id
        // otherwise. The first 200 results are requested from offset 0.
        val data = SoundCloudDetailData(item.getItemType(), item.getTrackArtist(), item.getTrackId())
        get(item.getPath(), TracksResponseCallback(item, context, data, callback))
        get(
                SoundCloudUrlUtil.getUserPlaylistsUrl(
                        if (item.getItemType() == 3) item.getTrackId() else item.getArtistId(),
                        0,
                        200
                ),
                SearchUsersCallback(item, data, context, callback)
        )
    }

    /**
     * Uses the same two-halves pattern as loadDetail. The library list, limited to 200, goes
     * through LibraryPlaylistsCallback tagged true. The user's playlists go through loadPlaylists
     * tagged false.
     */
    fun loadLibraryPlaylists(fatherItem: SoundCloudPlayItem, callback: PlaylistListCallback?) {
        val data = SoundCloudLibraryPlaylistsData()
        get(
                SoundCloudUrlUtil.getMyLibraryUrl(
                        0,
                        200
                ), LibraryPlaylistsCallback(fatherItem, data, callback))
        // The adapter turns the PlaylistListCallback reply back into the false half of the shared
        // data object. Passing an empty urn means no entry is marked for adding a track.
        loadPlaylists("", PlaylistListCallbackAdapter(data, callback))
    }

    fun getProtocol(): ServiceProtocol? {
        return this.protocol
    }

    /**
     * Looks the string resource up by name in the given context, or else in appContext, and
     * returns null when both are null. A missing name makes getIdentifier return 0, and getString
     * then throws, so the catch returns the name itself. Example: if "Sound_Cloud_Tracks" is
     * absent, that literal text is returned.
     */
    fun getStringByName(context: Context?, name: String): String? {
        return try {
            (context ?: appContext)?.run {
                val resId = resources?.getIdentifier(name, "string", packageName) ?: -1
                getString(resId)
            }
        } catch (e: Exception) {
            // 忽略
             name
        }

    }

    /**
     * Private preferences file "sound_cloud_data". Null until init has stored a context.
     */
    fun getPreferences(): SharedPreferences? {
        return appContext?.getSharedPreferences("sound_cloud_data", Context.MODE_PRIVATE)
    }

    /**
     * A null item does nothing, and the callback is never called. Type 3 uses the item's track id
     * with the user URL, type 5 uses its urn with the track URL, and any other type uses its urn
     * with the playlist URL.
     */
    fun loadItemUrl(item: SoundCloudPlayItem?, callback: StringCallback) {
        item?.let {
            get(when (it.getItemType()) {
                3 -> SoundCloudUrlUtil.getUserUrl(it.getTrackId())
                5 -> SoundCloudUrlUtil.getTrackUrl(it.getUrn())
                else -> SoundCloudUrlUtil.getPlaylistUrl(it.getUrn())
            }, callback)
        }
    }

    /**
     * The artist's own user entry (users/{urn}); the callback gets the reply as it came, one user.
     */
    fun loadArtistInfo(artistId: String?, callback: StringCallback) {
        get(SoundCloudUrlUtil.getUserUrl(artistId), callback)
    }

    /**
     * A null or empty artist id falls back to the current user's library; otherwise that artist's
     * playlists are requested. In both cases the limit is 200 from offset 0, and AlbumsCallback
     * keeps only type 2 entries.
     */
    fun loadArtistTracks(fatherItem: SoundCloudPlayItem, callback: PlaylistListCallback?) {
        val url: String = if (fatherItem.getArtistId().isNullOrEmpty()) {
            SoundCloudUrlUtil.getMyLibraryUrl(0, 200)
        } else {
            SoundCloudUrlUtil.getUserPlaylistsUrl(fatherItem.getArtistId(), 0, 200)
        }
        get(url, AlbumsCallback(fatherItem, callback))
    }

    /**
     * The URL is always built with an empty user id. The urn only reaches SearchPlaylistsCallback,
     * where it marks the result's father item for adding that track.
     */
    fun loadPlaylists(urn: String?, callback: PlaylistListCallback?) {
        get(SoundCloudUrlUtil.getUserPlaylistsUrl("", 0, 200), SearchPlaylistsCallback(urn, callback))
    }

    /**
     * Stores the context and protocol. It then passes the client id, client secret and redirect
     * URI, read from resources through ResourceIds, to the token manager.
     */
    fun init(context: Context, protocol: ServiceProtocol) {
        this.appContext = context
        this.protocol = protocol
        context?.run {
            resources?.run {
                LPSoundCloudTokenManager.init(
                        getString(ResourceIds.clientId),
                        getString(ResourceIds.clientSecret),
                        getString(ResourceIds.redirectUri)
                )
            }
        }
    }

    /**
     * A type 3 item is sent as a PUT. Every other item, including null, is sent as a POST to the
     * URL from getItemActionUrl. Both use a zero-length body with no content type, because
     * OkHttp's put and post need a non-null body.
     */
    fun putOrPostItem(item: SoundCloudPlayItem?, callback: StringCallback?) {
        if (item != null && item.getItemType() == 3) {
            putData(SoundCloudUrlUtil.getItemActionUrl(item), "".toRequestBody(null), callback)
        } else {
            postData(SoundCloudUrlUtil.getItemActionUrl(item), "".toRequestBody(null), callback)
        }
    }

    /**
     * Rejects an empty url synchronously, then defers the POST until a token arrives, as putData
     * does.
     */
    fun postData(url: String?, body: RequestBody, callback: StringCallback?) {
        LogUtils.log("LPMSSoundCloud", "url = $url")
        if (url.isNullOrEmpty()) {
            callback?.onError(Exception("url is null"))
            return
        }
        LPSoundCloudTokenManager.getToken(PostCallback(callback, url, body))
    }

    /**
     * The URL travels as the search item's path. SearchTracksCallback later stamps every result
     * entry with this same type.
     */
    fun search(query: String?, type: Int, offset: Int, limit: Int, callback: MusicListCallback?) {
        val item = createSearchItem(query, type, offset, limit)
        get(item.getPath(), SearchTracksCallback(item, type, callback))
    }

    /**
     * Same as search with the page size fixed at 200.
     */
    fun searchWithLimit(query: String?, type: Int, offset: Int, callback: MusicListCallback?) {
        search(query, type, offset, 200, callback)
    }

    /**
     * Sends a body-less DELETE to the same action URL that putOrPostItem writes to.
     */
    fun deleteItem(item: SoundCloudPlayItem?, callback: StringCallback?) {
        deleteData(SoundCloudUrlUtil.getItemActionUrl(item), null, callback)
    }

    /**
     * Subclassing TypeToken keeps the generic List<SoundCloudRequestResult> type at runtime so
     * that Gson can parse a top-level JSON array. It is used by TracksResponseCallback's fallback.
     */
    class SearchResultListType : TypeToken<List<SoundCloudRequestResult>>()


    /**
     * Performs the DELETE once a token is known. A token failure is forwarded unchanged, without
     * retry.
     */
    private class DeleteCallback(private val callback: StringCallback?, private val url: String?, private val body: RequestBody?) : TokenCallback {
        override fun onError(e: Exception?) {
            LogUtils.log("LPMSSoundCloud", "getData error = ${e?.message}")
            callback?.onError(e)
        }

        override fun onSuccess(token: String?) {
            // call.execute blocks, so it runs on the cached pool. Both success and error callbacks
            // therefore fire on a pool thread, not the main thread.
            ThreadPools.getCachedThreadPool().execute(Runnable {
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@Runnable
                }
                var error = ""
                try {
                    val builder = Request.Builder()
                        .url(url!!)
                    // OkHttp has a body-less delete(), which is used when no body was supplied.
                    if (body == null) {
                        builder.delete()
                    } else {
                        builder.delete(body)
                    }
                    val request = builder.addHeader("Authorization", "Bearer $token")
                        .build()
                    // newBuilder().build() gives a client that shares the holder's connection pool
                    // and settings without changing the shared instance.
                    val okHttpClient = HttpClientHolder.getInstance().getClient().newBuilder().build()
                    val call = okHttpClient.newCall(request)
                    val response = call.execute()
                    val responseBody = response.body
                    if (responseBody != null) {
                        // The body can be read only once, so its text is kept in error and reused
                        // as the error message if the response is not accepted.
                        error = responseBody.string()
                        responseBody.close()
                        LogUtils.log("LPMSSoundCloud", "delete = $error")
                        // Success needs both a 2xx code and a non-empty body. Example: a 204 with
                        // an empty body falls through to onError with " error code = 204".
                        if (response.isSuccessful && !TextUtils.isEmpty(error)) {
                            callback?.onSuccess(error)
                            return@Runnable
                        }
                    }
                    error = "$error error code = ${response.code}"
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The exception message is appended to any body text already read, so the
                    // error can carry both.
                    error += e.message
                }
                LogUtils.log("LPMSSoundCloud", "getData error = $error")
                callback?.onError(Exception(error))
            })
        }


    }

    /**
     * Same flow as DeleteCallback, using a GET and without logging the response body.
     */
    private class GetCallback(private val callback: StringCallback?, private val url: String?) : TokenCallback {
        override fun onError(e: Exception?) {
            LogUtils.log("LPMSSoundCloud", "getData error = ${e?.message}")
            callback?.onError(e)
        }

        /**
         * An empty token reports "token is null..." without sending a request.
         */
        override fun onSuccess(token: String?) {
            ThreadPools.getCachedThreadPool().execute(Runnable {
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@Runnable
                }
                var error = ""
                try {
                    val request = Request.Builder()
                        .url(url!!)
                        .get()
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                    val okHttpClient = HttpClientHolder.getInstance().getClient().newBuilder().build()
                    val call = okHttpClient.newCall(request)
                    val response = call.execute()
                    val responseBody = response.body
                    if (responseBody != null) {
                        error = responseBody.string()
                        responseBody.close()
                        // As in the other request callbacks, a 2xx reply with an empty body is
                        // treated as an error.
                        if (response.isSuccessful && !TextUtils.isEmpty(error)) {
                            callback?.onSuccess(error)
                            return@Runnable
                        }
                    }
                    error = "$error error code = ${response.code}"
                } catch (e: Exception) {
                    e.printStackTrace()
                    error += e.message
                }
                LogUtils.log("LPMSSoundCloud", "getData error = $error")
                callback?.onError(Exception(error))
            })
        }


    }

    /**
     * Handles the item's own content for loadDetail and always reports into the true half of the
     * shared data. It first tries the reply as one object, then as an array of results. If neither
     * yields a list, the raw body becomes the error message.
     */
    private class TracksResponseCallback(private val item: SoundCloudPlayItem, private val context: Context?, private val data: SoundCloudDetailData, private val callback: PlaylistListCallback?) : StringCallback {
        override fun onError(e: Exception?) {
            // A failure still completes the true half, with a null list, so the shared data is not
            // left waiting on it.
            data.setResultByType(true, context, null, callback)
        }

        override fun onSuccess(string: String?) {
            val result = JsonUtils.parse(string, SoundCloudRequestResult::class.java)
            if (result != null) {
                result.getLPPlayMusicList(item, item.getPath())?.run {
                    firstOrNull()?.run {
                        (getHeader() as? SoundCloudHeader)?.setHeadLessTitle(getStringByName(context, "Sound_Cloud_Tracks"))
                        data.setResultByType(true, context, this, callback)
                        return
                    }
                }
            }
            // This fallback builds the list and header by hand from the father item, because an
            // array reply has no list wrapper to convert.
            JsonUtils.parseByType<List<SoundCloudRequestResult>>(string, SearchResultListType())?.run {
                val search = LPPlayMusicList().apply {
                    val header = SoundCloudHeader().apply {
                        setMediaSource("SoundCloud")
                        setMediaType("SONGLIST-NETWORK")
                        setHeadId(item.getTrackId())
                        setHeadTitle(item.getTrackName())
                        setSearchUrl(item.getPath())
                        setHeadType(item.getItemType())
                        setFatherItem(item)
                    }
                    setHeader(header)
                    setAccount(buildAccount())
                    val resultList = mutableListOf<LPPlayItem?>()
                    // Null entries are skipped, but i still advances, so each item receives its
                    // original array index. Example: [a, null, b] produces items for indexes 0 and
                    // 2.
                    for (i in 0 until this@run.size) {
                        this@run.get(i)?.run {
                            resultList.add(getSoundCloudPlayItem(i, item.getPath(), this))
                        }
                    }
                    setList(resultList)
                }
                data.setResultByType(true, context, search, callback)
                return
            }
            onError(Exception(string))
        }
    }

    /**
     * Reports the owner's playlists into the false half of loadDetail's data. An empty search path
     * is passed because this list is not a search.
     */
    private class SearchUsersCallback(private val item: SoundCloudPlayItem, private val data: SoundCloudDetailData, private val context: Context?, private val callback: PlaylistListCallback?) : StringCallback {
        override fun onError(e: Exception?) {
            // A failure completes the false half with a null list.
            data.setResultByType(false, context, null, callback)
        }

        override fun onSuccess(string: String?) {
            val result = JsonUtils.parse(string, SoundCloudRequestResult::class.java)
            if (result != null) {
                result.getLPPlayMusicList(item, "")?.run {
                    firstOrNull()?.run {
                        data.setResultByType(false, context, this, callback)
                        return
                    }
                }
            }
            // A parse failure is routed through onError, so the false half is still filled.
            onError(Exception(string))
        }

    }

    /**
     * Reports the library into the true half of loadLibraryPlaylists' data.
     */
    private class LibraryPlaylistsCallback(private val item: SoundCloudPlayItem, private val data: SoundCloudLibraryPlaylistsData, private val callback: PlaylistListCallback?) : StringCallback {
        override fun onError(e: Exception?) {
            // On failure the caller gets onError(null) directly, and the true half is also marked
            // empty.
            callback?.onError(null)
            data.setResultByType(true, null, callback)
        }

        override fun onSuccess(string: String?) {
            val result = JsonUtils.parse(string, SoundCloudRequestResult::class.java)
            if (result != null) {
                result.getLPPlayMusicList(item, "")?.run {
                    firstOrNull()?.run {
                        val aList = mutableListOf<LPPlayItem>()
                        getList()?.run {
                            forEach {
                                // Keeps only entries of item type 1, the value createSearchItem
                                // labels "Search-Playlists". Null entries and other types are
                                // dropped.
                                if (it != null && it.getItemType() == 1) {
                                    aList.add(it)
                                }
                            }
                        }
                        setList(aList)
                        data.setResultByType(true, this, callback)
                        return
                    }
                }
            }
            onError(Exception(string))
        }

    }

    /**
     * Bridges loadPlaylists' list-based callback into the false half of the library data. Only the
     * first list of a reply is kept, and null is kept when the reply is null or empty.
     */
    private class PlaylistListCallbackAdapter(private val data: SoundCloudLibraryPlaylistsData, private val callback: PlaylistListCallback?) : PlaylistListCallback {
        override fun onError(e: Exception?) {
            data.setResultByType(false, null, callback)
        }

        override fun onSuccess(result: List<LPPlayMusicList>?) {
            data.setResultByType(false, result?.firstOrNull(), callback)
        }

    }

    /**
     * Keeps only type 2 entries of the first list, the value createSearchItem labels
     * "Search-Albums", and returns that list wrapped in a one-element list.
     */
    private class AlbumsCallback(private val item: SoundCloudPlayItem, private val callback: PlaylistListCallback?) : StringCallback {
        override fun onError(e: Exception?) {
            // The original exception is dropped, and the caller receives null.
            callback?.onError(null)
        }

        override fun onSuccess(string: String?) {
            val result = JsonUtils.parse(string, SoundCloudRequestResult::class.java)
            if (result != null) {
                result.getLPPlayMusicList(item, "")?.run {
                    firstOrNull()?.run {
                        val aList = mutableListOf<LPPlayItem>()
                        getList()?.run {
                            forEach {
                                if (it != null && it.getItemType() == 2) {
                                    aList.add(it)
                                }
                            }
                        }
                        setList(aList)
                        callback?.onSuccess(listOf(this))
                        return
                    }
                }
            }
            onError(Exception(string))
        }

    }

    /**
     * POST counterpart of DeleteCallback. The url and body here are non-null, because postData has
     * already rejected an empty url.
     */
    private class PostCallback(private val callback: StringCallback?, private val url: String, private val body: RequestBody) : TokenCallback {
        override fun onError(e: Exception?) {
            LogUtils.log("LPMSSoundCloud", "getData error = ${e?.message}")
            callback?.onError(e)
        }

        override fun onSuccess(token: String?) {
            ThreadPools.getCachedThreadPool().execute(Runnable {
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@Runnable
                }
                var error = ""
                try {
                    val request = Request.Builder()
                        .url(url)
                        .post(body)
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                    val okHttpClient = HttpClientHolder.getInstance().getClient().newBuilder().build()
                    val call = okHttpClient.newCall(request)
                    val response = call.execute()
                    val responseBody = response.body
                    if (responseBody != null) {
                        error = responseBody.string()
                        responseBody.close()
                        LogUtils.log("LPMSSoundCloud", "post = $error")
                        // An empty 2xx body is reported as an error that carries the status code.
                        if (response.isSuccessful && !TextUtils.isEmpty(error)) {
                            callback?.onSuccess(error)
                            return@Runnable
                        }
                    }
                    error = "$error error code = ${response.code}"
                } catch (e: Exception) {
                    e.printStackTrace()
                    error += e.message
                }
                LogUtils.log("LPMSSoundCloud", "getData error = $error")
                callback?.onError(Exception(error))
            })
        }
    }


    /**
     * PUT counterpart of PostCallback. body is forced non-null when the request is built, and the
     * only caller here, putOrPostItem, passes an empty body.
     */
    private class PutCallback(private val callback: StringCallback?, private val url: String, private val body: RequestBody?) : TokenCallback {
        override fun onError(e: Exception?) {
            LogUtils.log("LPMSSoundCloud", "getData error = ${e?.message}")
            callback?.onError(e)
        }

        override fun onSuccess(token: String?) {
            ThreadPools.getCachedThreadPool().execute(Runnable {
                if (TextUtils.isEmpty(token)) {
                    callback?.onError(Exception("token is null..."))
                    return@Runnable
                }
                var error = ""
                try {
                    val request = Request.Builder()
                        .url(url)
                        .put(body!!)
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                    val okHttpClient = HttpClientHolder.getInstance().getClient().newBuilder().build()
                    val call = okHttpClient.newCall(request)
                    val response = call.execute()
                    val responseBody = response.body
                    if (responseBody != null) {
                        error = responseBody.string()
                        responseBody.close()
                        LogUtils.log("LPMSSoundCloud", "put = $error")
                        // Same rule as the other request callbacks: a 2xx code with a non-empty
                        // body.
                        if (response.isSuccessful && !TextUtils.isEmpty(error)) {
                            callback?.onSuccess(error)
                            return@Runnable
                        }
                    }
                    error = "$error error code = ${response.code}"
                } catch (e: Exception) {
                    e.printStackTrace()
                    error += e.message
                }
                LogUtils.log("LPMSSoundCloud", "getData error = $error")
                callback?.onError(Exception(error))
            })
        }
    }

    /**
     * Turns the user's playlists into one list under a synthetic father item. The urn given here
     * decides whether that item is marked for adding a track.
     */
    private class SearchPlaylistsCallback(private val urn: String?, private val callback: PlaylistListCallback?) : StringCallback {
        override fun onError(e: Exception?) {
            callback?.onError(null)
        }

        override fun onSuccess(string: String?) {
            val result = JsonUtils.parse(string, SoundCloudRequestResult::class.java)
            if (result != null) {
                // The father item is marked as library playlists and carries the urn. It is
                // flagged for adding a track only when the urn is non-empty, so
                // loadLibraryPlaylists' empty urn leaves the flag false.
                val item = SoundCloudPlayItem().apply {
                    setLibraryPlaylists(true)
                    // the track's urn that this callback was given (the item's own urn property would shadow it here)
                    setAddToPlaylistItem(this@SearchPlaylistsCallback.urn != null && this@SearchPlaylistsCallback.urn.isNotEmpty())
                    setUrn(this@SearchPlaylistsCallback.urn)
                }
                result.getLPPlayMusicList(item, "")?.run {
                    firstOrNull()?.run {
                        val aList = mutableListOf<LPPlayItem>()
                        getList()?.run {
                            forEach {
                                // Only type 1 entries of the first list survive, and it is
                                // returned as a one-element list.
                                if (it != null && it.getItemType() == 1) {
                                    aList.add(it)
                                }
                            }
                        }
                        setList(aList)
                        callback?.onSuccess(listOf(this))
                        return
                    }
                }
            }
            // A reply that does not parse, or that yields no list, reaches the caller as
            // onError(null).
            onError(Exception(string))
        }

    }

    /**
     * Finishes a search. It marks the first list's header as a search result and reports that list
     * alone.
     */
    class SearchTracksCallback(private val item: SoundCloudPlayItem, private val itemType: Int, private val callback: MusicListCallback?) : StringCallback {
        override fun onError(e: Exception?) {
            callback?.onError(e)
        }

        override fun onSuccess(string: String?) {
            val result = JsonUtils.parse(string, SoundCloudRequestResult::class.java)
            if (result != null) {
                result.getLPPlayMusicList(item, item.getPath())?.run {
                    firstOrNull()?.run {
                        getHeader()?.run {
                            setSearchType(true)
                        }
                        getList()?.run {
                            forEach {
                                // Every entry is stamped with the requested search type, whatever
                                // type the parser gave it. Example: search(q, 2, …) returns only
                                // entries of type 2.
                                it.setItemType(itemType)
                            }
                        }
                        callback?.onSuccess(this)
                        return
                    }
                }
            }
            // The raw body text becomes the exception message and is passed to the caller
            // unchanged.
            onError(Exception(string))
        }
    }
}
