package com.galsaza.view.pagesdevcenter.equalizersettings.model

/**
 * The speaker's EQ effect state: which EQ plugin (pluginURI label) is active.
 */
class EQFX {
    var active: String? = null
}
