/*
 * Serializable list of output mode entries, each pairing an index with a mode string. Companion
 * constants name the SPDIF, AUX and coaxial modes.
 */
package com.galsaza.view.pagesdevcenter.audioOutput.item

import java.io.Serializable

class AudioOutputMode : Serializable {
    companion object {
        val AUDIO_OUTPUT_SPDIF_MODE = "AUDIO_OUTPUT_SPDIF_MODE"
        val AUDIO_OUTPUT_AUX_MODE = "AUDIO_OUTPUT_AUX_MODE"
        val AUDIO_OUTPUT_COAX_MODE = "AUDIO_OUTPUT_COAX_MODE "
    }

    class ModeItem : Serializable {
        var index: Int = -1
        var mode: String = ""
    }

    var audioOutputMode: MutableList<ModeItem?> = ArrayList<ModeItem?>()
}
