/*
 * Provides one place to open each music-browsing dialog: track actions, sort selection, index
 * build results, failure and guidance, and the stages of a USB scan. Each method builds a new
 * dialog from its arguments and shows it at once; the object keeps no state between calls. Most
 * methods take the caller's Context. showUsbScanDetected uses the top activity instead, and the
 * success toast takes no context at all. Two methods only forward to others: showIndexFailure goes
 * to showIndexFailureWithCallback, and markIndexCompleted goes to showIndexSuccessToast.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog.MusicTrackActionDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog.SelectSortTypeDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog.SortType
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.IndexBuildSuccessDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.IndexFailureDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.IndexGuidanceDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.IndexModePicker
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.IndexSuccessAsToastDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.IndexSwitchLegacyModeDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.USBScanAccessFailureDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.USBScanDetectedDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.USBScanFinishedDialog
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog.USBScanProgressDialog

object MusicDialogs {
    fun showMusicTrackActions(
        from: Fragment,

        client: NasServer,

        parent: ContainerItem,

        playList: List<AlbumInfo>,

        currentPlay: AlbumInfo,
        isPlayAll: Boolean = false,

        backgroundUrl: String = ""
    ) {
        // backgroundUrl is passed by name, while the other arguments keep the constructor's
        // positional order.
        MusicTrackActionDialog(
            from,
            client,
            parent,
            playList,
            currentPlay,
            isPlayAll,
            backgroundUrl = backgroundUrl
        ).show()
    }

    @JvmStatic
    fun showUsbScanDetected(deviceItem: DeviceItem) {
        // The dialog is attached to the top activity from ActivityUtils, because this entry point
        // receives no context from its caller.
        val activity: Activity = ActivityUtils.getTopActivity()
        USBScanDetectedDialog(
            activity,
            deviceItem
        ).show()

    }

    /**
     * With a callback, Retry restarts the index and reports to it; without one, the dialog only
     * tells of the failure.
     */
    @JvmOverloads
    fun showIndexFailure(context: Context, nasServer: NasServer?, indexCallback: IndexCallback? = null) {
        // Because of @JvmOverloads, Java callers also get a two-argument form that passes a null
        // callback.
        showIndexFailureWithCallback(context, nasServer, indexCallback)
    }

    /**
     * An index that finished while its page was gone: the result is told over whatever activity
     * is on top.
     */
    @JvmStatic
    fun markIndexCompleted(server: NasServer?) {
        showIndexSuccessToast(server)
    }

    fun showUsbScanAccessFailure(context: Context, deviceItem: DeviceItem) {
        // The dialog is shown with the caller's context, unlike the scan-detected dialog, which
        // picks the top activity.
        USBScanAccessFailureDialog(
            context,
            deviceItem
        ).show()

    }

    fun showIndexFailureWithCallback(
        context: Context,
        server: NasServer?,
        indexCallback: IndexCallback?
    ) {
        // Both server and callback may be null and are passed to the dialog unchanged.
        IndexFailureDialog(context, server, indexCallback).show()
    }

    fun showIndexGuidance(
        context: Context,
        server: NasServer?,
        listener: View.OnClickListener?
    ) {
        // A null listener is passed through unchanged; this method adds no click handling of its
        // own.
        IndexGuidanceDialog(context, server, listener).show()
    }

    fun showUsbScanFinished(context: Context, nasServer: NasServer, count: MediaCounts) {
        USBScanFinishedDialog(
            context,
            nasServer,
            count
        ).show()

    }

    fun showUsbScanProgress(context: Context, deviceItem: DeviceItem) {
        USBScanProgressDialog(
            context,
            deviceItem
        ).show()

    }

    fun showSelectSortType(
        context: Context,
        server: NasServer?,
        backgroundUrl: String,

        listener: SelectSortTypeDialog.Listener,
        default: Boolean,
        caseSensitive: Boolean
    ) {
        // The current choice is derived from the two flags through SortType.of, and
        // SortType.Default is passed as a separate argument.
        SelectSortTypeDialog(
            context,
            server,
            backgroundUrl,
            listener,
            SortType.of(default, caseSensitive),
            SortType.Default
        )        .show()

    }

    fun showIndexSuccessToast(server: NasServer?) {
        // This one needs no context, so it can report a result even when no page of the caller is
        // available.
        IndexSuccessAsToastDialog(server).show()
    }

    fun showIndexBuildSuccess(
        context: Context,

        server: NasServer?,
        oldCounts: MediaCounts?,
        newBuild: Boolean
    ) {
        // oldCounts may be null, and newBuild is forwarded untouched; the dialog decides how to
        // present either case.
        IndexBuildSuccessDialog(
            context,
            server,
            oldCounts,
            newBuild
        ).show()
    }

    fun showIndexDialog(context: Context, server: NasServer?) {
        IndexModePicker(context, server).show()
    }

    fun showIndexSwitchLegacyMode(context: Context?, server: NasServer?, onlyArtwork: Boolean) {
        // This is the only method here that accepts a nullable Context, which it hands to the
        // dialog as is.
        IndexSwitchLegacyModeDialog(context, server, onlyArtwork).show()
    }

}
