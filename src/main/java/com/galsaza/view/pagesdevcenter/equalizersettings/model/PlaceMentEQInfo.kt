package com.galsaza.view.pagesdevcenter.equalizersettings.model

/**
 * A sound mode the speaker's MCU offers: its name and the three-digit mode code sent and
 * reported for it.
 */
data class PlaceMentEQInfo(val name: String, val eqcommand: String)
