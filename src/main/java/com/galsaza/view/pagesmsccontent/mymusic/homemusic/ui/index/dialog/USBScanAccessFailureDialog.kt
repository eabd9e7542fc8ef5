/*
 * Dialog shown when a USB library scan cannot get access. It fills the title and tips from
 * UsbScanTexts and highlights the feedback phrase inside the tips. It offers two actions: "Try
 * Again" opens a new scan progress dialog for the same device and then dismisses this one, while
 * the other action only dismisses.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog

import android.content.Context
import com.zentalia.wiimu.common.widget.dialog.XDialog
import com.galsaza.databinding.DialogUsbScanFailureAsAccessBinding
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.UsbScanTexts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs.MusicDialogs
import config.strings.LocalizedStrings

class USBScanAccessFailureDialog(context: Context, private val deviceItem: DeviceItem) :
    XDialog<DialogUsbScanFailureAsAccessBinding>(context) {

    override fun onInitView(viewBinding: DialogUsbScanFailureAsAccessBinding) {
        super.onInitView(viewBinding)

        viewBinding.title.text = UsbScanTexts.getAccessFailureTitle()
        viewBinding.tips.text =
            IndexClient.highlightText(UsbScanTexts.getAccessFailureTips(), "send us feedback >")

        // region recommend action
        viewBinding.actions.setRecommend("Try Again") {
            // The progress dialog is requested before this one is dismissed, and it reuses the
            // same deviceItem, so the retry scans the device that failed.
            MusicDialogs.showUsbScanProgress(this.context, deviceItem)
            dismiss()
        }
        // endregion

        // region other action
        viewBinding.actions.setOther(LocalizedStrings.accessFailureOtherAction) { dismiss() }
        // endregion
    }
}
