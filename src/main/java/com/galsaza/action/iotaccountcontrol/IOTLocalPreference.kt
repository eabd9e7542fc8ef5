package com.galsaza.action.iotaccountcontrol

import android.content.Context
import android.content.SharedPreferences
import com.galsaza.app.WAApplication

/**
 * The IoT cloud account as stored on the phone: the signed-in account name, its tokens and the
 * ids that the cloud hands out. Callers read and write it through the companion.
 */
class IOTLocalPreference {
    companion object {
        private const val PREF_NAME = "iot_account_preference"
        private const val KEY_USERNAME = "iot_username"
        private const val KEY_PASSWORD = "iot_password"
        private const val KEY_ACCESS_TOKEN = "iot_access_token"
        private const val KEY_REFRESH_TOKEN = "iot_refresh_token"
        private const val KEY_TOKEN_TIME = "iot_token_time"
        private const val KEY_EXPIRES_AT = "iot_expires_at"
        private const val KEY_USER_ID = "iot_user_id"
        private const val KEY_CLIENT_ID = "iot_client_id"
        private const val KEY_APP_ID = "iot_app_id"
        private const val KEY_DEVICE_ID = "iot_device_id"

        private val prefs: SharedPreferences
            get() = WAApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        private fun read(key: String): String = prefs.getString(key, "") ?: ""

        private fun write(key: String, value: String?) {
            prefs.edit().putString(key, value ?: "").apply()
        }

        /** Hands the preference itself to calls that read the account from it. */
        fun getInstance(): Companion = this

        // The account name: the e-mail address the user signs in with.
        fun getUsername(): String = read(KEY_USERNAME)
        fun setUsername(username: String?) = write(KEY_USERNAME, username)
        fun getUserName(): String = getUsername()
        fun setUserName(userName: String?) = setUsername(userName)
        fun getAccount(): String = getUsername()
        fun getSavedAccount(): String = getUsername()
        fun getAccountName(): String = getUsername()
        fun getEmail(): String = getUsername()
        fun setEmail(email: String?) = setUsername(email)

        fun setPassword(password: String?) = write(KEY_PASSWORD, password)

        // The access token of the signed-in account.
        fun getAccessToken(): String = read(KEY_ACCESS_TOKEN)
        fun setAccessToken(token: String?) {
            write(KEY_ACCESS_TOKEN, token)
            // A new token starts its lifetime now; clearing it clears the time too.
            setTokenTime(if (token.isNullOrEmpty()) 0L else System.currentTimeMillis())
        }
        fun saveAccessToken(token: String?) = setAccessToken(token)
        fun getLoginAccessToken(): String = getAccessToken()
        fun getAccountToken(): String = getAccessToken()
        fun setToken(token: String?) = setAccessToken(token)

        fun getRefreshToken(): String = read(KEY_REFRESH_TOKEN)
        fun setRefreshToken(token: String?) = write(KEY_REFRESH_TOKEN, token)
        fun saveRefreshToken(token: String?) = setRefreshToken(token)

        // When the access token was stored, in milliseconds.
        fun setTokenTime(time: Long) = prefs.edit().putLong(KEY_TOKEN_TIME, time).apply()
        fun setTimestamp(time: Long) = setTokenTime(time)

        fun getExpiresAt(): Long = prefs.getLong(KEY_EXPIRES_AT, 0L)
        fun setExpiresAt(time: Long) = prefs.edit().putLong(KEY_EXPIRES_AT, time).apply()

        // The member id the cloud gives the account.
        fun getUid(): String = read(KEY_USER_ID)
        fun setUserId(uid: String?) = write(KEY_USER_ID, uid)

        // The client and app ids the cloud gives at sign-in; the token refresh needs the client id.
        fun getClientId(): String = read(KEY_CLIENT_ID)
        fun setClientId(clientId: String?) = write(KEY_CLIENT_ID, clientId)
        fun getAppId(): String = read(KEY_APP_ID)
        fun setAppId(appId: String?) = write(KEY_APP_ID, appId)

        fun saveDeviceId(deviceId: String?) = write(KEY_DEVICE_ID, deviceId)
    }
}
