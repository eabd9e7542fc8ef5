package com.galsaza.view.pagesmsccontent.remote

import android.os.Handler
import android.os.Looper
import android.view.View
import com.galsaza.model.DataFragInfo
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import com.galsaza.view.pagesmsccontent.FragmentUtils

/**
 * Base of the remote control pairing pages. fragInfo (also reached as dataFragInfo) names the
 * speaker, the container the pages replace each other in (frameId) and the flow (type). Back
 * leaves the page: the screen of its own (ContainerActivity) closes, otherwise the page is
 * popped; pages stop their work first in onLeavePage.
 */
open class FragRemoteBase : FragTabBackBase() {
    var rootView: View? = null
    var fragInfo: DataFragInfo? = null

    var dataFragInfo: DataFragInfo?
        get() = fragInfo
        set(value) {
            fragInfo = value
        }

    /** Runs the pages' delayed steps (searches, status polls) on the main thread. */
    val uiHandler: Handler? = Handler(Looper.getMainLooper())

    /** The page is shown (between onResume and onPause). */
    var isPageVisible: Boolean = false
        private set

    override fun onResume() {
        super.onResume()
        isPageVisible = true
    }

    override fun onPause() {
        isPageVisible = false
        super.onPause()
    }

    /** The page is about to be left: searches and polls stop here. */
    open fun onLeavePage() {
        uiHandler?.removeCallbacksAndMessages(null)
    }

    /** Searching pages start their search again (after Bluetooth was switched back on). */
    open fun restartSearch() {
        uiHandler?.removeCallbacksAndMessages(null)
    }

    override fun onBackKeyDown() {
        onLeavePage()
        val host = activity ?: return
        if (host is ContainerActivity) {
            host.finish()
        } else {
            FragmentUtils.popTop(host)
        }
    }

    override fun onDestroy() {
        uiHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
