/*
 * Interprets device event JSON to decide when to offer a USB library scan. A udisk event records
 * whether a disk is plugged in. A later media_server event without a files database shows the
 * scan-detected dialog only if that flag is set, so the two event kinds must arrive in that order.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data

import com.zentalia.wiimu.common.utils.JsonDeserializer
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.EventEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.USBEntity

internal object UsbEventHandler {
    /**
     * Shared across all devices, and written only by udisk events.
     */
    private var pluggedIn: Boolean = false

    fun handleEvent(deviceItem: DeviceItem, eventJson: String) {
        try {
            // A null parse result ends handling, and any exception is swallowed by the catch
            // below.
            val eventEntity = JsonDeserializer.fromJson(eventJson, EventEntity::class.java) ?: return
            when (eventEntity.category) {
                "media_server" -> {
                    val usbEntity: USBEntity? = eventEntity.body
                    if (usbEntity != null) {
                        // 根据hasFilesDB来判断是否需要弹框询问
                        val hasFileDB = usbEntity.hasFilesDB()
                        USBClient.log("EventHandler:  = $eventJson")
                        if (pluggedIn && !hasFileDB) {
                            USBClient.internalShowScanDetected(deviceItem)
                        }
                    }
                }

                "udisk" -> {
                    val usbEntity: USBEntity? = eventEntity.body
                    // A missing body gives -1, so pluggedIn becomes false.
                    val plugin = usbEntity?.plugin ?: -1
                    USBClient.log("EventHandler:  = $eventJson")
                    // “plugin”为1表示USB盘已插入
                    pluggedIn = plugin == 1
                }
            }
        } catch (ignore: Throwable) {
        }
    }

}
