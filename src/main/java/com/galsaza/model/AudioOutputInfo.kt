/*
 * Serializable holder for a boolean flag and two image strings, which default to false and empty.
 */
package com.galsaza.model

import java.io.Serializable

class AudioOutputInfo : Serializable {
    var oobe_audio_output: Boolean? = false

    var oobe_audio_output_logo: String = ""

    var bit_perfect_audio_image: String = ""
}
