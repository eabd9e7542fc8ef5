package com.music.spotify.auth

import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.music.spotify.SpotifyRepository
import com.music.spotify.callback.ResultCallback
import com.music.spotify.callback.TokenCallback
import com.zentalia.lpmdpkit.okhttp.HttpClientHolder
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.ThreadPools
import okhttp3.FormBody
import okhttp3.Request

/**
 * The signed-in Spotify user and the tokens of the Web API, kept in SpotifyRepository's
 * preferences. withAccessToken hands out the access token, refreshing it at Spotify's accounts
 * service when it has expired.
 */
object TokenManager {
    private const val KEY_USER_INFO = "spotify_user_info"
    private const val TOKEN_URL = "https://accounts.spotify.com/api/token"
    private const val ME_URL = "https://api.spotify.com/v1/me"

    /** A token is refreshed this long before Spotify would reject it. */
    private const val EXPIRY_MARGIN_MS = 60_000L

    private var clientId: String? = null
    private var redirectUri: String? = null
    private var clientSecret: String? = null
    private var userInfo: SpotifyUserInfo? = null

    /** The stored user (as JSON in the JSON names of Spotify's token and profile replies). */
    class SpotifyUserInfo {
        var access_token: String? = null
        var refresh_token: String? = null
        /** Seconds the access token was valid for when it was issued. */
        var expires_in: Long = 0
        /** Clock time (ms) at which the access token stops working. */
        var expires_at: Long = 0
        var user: SpotifyUser? = null
    }

    /** The profile of GET /v1/me. */
    class SpotifyUser {
        var id: String? = null
        var display_name: String? = null
        var country: String? = null
    }

    fun setCredentials(clientId: String?, redirectUri: String?, clientSecret: String?) {
        this.clientId = clientId
        this.redirectUri = redirectUri
        this.clientSecret = clientSecret
    }

    @Synchronized
    fun getUserInfo(): SpotifyUserInfo? {
        if (userInfo == null) {
            val json = SpotifyRepository.preferences?.getString(KEY_USER_INFO, null)
            userInfo = JsonUtils.fromJson(json, SpotifyUserInfo::class.java)
        }
        return userInfo
    }

    @Synchronized
    private fun saveUserInfo(info: SpotifyUserInfo?) {
        userInfo = info
        SpotifyRepository.preferences?.edit()?.putString(KEY_USER_INFO, JsonUtils.toJson(info))?.apply()
    }

    /**
     * Hands the access token to callback: at once while it is valid, otherwise after a refresh on
     * a pool thread. Without a signed-in user (or a refresh token to renew with) it fails.
     */
    fun withAccessToken(callback: TokenCallback) {
        val info = getUserInfo()
        val token = info?.access_token
        if (info == null || TextUtils.isEmpty(token)) {
            callback.onError(Exception("Spotify: not logged in"))
            return
        }
        if (System.currentTimeMillis() < info.expires_at - EXPIRY_MARGIN_MS) {
            callback.onSuccess(token!!)
            return
        }
        val refreshToken = info.refresh_token
        if (TextUtils.isEmpty(refreshToken)) {
            callback.onError(Exception("Spotify: token expired"))
            return
        }
        val body = FormBody.Builder()
            .add("grant_type", "refresh_token")
            .add("refresh_token", refreshToken!!)
            .build()
        requestToken(body, callback)
    }

    /** Scopes of the Web API calls SpotifyRepository makes for the user. */
    private const val SCOPES = "user-read-private user-read-email user-library-read user-library-modify " +
        "playlist-read-private playlist-modify-public playlist-modify-private user-follow-read user-follow-modify"

    /** Spotify's sign-in page for this app; it comes back to the redirect uri with a code. */
    fun authorizeUrl(): String = "https://accounts.spotify.com/authorize?response_type=code" +
        "&client_id=" + Uri.encode(clientId ?: "") +
        "&redirect_uri=" + Uri.encode(redirectUri ?: "") +
        "&scope=" + Uri.encode(SCOPES)

    /** Whether url is where the sign-in page sends the user back to. */
    fun isRedirect(url: String?): Boolean = !TextUtils.isEmpty(redirectUri) && url?.startsWith(redirectUri!!) == true

    /** Trades the code of the login page's redirect for the user's tokens. */
    fun exchangeCode(code: String, callback: TokenCallback) {
        val body = FormBody.Builder()
            .add("grant_type", "authorization_code")
            .add("code", code)
            .add("redirect_uri", redirectUri ?: "")
            .build()
        requestToken(body, callback)
    }

    private fun requestToken(body: FormBody, callback: TokenCallback) {
        ThreadPools.getCachedThreadPool().execute {
            var message = ""
            try {
                val credentials = "$clientId:$clientSecret"
                val request = Request.Builder()
                    .url(TOKEN_URL)
                    .post(body)
                    .addHeader(
                        "Authorization",
                        "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
                    )
                    .build()
                val response = HttpClientHolder.getInstance().okHttpClient.newCall(request).execute()
                message = response.body?.string() ?: ""
                val reply = JsonUtils.fromJson(message, SpotifyUserInfo::class.java)
                if (response.isSuccessful && reply != null && !TextUtils.isEmpty(reply.access_token)) {
                    val info = getUserInfo() ?: SpotifyUserInfo()
                    info.access_token = reply.access_token
                    // A refresh reply may leave the refresh token out; the old one stays valid.
                    if (!TextUtils.isEmpty(reply.refresh_token)) {
                        info.refresh_token = reply.refresh_token
                    }
                    info.expires_in = reply.expires_in
                    info.expires_at = System.currentTimeMillis() + reply.expires_in * 1000
                    saveUserInfo(info)
                    callback.onSuccess(info.access_token!!)
                    return@execute
                }
                message += " error code = " + response.code
            } catch (e: Exception) {
                message += e.message
            }
            LogUtils.error("LPMSSpotify", "token error = $message")
            callback.onError(Exception(message))
        }
    }

    /**
     * Completes a login: loads the user's profile (id, name, country) with the access token,
     * keeps it with the tokens and hands the reply to callback.
     */
    fun cancelRequest(callback: ResultCallback?) {
        withAccessToken(object : TokenCallback {
            override fun onSuccess(token: String) {
                ThreadPools.getCachedThreadPool().execute {
                    var message = ""
                    try {
                        val request = Request.Builder()
                            .url(ME_URL)
                            .get()
                            .addHeader("Authorization", "Bearer $token")
                            .build()
                        val response = HttpClientHolder.getInstance().okHttpClient.newCall(request).execute()
                        message = response.body?.string() ?: ""
                        val user = JsonUtils.fromJson(message, SpotifyUser::class.java)
                        if (response.isSuccessful && user != null) {
                            val info = getUserInfo()
                            if (info != null) {
                                info.user = user
                                saveUserInfo(info)
                            }
                            callback?.onSuccess(message)
                            return@execute
                        }
                        message += " error code = " + response.code
                    } catch (e: Exception) {
                        message += e.message
                    }
                    callback?.onError(Exception(message))
                }
            }

            override fun onError(e: Exception) {
                callback?.onError(e)
            }
        })
    }
}
