/*
 * Holds the signed-in Pandora user in memory and keeps the saved account, the remember flag and a
 * per-user quality in PandoraApi's preferences. PandoraApi reads getUserInfo for every request
 * token, sync time and encryption key. setUserInfo re-encrypts the tokens with originToken before
 * publishing the user. Token refresh is handed to the ServiceProtocol given to PandoraApi.init,
 * and the result is passed back as a StringCallback.
 */
package com.prirovio.api

import android.text.TextUtils
import com.common.provider.callback.ProviderCallback
import com.prirovio.api.callback.StringCallback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.PreferenceUtils
import com.zentalia.lpmspandora.bean.PandoraUserInfo

object PandoraSession {
    /**
     * Kept in memory only. It is replaced only by a non-null setUserInfo and removed by
     * clearUserInfo.
     */
    private var userInfo: PandoraUserInfo? = null

    fun clearUserInfo() {
        userInfo = null
    }

    /**
     * Parses the stored JSON and decrypts the password after parsing. Returns null when nothing
     * parses.
     */
    val loadAccount: LPAccount?
        get() {
            val data = PreferenceUtils.getString(PandoraApi.preferences, "pandora_2_account")
            val account = JsonUtils.fromJson(data, LPAccount::class.java)
            if (account != null) {
                account.userPassword = CryptoUtils.decrypt(PandoraApi.context, account.userPassword)
            }
            return account
        }

    val isAccountRemembered: Boolean
        get() {
            val b: Boolean = PreferenceUtils.getBoolean(PandoraApi.preferences, "pandora_2_account_remember")
            return b
        }

    /**
     * The key is the user id followed by a suffix, so each user keeps a separate value. With no
     * user, or an empty id, the result is 2. Larger stored values are clamped to the last index,
     * so 5 becomes 2.
     */
    val localQuality: Int
        get() {
            var userId = userInfo?.userId
            if (TextUtils.isEmpty(userId)) {
                userId = null
            }
            var i = -1
            if (userId != null) {
                i = PreferenceUtils.getInt(PandoraApi.preferences, userId + "pandora_2_local_quality")
            }
            // No stored value falls back to the "High" entry
            if (i == -1) {
                i = 2
            }
            val qualityList = PandoraApi.qualities
            qualityList?.let { qualities ->
                if (i >= qualities.size) {
                    return qualities.size - 1
                }
            }
            return i
        }

    fun getUserInfo(): PandoraUserInfo? {
        return userInfo
    }

    /**
     * When init has not set a protocol, nothing is sent and the callback is never called.
     */
    @Synchronized
    fun refreshAuthToken(callback: StringCallback?) {
        val protocol = PandoraApi.protocol
        protocol?.refreshToken("Pandora2", AuthCallback(callback))
    }

    fun removeAccount() {
        PreferenceUtils.remove(PandoraApi.preferences, "pandora_2_account")
    }

    /**
     * Stores the account as JSON exactly as given, so userPassword should already be in the form
     * that loadAccount decrypts.
     */
    @Synchronized
    fun saveAccount(account: LPAccount?) {
        val data = JsonUtils.toJson(account)
        LogUtils.d("LPMSPandora", "savePandoraAccount")
        PreferenceUtils.putString(PandoraApi.preferences, "pandora_2_account", data)
    }

    @Synchronized
    fun saveAccountRemember(remember: Boolean) {
        LogUtils.d("LPMSPandora", "savePandoraAccountRemember = $remember")
        PreferenceUtils.putBoolean(PandoraApi.preferences, "pandora_2_account_remember", remember)
    }

    /**
     * Without a user id the value is dropped. The key matches the one that localQuality reads.
     */
    @Synchronized
    fun saveLocalQuality(quality: Int) {
        val userId: String? = userInfo?.userId
        if (TextUtils.isEmpty(userId)) {
            return
        }
        PreferenceUtils.putInt(PandoraApi.preferences, (userId + "pandora_2_local_quality"), quality)
    }

    /**
     * Both accessToken and encrypt pass through reencrypt before the user is published. A null
     * argument keeps the previous user.
     */
    @Synchronized
    fun setUserInfo(userInfo: PandoraUserInfo?, originToken: String?) {
        if (userInfo != null) {
            var token = userInfo.accessToken
            token = CryptoUtils.reencrypt(originToken, token, PandoraApi.context)
            userInfo.accessToken = token
            token = userInfo.encrypt
            token = CryptoUtils.reencrypt(originToken, token, PandoraApi.context)
            userInfo.encrypt = token
            this.userInfo = userInfo
        }
    }

    /**
     * Adapts the provider's callback to a StringCallback. A login URL is ignored, so only a token
     * or an error reaches the caller.
     */
    class AuthCallback(private val callback: StringCallback?) : ProviderCallback {
        override fun onError(e: java.lang.Exception) {
            callback?.onError(e)
        }

        override fun onLoginUrl(loginUrl: String) {}
        override fun onSuccess(accessToken: String) {
            callback?.onSuccess(accessToken)
        }
    }
}
