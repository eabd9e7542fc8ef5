package com.galsaza.view.pagesmsccontent.remote

/**
 * The speaker's Bluetooth remote control status, parsed by Gson from the "blehidstatus" event and
 * from the getBleHIDStatus reply. status is compared with RemoteControlConstants' connected /
 * notconnect states and error with its error codes (412, 413, 414, 421). uuid is not in the reply:
 * DlnaServiceProvider sets it to the speaker that sent the event, so that screens can match it.
 */
data class RemoteBleHIDStatus(
    var status: String = "",
    var name: String = "",
    var mac: String = "",
    var rssi: String = "",
    var error: Int = 0,
    //percent
    var battery: Int = 0,
    var ver: String = "",
    var uuid: String = ""
)
