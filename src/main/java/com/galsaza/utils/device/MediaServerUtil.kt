/*
 * Pushes a new media server port to each known device that qualifies, and logs each device's reply
 * or error.
 */
package com.galsaza.utils.device

import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.service.WAUpnpDeviceManager
import com.galsaza.utils.upnp.SetMediaServerInfoApi

/**
 * 设备媒体服务端口同步与 UPnP 协议下发。
 */
object MediaServerUtil {

    fun syncMediaServerPort(mediaServerPort: Int) {
        AppLogger.appLog.info("Media-Server", "MediaServerUtil:syncMediaServerPort: mediaServerPort=$mediaServerPort")
        // Devices without an IP, with a null status, with a port other than 8819 or with a UPnP
        // version below 1006 are not contacted.
        for (item: DeviceItem in WAUpnpDeviceManager.me().allDevices
            .filter { !it.IP.isNullOrEmpty() }
            .filter { it.devStatus?.communication_port == 8819 && it.devInfoExt.upnp_version >= 1006 }
        ) {
            // Each device gets its own request. Results arrive asynchronously and show up only in
            // the log.
            SetMediaServerInfoApi
                .setMediaServerInfo(item.IP, mediaServerPort)
                .doOnError(
                    SetMediaServerErrorLogger(item)
                )
                .subscribe(
                    SetMediaServerResponseLogger(item)
                )
        }
    }
}
