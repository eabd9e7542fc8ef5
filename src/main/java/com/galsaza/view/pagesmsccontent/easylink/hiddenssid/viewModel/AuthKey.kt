/*
 * Supplies security labels read through SkinUtils.getString and maps four of them to auth tokens.
 * Each label is a lazy property, but authMap is built when the object initializes, so reading it
 * forces the none, wep, wpa and wpa2 lookups at that point.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel

import androidx.collection.arrayMapOf
import com.skin.SkinUtils

/**
 * auth key
 * none : OPEN
 * wep : WEP
 * wpa : WPAPSK
 * wpa2 : WPA2PSK
 */
internal object AuthKey {
    /**
     * JvmName renames the delegated property's generated getter, which would otherwise clash on
     * the JVM with the public getNone function below; wpa3 has no such function and so carries no
     * rename.
     */
    @get:JvmName("noneLabel")
    private val none by lazy {
        SkinUtils.getString("None")
    }
    @get:JvmName("wepLabel")
    private val wep by lazy {
        SkinUtils.getString("WEP")
    }
    @get:JvmName("wpaLabel")
    private val wpa by lazy {
        SkinUtils.getString("WPA")
    }
    @get:JvmName("wpa2Label")
    private val wpa2 by lazy {
        SkinUtils.getString("WPA2")
    }
    private val wpa3 by lazy {
        SkinUtils.getString("WPA3")
    }
    @get:JvmName("wpaEnterpriseLabel")
    private val wpaEnterprise by lazy {
        SkinUtils.getString("WPA_Enterprise")
    }

    @get:JvmName("wpa2EnterpriseLabel")
    private val wpa2Enterprise by lazy {
        SkinUtils.getString("WPA2_Enterprise")
    }

    private val authMap = arrayMapOf(
        Pair(none, "OPEN"),
        Pair(wep, "WEP"),
        Pair(wpa, "WPAPSK"),
        Pair(wpa2, "WPA2PSK")
    )

    fun getAuthMap() = authMap

    fun getNone() = none

    fun getWep() = wep

    fun getWpa() = wpa

    fun getWpa2() = wpa2

    fun getWpaEnterprise() = wpaEnterprise

    fun getWpa2Enterprise() = wpa2Enterprise

    /**
     * Only the wpa and wpa2 labels count, compared by equality; the enterprise labels do not.
     */
    fun isWpaPsk(auth: String?): Boolean {
        return auth in arrayOf(wpa, wpa2)
    }

}
