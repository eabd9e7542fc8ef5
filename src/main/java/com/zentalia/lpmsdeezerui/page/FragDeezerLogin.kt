/*
 * Shows the Deezer sign-in screen. isDirectLogin picks between a username and password form and a
 * second layout with a web view for an OAuth start address. loadData fills the form from a
 * remembered account, and initListener wires the buttons. A successful login either reports to
 * loginCallback and pops this fragment, or replaces it with FragDeezerIndex. Cancelling sends an
 * Exception("cancel") to loginCallback when one is set, and loginInProgress ties the authorize
 * call to onResume.
 */
package com.zentalia.lpmsdeezerui.page

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.CompletionCounter
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.utils.AuthManager
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.lib.app.AppContext
import com.common.callback.LoginCallback
import com.common.callback.LoginResultCallback
import com.garlemex.session.DeezerManager
import com.garlemex.session.DeezerSession
import com.garlemex.session.DeezerWebLogin
import com.lpms.deezer.callback.DeezerAuthCallback
import com.zentalia.deezer.callback.RetryCallback
import com.garlemex.res.DeezerDrawables
import com.lpms.res.DeezerIcons
import com.garlemex.res.DeezerLayouts
import com.lib.deezerui.DeezerStrings
import com.garlemex.res.DeezerViewIds
import com.common.util.KeyboardUtils2

class FragDeezerLogin : BaseFragment() {
    private var containerLayout: LinearLayout? = null
    private var backButton: View? = null
    private var usernameInput: EditText? = null
    private var passwordInput: EditText? = null

    private var passwordToggle: ImageView? = null
    private var rememberText: TextView? = null
    private var loginButton: TextView? = null
    private var signupLink: TextView? = null
    private var retryButton: View? = null
    private var progressBar: ProgressBar? = null
    private val mRootView: View get() = contentView
    private var webView: WebView? = null


    /**
     * When set, success and cancel are reported to it and this fragment is only popped. When null,
     * success opens FragDeezerIndex in its place.
     */
    var loginCallback: LoginCallback? = null
    /**
     * Starts from the stored remembered flag in loadData. It decides whether a login click saves
     * the account or clears it.
     */
    private var rememberPassword = false
    /**
     * Set just before DeezerManager.authorize and cleared in loginListener.onSuccess. While it is
     * set, onResume closes this screen.
     */
    private var loginInProgress = false
    /**
     * Start address from DeezerManager.startOauthLogin. It is fetched once and reused when retry
     * calls loadData again.
     */
    private var loginUrl: String? = null


    override fun getLayoutId(): Int {
        // isDirectLogin returns false, so the form layout LOGIN is used.
        return if (isDirectLogin()) {
            DeezerLayouts.LOGIN_DIRECT
        } else {
            DeezerLayouts.LOGIN
        }
    }


    override fun loadData() {
        if (isDirectLogin()) {
            // The start address is requested only when none has been fetched yet. On error, the
            // loading view just closes, and the retry button can call loadData again.
            if (loginUrl.isNullOrEmpty()) {
                showLoadingView()
                DeezerManager.startOauthLogin(object : RetryCallback() {
                    override fun onError(e: Exception?) {
                        dismissLoadingView()
                    }

                    override fun onResult(start: String?) {
                        dismissLoadingView()
                        loginUrl = start
                        loadLoginPage()
                    }
                })
            } else {
                loadLoginPage()
            }
        } else {
            // Restores the remember state first, then fills both fields from the saved account
            // only when remembering is on.
            rememberPassword = DeezerSession.isAccountRemembered()
            updateRememberIcon()
            if (rememberPassword) {
                DeezerSession.getAccount()?.apply {
                    usernameInput?.setText(userName)
                    passwordInput?.setText(userPassword)
                }
            }
        }
    }

    /**
     * Shared by DeezerManager.authorize and the web view login, so both paths finish the same way.
     */
    private val loginListener = object : DeezerAuthCallback {
        override fun onSuccess() {
            loginInProgress = false
            // The navigation runs through postToMain because fragment transactions must run on the
            // main thread.
            KeyboardUtils2.postToMain {
                if (loginCallback != null) {
                    FragmentHelper.popBackStack(this@FragDeezerLogin)
                    loginCallback?.onSuccess()
                } else {
                    // With no caller waiting, this screen is popped and replaced by a
                    // FragDeezerIndex that has setErrorDialogShown(true).
                    FragDeezerIndex().apply { setErrorDialogShown(true) }
                        .let {
                            FragmentHelper.popBackAndReplace(
                                this@FragDeezerLogin,
                                it,
                                true,
                                1
                            )
                        }
                }
            }
        }

        override fun onError(e: Exception?) {
        }

    }

    private fun loadLoginPage() {
        // With a network, DeezerManager.authorize runs against the activity and marks
        // loginInProgress. Otherwise the start address loads in the embedded web view, and
        // CompletionCounter reports its progress on progressBar.
        KeyboardUtils2.postToMain {
            if (AuthManager.isNetworkAvailable(AppContext.context)) {
                loginInProgress = true
                DeezerManager.authorize(activity, loginUrl, loginListener)
            } else {
                DeezerWebLogin.setupWebView(webView, loginListener)
                webView?.webChromeClient = CompletionCounter(progressBar)
                webView?.loadUrl(loginUrl ?: "")
            }

        }
    }

    override fun initListener() {
        // Back follows a fixed order. A waiting caller gets a cancel error; otherwise an enabled
        // fragment launcher handles back; otherwise this fragment pops itself. onResume repeats
        // this order.
        backButton?.setOnClickListener {
            KeyboardUtils2.hideKeyboard(activity)

            if (loginCallback != null) {
                FragmentHelper.popBackStack(this)
                loginCallback?.onError(Exception("cancel"))
                return@setOnClickListener
            }

            if (AppContext.isFragmentLauncherEnabled) {
                val launcher = AppContext.fragmentLauncher
                if (launcher != null) {
                    launcher.handleBack(this)
                    return@setOnClickListener
                }
            }
            FragmentHelper.popBackStack(this)
        }
        loginButton?.setOnClickListener {
            // The empty checks below test the values after CryptoUtils.formatLoginData, not the
            // raw text. A failed check shows a toast and stops the click.
            val username =
                CryptoUtils.formatLoginData(usernameInput?.text?.toString())
            val password =
                CryptoUtils.formatLoginData(passwordInput?.text?.toString())
            if (TextUtils.isEmpty(username)) {
                CryptoUtils.showToast(
                    AppContext.context,
                    AppContext.getString(DeezerStrings.EMPTY_USERNAME_ERROR)
                )
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                CryptoUtils.showToast(
                    AppContext.context,
                    AppContext.getString(DeezerStrings.EMPTY_PASSWORD_ERROR)
                )
                return@setOnClickListener
            }
            val account = LPAccount().apply {
                userName = username
                userPassword = password
                source = "Deezer2"
            }
            // The login request goes only through the fragment launcher. With no launcher set,
            // nothing is sent, but the remember step below still runs.
            if (AppContext.fragmentLauncher != null) {
                showLoadingView()
                AppContext.fragmentLauncher?.loginWithAccount(account, "", object : LoginResultCallback {
                    // Success navigates the same way as loginListener.onSuccess, while an error
                    // only closes the loading view.
                    override fun onSuccess(userInfoJson: String, uuid: String) {
                        dismissLoadingView()
                        KeyboardUtils2.postToMain {
                            if (loginCallback != null) {
                                FragmentHelper.popBackStack(this@FragDeezerLogin)
                                loginCallback?.onSuccess()
                            } else {
                                FragDeezerIndex().apply { setErrorDialogShown(true) }
                                    .let {
                                        FragmentHelper.popBackAndReplace(
                                            this@FragDeezerLogin,
                                            it,
                                            true,
                                            1
                                        )
                                    }
                            }
                        }
                    }

                    override fun onError(e: Exception?) {
                        dismissLoadingView()
                    }
                })
            }
            // Runs right after the request starts, without waiting for its answer. When
            // remembering is on, the password is encrypted with CryptoUtils before the account is
            // saved; when it is off, any stored account is cleared.
            if (rememberPassword) {
                account.userPassword =
                    CryptoUtils.encrypt(AppContext.context, password)
                DeezerSession.saveAccount(account)
            } else {
                DeezerSession.clearAccount()
            }
        }
        rememberText?.setOnClickListener {
            // The flag is saved at once. The account itself is saved or cleared only on a login
            // click.
            rememberPassword = !rememberPassword
            DeezerSession.saveAccountRemembered(rememberPassword)
            updateRememberIcon()
        }

        // Opens the sign-up page in an outside viewer. FLAG_ACTIVITY_NEW_TASK lets the intent
        // start in its own task.
        signupLink?.setOnClickListener {
            val uri = Uri.parse("http://dzr.fm/airable")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        passwordToggle?.setOnClickListener {
            // HideReturnsTransformationMethod means the password is shown, so a click masks it and
            // sets the hide icon. Any other method, including the default mask, switches to shown
            // text. Nothing happens if the field has no transformation method.
            val transformationMethod = passwordInput?.transformationMethod
            if (transformationMethod != null) {
                if (transformationMethod is HideReturnsTransformationMethod) {
                    passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                    passwordToggle?.setImageResource(DeezerIcons.PASSWORD_HIDE_ICON)
                } else {
                    passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    passwordToggle?.setImageResource(DeezerIcons.PASSWORD_SHOW_ICON)
                }
            }
        }

        retryButton?.setOnClickListener {
            // Reruns loadData, which on the direct path asks for the start address again if none
            // was fetched.
            loadData()
        }
    }

    /**
     * Labels are filled from DeezerStrings, not from the layout. The title view is expected to
     * exist, while the subtitle and password label are set only if the layout has them.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        containerLayout = mRootView.findViewById(DeezerViewIds.CONTAINER_LAYOUT)
        backButton = mRootView.findViewById(DeezerViewIds.BACK_BUTTON)
        mRootView.findViewById<TextView>(DeezerViewIds.DEEZER_HEAD_TITLE).text =
            AppContext.getString(DeezerStrings.TITLE)
        mRootView.findViewById<TextView>(DeezerViewIds.SUBTITLE_VIEW)?.apply {
            text = AppContext.getString(DeezerStrings.SUBTITLE)
        }

        usernameInput = mRootView.findViewById(DeezerViewIds.USERNAME_INPUT)
        mRootView.findViewById<TextView>(DeezerViewIds.PASSWORD_LABEL)?.apply {
            text = AppContext.getString(DeezerStrings.PASSWORD_LABEL)
        }
        passwordInput = mRootView.findViewById(DeezerViewIds.PASSWORD_INPUT)
        passwordToggle = mRootView.findViewById(DeezerViewIds.PASSWORD_TOGGLE)
        rememberText = mRootView.findViewById(DeezerViewIds.REMEMBER_TEXT)
        rememberText?.apply {
            text = AppContext.getString(DeezerStrings.REMEMBER)
        }
        loginButton = mRootView.findViewById(DeezerViewIds.LOGIN_BUTTON)
        loginButton?.apply {
            text = AppContext.getString(DeezerStrings.LOGIN)
        }
        signupLink = mRootView.findViewById(DeezerViewIds.SIGNUP_LINK)
        signupLink?.apply {
            // Joins the sign-up prompt and the link text with one space.
            text =
                AppContext.getString(DeezerStrings.SIGNUP_TEXT) + " " + AppContext.getString(DeezerStrings.SIGNUP_LINK_TEXT)

        }
        retryButton = mRootView.findViewById(DeezerViewIds.RETRY_BUTTON)
        progressBar = mRootView.findViewById(DeezerViewIds.PROGRESS_BAR)
        webView = mRootView.findViewById(DeezerViewIds.WEB_VIEW)

    }

    override fun onDestroy() {
        // The web view is removed from its container before destroy, and then the fragment's own
        // teardown runs.
        containerLayout?.removeView(webView)
        webView?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Coming back while an authorize call has not reported success closes this screen in the
        // same order as the back button.
        if (loginInProgress) {
            if (loginCallback != null) {
                FragmentHelper.popBackStack(this)
                loginCallback?.onError(Exception("cancel"))
                return
            }

            if (AppContext.isFragmentLauncherEnabled) {
                val launcher = AppContext.fragmentLauncher
                if (launcher != null) {
                    launcher.handleBack(this)
                    return
                }
            }
            FragmentHelper.popBackStack(this)
        }
    }

    private fun updateRememberIcon() {
        // Sets the checked or unchecked drawable on the left of the remember text to match
        // rememberPassword.
        if (rememberPassword) {
            rememberText?.setCompoundDrawablesWithIntrinsicBounds(
                AppContext.resources
                    .getDrawable(DeezerDrawables.REMEMBER_CHECKED),
                null, null, null
            )
        } else {
            rememberText?.setCompoundDrawablesWithIntrinsicBounds(
                AppContext.resources
                    .getDrawable(DeezerDrawables.REMEMBER_UNCHECKED),
                null, null, null
            )
        }
    }

    /**
     * Always false, so the form layout and the saved account path in loadData are used.
     */
    private fun isDirectLogin(): Boolean = false


}
