package com.galsaza.model;

/**
 * A device just set up on Wi-Fi, handed to the rename page: a copy of the device as found,
 * with the way it was found ("upnp").
 */
public class DeviceWFUPItem extends DeviceItem {

    public String foundBy;

    public DeviceWFUPItem(String foundBy, DeviceItem device) {
        this.foundBy = foundBy;
        if (device != null) {
            copyFrom(device);
        }
    }
}
