package org.teleal.cling.model;

/**
 * Tells the kinds of device the app works with by their device type text
 * ("urn:schemas-upnp-org:device:MediaRenderer:1").
 */
public final class DeviceTypes {

    private DeviceTypes() {
    }

    /** A renderer: a speaker. */
    public static boolean c(String deviceType) {
        return deviceType != null && deviceType.contains(":device:MediaRenderer:");
    }

    /** A media server (a NAS or a computer sharing music). */
    public static boolean d(String deviceType) {
        return deviceType != null && deviceType.contains(":device:MediaServer:");
    }
}
