package com.galsaza.view.pagesdevcenter.equalizersettings.model

/**
 * Which EQ an input (source_name) uses on the speaker.
 */
class EQSourceMode {
    var source_name: String? = null
    var pluginURI: String? = null
    var Name: String? = null
}
