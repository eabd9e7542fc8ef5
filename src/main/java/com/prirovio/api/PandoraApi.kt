/*
 * Keeps the Pandora client's shared state and turns requests into encrypted POSTs whose JSON
 * replies become play lists, station lists or search results. Each public request starts from
 * baseRequestParams, adds its own fields and goes through postParams, which queues a PostTask on a
 * cached thread pool. The task runs the POST synchronously, checks the reply and either passes the
 * raw JSON to a StringCallback or, on code 1001, asks PandoraSession for a new token and resends
 * once. The small callback classes parse that JSON again and forward a typed result or an error.
 * init must run before any request, since the context, preferences and protocol are set there.
 */
package com.prirovio.api

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.common.source.ServiceProtocol
import com.prirovio.api.callback.MusicListCallback
import com.prirovio.api.callback.MusicListsCallback
import com.prirovio.api.callback.PandoraInfoCallback
import com.prirovio.api.callback.StringCallback
import com.prirovio.api.url.PandoraUrls
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpClientHolder
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.ThreadPools
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem
import com.zentalia.lpmspandora.bean.PandoraMusicResult
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The object holds the Context passed to init for the life of the process, which is what the lint
 * suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object PandoraApi {
    /** Java callers reach the object as PandoraApi.instance. */
    @JvmField
    val instance: PandoraApi = this
    /**
     * Filled lazily by qualities. Its index order is the one that PandoraSession stores as the
     * local quality.
     */
    private var qualityList: List<String>? = null
    private var serviceProtocol: ServiceProtocol? = null
    private var appContext: Context? = null

    /**
     * All requests start from these fields. With no signed-in user the token is null, so
     * org.json's put leaves the key out, and syncTime is 0.
     */
    private fun baseRequestParams(): JSONObject {
        return JSONObject().apply {
            put("userAuthToken", PandoraSession.getUserInfo()?.accessToken)
            put("syncTime", currentSyncTime())
            put("includeStationArtUrl", true)
            put("stationArtSize", "W130H130")
        }
    }

    /**
     * Wraps a single item in a one-entry play list, with a header built from the item, the current
     * quality and the account from buildAccount.
     */
    private fun buildPlayList(item: LPPandoraPlayItem): LPPlayMusicList {
        val musicList = LPPlayMusicList()
        val header = LPPlayHeader()
        header.headTitle = item.trackName
        header.headId = item.trackId
        header.headType = 4
        header.mediaType = "STATION-NETWORK"
        header.searchUrl = "wiimu_search://" + item.trackId
        // Quality is read when the list is built, so a later quality change only affects lists
        // built after it.
        header.quality = quality
        header.imageUrl = item.trackImage
        header.mediaSource = "Pandora2"
        musicList.header = header
        musicList.account = buildAccount()
        val items = ArrayList<LPPandoraPlayItem>()
        items.add(item)
        musicList.list = items
        return musicList
    }

    /**
     * Server sync time plus the seconds elapsed since startTime. For example, syncTime 1000,
     * startTime 500 and a clock of 530 s give 30 + 1000 = 1030.
     */
    private fun currentSyncTime(): Long {
        val userInfo = PandoraSession.getUserInfo()
        if (userInfo != null) {
            val timeElapsed = (System.currentTimeMillis() / 1000 - userInfo.startTime)
            return timeElapsed + userInfo.syncTime
        }
        return 0
    }

    /**
     * Sends the item's stationToken under the musicToken key. A null item leaves the key out, and
     * the raw reply goes to the callback.
     */
    fun requestMusicToken(item: LPPandoraPlayItem?, callback: StringCallback?) {
        val params = baseRequestParams()
        params.put("musicToken", item?.stationToken)
        postParams(PandoraUrls::createStationUrl, params, callback)
    }

    /**
     * Always returns an account with its source set. The user fields are filled only when
     * PandoraSession has user info.
     */
    @JvmStatic
    fun buildAccount(): LPAccount {
        val account = LPAccount()
        account.source = "Pandora2"
        val userInfo = PandoraSession.getUserInfo()
        if (userInfo != null) {
            account.userName = userInfo.userName
            account.userId = userInfo.userId
            account.token = userInfo.userId
        }
        return account
    }

    /**
     * Parses the reply, takes its play item and hands it on as a one-item list via buildPlayList.
     */
    private class PlayItemCallback(private val callback: MusicListCallback?, private val item: LPPandoraPlayItem) : StringCallback {
        override fun onError(e: java.lang.Exception?) {
            e?.printStackTrace()
            callback?.onError(e)
        }

        override fun onSuccess(json: String?) {
            val result = JsonUtils.fromJson(json, PandoraMusicResult::class.java)
            if (result == null) {
                // Both failure paths report the raw reply as the exception message, so the caller
                // sees the server's text.
                onError(java.lang.Exception(json))
                return
            }
            val playItem = result.getPlayItem()
            if (playItem != null) {
                callback?.onMusicListReady(buildPlayList(playItem))
            } else {
                onError(java.lang.Exception(json))
            }
        }
    }

    /**
     * Turns the station reply into one play list through toPlayMusicList(null, true).
     */
    private class StationInfoCallback(private val callback: MusicListCallback?) : StringCallback {
        override fun onError(e: java.lang.Exception?) {
            e?.printStackTrace()
            callback?.onError(e)
        }

        override fun onSuccess(json: String?) {
            val result = JsonUtils.fromJson(json, PandoraMusicResult::class.java)
            if (result == null) {
                onError(java.lang.Exception(json))
                return
            }
            val musicList = result.toPlayMusicList(null, true)
            if (musicList != null) {
                callback?.onMusicListReady(musicList)
            } else {
                onError(java.lang.Exception(json))
            }
        }
    }

    /**
     * Forwards the category playlists from the reply to a MusicListsCallback.
     */
    private class StationsCallback(private val callback: MusicListsCallback?) : StringCallback {
        override fun onError(e: java.lang.Exception?) {
            e?.printStackTrace()
            callback?.onError(e)
        }

        override fun onSuccess(json: String?) {
            val result = JsonUtils.fromJson(json, PandoraMusicResult::class.java)
            if (result == null) {
                onError(java.lang.Exception(json))
                return
            }
            val list = result.getCategoryPlaylists()
            if (list != null) {
                callback?.onSuccess(list)
            } else {
                onError(java.lang.Exception(json))
            }
        }
    }

    /**
     * Converts the reply with toSearchResult and reports through a PandoraInfoCallback.
     */
    private class SearchCallback(private val searchText: String?, private val callback: PandoraInfoCallback?) : StringCallback {
        override fun onError(e: java.lang.Exception?) {
            e?.printStackTrace()
            callback?.onError(e)
        }

        override fun onSuccess(json: String?) {
            val result = JsonUtils.fromJson(json, PandoraMusicResult::class.java)
            if (result == null) {
                onError(java.lang.Exception(json))
                return
            }
            val searchResult = result.toSearchResult()
            if (searchResult != null) {
                callback?.onSuccess(searchResult)
            } else {
                onError(java.lang.Exception(json))
            }
        }
    }

    /**
     * Performs one POST on a pool thread and reports from that thread. resend is supplied by
     * postParams so that a retry can rebuild the request. Without it, a retry sends the same body
     * again through post.
     */
    private class PostTask(private val url: String, private val body: RequestBody, private val retry: Boolean, private val callback: StringCallback?, private val resend: (() -> Unit)? = null) : Runnable {
        override fun run() {
            var destData = ""
            try {
                val req = Request.Builder()
                    .url(url)
                    .post(body)
                    .build()
                // newBuilder on the holder's client yields a client that shares its connection
                // pool and settings.
                val client = HttpClientHolder.getInstance().client.newBuilder().build()
                val response = client.newCall(req).execute()
                val responseBody = response.body
                if (responseBody != null) {
                    // The body can be read only once, so its text is kept in destData for both the
                    // success and the error paths.
                    destData = responseBody.string()
                    responseBody.close()
                    // Success needs both a 2xx status and a non-empty body. Anything else falls
                    // through to the error report below.
                    if (response.isSuccessful && !TextUtils.isEmpty(destData)) {
                        val result = JsonUtils.fromJson(destData, PandoraMusicResult::class.java)
                        if (result != null) {
                            if (result.getCount() > 0) {
                                LogUtils.d("LPMSPandora", "post = $destData")
                            }
                            // Code 1001 triggers a token refresh and a single retry
                            if (result.getCount() == 1001) {
                                // retry is true when this request already follows a refresh, so a
                                // second 1001 ends as an error carrying the reply text.
                                if (retry) {
                                    callback?.onError(Exception(destData))
                                } else {
                                    PandoraSession.refreshAuthToken(object : StringCallback {
                                        override fun onError(e: java.lang.Exception?) {
                                            callback?.onError(e)
                                        }

                                        override fun onSuccess(token: String?) {
                                            // Re-sends with retry set, which bounds the loop to
                                            // one refresh.
                                            if (resend != null) {
                                                resend.invoke()
                                            } else {
                                                post(url, body, true, callback)
                                            }
                                        }
                                    })
                                }
                                // Returns without reporting, because the refresh callback will
                                // either report an error or trigger the resend.
                                return
                            }
                        }
                        callback?.onSuccess(destData)
                        return
                    }
                }
                // Reached on a non-2xx status, an empty body or no body. For example, a 500 with
                // no text yields " error code = 500".
                destData += " error code = " + response.code
            } catch (e: Exception) {
                e.printStackTrace()
                // A null exception message appends the text "null", following Kotlin string
                // concatenation.
                destData += e.message
            }
            LogUtils.d("LPMSPandora", "getData error = $destData")
            callback?.onError(Exception(destData))
        }
    }

    val context: Context?
        get() = appContext

    /**
     * Three fixed names, so valid quality indexes are 0 to 2.
     */
    val qualities: List<String>?
        get() {
            if (qualityList == null) {
                qualityList = listOf("Low", "Medium", "High")
            }
            return qualityList
        }

    /**
     * Uses getOrNull so an out-of-range index falls back to "High". For example, a stored -2 is
     * not clamped by localQuality and still ends as "High".
     */
    val quality: String
        get() = qualities?.getOrNull(PandoraSession.localQuality) ?: "High"

    /**
     * null until init has supplied a context.
     */
    val preferences: SharedPreferences?
        get() = appContext?.getSharedPreferences("pandora_2_data", Context.MODE_PRIVATE)

    val protocol: ServiceProtocol?
        get() = serviceProtocol

    /**
     * Sends the item's stationToken and passes the raw reply to the callback.
     */
    fun fetchPlaylist(item: LPPandoraPlayItem?, callback: StringCallback?) {
        val params = baseRequestParams()
        params.put("stationToken", item?.stationToken)
        postParams(PandoraUrls::deleteStationUrl, params, callback)
    }

    fun fetchStation(callback: MusicListCallback?) {
        postParams(PandoraUrls::stationListUrl, baseRequestParams(), StationInfoCallback(callback))
    }

    fun fetchStationList(callback: MusicListsCallback?) {
        postParams(PandoraUrls::genreStationsUrl, baseRequestParams(), StationsCallback(callback))
    }

    /**
     * Must run before any request, because encryptedBody, preferences and token refresh all read
     * these fields.
     */
    fun init(context: Context, protocol: ServiceProtocol) {
        appContext = context
        serviceProtocol = protocol
    }

    /**
     * Sends a body the caller has already prepared. On a 1001 reply it is resent unchanged after
     * the refresh, unlike postParams, which rebuilds it.
     */
    fun post(url: String?, body: RequestBody, retry: Boolean, callback: StringCallback?) {
        LogUtils.d("LPMSPandora", "url = $url")
        if (url.isNullOrEmpty()) {
            callback?.onError(java.lang.Exception("url is null"))
            return
        }
        ThreadPools.getCachedThreadPool().execute(PostTask(url, body, retry, callback))
    }

    /**
     * Like post, but a retry after a token refresh rebuilds the url and the body, so both carry
     * the new auth token.
     */
    private fun postParams(urlOf: () -> String?, params: JSONObject, callback: StringCallback?, retry: Boolean = false) {
        // urlOf is called again on each attempt, so a retry gets a freshly built URL.
        val url = urlOf()
        LogUtils.d("LPMSPandora", "url = $url")
        if (url.isNullOrEmpty()) {
            callback?.onError(java.lang.Exception("url is null"))
            return
        }
        // On a retry, the refreshed token and a new syncTime overwrite the fields in the same
        // params object before it is encrypted again.
        if (retry) {
            params.put("userAuthToken", PandoraSession.getUserInfo()?.accessToken)
            params.put("syncTime", currentSyncTime())
        }
        // The lambda is the resend path. It passes retry=true, so a second 1001 ends in onError
        // instead of another refresh.
        ThreadPools.getCachedThreadPool().execute(PostTask(url, encryptedBody(params), retry, callback) { postParams(urlOf, params, callback, true) })
    }

    /**
     * Blowfish-encodes the JSON text with the user's encrypt value and sends it with no content
     * type.
     */
    private fun encryptedBody(params: JSONObject): RequestBody {
        return RequestBody.create(null, CryptoUtils.encodeToBlowfish(PandoraSession.getUserInfo()?.encrypt, params.toString(), appContext))
    }

    /**
     * My stations play directly from the item. Other items first need a server round trip, whose
     * reply PlayItemCallback turns into the play list.
     */
    fun resolvePlayItem(item: LPPandoraPlayItem?, callback: MusicListCallback?) {
        if (item == null) {
            callback?.onError(Exception("null item"))
        } else if (item.isMyStation) {
            callback?.onMusicListReady(buildPlayList(item))
        } else {
            requestMusicToken(item, PlayItemCallback(callback, item))
        }
    }

    /**
     * Asks for near matches and genre stations along with the search text.
     */
    fun search(searchText: String?, callback: PandoraInfoCallback?) {
        val params = baseRequestParams()
        params.put("searchText", searchText)
        params.put("includeNearMatches", true)
        params.put("includeGenreStations", true)
        postParams(PandoraUrls::searchUrl, params, SearchCallback(searchText, callback))
    }
}
