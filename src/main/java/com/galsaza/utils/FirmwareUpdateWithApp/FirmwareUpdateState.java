package com.galsaza.utils.FirmwareUpdateWithApp;

/**
 * Set once the user starts a speaker's firmware update from the app (AboutDeviceActivity); while
 * it is set the main screen opens no forced-upgrade page of its own.
 */
public final class FirmwareUpdateState {
    public static volatile boolean active = false;

    private FirmwareUpdateState() {
    }
}
