/*
 * Wraps a remote music catalogue's HTTP API in one process-wide object. Each public method builds
 * a URL and passes it to requestData, which runs a RequestTask on a cached thread pool. The task
 * hands the response body to a RetryCallback subclass; that subclass parses it with JsonUtils into
 * a DeezerResult and forwards a list or item to the caller's callback on that pool thread. init
 * must run before authorize and getPreferences do any work. The search descriptor that
 * loadHomePage caches on DeezerSession's user info is what buildSearchMusicList, and so
 * fetchTypedPlayList, later read.
 */
package com.garlemex.session

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.zentalia.deezer.callback.DeezerPlayItemCallback
import com.zentalia.deezer.callback.DeezerResultCallback
import com.zentalia.deezer.callback.LoginCallback
import com.zentalia.deezer.callback.PlayMusicListCallback
import com.zentalia.deezer.callback.RetryCallback
import com.garlemex.session.url.DeezerUrls
import com.google.gson.reflect.TypeToken
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpClient
import com.zentalia.lpmdpkit.okhttp.OkHttpUtils
import com.zentalia.lpmdpkit.utils.AuthManager
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.ThreadPools
import com.zentalia.lpmsdeezer.bean.DeezerDetailResults
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import okhttp3.Request

/**
 * The object keeps the Context from init in a static field, which this lint check would otherwise
 * flag.
 */
@SuppressLint("StaticFieldLeak")
object DeezerManager {
    /**
     * One instance is registered with AuthManager in init, so authorize can attach each caller's
     * LoginCallback to it. It stays null until init runs.
     */
    private var authCallback: DeezerAuthCallback? = null

    /**
     * PlayTypeCallback copies this into the returned header's search type. Nothing in this object
     * assigns it, so it stays false unless set from outside.
     */
    var isLoggedIn: Boolean = false

    /**
     * Only init sets this; getPreferences depends on it being non-null.
     */
    var context: Context? = null
        private set


    fun init(context: Context) {
        //保存全局上下文
        DeezerManager.context = context
        // Calling init again creates and registers a new callback instance, which replaces the old
        // one for later authorize calls.
        authCallback = DeezerAuthCallback()
        AuthManager.init(authCallback as DeezerAuthCallback)
    }

    fun authorize(activity: Activity?, redirectUrl: String?, callback: LoginCallback?) {
        // Before init, authCallback is null, so the LoginCallback is not stored, but
        // AuthManager.authorize is still called.
        authCallback?.setCallback(callback)
        AuthManager.authorize(activity, redirectUrl)
    }

    /**
     * AddToPlaylistCallback converts the response with getAddToPlaylistData, keyed on the same
     * item URL. A null item gives a null URL, which RequestTask turns into an empty string.
     */
    fun fetchTrack(item: LPDeezerPlayItem?, callback: PlayMusicListCallback?) {
        val url = item?.trackUrl
        requestData(url, AddToPlaylistCallback(callback, item))
    }

    /**
     * Maps itemType to a keyword and picks the cached search template whose URL contains it. It
     * puts the URL-encoded id into the template's %s and requests the result. For example,
     * itemType 2 with id "a b" uses the template containing "album", and the %s becomes "a+b".
     */
    fun fetchTypedPlayList(id: String?, itemType: Int, callback: PlayMusicListCallback?) {
        var playItem: LPDeezerPlayItem? = null
        var type = ""
        // Codes 6 and 7 share a keyword. Any code outside 1 to 7 leaves type empty, and the caller
        // gets "error type".
        when (itemType) {
            1 -> {
                type = "playlist"
            }

            2 -> {
                type = "album"
            }

            3 -> {
                type = "artist"
            }

            4 -> {
                type = "mix"
            }

            5 -> {
                type = "track"
            }

            6, 7 -> {
                type = "podcast"
            }
        }

        if (type.isEmpty()) {
            callback?.onError(Exception("error type"))
            return
        }
        // This needs the search descriptor cached by loadHomePage's SearchCallback. Without it the
        // result is null, playItem stays null, and the caller gets "null type".
        val search = buildSearchMusicList()
        if (search != null) {
            val list = search.list
            if (list != null) {
                // The loop does not stop at a match, so the last template containing the keyword
                // wins. The test is a plain substring match, so the keyword may sit anywhere in
                // the URL, query included.
                for (item in list) {
                    if (item is LPDeezerPlayItem) {
                        val url = item.trackUrl
                        if (url.contains(type)) {
                            playItem = item
                        }
                    }
                }
            }
        }
        if (playItem == null) {
            callback?.onError(Exception("null type"))
            return
        }
        // The unencoded format is kept only as the fallback for when encoding throws; on success
        // the next assignment replaces it.
        var url = String.format(playItem.trackUrl ?: "", id)
        try {
            val text = playItem.trackUrl ?: ""
            url = String.format(text, URLEncoder.encode(id, "utf-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        requestData(url, PlayTypeCallback(playItem, url, callback))
    }

    /**
     * Builds a synthetic root item whose URL is the home address. SearchCallback builds the result
     * list from this item and caches the response's search section for later typed searches.
     */
    fun loadHomePage(callback: DeezerResultCallback?) {
        val item = LPDeezerPlayItem()
        item.trackUrl = DeezerUrls.getDeezerUrl()
        item.trackName = "Deezer"
        item.trackId = "Deezer Home"
        requestData(item.trackUrl, SearchCallback(callback, item))
    }

    /**
     * Runs in two steps. OauthLoginCallback reads the first oauth button URL from this response,
     * requests it, and passes the login URL from the second response to callback.onResult.
     */
    fun startOauthLogin(callback: RetryCallback?) {
        requestData(DeezerUrls.getAuthenticateUrl(), OauthLoginCallback(callback))
    }

    /**
     * Returns null until init has stored a context.
     */
    fun getPreferences(): SharedPreferences? {
        if (context != null) {
            return context!!.getSharedPreferences("deezer_data", Context.MODE_PRIVATE)
        }
        return null
    }

    /**
     * A fresh DeezerDetailResults per call gathers the outcomes of the follow-up requests that
     * DetailFetchCallback issues for each child entry.
     */
    fun fetchTrackDetail(item: LPDeezerPlayItem?, callback: DeezerPlayItemCallback?) {
        val url = item?.trackUrl
        if (url == null || url.isEmpty()) {
            callback?.onError(Exception("null url"))
            return
        }
        val results = DeezerDetailResults()
        requestData(url, DetailFetchCallback(callback, url, item, results))
    }

    /**
     * There are two paths. An itemType 4 item whose grandparent is absent or not type 3 becomes
     * the header's own identity: title, URL, id and head type 4. Otherwise the header takes its
     * title, type and id from the grandparent. A non-type-4 item also travels with the next item
     * as fast-play items, and the list index is set to the tapped item's position.
     */
    fun buildPlayMusicList(
        header: LPDeezerHeader?,
        item: LPDeezerPlayItem?,
        nextItem: LPDeezerPlayItem?
    ): LPPlayMusicList {
        // Reassignable because the else branch may swap it for the grandparent item, which then
        // becomes the list's single entry.
        var item = item
        val musicList = LPPlayMusicList()
        // The index stays 1 except in the fast-play branch, where it becomes item.position.
        musicList.index = 1

        val fatherItem = header?.fatherItem
        val fatherFatherItem = fatherItem?.fatherItem

        // Every change below goes through newHeader. When header is null, each assignment is
        // skipped and the list gets a null header.
        val newHeader = header?.cloneHeader()

        if (item != null && item.itemType == 4 && (fatherFatherItem == null || fatherFatherItem.itemType != 3)) {
            newHeader?.headTitle = item.trackName
            newHeader?.searchUrl = item.trackUrl
            newHeader?.headType = 4
            newHeader?.setSearchType(false)
            newHeader?.headId = item.trackId
        } else {
            newHeader?.headTitle = if (fatherFatherItem != null) fatherFatherItem.trackName else null
            newHeader?.headType = if (fatherFatherItem != null) fatherFatherItem.itemType else 0
            newHeader?.headId = if (fatherFatherItem != null) fatherFatherItem.trackId else null
            if (item != null && item.itemType == 4) {
                newHeader?.searchUrl = item.trackUrl
            } else {
                val listItem = ArrayList<LPDeezerPlayItem>()

                if (item != null) {
                    listItem.add(item)
                    musicList.index = item.position
                    newHeader?.searchUrl = item.searchUrl
                }

                if (nextItem != null) {
                    listItem.add(nextItem)
                }

                newHeader?.setFastPlayItems(listItem)
            }

            // A search-type grandparent forces head type 5 and keeps the tapped item as the list
            // entry. Otherwise the grandparent replaces it. For example, for a track whose
            // grandparent is a non-search artist item, the list holds the artist item. If there is
            // no grandparent, musicList.list is never set.
            if (fatherFatherItem != null && fatherFatherItem.isSearchType()) {
                newHeader?.headType = 5
            } else {
                item = fatherFatherItem
            }
        }

        //default quality
        newHeader?.quality = "LOSSLESS"

        musicList.setHeader(newHeader)
        musicList.account = createAccount()
        if (item != null) {
            val list = java.util.ArrayList<LPDeezerPlayItem>()
            list.add(item)
            musicList.list = list
        }
        return musicList
    }

    /**
     * Turns the cached search descriptor into one template item per option of the select field,
     * skipping "any". For example, with url "u", select field "type" with options "album" and
     * "any", and text field "q", the result is one item "u?type=album&q=%s". Returns null without
     * user info or a cached search.
     */
    fun buildSearchMusicList(): LPPlayMusicList? {
        val userInfo = DeezerSession.getUserInfo()
        if (userInfo != null) {
            val searchResult = userInfo.search
            if (searchResult != null) {
                val list = LPPlayMusicList()
                val header: LPPlayHeader = LPDeezerHeader()
                header.headTitle = searchResult.title
                header.searchUrl = searchResult.url
                var textName = ""
                var selectName = ""
                var sName: Map<String, DeezerResult?>? = null
                if (searchResult.fields != null) {
                    for (result in searchResult.fields) {
                        if ("text" == result.type) {
                            textName = result.name
                        } else if ("select" == result.type) {
                            selectName = result.name
                            // The as? cast leaves sName null when options is not a Map.
                            sName = result.options as? Map<String, DeezerResult?>
                        }
                    }
                }
                // Round-tripping through JSON with MapTypeToken gives back values typed as
                // DeezerResult, so their titles can be read.
                val jsonResult: String? = JsonUtils.toJson(sName)
                if (!TextUtils.isEmpty(jsonResult)) {
                    val resultMap = JsonUtils.fromJson(jsonResult, MapTypeToken())
                    if (resultMap != null) {
                        val items = ArrayList<LPDeezerPlayItem>()
                        for (key in resultMap.keys) {
                            if ("any" != key) {
                                val item = LPDeezerPlayItem()
                                item.trackUrl =
                                    searchResult.url.toString() + "?" + selectName + "=" + key + "&" + textName + "=%s"
                                if (resultMap[key] != null) {
                                    val deezerResult = resultMap[key]
                                    item.trackName = deezerResult?.title
                                }
                                // Marks the item as a search template. buildPlayMusicList checks
                                // this flag on a grandparent to choose head type 5.
                                item.setSearchType(true)
                                items.add(item)
                            }
                        }
                        list.list = items
                    }
                }
                list.header = header
                return list
            }
        }
        return null
    }

    /**
     * Source is always set. Without user info the other fields stay unset, and with it the user id
     * fills both userId and token.
     */
    fun createAccount(): LPAccount {
        val account = LPAccount()
        account.source = "Deezer2"
        val userInfo = DeezerSession.getUserInfo()
        if (userInfo != null) {
            account.userName = userInfo.userName
            account.userPassword = userInfo.password
            account.userId = userInfo.userId
            account.token = userInfo.userId
        }
        return account
    }

    /**
     * Every request passes this gate, including the 403 re-requests RequestTask makes. When
     * canRetry refuses, the callback gets an error instead of new work being queued. A null
     * callback is never refused.
     */
    fun requestData(urlStr: String?, callback: RetryCallback?) {
        if (callback != null && !callback.canRetry()) {
            callback.onError(Exception("retry 3 times error"))
            return
        }
        LogUtils.log("LPMSDeezer", "getData = $urlStr")
        ThreadPools.getCachedThreadPool().execute(RequestTask(urlStr, callback))
    }

    /**
     * Runs one synchronous GET on a pool thread. There are three outcomes: onResult for a
     * successful, non-empty body; another requestData attempt on 403; or onError with the body or
     * exception text. If onResult itself throws, the catch block reports onError too.
     */
    private class RequestTask(private val url: String?, private val callback: RetryCallback?) :
        Runnable {
        override fun run() {
            var data = ""
            try {
                // The Authorization value is rebuilt from "GET " plus the URL on every attempt,
                // retries included.
                val request = Request.Builder()
                    .url(url ?: "")
                    .get()
                    .addHeader("Authorization", DeezerSession.buildAuthorization("GET $url"))
                    .addHeader("User-Agent", DeezerSession.buildUserAgent())
                    .addHeader("Accept-Language", "en-US")
                    .build()
                val client: HttpClient = OkHttpUtils.getInstance()
                // newBuilder().build() gives a client with the shared client's configuration; this
                // is OkHttp's way of deriving a client.
                val response = client.okHttpClient.newBuilder()
                    .build().newCall(request)
                    .execute()
                val body = response.body
                if (body != null) {
                    // string() reads the whole body before it is closed. The time offset is
                    // updated from any response that has a body, successful or not, before the
                    // outcome is chosen.
                    data = body.string()
                    body.close()
                    DeezerSession.updateTimeOffset(response)
                    // A successful status with an empty body falls through to the error report
                    // below.
                    if (response.isSuccessful && !data.isEmpty()) {
                        callback?.onResult(data)
                        return
                    } else {
                        // 403 is retried; the number of attempts is bounded by canRetry()
                        if (response.code == 403) {
                            LogUtils.log("LPMSDeezer", "getData retry = $data")
                            requestData(url, callback)
                            return
                        }
                    }
                }
                // Reached for non-403 failures and for missing bodies. For example, a 500 with
                // body "x" reports "x error code = 500".
                data += " error code = " + response.code
            } catch (e: Exception) {
                e.printStackTrace()
                // A null exception message appends the text "null".
                data += e.message
            }
            LogUtils.log("LPMSDeezer", "getData error = $data")
            callback?.onError(java.lang.Exception(data))
        }
    }

    private class SearchCallback(
        private val callback: DeezerResultCallback?,
        private val item: LPDeezerPlayItem
    ) :
        RetryCallback() {
        override fun onResult(data: String?) {
            val deezerResult = JsonUtils.fromJson(data, DeezerResult::class.java)
            if (deezerResult != null) {
                val search = deezerResult.search
                if (search != null) {
                    val userInfo = DeezerSession.getUserInfo()
                    if (userInfo != null) {
                        userInfo.search = search
                    }
                }
                // The list is delivered before the optional message, so one response can reach
                // both onListLoaded and onResult.
                if (callback != null) {
                    val result = deezerResult.getLPPlayMusicList(item, item.trackUrl)
                    callback.onListLoaded(result)
                }

                val message = deezerResult.message
                if (message != null) {
                    if (callback != null) {
                        callback.onResult(message)
                    }
                }
            } else {
                onError(Exception(data))
            }
        }

        override fun onError(e: Exception?) {
            if (callback != null) {
                callback.onError(e)
            }
        }
    }

    /**
     * The TypeToken subclass keeps the full generic map type at runtime for Gson-style parsing.
     */
    private class MapTypeToken :
        TypeToken<Map<String?, DeezerResult?>?>() {
    }

    private class AddToPlaylistCallback(
        private val callback: PlayMusicListCallback?,
        private val item: LPDeezerPlayItem?
    ) :
        RetryCallback() {
        /**
         * A parse failure still calls onListLoaded, with a null list, rather than onError.
         */
        override fun onResult(data: String?) {
            if (callback != null) {
                val deezerResult = JsonUtils.fromJson(data, DeezerResult::class.java)
                var list: LPPlayMusicList? = null
                if (deezerResult != null) {
                    list = deezerResult.getAddToPlaylistData(item?.trackUrl)
                }
                callback.onListLoaded(list)
            }
        }

        override fun onError(e: Exception?) {
            if (callback != null) {
                callback.onError(e)
            }
        }
    }

    private class OauthLoginCallback(private val callback: RetryCallback?) :
        RetryCallback() {
        override fun onResult(data: String?) {
            val deezerResult = JsonUtils.fromJson(data, DeezerResult::class.java)
            if (deezerResult != null) {
                val oauth = deezerResult.oauth
                if (oauth != null) {
                    val buttons = oauth.buttons
                    if (buttons != null) {
                        val buttonResult = buttons.first()
                        if (buttonResult != null) {
                            val url = buttonResult.url
                            if (url != null && url.isNotEmpty()) {
                                // The %return% placeholder in the button URL is replaced with the
                                // app's callback URI. The nested callback expects a response
                                // carrying a non-empty url.
                                requestData(
                                    url.replace(
                                        "%return%",
                                        "com.example.app://callback?category=oauth&service=deezer",
                                        false
                                    ),
                                    object : RetryCallback() {
                                        override fun onResult(data: String?) {
                                            val authResult = JsonUtils.fromJson(
                                                data,
                                                DeezerResult::class.java
                                            )
                                            if (authResult != null) {
                                                val loginUrl = authResult.url
                                                if (loginUrl != null && loginUrl.isNotEmpty()) {
                                                    LogUtils.log("LPMSDeezer", "Login url = $loginUrl")
                                                    callback?.onResult(loginUrl)
                                                    return
                                                }
                                            }
                                            onError(Exception("error $data"))
                                        }

                                        override fun onError(e: Exception?) {
                                            e?.printStackTrace()
                                            callback?.onError(e)
                                        }
                                    })
                                return
                            }
                        }
                    }
                }
            }
            // Any missing link in the chain (result, oauth, buttons, first button, url) reports
            // the raw body as the error.
            onError(Exception("error $data"))
        }

        override fun onError(e: Exception?) {
            e?.printStackTrace()
            callback?.onError(e)
        }
    }

    /**
     * Fetches a detail page and reports its own play item at once. It then requests every child
     * entry that has a URL, and each child's outcome goes to the shared results object through
     * handlerResult.
     */
    private class DetailFetchCallback(
        private val callback: DeezerPlayItemCallback?,
        private val trackUrl: String?,
        private val item: LPDeezerPlayItem?,
        private val results: DeezerDetailResults
    ) :
        RetryCallback() {
        override fun onResult(data: String?) {
            var needError = true
            val deezerResult = JsonUtils.fromJson(data, DeezerResult::class.java)
            if (deezerResult != null) {
                if (callback != null) {
                    // The page's own item reaches the caller before any child request is queued.
                    callback.onPlayItem(deezerResult.getDeezerPlayItem(0, trackUrl, deezerResult))
                }
                val list = deezerResult.getLPPlayMusicList(item, trackUrl)
                if (list != null && list.list != null) {
                    for (mItem in list.list) {
                        if (mItem is LPDeezerPlayItem) {
                            val url = mItem.trackUrl
                            if (url != null && url.isNotEmpty()) {
                                // Each child gets the fetched item as fatherItem plus its image.
                                // buildPlayMusicList later walks these fatherItem links.
                                mItem.fatherItem = item
                                mItem.trackImage = item?.trackImage

                                // Once at least one child request is issued, the detail request is
                                // no longer reported as an error, even if that child fails.
                                needError = false
                                // Each child's name is added to results before its request is
                                // queued.
                                results.addItem(mItem.trackName)
                                DeezerManager.requestData(mItem.trackUrl, MixFetchCallback(mItem, list, this, needError))
                            }
                        }
                    }
                }
            }
            if (needError) {
                onError(Exception(data))
            }
        }

        override fun onError(e: Exception?) {
            if (callback != null) {
                callback.onError(e)
            }
        }


        /**
         * Handles one child's response. Both the error path and the type-4 path call handlerResult
         * with a null list, so each child's outcome reaches results.
         */
        private class MixFetchCallback(
            private val item: LPPlayItem,
            private val list: LPPlayMusicList,
            private val detail: DetailFetchCallback,
            private val ref: Boolean
        ) : RetryCallback() {
            override fun onError(e: Exception?) {
                this.detail.results.handlerResult(null, this.detail.callback)
            }

            override fun onResult(data: String?) {
                val deezerResult = JsonUtils.fromJson(data, DeezerResult::class.java)
                if (deezerResult != null) {
                    val list = deezerResult.getLPPlayMusicList(
                        item as LPDeezerPlayItem,
                        item.trackUrl
                    )
                    if (list != null && list.list != null && !list.list.isEmpty()) {
                        // A type-4 child does not pass its track list on. Instead it is renamed
                        // "<parent name> Mix" and given the parent image, then stored alone in
                        // mixMusicList. For example, parent "Alpha" gives "Alpha Mix". The header
                        // changed here is the object held by the parent's list.
                        if ((item as LPDeezerPlayItem).itemType == 4) {
                            val artistList = LPPlayMusicList()
                            val header = this.list.header
                            if (header != null && header is LPDeezerHeader) {
                                (header as LPDeezerHeader).isArtistMix = true
                                header.headTitle = "Mix"
                                artistList.header = header
                            }
                            val listNew = ArrayList<LPPlayItem>()
                            val mix: String = detail.item?.trackName + " Mix"
                            item.trackName = mix
                            item.trackImage = detail.item?.trackImage
                            listNew.add(item)
                            artistList.list = listNew
                            artistList.account = this.list.account
                            this.detail.results.mixMusicList = artistList
                            this.detail.results.handlerResult(null, this.detail.callback)
                        } else {
                            this.detail.results.handlerResult(list, this.detail.callback)
                        }
                        return
                    }
                }
                onError(Exception(data))
            }
        }
    }

    /**
     * Delivers the typed list after setting its header's search type from isLoggedIn.
     */
    private class PlayTypeCallback(
        private val playItem: LPDeezerPlayItem?,
        private val url: String?,
        private val callback: PlayMusicListCallback?
    ) :
        RetryCallback() {
        override fun onResult(data: String?) {
            val deezerResult = JsonUtils.fromJson(data, DeezerResult::class.java)
            if (deezerResult != null) {
                val list = deezerResult.getLPPlayMusicList(playItem, url)
                if (list != null) {
                    val header = list.header
                    if (header != null) {
                        header.setSearchType(isLoggedIn)
                    }
                    if (callback != null) {
                        callback.onListLoaded(list)
                    }
                    return
                }
            }
            // A failed parse or a null list sends the raw body to onError.
            onError(Exception(data))
        }

        override fun onError(e: Exception?) {
            if (callback != null) {
                callback.onError(e)
            }
        }
    }
}
