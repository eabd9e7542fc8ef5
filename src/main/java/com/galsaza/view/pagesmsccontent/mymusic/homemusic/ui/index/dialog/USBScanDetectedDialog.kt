/*
 * Asks the user whether to scan a detected USB device. The title and tips come from UsbScanTexts.
 * "Scan Now" opens the scan progress dialog and then closes this prompt, while the other action
 * only closes it.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog

import android.content.Context
import com.zentalia.wiimu.common.widget.dialog.XDialog
import com.galsaza.databinding.DialogUsbScanDetectedBinding
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.UsbScanTexts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs.MusicDialogs
import config.strings.LocalizedStrings

class USBScanDetectedDialog(context: Context, private val deviceItem: DeviceItem) :
    XDialog<DialogUsbScanDetectedBinding>(context) {

    override fun onInitView(viewBinding: DialogUsbScanDetectedBinding) {
        super.onInitView(viewBinding)

        viewBinding.title.text = UsbScanTexts.getDetectedTitle()
        viewBinding.tips.text = UsbScanTexts.getDetectedTips()

        // region recommend action
        viewBinding.actions.setRecommend("Scan Now") {
            // Passing the same deviceItem on means the progress dialog scans the device this
            // prompt was built for.
            MusicDialogs.showUsbScanProgress(this.context, deviceItem)
            dismiss()
        }
        // endregion

        // region other action
        viewBinding.actions.setOther(LocalizedStrings.detectedOtherAction) { dismiss() }
        // endregion
    }
}
