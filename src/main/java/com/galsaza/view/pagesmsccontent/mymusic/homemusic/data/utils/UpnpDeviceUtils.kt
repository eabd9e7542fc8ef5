/*
 * Reads identifying details from Cling UPnP device objects, turning null devices and missing
 * fields into an empty string or null rather than throwing. The description URL, host-port and UDN
 * come only from remote devices. toRemote2 filters out every other device, so those methods give
 * empty or null results for them. Friendly and model names are read from DeviceDetails and
 * ModelDetails.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort
import java.net.URL
import org.teleal.cling.model.meta.Device
import org.teleal.cling.model.meta.DeviceDetails
import org.teleal.cling.model.meta.DeviceIdentity
import org.teleal.cling.model.meta.ModelDetails
import org.teleal.cling.model.meta.RemoteDevice
import org.teleal.cling.model.meta.RemoteDeviceIdentity
import org.teleal.cling.model.meta.Service
import org.teleal.cling.model.types.UDN
import org.teleal.cling.model.types.UpnpDeviceType
import org.teleal.cling.model.types.ParsedServiceType

object UpnpDeviceUtils {

    /**
     * only get contentDirectory DLNA service
     */
    @JvmStatic
    fun getContentDirectoryService(device: Device?): Service? {
        // A null device gives null without building a lookup.
        return device?.g(
            ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString())
        )
    }

    private fun getDescriptionUrl(device: Device): URL? {
        val d: Device = device
        // Non-remote devices give null here, so getDescriptionUrlString returns "" and
        // getDeviceInfo returns null for them.
        val r = toRemote2(d)
        if (r != null) {
            val remoteIdentity: RemoteDeviceIdentity? = r.o()
            if (remoteIdentity != null) {
                return remoteIdentity.descriptorURL
            }
        }
        return null
    }

    @JvmStatic
    fun getDescriptionUrlString(device: Device): String {
        val url: URL? = getDescriptionUrl(device)
        // Never returns null: a missing URL becomes the empty string.
        return url?.toString() ?: ""
    }

    @JvmStatic
    fun getFriendlyName(device: Device?): String {
        device?.let {
            val details: DeviceDetails? = it.j()
            details?.let {
                // Returns early with the first non-null name; a null at any step falls through to
                // the empty string.
                it.d()?.let { return it }
            }
        }
        return ""
    }

    @JvmStatic
    fun getDeviceInfo(device: Device): HostPort? {
        val url: URL? = getDescriptionUrl(device)
        return url?.let {
            HostPort.fromUrl(it)
        }
    }

    @JvmStatic
    fun getModelName(device: Device?): String {
        device?.let {
            val details: DeviceDetails? = it.j()
            details?.let {
                val modelDetails: ModelDetails? = it.f()
                modelDetails?.let {
                    it.b()?.let { return it }
                }
            }
        }
        return ""
    }

    @JvmStatic
    fun getUdnString(device: Device?): String {
        val r = toRemote2(device)
        val ri: DeviceIdentity? = r?.o()
        val udn: UDN? = ri?.b()
        // Empty string for a null or non-remote device or a missing UDN.
        return udn?.toString() ?: ""
    }

    private fun toRemote2(device: Device?): RemoteDevice? {
        // A null device also reaches the else branch, since an is-check is false for null.
        return when (device) {
            is RemoteDevice -> device
            else -> {
                null
            }
        }
    }
}
