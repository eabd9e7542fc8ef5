package com.galsaza.model

import java.io.Serializable

class SoundCardHwError : Serializable {
    /**
     * "1" when the device reports a sound card hardware error.
     */
    var soundCardHwError: String = ""
}
