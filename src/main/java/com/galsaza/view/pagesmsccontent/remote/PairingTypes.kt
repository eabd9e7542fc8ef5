/*
 * Holds fixed tag, state and numeric code constants privately in a companion object and exposes a
 * subset of them through getter functions. The nested pairing object takes its success and failure
 * codes from those getters, so changing a constant changes every code read through it.
 */
package com.galsaza.view.pagesmsccontent.remote

class PairingTypes {
    companion object {
        private const val TAG_REMOTE_CONTROL = "RemoteControl"

        private const val STATE_CONNECTED = "connected"
        private const val STATE_CONNECTING = "connecting"
        private const val STATE_SCANNING = "scanning"
        private const val STATE_NOT_CONNECTED = "notconnect"

        private const val STATUS_1 = 1
        private const val STATUS_2 = 2
        private const val STATUS_3 = 3
        private const val STATUS_4 = 4

        private const val ERROR_421 = 421
        private const val ERROR_412 = 412
        private const val ERROR_413 = 413
        private const val ERROR_414 = 414
        private const val ERROR_420 = 420

        /**
         * These repeat the values of STATUS_1 to STATUS_4; the getters below return these copies,
         * so getStatus1 gives 1 and getStatus2 gives 2.
         */
        private const val STATUS_0 = 0
        private const val STATUS_1_ALT = 1
        private const val STATUS_2_ALT = 2
        private const val STATUS_3_ALT = 3
        private const val STATUS_4_ALT = 4
        private const val STATUS_5 = 5

        fun getStateConnected(): String = STATE_CONNECTED
        fun getError412(): Int = ERROR_412
        fun getError413(): Int = ERROR_413
        fun getError414(): Int = ERROR_414
        fun getError421(): Int = ERROR_421
        fun getTag(): String = TAG_REMOTE_CONTROL
        fun getStateNotConnected(): String = STATE_NOT_CONNECTED
        fun getStatus2(): Int = STATUS_2_ALT
        fun getStatus0(): Int = STATUS_0
        fun getStatus1(): Int = STATUS_1_ALT
        fun getStatus4(): Int = STATUS_4_ALT
    }

    /** Situation types of a pairing report: the remote paired, or pairing failed. */
    object pairing {
        /**
         * Read from the companion when pairing is first accessed: successCode is 1 and failedCode
         * is 2.
         */
        val successCode: Int = getStatus1()
        val failedCode: Int = getStatus2()
    }
}
