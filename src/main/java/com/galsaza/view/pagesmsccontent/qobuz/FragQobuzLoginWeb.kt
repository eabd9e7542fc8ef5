/*
 * Shows a Qobuz login page in a WebView and turns its result into a signed-in session. initView
 * finds the views. initUtils loads the OAuth URL with QobuzWebLogin attached to report the
 * outcome, and the refresh button reruns initUtils. When a web token arrives, the launcher's
 * loginUser is called. Its success is posted through handler5, which then either pops this page
 * and notifies the LoginCallback set by setCallback or, with no callback, swaps in the main
 * content fragment. onDestroy clears handler5 before it removes and destroys the WebView.
 */
package com.galsaza.view.pagesmsccontent.qobuz

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.ProgressWebChromeClient
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.common.callback.LoginCallback
import com.common.callback.LoginResultCallback
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.qobuz.QobuzUrls
import com.galsaza.action.qobuz.QobuzWebLogin
import com.galsaza.utils.StatusBarUtils
import com.galsaza.view.pagesmsccontent.FragmentUtils

open class FragQobuzLoginWeb : FragQobuzBase() {

    private var webView: WebView? = null
    private var refreshButton: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var container: LinearLayout? = null
    private var backButton: ImageView? = null
    private var url: String? = null
    /**
     * Posts the launcher's results onto the main looper before they touch fragments or show
     * toasts.
     */
    private val handler5: Handler = Handler(Looper.getMainLooper())

    fun setCallback(callback: LoginCallback) {
        loginHelper = callback
    }

    override fun bindSlots() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtils2.hideKeyboard(activity)
                // With a callback, going back counts as a failed login. The page is popped from
                // its parent or from the activity, and then onError receives an exception whose
                // message is "go back".
                if (loginHelper != null) {
                    if (this@FragQobuzLoginWeb.parentFragment != null) {
                        FragmentHelper.popBackStack(parentFragment)
                    } else {
                        FragmentUtils.popTop(activity)
                    }
                    loginHelper.onError(Exception("go back"))
                } else {
                    goBack()
                }
            }
        })
        refreshButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                initUtils()
            }
        })

    }

    override fun initUtils() {
        StatusBarUtils.fitStatusBar(cview, true)
        url = QobuzUrls.getOAuthUrl()
        // Reattached on every call, including refresh, each time with the same loginCallback.
        QobuzWebLogin.instance.attach(webView, loginCallback)
        webView?.webChromeClient = ProgressWebChromeClient(progressBar)
        webView?.loadUrl(url ?: "")
    }

    override fun initView() {
        container = cview.findViewById(R.id.qobuz_web_continer)
        backButton = cview.findViewById(R.id.qobuz_web_back)
        refreshButton = cview.findViewById(R.id.qobuz_web_refresh)
        progressBar = cview.findViewById(R.id.qobuz_web_pb)
        webView = cview.findViewById(R.id.qobuz_webView)
    }

    override fun onDestroy() {
        // Drops queued posts first, so neither the navigation nor the toast runs after the
        // fragment is destroyed.
        handler5.removeCallbacksAndMessages(null)
        container?.removeView(webView)
        webView?.destroy()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_qobuz_login_web
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val loginCallback: QobuzWebLogin.WebLoginCallback = object : QobuzWebLogin.WebLoginCallback() {
        override fun onCancel() {}
        // Only logged; the page stays open, so the user can retry or refresh.
        public override fun onError(e: Exception?) {
            e?.printStackTrace()
            AppLogger.error("MUZO-UI", "Qobuz login error = " + e?.message)
        }

        // Exchanges the web login token for a user session, then leaves the login page
        override fun onSuccess(auth_token: String?) {
            // The loading view is dismissed in both result branches below.
            showLoadingView()
            AppContext.launcher.loginUser(QobuzApi.getUserId(), auth_token, object : LoginResultCallback {
                public override fun onSuccess(userInfo: String, userId: String) {
                    dismissLoadingView()
                    handler5.post(object : Runnable {
                        override fun run() {
                            // The post can run after the fragment was removed, so it returns early
                            // rather than navigate from a detached fragment.
                            if (!isAdded) return
                            if (loginHelper != null) {
                                if (this@FragQobuzLoginWeb.parentFragment != null) {
                                    FragmentHelper.popBackStack(parentFragment)
                                } else {
                                    FragmentUtils.popTop(activity)
                                }
                                loginHelper.onSuccess()
                            } else {
                                // With no callback, FragQobuzMainContent replaces this page,
                                // either through the parent's back stack or directly in
                                // R.id.vfrag.
                                val newFragment = FragQobuzMainContent()
                                if (this@FragQobuzLoginWeb.parentFragment != null) {
                                    FragmentHelper.popBackAndReplace(parentFragment, newFragment, true, 1)
                                } else {
                                    FragmentUtils.replaceFragment(requireActivity(), R.id.vfrag, newFragment, false)
                                }
                            }
                        }
                    })

                }

                public override fun onError(exception: Exception?) {
                    dismissLoadingView()
                    exception?.printStackTrace()
                    handler5.post(object : Runnable {
                        override fun run() {
                            // Shows a toast only, so the page stays for another attempt.
                            CryptoUtils.showToast(context, AppContext.getString(R.string.qobuz_Login_failed))
                        }
                    })
                }
            })
        }
    }
}
