/*
 * Keeps the signed-in SoundCloud user as JSON under one key in SoundCloudManager's preferences.
 * The app's client id, secret and redirect uri are held in memory only. saveUserInfo decrypts the
 * tokens a speaker sent, using its uuid, before storing them. getToken answers at once with the
 * stored access token while it is more than a minute from running out, or when it has no expiry.
 * When the token has run out, getToken either fails for lack of a refresh token or sends a refresh
 * request on a pool thread, stores the new tokens and passes the new access token to the callback.
 * The callback can therefore run on the caller's thread or on a pool thread.
 */
package com.zentalia.lpmssoundcloud.auth

import com.media.soundcloud.callback.TokenCallback
import com.soundcloud.api.SoundCloudManager
import com.zentalia.lpmdpkit.okhttp.HttpClientHolder
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.ThreadPools
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * The signed-in SoundCloud user and its tokens, kept in SoundCloudManager's preferences. getToken
 * hands out the access token, first renewing it with the refresh token when it has run out.
 */
object LPSoundCloudTokenManager {
    private const val TAG = "LPMSSoundCloud"
    private const val KEY_USER_INFO = "sound_cloud_user_info"
    /**
     * The token address that the refresh grant is posted to.
     */
    private const val TOKEN_URL = "https://secure.soundcloud.com/oauth/token"
    /** A token is renewed this long before it runs out. */
    private const val EXPIRY_MARGIN_MS = 60_000L

    @JvmStatic
    val instance: LPSoundCloudTokenManager
        get() = this

    /** The same manager, under the short name some callers use. */
    @JvmStatic
    val e: LPSoundCloudTokenManager
        get() = this

    /**
     * These live in memory only. When they are unset, refresh falls back to the stored user's
     * client id, and the secret is sent empty.
     */
    private var clientId: String? = null
    private var clientSecret: String? = null
    private var redirectUri: String? = null

    /** The app's client id and redirect uri, for the sign-in page's authorize address. */
    fun getClientId(): String? = clientId

    fun getRedirectUri(): String? = redirectUri

    fun init(clientId: String?, clientSecret: String?, redirectUri: String?) {
        setClientInfo(clientId, clientSecret, redirectUri)
    }

    /** Empty values keep what was set before. */
    @Synchronized
    fun setClientInfo(clientId: String?, clientSecret: String?, redirectUri: String?) {
        // Null and empty values are skipped, so a value can be replaced but never cleared.
        if (!clientId.isNullOrEmpty()) this.clientId = clientId
        if (!clientSecret.isNullOrEmpty()) this.clientSecret = clientSecret
        if (!redirectUri.isNullOrEmpty()) this.redirectUri = redirectUri
    }

    /**
     * The stored record is parsed again on every call, and no copy is cached in memory.
     */
    @Synchronized
    fun getUserInfo(): SoundCloudUserInfo? =
        JsonUtils.fromJson(SoundCloudManager.getPreferences()?.getString(KEY_USER_INFO, ""), SoundCloudUserInfo::class.java)

    /**
     * Keeps the user a speaker reported; its tokens come encrypted with the speaker's uuid.
     */
    @Synchronized
    fun saveUserInfo(info: SoundCloudUserInfo?, uuid: String?) {
        if (info == null) return
        // The tokens are replaced in place on the caller's object, before toJson, so the stored
        // record holds them decrypted.
        info.accessToken = CryptoUtils.decrypt(uuid, info.accessToken)
        info.refreshToken = CryptoUtils.decrypt(uuid, info.refreshToken)
        // Passing null for the secret keeps whatever secret was set before.
        setClientInfo(info.clientId, null, info.redirectUrl)
        SoundCloudManager.getPreferences()?.edit()?.putString(KEY_USER_INFO, JsonUtils.toJson(info))?.apply()
    }

    @Synchronized
    fun clearToken() {
        // Only the stored user is removed. The client info stays in memory.
        SoundCloudManager.getPreferences()?.edit()?.remove(KEY_USER_INFO)?.apply()
    }

    /** Forgets the signed-in user (the same as clearToken). */
    fun a() = clearToken()

    fun getToken(callback: TokenCallback?) {
        val info = getUserInfo()
        val token = info?.accessToken
        if (info == null || token.isNullOrEmpty()) {
            callback?.onError(Exception("not signed in"))
            return
        }
        val expires = info.expires
        // expires is in epoch milliseconds, and zero or less counts as never running out. For
        // example, a token expiring at T is handed out until T - 60000, and after that a refresh
        // starts.
        if (expires <= 0L || System.currentTimeMillis() < expires - EXPIRY_MARGIN_MS) {
            callback?.onSuccess(token)
            return
        }
        val refresh = info.refreshToken
        if (refresh.isNullOrEmpty()) {
            callback?.onError(Exception("token expired"))
            return
        }
        // The network call runs on a pool thread because refresh blocks until the response
        // arrives.
        ThreadPools.getCachedThreadPool().execute { refresh(info, refresh, callback) }
    }

    private fun refresh(info: SoundCloudUserInfo, refreshToken: String, callback: TokenCallback?) {
        try {
            val form = FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("client_id", clientId ?: info.clientId ?: "")
                .add("client_secret", clientSecret ?: "")
                .add("refresh_token", refreshToken)
                .build()
            val request = Request.Builder().url(TOKEN_URL).post(form).build()
            // execute is a blocking call, and use closes the response even on early return.
            HttpClientHolder.getInstance().getClient().newCall(request).execute().use { response ->
                val body = response.body?.string() ?: ""
                if (!response.isSuccessful) {
                    callback?.onError(Exception("refresh token failed: ${response.code} $body"))
                    return
                }
                val json = JSONObject(body)
                info.accessToken = json.optString("access_token")
                // When the server sends no new refresh token, the old one is kept. A missing
                // access_token is stored as an empty string.
                info.refreshToken = json.optString("refresh_token", refreshToken)
                val expiresIn = json.optLong("expires_in", 0L)
                // expires_in is in seconds, so for example 3600 gives now + 3,600,000 ms. A
                // missing or zero value marks the token as never running out.
                info.expires = if (expiresIn > 0) System.currentTimeMillis() + expiresIn * 1000 else 0L
                // This takes the same lock as the @Synchronized methods, so this write cannot
                // overlap with saveUserInfo or clearToken.
                synchronized(this) {
                    SoundCloudManager.getPreferences()?.edit()?.putString(KEY_USER_INFO, JsonUtils.toJson(info))?.apply()
                }
                callback?.onSuccess(info.accessToken)
            }
        } catch (e: Exception) {
            // Network, HTTP and JSON failures all end here: they are logged and then passed to the
            // callback.
            LogUtils.error(TAG, "refresh token error = ${e.message}")
            callback?.onError(e)
        }
    }
}
