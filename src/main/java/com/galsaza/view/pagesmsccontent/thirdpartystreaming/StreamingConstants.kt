/*
 * Holds the fixed command strings, state texts and integer item types shared by the portal
 * fragment, its adapter and the item model. Types run from 0 to 3, with -1 meaning no type, which
 * is the default for a new item. The set command is joined with Active or Deactive and a service
 * name.
 */
package com.galsaza.view.pagesmsccontent.thirdpartystreaming

object StreamingConstants {
    private const val STATE_ON_VALUE = "1"
    private const val STATE_OFF_VALUE = "0"

    private const val ACTIVE_TEXT = "Active"
    private const val DEACTIVE_TEXT = "Deactive"

    val capabilityCommand: String
        get() = CAPABILITY_COMMAND
    private var CAPABILITY_COMMAND = "streamServicesCapability"

    val setCommand: String
        get() = SET_CAPABILITY_COMMAND
    private var SET_CAPABILITY_COMMAND = "SetStreamServicesCapability"

    val offValue: String
        get() = STATE_OFF_VALUE
    val onValue: String
        get() = STATE_ON_VALUE
    val activeText: String
        get() = ACTIVE_TEXT
    val deactiveText: String
        get() = DEACTIVE_TEXT

    val noneType: Int
        get() = TYPE_NONE
    val alexaType = 0
    val tidalType = 1
    val squeezeliteType = 2
    val spotifyType = 3

    private const val TYPE_NONE = -1
}
