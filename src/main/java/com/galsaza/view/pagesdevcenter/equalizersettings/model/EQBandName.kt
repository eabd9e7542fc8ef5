package com.galsaza.view.pagesdevcenter.equalizersettings.model

/**
 * The part of a device EQ parameter name after the band prefix.
 */
enum class EQBandName(val bandName: String) {
    Mode("mode"),
    Freq("freq"),
    Q("q"),
    Gain("gain")
}
