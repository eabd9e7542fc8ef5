/*
 * Serializable remote pairing record; type comes from PairingTypes.getStatus0() for each instance,
 * and rssi is kept as text.
 */
package com.galsaza.presenter.autotrack

import com.galsaza.view.pagesmsccontent.remote.PairingTypes
import java.io.Serializable

class RemotePairingSituationItem : Serializable {
    var uuid = ""
    //遥控器mac
    var mac = ""
    var type = PairingTypes.getStatus0()
    //遥控器版本
    var firmware = ""
    var error = ""
    var rssi = ""
}
