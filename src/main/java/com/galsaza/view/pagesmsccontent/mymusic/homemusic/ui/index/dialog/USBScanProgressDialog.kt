/*
 * Runs a USB library scan and then an index build inside one dialog. onInitView resets the found
 * count and calls verifyAndStartScan, which asks USBClient to scan and, on a true reply, requests
 * progress through ScanCallback. On success, ScanCallback switches the dialog to indexing.
 * IndexCallback then closes the dialog and opens either the finished dialog with the counts or the
 * index failure dialog.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog

import android.content.Context
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.utils.gone
import com.zentalia.wiimu.common.utils.unsafeLazy
import com.zentalia.wiimu.common.widget.dialog.XDialog
import com.galsaza.databinding.DialogUsbScanProgressBinding
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.USBClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.UsbScanTexts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.DataCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexFailureHandler
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs.MusicDialogs

class USBScanProgressDialog(initContext: Context, private val deviceItem: DeviceItem) :
    XDialog<DialogUsbScanProgressBinding>(initContext) {

    /**
     * Handles the index build started by startIndexing; onProgress does nothing, so the found
     * count keeps the last folder count from the scan.
     */
    class IndexCallback(private val dialog: USBScanProgressDialog) : DataCallback.Index {
        override fun onStart() {
            dialog.setFoundCount(0)
        }

        override fun onSuccess(data: MediaCounts) {
            dialog.dismiss()
            MusicDialogs.showUsbScanFinished(dialog.context, dialog.nasServer, data)
        }

        override fun onProgress(progress: MediaCounts) {
        }

        override fun onFailure(failure: Throwable) {
            dialog.dismiss()
            dialog.openNasServer()
        }
    }

    class ScanCallback(private val dialog: USBScanProgressDialog) : DataCallback.Index {
        /**
         * scanCallback is created lazily once per dialog, so this counter persists across every
         * retry made by that dialog.
         */
        private var failureCount = 0

        override fun onStart() {
            dialog.setFoundCount(0)
        }

        override fun onSuccess(data: MediaCounts) {
            // The found count shows folders, and indexing begins only after the scan reports
            // success.
            dialog.setFoundCount(data.folders)
            dialog.startIndexing()
        }

        override fun onProgress(progress: MediaCounts) {
            dialog.setFoundCount(progress.folders)
        }

        override fun onCancel() {
            dialog.dismiss()
        }

        override fun onFailure(failure: Throwable) {
            // Retry the scan up to three times before reporting an access failure
            if (failureCount < 3) {
                // A new scan starts while failureCount is 0, 1 or 2; the fourth failure, with the
                // count at 3, shows the access failure dialog instead.
                failureCount++
                dialog.verifyAndStartScan()
            } else {
                dialog.dismiss()
                dialog.showAccessFailure()
            }
        }
    }

    private fun setFoundCount(count: Int) {
        // foundCount starts at -1, so the first call with 0 from onInitView still renders; later
        // calls with an unchanged count skip the text update.
        if (foundCount == count) {
            return
        }
        foundCount = count
        val foundCountText = count.toString()
        // The count is formatted into the progress template, and the same string is passed as the
        // part to highlight, so for 12 the digits "12" are marked.
        viewBinding.foundCount.text = IndexClient.highlightText(
            String.format(IndexClient.Local.PROGRESS_FOUND_COUNT, foundCountText),
            foundCountText
        )
    }

    private val context: Context = initContext
    private val scanCallback by unsafeLazy { ScanCallback(this) }
    private val indexCallback by unsafeLazy { IndexCallback(this) }
    /**
     * The server is looked up on first use, in startIndexing, IndexCallback.onSuccess or
     * openNasServer, not when the dialog is constructed.
     */
    private val nasServer by unsafeLazy { NasServerRepository.findServerFor(deviceItem) }

    private var foundCount = -1

    private fun verifyAndStartScan() {
        USBClient.scanLibrary(deviceItem, object : HttpCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                if (data) {
                    USBClient.requestScanProgress(deviceItem, scanCallback)
                } else {
                    // A false reply goes to this callback's own onFailure, so it dismisses and
                    // shows the access failure dialog without ScanCallback's retries.
                    onFailure(Throwable())
                }
            }

            override fun onFailure(failure: Throwable) {
                this@USBScanProgressDialog.dismiss()
                showAccessFailure()
            }
        })
    }

    private fun startIndexing() {
        viewBinding.title.text = UsbScanTexts.getBuildingTitle()
        viewBinding.tips.gone()
        IndexFailureHandler.buildIndex(nasServer, indexCallback)
    }

    private fun openNasServer() {
        MusicDialogs.showIndexFailure(context, nasServer)
    }

    override fun onInitView(viewBinding: DialogUsbScanProgressBinding) {
        super.onInitView(viewBinding)

        viewBinding.title.text = UsbScanTexts.getScanningTitle()
        viewBinding.tips.text = IndexClient.Local.NOTE_FOREGROUND

        setFoundCount(0)
        verifyAndStartScan()
    }

    private fun showAccessFailure() {
        MusicDialogs.showUsbScanAccessFailure(context, deviceItem)
    }
}
