/*
 * Logs a failed media-server update under the Media-Server tag, naming the device IP the request
 * went to.
 */
package com.galsaza.utils.device

import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import io.reactivex.functions.Consumer

internal class SetMediaServerErrorLogger(private val item: DeviceItem) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(it: Throwable) {
        AppLogger.appLog.error("Media-Server", "MediaServerUtil:setMediaServerInfo:IP=" + item.IP + ",error=" + it)
    }
}
