/*
 * Logs the reply to a media-server update for one device under the Media-Server tag.
 * MediaServerUtil passes it as the success consumer of each request.
 */
package com.galsaza.utils.device

import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.model.upnpResponse.SetMediaServerInfoResponse
import io.reactivex.functions.Consumer

internal class SetMediaServerResponseLogger(private val item: DeviceItem) : Consumer<SetMediaServerInfoResponse> {
    @Throws(Exception::class)
    override fun accept(it: SetMediaServerInfoResponse) {
        AppLogger.appLog.info("Media-Server", "MediaServerUtil:setMediaServerInfo:IP=" + item.IP + ",resp=" + it)
    }
}
