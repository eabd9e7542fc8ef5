package com.galsaza.utils.uuid;

/** DeviceManagerUtil under the name the setup and OTA pages use. */
public final class LPDeviceManagerUtil extends DeviceManagerUtil {

    private static final LPDeviceManagerUtil INSTANCE = new LPDeviceManagerUtil();

    private LPDeviceManagerUtil() {
    }

    public static LPDeviceManagerUtil getInstance() {
        return INSTANCE;
    }
}
