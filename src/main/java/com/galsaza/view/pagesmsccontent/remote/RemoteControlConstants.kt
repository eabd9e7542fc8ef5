package com.galsaza.view.pagesmsccontent.remote

/**
 * The states of a speaker's Bluetooth remote control (RemoteBleHIDStatus.status) and the values
 * the remote pages compare with, under the names their callers use. The values themselves are
 * those of PairingTypes.
 */
enum class RemoteControlConstants(val value: String) {
    CONNECTED(PairingTypes.getStateConnected()),
    CONNECTING("connecting"),
    SCANNING("scanning"),
    NOT_CONNECTED(PairingTypes.getStateNotConnected()),
    /** No remote is paired with the speaker (any more). */
    UNBOUND("unbound");

    companion object {
        /** Log tag of the remote pages. */
        val tag: String = PairingTypes.getTag()

        val stateConnected: String = CONNECTED.value
        val stateNotConnected: String = NOT_CONNECTED.value

        /** Pairing error codes the speaker reports in RemoteBleHIDStatus.error. */
        val error412: Int = PairingTypes.getError412()
        val error413: Int = PairingTypes.getError413()
        val error414: Int = PairingTypes.getError414()
        val error421: Int = PairingTypes.getError421()

        /** Situation reported when the user leaves the pairing while it is still searching. */
        val remotePairingType: Int = PairingTypes.getStatus1()

        /** Situation reported when the user leaves after no remote was found. */
        val remoteType: Int = PairingTypes.getStatus2()

        fun statusConnected(): String = CONNECTED.value

        fun statusUnbound(): String = UNBOUND.value
    }
}
