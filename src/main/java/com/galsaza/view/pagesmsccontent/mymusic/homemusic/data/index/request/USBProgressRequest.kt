/*
 * Polls a device's scan status on port 8200 once a second and reports audio file counts to an
 * IndexCallback through IndexCallbackUi. request() schedules the first poll, and each response
 * comes back to onSuccess, because this object is also the HTTP callback. onSuccess then either
 * reports completion, reports progress and polls again, or asks USBClient to rebuild the library
 * and resumes polling if that succeeds. Failures of a poll or a rebuild reach onFailure, which
 * logs them, forwards them to the UI callback and schedules no further poll.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.request

import com.zentalia.wiimu.common.network.request.HttpRequestBuilder
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.utils.launchInBackground
import com.zentalia.wiimu.common.utils.lazyUnsafe
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.USBClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.USBEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallbackUi
import kotlinx.coroutines.delay

class USBProgressRequest constructor(private val device: DeviceItem?, callback: IndexCallback) : HttpCallback<USBEntity>() {

    private val callbackUI by lazyUnsafe { IndexCallbackUi(callback) }

    private val url by lazyUnsafe {
        // With a null device the address is formatted as the text "null".
        String.format("http://%s:8200/json_status", device?.IP)
    }

    private fun handleScanning(d: USBEntity) {
        callbackUI.onProgress(MediaCounts(d.audioFileCount))
        requestAfterDelay()
    }

    private fun requestAfterDelay() {
        // Every poll, including the first one from request(), waits 1000 ms before it is enqueued.
        launchInBackground {
            delay(1000)
            HttpRequestBuilder.get(url).enqueue(this@USBProgressRequest)
        }
    }

    private fun rebuild() {
        USBClient.rebuildLibrary(device, object : HttpCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                onRebuilt(data)
            }

            fun onRebuilt(ok: Boolean) {
                // A false result is turned into a failure, which the override below forwards to
                // the outer onFailure.
                if (ok) requestAfterDelay()
                else onFailure(Throwable("USBProgressRequest.rebuild.failure"))
            }

            override fun onFailure(failure: Throwable) {
                this@USBProgressRequest.onFailure(failure)
            }
        })
    }

    override fun onSuccess(data: USBEntity) {
        USBClient.log("scan_status = ${data.scanStatus}, audio_files = ${data.audioFileCount}")

        // A negative count means the data is not usable yet, so nothing is reported and polling
        // continues.
        if (data.audioFileCount < 0) {
            requestAfterDelay()
            return
        }

        // 扫描完成
        if (data.scanStatus == 1) {
            callbackUI.onSuccess(MediaCounts(data.audioFileCount))
            return
        }

        // 扫描中
        if (data.scanStatus == 2) {
            handleScanning(data)
            return
        }

        // A status value other than 0, 1 or 2 falls through, so no callback fires and no further
        // poll is scheduled.
        if (data.scanStatus == 0) {
            rebuild()
            return
        }
    }

    fun request() {
        USBClient.log("USBProgressRequest.request: command = $url")
        requestAfterDelay()
    }

    override fun onFailure(failure: Throwable) {
        USBClient.log(failure.message ?: "")
        callbackUI.onFailure(failure)
    }

}
