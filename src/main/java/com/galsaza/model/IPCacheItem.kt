/*
 * Holds the cached network identity of a device. Equality uses only the six constructor
 * properties. The extra body fields, such as port, location and usn, travel with the item but are
 * ignored by equals and hashCode.
 */
package com.galsaza.model

import java.io.Serializable

data class IPCacheItem(
    var ip: String,
    val uuid: String,
    val upnp_uuid: String,
    val security: String,
    val bootId: String = "",
    var serviceName: String = "",
) : Serializable {
    var hasGc4aVer = false
    var bDeviceStaticIP = false
    var mediaServer: String = ""
    var port: Int = 0
    var location: String = ""
    var usn: String = ""
    var st: String = ""

    override fun toString(): String {
        return "[ip:$ip,uuid:$uuid,upnp_uuid:$upnp_uuid,security:$security,bootId:$bootId,serviceName:$serviceName,hasGc4aVer:$hasGc4aVer,mediaServer:$mediaServer,location:$location ,usn:$usn,st:$st,bDeviceStaticIP:$bDeviceStaticIP"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IPCacheItem) return false
        return ip == other.ip &&
                uuid == other.uuid &&
                upnp_uuid == other.upnp_uuid &&
                security == other.security &&
                bootId == other.bootId &&
                serviceName == other.serviceName
    }

    /**
     * Combines the same six properties in the same order as equals, multiplying by 31 at each
     * step, so equal items always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + upnp_uuid.hashCode()
        result = 31 * result + security.hashCode()
        result = 31 * result + bootId.hashCode()
        result = 31 * result + serviceName.hashCode()
        return result
    }
}
