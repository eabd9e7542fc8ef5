/*
 * Wraps an IndexCallback so its events reach the delegate on the UI thread, and exceptions thrown
 * by the delegate are logged rather than passed on. The delegate is read when the posted block
 * runs, not when the event arrives, so setDelegate can swap or clear it even for events already
 * queued.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener

import com.zentalia.wiimu.common.CommonUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts

open class IndexCallbackUi(private var delegate: IndexCallback?) : IndexCallback {

    // Runs the callback on the UI thread and logs any failure instead of propagating it.
    private fun dispatchToUi(method: String, block: Runnable) {
        CommonUtils.runOnUiThread(Runnable {
            runCatching { block.run() }.onFailure { failure: Throwable ->
                CommonUtils.kLog("IndexWorker.IndexCallbackUI.onFailure.$method: message = ${failure.message}")
            }
        })
    }

    override fun onProgress(data: MediaCounts) {
        dispatchToUi("onProgress") { delegate?.onProgress(data) }
    }

    override fun onSuccess(data: MediaCounts?) {
        dispatchToUi("onSuccess") { delegate?.onSuccess(data) }
    }

    override fun onCancel() {
        dispatchToUi("onCancel") { delegate?.onCancel() }
    }

    override fun onCompleted() {
        dispatchToUi("onCompleted") { delegate?.onCompleted() }
    }

    override fun onFailure(failure: Throwable) {
        dispatchToUi("onFailure") { delegate?.onFailure(failure) }
    }

    override fun onLowMemory() {
        // Unlike the other events, onLowMemory calls the delegate on the calling thread without
        // catching its exceptions, then asks the JVM to collect garbage.
        delegate?.onLowMemory()
        Runtime.getRuntime().gc()
    }

    override fun onStart() {
        dispatchToUi("onStart") { delegate?.onStart() }
    }

    /**
     * Returns this so the call can be chained.
     */
    fun setDelegate(delegate: IndexCallback?): IndexCallbackUi {
        this.delegate = delegate
        return this
    }
}
