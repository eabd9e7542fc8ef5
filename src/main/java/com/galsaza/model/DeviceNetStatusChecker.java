package com.galsaza.model;

/**
 * The device network check the set-up pages run (GetControlDeviceInfo over DLNA, a connection to
 * port 8819, the cloud's device state). The first commit holds it as {@link PairingTypes} (open,
 * in PairingTypes.kt); the pages import it under this name.
 */
public class DeviceNetStatusChecker extends PairingTypes {
}
