package com.galsaza.utils.ble

import com.galsaza.utils.BleSetupListener
import com.galsaza.utils.BleSetupManager

/**
 * The setup search page's view of the Bluetooth scan and its device dialog (BleSetupManager):
 * show starts the scan with the page's listener, isShowing tells whether a found device is being
 * offered, dismiss closes that offer.
 */
object BleDialogManager {
    @JvmField val instance = this

    fun show(withTimeout: Boolean, listener: BleSetupListener) {
        BleSetupManager.setListener(listener)
        BleSetupManager.startScan(withTimeout)
    }

    fun isShowing(): Boolean = BleSetupManager.isForceOtaShown()

    fun dismiss() {
        BleSetupManager.dismissOtaDialog()
    }
}
