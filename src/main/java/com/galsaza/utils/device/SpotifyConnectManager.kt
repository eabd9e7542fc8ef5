/*
 * Collects Spotify Connect track items per device and probes each device's zc getInfo endpoint
 * once, reporting failed probes through AutoTrackReporter. Items enter the map through
 * addSpotifyItem, keyed by the id upnpUUID2UUID returns. getSpotifyAppInfo then waits one second
 * on a new thread and calls requestSpotifyInfo, which acts only on items already in the map and
 * not yet marked isReport.
 */
package com.galsaza.utils.device

import android.text.TextUtils
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.SpotifyInfoTrackItem
import com.galsaza.service.DeviceManager
import com.galsaza.utils.uuid.LPDeviceManagerUtil
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import java.io.Serializable

object SpotifyConnectManager : Serializable {

    private val TAG = "SpotifyConnectManager"
    /**
     * Keyed by the converted device id; each item's isReport flag limits it to a single probe.
     */
    private val spotifyConnectInfoMap: MutableMap<String, SpotifyInfoTrackItem> = HashMap()

    private fun isValidSpotify(uuid: String): Boolean {
        val realUUID = LPDeviceManagerUtil.getInstance().upnpUUID2UUID(uuid)
        // find() matches "FF" followed by two digits anywhere in the converted id, for example
        // inside "...FF01...".
        return "FF[0-9]{2}".toPattern().matcher(realUUID).find()
    }

    @Synchronized
    private fun requestSpotifyInfo(uuid: String) {
        val realUUID = LPDeviceManagerUtil.getInstance().upnpUUID2UUID(uuid)

        if (TextUtils.isEmpty(realUUID)) return

        var spotifyInfoTrackItem: SpotifyInfoTrackItem?
        spotifyInfoTrackItem = spotifyConnectInfoMap[realUUID] ?: return

        // An item that was already probed is never probed again, even if that earlier probe
        // failed.
        if (spotifyInfoTrackItem!!.isReport ) return

        // 添加固件版本
        val deviceItem = DeviceManager.getInstance().getDevice(realUUID)
        deviceItem?.let {
            // The firmware name is set only when DeviceManager knows the device; otherwise the
            // item keeps its previous firmware value.
            spotifyInfoTrackItem?.firmware = FirmwareNameUtils.getFwName(it.devStatus.firmware)
        }
        val ip = spotifyInfoTrackItem?.ip
        // An item with no ip, or whose ip fails isSupportedIp, gets no request and stays unreported.
        if (ip == null || !IPUtils.isSupportedIp(ip)) {
            return
        }

        val client = HttpClient.forScheme("")
        val url = String.format("http://%s:%s/zc?action=getInfo", spotifyInfoTrackItem!!.ip, spotifyInfoTrackItem!!.port)
        // Set before the request is sent, so a second call arriving while the probe is in flight
        // returns early at the isReport check.
        spotifyInfoTrackItem?.isReport = true
        spotifyConnectInfoMap.replace(realUUID, spotifyInfoTrackItem!!)

        AppLogger.e("ExtraBonjour", "$TAG:getSpotifyAppInfo:$realUUID:url:$url")
        client.get(url, SpotifyInfoCallback(spotifyInfoTrackItem))
    }

    private class SpotifyInfoCallback(private var spotifyInfoTrackItem: SpotifyInfoTrackItem?) : HttpClient.ResultCallback<Any>() {
        override fun onSuccess(result: Any?) {
            // A result that is not an HttpResult keeps -1 and is handled like a non-200 reply; a
            // 200 reply reports nothing here.
            var code = -1
            if (result is HttpResult) {
                code = result.code
            }
            AppLogger.e("ExtraBonjour", "$TAG:getSpotifyAppInfo:success:$code")
            if (code != 200) {
                spotifyInfoTrackItem?.let {
                    uploadTrack(it, 0)
                }
            }
        }

        override fun onError(e: Exception?) {
            AppLogger.e("ExtraBonjour", "$TAG:getSpotifyAppInfo:failed:${e?.localizedMessage}")
            spotifyInfoTrackItem?.let {
                uploadTrack(it, 0)
            }
        }
    }

    private fun uploadTrack(item: SpotifyInfoTrackItem, status: Int) {
        item.result = status
        AutoTrackReporter.getInstance().reportSpotifyConnect(item)
    }

    @Synchronized
    fun addSpotifyItem(service: SpotifyInfoTrackItem) {
        // Rejected only when the ip is null and the port is 0 together; an item with a port but no
        // ip is still stored.
        if (service.ip == null && service.port == 0) return
        if (isExist(service.uuid) == true) return

        if (!isValidSpotify(service.uuid)) return

        AppLogger.e("ExtraBonjour", "$TAG:addSpotifyItem:${service.uuid}")
        val realUUID = LPDeviceManagerUtil.getInstance().upnpUUID2UUID(service.uuid)
        spotifyConnectInfoMap[realUUID] = service
    }

    @Synchronized
    fun getSpotifyAppInfo(uuid: String) {
        try {
            val thread = Thread {
                // Runs on the new thread, so the lock on getSpotifyAppInfo covers only starting
                // the thread, and the caller is not blocked during the wait.
                Thread.sleep(1000)
                requestSpotifyInfo(uuid)
            }
            thread.start()
        } catch (e: Exception) {
        }
    }

    fun isExist(uuid: String): Boolean? {
        val realUUID = LPDeviceManagerUtil.getInstance().upnpUUID2UUID(uuid)
        if (TextUtils.isEmpty(realUUID)) return false
        return spotifyConnectInfoMap.containsKey(realUUID)
    }

    @Synchronized
    fun removeSpotifyItem(uuid: String) {
        val realUUID = LPDeviceManagerUtil.getInstance().upnpUUID2UUID(uuid)

        if (isExist(realUUID) == false) return

        AppLogger.e("ExtraBonjour", "$TAG:removeSpotifyItem:$realUUID")
        spotifyConnectInfoMap.remove(LPDeviceManagerUtil.getInstance().upnpUUID2UUID(realUUID))

    }

}
