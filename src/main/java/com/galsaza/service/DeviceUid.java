package com.galsaza.service;

import java.net.URL;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;

/**
 * The key under which request statistics count a UPnP device: its IP address, taken from the
 * address its description came from. A device without one (a local device, or none) is counted
 * under its UDN, and null under "".
 */
public final class DeviceUid {

    private DeviceUid() {
    }

    public static String getUid(Device device) {
        if (device == null) {
            return "";
        }
        DeviceIdentity identity = device.o();
        if (identity instanceof RemoteDeviceIdentity) {
            URL url = ((RemoteDeviceIdentity) identity).getDescriptorURL();
            if (url != null && url.getHost() != null) {
                return url.getHost();
            }
        }
        return identity != null && identity.b() != null ? identity.b().getIdentifierString() : "";
    }

    public static String of(Device device) {
        return getUid(device);
    }
}
