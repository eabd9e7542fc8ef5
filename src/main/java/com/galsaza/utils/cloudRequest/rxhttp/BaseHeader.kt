/*
 * Builds the signed header map sent with cloud requests and exposes the credentials that
 * CryptoHelper also reads. Each credential is resolved once, on first access, from
 * AppidInfoHolder, and falls back to a string resource when no appid info exists. buildHeaders
 * takes a fresh millisecond timestamp on every call and signs it together with those cached
 * values.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.EncryptUtils
import com.lib.app.AppContext
import com.vifa.home.R
import com.galsaza.utils.AppidInfoHolder
import java.util.TreeMap

/**
 * 请求头 通用参数
 */
object BaseHeader {
    /**
     * Because the value is lazy, if AppidInfoHolder has no info on first read, the resource value
     * stays for the life of the process.
     */
    @get:JvmName("lazy_appId") private val appId: String by lazy {
        val appidInfo = AppidInfoHolder.getAppidInfo()
        appidInfo?.appid ?: AppContext.getString(R.string.rxhttp_appid)
    }
    @get:JvmName("lazy_accessKey") private val accessKey: String by lazy {
        val appidInfo = AppidInfoHolder.getAppidInfo()
        appidInfo?.zentalia_appKey ?: AppContext.getString(R.string.rxhttp_accesskey)
    }
    @get:JvmName("lazy_secretKey") private val secretKey: String by lazy {
        val appidInfo = AppidInfoHolder.getAppidInfo()
        appidInfo?.zentalia_appSecret ?: AppContext.getString(R.string.rxhttp_secretkey)
    }
    /**
     * The nonce resolves from the same source as appId: the appid field, or else the appid
     * resource.
     */
    @get:JvmName("lazy_nonce") private val nonce: String by lazy {
        val appidInfo = AppidInfoHolder.getAppidInfo()
        appidInfo?.appid ?: AppContext.getString(R.string.rxhttp_appid)
    }

    fun buildHeaders(): Map<String, String> {
        val timestamp = System.currentTimeMillis().toString()
        // The appId header carries this MD5 of accessKey followed by appId, not the raw appId.
        val appIdSign = EncryptUtils.encryptMD5ToString(getAccessKey() + getAppId())
        // The whole concatenated string is hashed, not only its last part
        val sign = EncryptUtils.encryptMD5ToString(
            "${getSecretKey()}" +
                    "accessKey=${getAccessKey()}" +
                    "&appId=${appIdSign}" +
                    "&nonce=${getNonce()}" +
                    "&timestamp=${timestamp}" +
                    "&secretKey=${getSecretKey()}"
        )

        // TreeMap keeps the keys sorted, so iteration yields accessKey, appId, nonce, sign,
        // timestamp.
        val headers: MutableMap<String, String> = TreeMap()
        headers["accessKey"] = getAccessKey()
        headers["appId"] = appIdSign
        headers["nonce"] = getNonce()
        headers["timestamp"] = timestamp
        // The sign covers the timestamp, so two calls in different milliseconds give different
        // signs.
        headers["sign"] = sign
        return headers
    }

    fun getAccessKey(): String {
        return accessKey
    }

    fun getAppId(): String {
        return appId
    }

    fun getNonce(): String {
        return nonce
    }

    fun getSecretKey(): String {
        return secretKey
    }
}
