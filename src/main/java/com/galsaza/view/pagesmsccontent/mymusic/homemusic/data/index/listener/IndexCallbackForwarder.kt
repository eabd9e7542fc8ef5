/*
 * Passes every IndexCallback event unchanged to an optional delegate on the caller's thread; with
 * a null delegate all events are silently dropped.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts

/**
 * The delegate is private and never reassigned in this class, so it stays fixed at construction.
 */
open class IndexCallbackForwarder(private var delegate: IndexCallback?) : IndexCallback {

    override fun onProgress(result: MediaCounts) {
        delegate?.onProgress(result)
    }

    override fun onSuccess(data: MediaCounts) {
        delegate?.onSuccess(data)
    }

    override fun onCancel() {
        delegate?.onCancel()
    }

    override fun onCompleted() {
        delegate?.onCompleted()
    }

    override fun onFailure(failure: Throwable) {
        delegate?.onFailure(failure)
    }

    override fun onStart() {
        delegate?.onStart()
    }

    override fun onLowMemory() {
        delegate?.onLowMemory()
    }
}
