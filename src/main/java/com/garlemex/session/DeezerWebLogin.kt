/*
 * Prepares a WebView for the web login page and installs a client that watches navigations for the
 * OAuth redirect. setupWebView has to run before the login page loads, because the installed
 * client is what reports success. Its error path only covers a missing WebView; page load errors
 * are only logged.
 */
package com.garlemex.session

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zentalia.deezer.callback.LoginCallback
import com.zentalia.lpmdpkit.utils.LogUtils

object DeezerWebLogin {

    // 设置 WebView 参数
    fun setupWebView(webView: WebView?, callback: LoginCallback?) {
        // With no WebView nothing is configured, and the caller is told through onError rather
        // than by a silent return.
        if (webView == null){
            callback?.onError(Exception("WebView is null"))
            return
        }
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        //适应屏幕，内容将自动缩放
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        //设置支持缩放
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        webView.requestFocus()
        webView.webViewClient = LoginWebViewClient(callback)
    }

    /**
     * A null callback still lets the redirect be intercepted, but nobody is told about it.
     */
    private class LoginWebViewClient(private val callback: LoginCallback?): WebViewClient(){
        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtils.log("LPMSDeezer","Deezer login onPageFinished = $url")
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.log("LPMSDeezer","Deezer login onPageStarted = $url")
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            LogUtils.log("LPMSDeezer","Deezer login onReceivedError = $errorCode$description   failingUrl = $failingUrl")
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * Returning true for the redirect keeps the WebView from loading the app scheme itself.
         * Every other URL falls through to the default handling.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            request?.url?.toString()?.let {
                LogUtils.log("LPMSDeezer","Deezer login shouldOverrideUrlLoading = $it")
                // Reaching the OAuth redirect means the login has finished
                if(it.contains("com.example.musicapp://callback?category=oauth")){
                    callback?.onSuccess()
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

    }
}
