/*
 * Reports a finished USB index build. It shows the finished title and a result panel filled with
 * the media counts passed in. Its single recommended action sets the server's mode to 1, dismisses
 * the dialog, notifies USBClient with the same server and writes a log line.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog

import android.content.Context
import com.zentalia.wiimu.common.widget.dialog.XDialog
import com.galsaza.databinding.DialogIndexSuccessOfBuildBinding
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.USBClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.UsbScanTexts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts

class USBScanFinishedDialog(context: Context, private val nasServer: NasServer, private val count: MediaCounts) :
    XDialog<DialogIndexSuccessOfBuildBinding>(context) {

    override fun onInitView(viewBinding: DialogIndexSuccessOfBuildBinding) {
        super.onInitView(viewBinding)

        viewBinding.title.text = UsbScanTexts.getFinishedTitle()

        viewBinding.countResult.apply {
            setResultTitle(IndexClient.Local.LIBRARY_STATISTICS)
            setResult(count)
            val recommend = IndexClient.Local.GET_STARTED
            setRecommendAction(recommend) {
                // The mode change comes before the dismiss and the notification, so the
                // notification is sent only after the mode has been updated for this server.
                IndexClient.setMode(nasServer, 1)
                this@USBScanFinishedDialog.dismiss()
                USBClient.notifyScanByServer(nasServer)
                USBClient.log("USBScanFinishedDialog.postEvent")
            }
        }
    }
}
