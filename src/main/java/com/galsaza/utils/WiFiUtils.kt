package com.galsaza.utils

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.Context
import com.calvato.SoftApController
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem

/**
 * Wi-Fi facts for setup and status pages, on top of [WifiUtils]: SSID and BSSID of the current
 * network, the network type for logs, the Wi-Fi band of a device's frequency.
 */
class WiFiUtils private constructor() {

    /** "WIFI", "MOBILE", "ETHERNET", or "NONE" when no network is up. */
    fun getNetworkType(): String {
        val cm = WAApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return "NONE"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "NONE"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }

    fun isDeviceApConnected(): Boolean = WifiUtils.isConnectedToDeviceAp()

    fun isPhoneOnDeviceAp(): Boolean = WifiUtils.isConnectedToDeviceAp()

    /** The phone is on the AP of one of our speakers. */
    fun isZentaliaAp(): Boolean = WifiUtils.isConnectedToDeviceAp()

    companion object {
        @JvmField
        val instance = WiFiUtils()

        @JvmStatic
        fun getSsid(): String = WifiUtils.getSsid()

        @JvmStatic
        fun getCurrentSsid(): String = WifiUtils.getSsid()

        @JvmStatic
        fun getConnectedSsid(): String = WifiUtils.getSsid()

        /** BSSID of the current network, "" when none. */
        @JvmStatic
        fun getBssid(): String = WifiUtils.getConnectionInfo()?.bssid ?: ""

        @JvmStatic
        fun isConnectedToDeviceAp(): Boolean = WifiUtils.isConnectedToDeviceAp()

        @JvmStatic
        fun isWifiReady(): Boolean = WifiUtils.isWifiConnected()

        /** The speaker the phone reaches directly on its access point. */
        @JvmStatic
        fun createDirectDevice(): DeviceItem {
            val item = DeviceItem()
            item.IP = SoftApController.speakerAddress
            return item
        }

        private fun frequencyMhz(freq: String): Int? =
            freq.trim().lowercase().removeSuffix("mhz").trim().toDoubleOrNull()?.let {
                // Some firmware reports GHz ("5.18"), most MHz ("5180").
                if (it < 100) (it * 1000).toInt() else it.toInt()
            }

        /** "2.4GHz", "5GHz" or "6GHz" for a frequency a device reports; "" when it is none of them. */
        @JvmStatic
        fun getBandText(freq: String): String {
            val mhz = frequencyMhz(freq) ?: return ""
            return when (mhz) {
                in 2400..2500 -> "2.4GHz"
                in 4900..5900 -> "5GHz"
                in 5925..7125 -> "6GHz"
                else -> ""
            }
        }

        @JvmStatic
        fun isValidFrequency(freq: String): Boolean = getBandText(freq).isNotEmpty()
    }
}
