/*
 * Walks the vTuner directory tree from the root listing and gathers every station it finds, asking
 * the current device to start a stream test once the first station arrives. directoryCount counts
 * listings still pending: startRadioTest sets it to 1 for the root, each directory found adds one
 * before it is requested, and each finished listing, whether it succeeded or failed, subtracts
 * one. For example, a root listing with two directories goes 1 → 3 → 2, and the two child listings
 * then bring it to 0. Each count change posts a progress line to the fragment. startRadioTest must
 * run first because it resets this shared state.
 */
package com.galsaza.action.account

import android.annotation.SuppressLint
import com.galsaza.action.log.AppLogger
import com.galsaza.action.lpmslib.page.FragRadioTest
import com.galsaza.action.vtuner.VTunerActions
import com.galsaza.action.vtuner.VTunerListCallback
import com.galsaza.action.vtuner.VTunerUrls
import com.galsaza.app.WAApplication
import com.galsaza.model.vtuner.VTunerBaseItem
import com.galsaza.model.vtuner.VTunerDirItem
import com.galsaza.model.vtuner.VTunerStationItem
import com.galsaza.model.vtuner.VTunerTokerItem
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object VTunerRadioTester {

    /**
     * Handles sub-directory listings. Both outcomes go through onItemsLoaded, so each request
     * removes exactly one from the pending count.
     */
    class ReloadCallback : VTunerListCallback {
        override fun onFailure(error: Throwable?) {
            onItemsLoaded(null)
        }

        override fun onSuccess(items: List<VTunerBaseItem>?) {
            onItemsLoaded(items)
        }
    }

    /**
     * A failed root request still goes through onItemsLoaded(null), so the 1 set by startRadioTest
     * is released.
     */
    class RootLoadCallback : VTunerListCallback {
        override fun onFailure(error: Throwable?) {
            onItemsLoaded(null)
        }

        override fun onSuccess(items: List<VTunerBaseItem>?) {
            onItemsLoaded(items)
        }
    }

    /**
     * Receives progress text and is set by startRadioTest.
     */
    private var fragment: com.galsaza.action.lpmslib.page.FragRadioTest? = null

    /**
     * Stays null until startRadioTest runs. Stations from every listing are appended here without
     * removing duplicates, and its size appears in the progress line.
     */
    private var stationList: LinkedList<VTunerStationItem>? = null
    private var directoryCount = 0
    /**
     * Blocks repeated start requests once the stream test has been started.
     */
    private var streamTestRunning = false

    /**
     * Directories whose title contains "Podcast" are neither counted nor requested. A null list
     * still reaches the final decrement.
     */
    private fun onItemsLoaded(items: List<VTunerBaseItem>?) {
        if (items != null) {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item is VTunerDirItem) {
                    val title = item.Title
                    if (!title.contains("Podcast")) {
                        // The count goes up before the request is sent, so it cannot reach zero
                        // while this child is still pending.
                        updateCounts(true)
                        requestDirectory(item)
                    }
                    continue
                }
                if (item is VTunerStationItem) {
                    stationList?.add(item)
                    setStreamTest(true)
                }
            }
        }
        // This decrement stands for the listing that was just handled.
        updateCounts(false)
    }

    /**
     * Builds the primary and backup URLs separately. By default each gets the encrypted token, an
     * item range of 1 to 1000 and fver=3. Recent URLs drop the item range, and favorite URLs get
     * only the favorite-name parameter and the token.
     */
    private fun requestDirectory(item: VTunerDirItem) {
        val dirUrl = item.UrlDir
        val backupUrl = item.UrlDirBackUp
        var actualUrl = dirUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&startitems=1&enditems=1000&fver=3"
        var actualBackupUrl = backupUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&startitems=1&enditems=1000&fver=3"
        if (VTunerUrls.isRecentUrl(dirUrl)) {
            actualUrl = dirUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&fver=3"
        } else if (VTunerUrls.isFavUrl(dirUrl)) {
            actualUrl = dirUrl + "&sFavName=My%5F%5FFavorites&mac=" + VTunerTokerItem.getInstance().getEncryptedToken()
        }
        if (VTunerUrls.isRecentUrl(backupUrl)) {
            actualBackupUrl = backupUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&fver=3"
        } else if (VTunerUrls.isFavUrl(backupUrl)) {
            actualBackupUrl = backupUrl + "&sFavName=My%5F%5FFavorites&mac=" + VTunerTokerItem.getInstance().getEncryptedToken()
        }
        VTunerActions.fetchLinks(actualUrl, actualBackupUrl, false, ReloadCallback())
    }

    @SuppressLint("SetTextI18n")
    @Synchronized
    private fun updateCounts(increment: Boolean) {
        if (increment) {
            directoryCount++
        } else {
            directoryCount--
        }
        fragment?.postInfo("Dir Count = $directoryCount, Station Count = ${stationList?.size}")
    }

    /**
     * The count starts at 1 for the root listing that the login request returns.
     */
    fun startRadioTest(fragment: com.galsaza.action.lpmslib.page.FragRadioTest) {
        this.fragment = fragment
        stationList = LinkedList()
        directoryCount = 1
        VTunerActions.login(false, RootLoadCallback())
    }

    /**
     * Only logs the device reply. A success value that is not an HttpResult is passed to onFailure
     * as an exception built from its string form.
     */
    class StreamTestCallback : NoOpCallback() {
        override fun onSuccess(obj: Any?) {
            if (obj is HttpResult) {
                AppLogger.log("LPMDPKit", "startOrStopRadioTest result = " + obj.message)
                return
            }
            onFailure(Exception(obj?.toString()))
        }

        override fun onFailure(e: Exception?) {
            AppLogger.log("LPMDPKit", "startOrStopRadioTest result = " + e?.message)
        }
    }

    /**
     * Enable calls made while the test is running are ignored, so only the first station found
     * sends startStreamTest. A disable call always sends stopStreamTest and clears the flag.
     */
    fun setStreamTest(enabled: Boolean) {
        if (streamTestRunning && enabled) {
            return
        }
        streamTestRunning = enabled
        val client = HttpClient.forDevice(WAApplication.me.currentDevice)
        val url = HttpClient.buildDeviceUrl(WAApplication.me.currentDevice) + (if (enabled) "startStreamTest" else "stopStreamTest")
        AppLogger.log("LPMDPKit", "startOrStopRadioTest url = $url")
        client.get(url, StreamTestCallback())
    }
}
