package com.galsaza.view.pagesdevcenter.equalizersettings.model

/**
 * An input whose EQ can be set on its own: the name shown, the source name the device uses
 * (realname, "wifi" unless the input maps to another) and the EQ chosen for it.
 */
class EQAudioInput {
    var displayname: String? = ""
    var realname: String = "wifi"
    var eqname: String? = ""
}
