/*
 * Pairs one Soundtrack device through a web connect page. setTarget must supply the device and the
 * index page before loadData runs. loadData asks SoundtrackHelper for a pairing code and stores it
 * as connectId, and loadConnectPage builds the connect URL from it. Depending on AuthManager, that
 * URL opens outside the app or in the embedded WebView. Both paths report to connectListener: true
 * refreshes the index list and closes this page; false clears needsReload and starts a login that
 * reports back to the same listener.
 */
package com.galsaza.view.pagesmsccontent.soundtrack.page

import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.ProgressWebChromeClient
import com.zentalia.lpmdpkit.utils.AuthManager
import com.vifa.home.R
import com.galsaza.action.soundtrack.SoundtrackHelper
import com.galsaza.action.soundtrack.SoundtrackWebView
import com.galsaza.action.callback.BooleanCallback
import com.galsaza.action.callback.StringCallback
import com.galsaza.view.pagesmsccontent.soundtrack.bean.SoundtrackDeviceItem

class FragSoundtrackWeb : BaseFragment() {
    private var container: LinearLayout? = null
    private var backButton: ImageView? = null
    private var refreshButton: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var webView: WebView? = null
    private var indexFragment: FragSoundtrackIndex? = null
    private var deviceItem: SoundtrackDeviceItem? = null
    private var connectId: String? = null
    private var url: String? = null

    // Set while pairing runs outside the app; on return the page closes
    private var needsReload: Boolean = false

    override fun initView() {
        container = rootView.findViewById(R.id.soundtrack_web_continer)
        backButton = rootView.findViewById(R.id.soundtrack_web_header_back)
        refreshButton = rootView.findViewById(R.id.soundtrack_web_header_refresh)
        progressBar = rootView.findViewById(R.id.soundtrack_web_pb)
        webView = rootView.findViewById(R.id.soundtrack_webView)
    }

    override fun onDestroy() {
        // The WebView is taken off its parent before destroy(), and the fragment's own teardown
        // runs last.
        container?.removeView(webView)
        webView?.destroy()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.frag_soundtrack_web

    fun setTarget(indexFragment: FragSoundtrackIndex?, deviceItem: SoundtrackDeviceItem?) {
        this.indexFragment = indexFragment
        this.deviceItem = deviceItem
    }

    override fun initListener() {
        backButton?.setOnClickListener {
            FragmentHelper.popBackStack(this)
        }
        refreshButton?.setOnClickListener {
            loadConnectPage()
        }
    }

    override fun loadData() {
        showLoadingView()
        SoundtrackHelper.instance.requestPairingCode(deviceItem, object : StringCallback {
            override fun onSuccess(t: String?) {
                dismissLoadingView()
                // Stored before loadConnectPage runs, because that method builds the URL from
                // connectId; the refresh button reuses the stored value.
                this@FragSoundtrackWeb.connectId = t
                loadConnectPage()
            }

            override fun onError(e: Exception?) {
                e?.printStackTrace()
                dismissLoadingView()
                // Without a pairing code there is no page to load, so the fragment closes.
                FragmentHelper.popBackStack(this@FragSoundtrackWeb)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Example: external auth sets needsReload, the user returns, and this pops the page; if a
        // false result came first, needsReload is false and the page stays.
        if (needsReload) {
            FragmentHelper.popBackStack(this)
        }
    }

    private fun loadConnectPage() {
        // WebView calls must run on the UI thread, and this method is also reached from the
        // pairing-code callback.
        KeyboardUtils2.runOnUiThread {
            url = "https://business.soundtrackyourbrand.com/zentalia/connect/$connectId?appId=YOUR_APP_ID"
            if (AuthManager.shouldUseExternalAuth(AppContext.context)) {
                // Set before the page opens outside the app, so onResume closes this fragment when
                // the user comes back.
                needsReload = true
                SoundtrackHelper.instance.openPairingPage(activity, url, connectListener)
            } else {
                SoundtrackWebView.setupWebView(activity, webView, connectListener)
                webView?.webChromeClient = ProgressWebChromeClient(progressBar)
                // The !! holds because url was assigned a few lines above in the same block.
                webView?.loadUrl(url!!)
            }
        }
    }

    /**
     * The same listener serves the external page, the embedded WebView and the login call, so
     * every outcome lands in onResult.
     */
    private val connectListener = object : BooleanCallback {
        override fun onResult(result: Boolean) {
            if (result) {
                dismissLoadingView()
                indexFragment?.refreshList()
                FragmentHelper.popBackStack(this@FragSoundtrackWeb)
            } else {
                // Cleared so that onResume does not close the page while the login started below
                // is still running.
                needsReload = false
                showLoadingView()
                // Passes this listener again, so a true login result closes the page and a false
                // one starts another login.
                SoundtrackHelper.instance.login(deviceItem, this)
            }
        }

        override fun onError(e: Exception?) {
            // Errors are logged and the loading view is dismissed; the page stays open.
            e?.printStackTrace()
            dismissLoadingView()
        }
    }
}
