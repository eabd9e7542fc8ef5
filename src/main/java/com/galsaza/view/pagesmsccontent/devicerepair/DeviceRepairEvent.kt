package com.galsaza.view.pagesmsccontent.devicerepair

/**
 * Posted on EventBus when a device under repair is seen on the network again; DeviceRepairDialog
 * reacts only to its own device's uuid.
 */
class DeviceRepairEvent(val uuid: String?)
