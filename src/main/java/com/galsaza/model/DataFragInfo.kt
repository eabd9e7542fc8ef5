package com.galsaza.model

import java.io.Serializable

/**
 * What a device page opened in ContainerActivity works on: the device, the container it is
 * added to (frameId) and the flow it was opened from (type): the setup flow, which may be
 * skipped and goes on with "Next", or the device's settings, which end with "Done".
 */
class DataFragInfo : Serializable {

    var deviceItem: DeviceItem? = null

    var frameId: Int = 0

    var type: Int = TYPE_SETTINGS

    companion object {
        private const val TYPE_SETTINGS = 0
        private const val TYPE_SETUP = 1
        private const val TYPE_ALEXA = 2

        /** The type when the intent names none: the device's settings. */
        @JvmStatic
        fun getDefaultType(): Int = TYPE_SETTINGS

        /** The type a flow passes as "Opt_Source" when it opens a page on its way. */
        @JvmStatic
        fun getOptSource(): Int = TYPE_SETUP

        @JvmStatic
        fun typeSetup(): Int = TYPE_SETUP

        @JvmStatic
        fun typeSettings(): Int = TYPE_SETTINGS

        @JvmStatic
        fun skippableType(): Int = TYPE_SETUP

        @JvmStatic
        fun getNextType(): Int = TYPE_SETUP

        @JvmStatic
        fun getDoneType(): Int = TYPE_SETTINGS

        @JvmStatic
        fun getTypeAlexa(): Int = TYPE_ALEXA
    }
}
