package com.galsaza.model;

import org.teleal.cling.model.meta.Device;

/** The UPnP devices the player can address, looked up by their uuid (udn). */
public class DlnaPlayerData {

    private static final DlnaPlayerData instance = new DlnaPlayerData();

    public static DlnaPlayerData me() {
        return instance;
    }

    /** The UPnP device of a speaker, or null when discovery hasn't found it. */
    public Device findDevice(String uuid) {
        if (uuid == null) {
            return null;
        }
        return UpnpDeviceRegistry.getInstance().findDevice(uuid);
    }
}
