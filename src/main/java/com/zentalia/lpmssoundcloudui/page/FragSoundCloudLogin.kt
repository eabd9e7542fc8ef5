/*
 * Runs the SoundCloud code sign-in in a web view. bindData opens the authorize page with the
 * client id, the redirect uri and response_type=code. Both navigation hooks send every url to
 * onUrl, which takes over only the redirect. A code found there goes to login, which sends it to
 * the speaker. On success the parsed user is saved and onLoggedIn runs on the main looper; on
 * failure the authorize page is loaded again.
 */
package com.zentalia.lpmssoundcloudui.page

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.common.callback.LoginCallback
import com.common.callback.LoginResultCallback
import com.galsaza.action.soundcloud.SoundCloudAction
import com.lib.app.AppContext
import com.vifa.home.R
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import org.json.JSONObject

/**
 * SoundCloud sign-in: SoundCloud's authorize page in a web view. When it redirects to the app's
 * redirect uri with a code, the speaker logs in with that code and answers with the user, whose
 * tokens are kept. With a login callback set, the page closes and reports to the caller;
 * otherwise it opens the SoundCloud start page.
 */
class FragSoundCloudLogin : FragSoundCloudBase() {
    /**
     * Login callback results are posted here before they touch any views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var webView: WebView? = null
    private var loginCallback: LoginCallback? = null
    /**
     * Set when a code is taken and cleared only on failure, so further redirects during a login
     * are swallowed.
     */
    private var loggingIn = false

    fun setLoginCallback(callback: LoginCallback?) {
        loginCallback = callback
    }

    override fun getLayoutId(): Int = R.layout.lpms_soundcloud_login

    override fun initViews() {
        rootView.findViewById<TextView>(R.id.lpms_soundcloud_title)?.text = AppContext.getString(R.string.lpms_soundcloud_title)
        webView = rootView.findViewById(R.id.lpms_soundcloud_web)
        setTipView(rootView.findViewById(R.id.lpms_soundcloud_empty_hint))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindListeners() {
        // Back counts as a cancel: the page closes and the caller gets an error.
        rootView.findViewById<View>(R.id.lpms_soundcloud_back)?.setOnClickListener {
            FragmentHelper.popBackStack(this)
            loginCallback?.onError(Exception("cancel"))
        }
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
        webView?.webViewClient = object : WebViewClient() {
            // Newer WebViews call the request overload and older ones call the url overload; both
            // go to onUrl, so the redirect is caught either way.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                onUrl(request?.url?.toString())

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = onUrl(url)
        }
    }

    override fun bindData() {
        val clientId = LPSoundCloudTokenManager.getClientId()
        val redirectUri = LPSoundCloudTokenManager.getRedirectUri()
        // Without a client id or redirect uri, the page shows the failure tip and loads nothing.
        if (clientId.isNullOrEmpty() || redirectUri.isNullOrEmpty()) {
            showTip(true, AppContext.getString(R.string.lpms_soundcloud_login_failed))
            return
        }
        showTip(false, "")
        // appendQueryParameter encodes each value, so a redirect uri with its own query survives
        // intact.
        webView?.loadUrl(Uri.parse(AUTHORIZE_URL).buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("response_type", "code")
            .build().toString())
    }

    /** True when the url is the redirect back to the app, which the page then handles itself. */
    private fun onUrl(url: String?): Boolean {
        val redirectUri = LPSoundCloudTokenManager.getRedirectUri()
        // A plain prefix match, e.g. redirectUri + "?code=abc". Any other url returns false and
        // loads normally.
        if (url == null || redirectUri.isNullOrEmpty() || !url.startsWith(redirectUri)) {
            return false
        }
        val code = Uri.parse(url).getQueryParameter("code")
        if (code.isNullOrEmpty()) {
            LogUtils.log(TAG, "authorize without code: $url")
            showTip(true, AppContext.getString(R.string.lpms_soundcloud_login_failed))
        } else if (!loggingIn) {
            loggingIn = true
            login(code, redirectUri)
        }
        // The redirect is always swallowed, even without a code, so the web view never tries to
        // open it.
        return true
    }

    private fun login(code: String, redirectUri: String) {
        showLoadingView()
        // Example body: {"code":"abc","redirect_uri":"<redirectUri>"}.
        val account = JSONObject().put("code", code).put("redirect_uri", redirectUri).toString()
        SoundCloudAction.login(account, object : LoginResultCallback {
            override fun onSuccess(result: String?, uuid: String?) {
                val info = JsonUtils.fromJson(result, SoundCloudUserInfo::class.java)
                // An answer without a user id takes the same path as a failure.
                if (info == null || info.userId.isNullOrEmpty()) {
                    onError(Exception("no user in $result"))
                    return
                }
                // The user info is saved on the callback's thread, before the post.
                LPSoundCloudTokenManager.saveUserInfo(info, uuid)
                handler.post { onLoggedIn() }
            }

            override fun onError(e: Exception?) {
                LogUtils.error(TAG, "login error: ${e?.message}")
                handler.post {
                    loggingIn = false
                    dismissLoadingView()
                    // If the page was already closed, only the flag and the loading view are
                    // reset. Otherwise a toast appears and bindData reloads the authorize page for
                    // a retry.
                    if (isAdded) {
                        CryptoUtils.showToast(context, AppContext.getString(R.string.lpms_soundcloud_login_failed))
                        bindData()
                    }
                }
            }
        })
    }

    private fun onLoggedIn() {
        dismissLoadingView()
        if (!isAdded) return
        val callback = loginCallback
        if (callback != null) {
            // The page is popped before the caller hears of the success.
            FragmentHelper.popBackStack(this)
            callback.onSuccess()
        } else {
            FragmentHelper.popBackAndReplace(this, FragSoundCloudIndex(), true, 1)
        }
    }

    /**
     * TAG labels this page's log lines.
     */
    companion object {
        private const val TAG = "LPMSSoundCloudUI"
        private const val AUTHORIZE_URL = "https://secure.soundcloud.com/authorize"
    }
}
