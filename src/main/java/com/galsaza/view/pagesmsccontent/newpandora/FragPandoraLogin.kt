/*
 * Signs the speaker in to Pandora from an e-mail and password form and reports the outcome.
 * readAccount checks the fields. login then stores or clears the remembered account according to
 * the remember flag, shows loading and calls PandoraHelper.deviceLogin, and both of its callbacks
 * are moved to the main thread through mainHandler. onLoginFinished counts the sign-in as done
 * only when PandoraAccountStore now holds user info. It then either pops back and tells the
 * caller, or puts the stations page in place. initData reloads the remember flag, and when it is
 * set the saved account, into the fields each time the view is created.
 */
package com.galsaza.view.pagesmsccontent.newpandora

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.common.callback.LoginCallback
import com.common.callback.LoginResultCallback
import com.galsaza.action.pandora2.PandoraAccountStore
import com.galsaza.action.pandora2.PandoraHelper
import com.skin.SkinUtils
import com.vifa.home.R
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.utils.CryptoUtils

/**
 * Pandora sign-in: the speaker signs in with the e-mail and password typed here
 * (PandoraHelper.deviceLogin). On success a caller's callback is told and the page closes;
 * without a callback the stations page takes its place. "Remember me" keeps the account for the
 * next time.
 */
class FragPandoraLogin : FragPandoraBase() {
    private var closeButton: View? = null
    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var passwordToggle: ImageView? = null
    private var rememberToggle: TextView? = null
    private var loginButton: TextView? = null

    /**
     * Read when the page is closed and when sign-in finishes; null means no caller is waiting for
     * the outcome.
     */
    private var callback: LoginCallback? = null
    private var rememberPassword = false
    /**
     * deviceLogin results are posted here so the toasts, the loading view and the fragment changes
     * run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The caller to tell about the outcome; null makes the page open the stations on success. */
    fun setCallback(c: LoginCallback?) {
        this.callback = c
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_new_pandora_login
    }

    override fun initView() {
        closeButton = rootView.findViewById(R.id.pandora_header_back)
        userNameInput = rootView.findViewById(R.id.pandora_user_name)
        passwordInput = rootView.findViewById(R.id.pandora_password)
        passwordToggle = rootView.findViewById(R.id.pandora_password_toggle)
        rememberToggle = rootView.findViewById(R.id.pandora_remember)
        loginButton = rootView.findViewById(R.id.pandora_login)
        userNameInput?.hint = SkinUtils.getString("pandora_Email")
        passwordInput?.hint = SkinUtils.getString("pandora_Password")
        rememberToggle?.text = SkinUtils.getString("pandora_Remember_me")
        loginButton?.text = SkinUtils.getString("pandora_Sign_In")
    }

    override fun bindSlots() {
        closeButton?.setOnClickListener {
            FragmentHelper.popBackStack(this@FragPandoraLogin)
            // The page is popped first, then a waiting caller hears an error with the message
            // cancel, so it is not left without an answer.
            callback?.onError(Exception("cancel"))
        }
        loginButton?.setOnClickListener { login() }
        rememberToggle?.setOnClickListener {
            rememberPassword = !rememberPassword
            // The choice is saved at once rather than at sign-in, so initData restores the same
            // state the next time the page is created.
            PandoraAccountStore.saveAccountRemember(rememberPassword)
            updateRememberIcon()
        }
        passwordToggle?.setOnClickListener {
            // The toggle flips by the current transformation: visible text (HideReturns) goes back
            // to masked with the hidden icon, and any other state becomes visible text.
            if (passwordInput?.transformationMethod is HideReturnsTransformationMethod) {
                passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                passwordToggle?.setImageResource(R.drawable.pandora_password_hidden)
            } else {
                passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                passwordToggle?.setImageResource(R.drawable.pandora_password_shown)
            }
        }
    }

    override fun initData() {
        // Read from the store on every view creation, so a reused view still matches the last
        // saved choice.
        rememberPassword = PandoraAccountStore.isAccountRemembered()
        updateRememberIcon()
        if (rememberPassword) {
            PandoraAccountStore.loadAccount()?.let {
                userNameInput?.setText(it.userName)
                passwordInput?.setText(it.userPassword)
            }
        }
    }

    private fun updateRememberIcon() {
        rememberToggle?.setCompoundDrawablesWithIntrinsicBounds(
            if (rememberPassword) R.drawable.pandora_remember_on else R.drawable.pandora_remember_off, 0, 0, 0)
    }

    /** The account to sign in with, or null (with a message) when a field is empty. */
    internal fun readAccount(): LPAccount? {
        // The e-mail is trimmed, so an entry of spaces counts as empty; the password is kept
        // exactly as typed, spaces included.
        val userName = userNameInput?.text?.toString()?.trim() ?: ""
        val password = passwordInput?.text?.toString() ?: ""
        if (TextUtils.isEmpty(userName)) {
            CryptoUtils.showToast(context, SkinUtils.getString("pandora_Please_enter_your_email"))
            return null
        }
        if (TextUtils.isEmpty(password)) {
            CryptoUtils.showToast(context, SkinUtils.getString("pandora_Please_enter_your_password"))
            return null
        }
        val account = LPAccount()
        account.userName = userName
        account.userPassword = password
        account.source = "Pandora"
        return account
    }

    private fun login() {
        val account = readAccount() ?: return
        // The account is saved before the attempt, so a remembered e-mail and password stay even
        // if sign-in then fails; with remember off, any stored account is cleared.
        if (rememberPassword) {
            PandoraAccountStore.saveAccount(account)
        } else {
            PandoraAccountStore.clearAccount()
        }
        showLoadingView()
        PandoraHelper.deviceLogin(account, object : LoginResultCallback {
            override fun onSuccess(first: String?, second: String?) {
                // Both result strings are ignored: success is judged again in onLoginFinished from
                // the stored user info.
                mainHandler.post { onLoginFinished() }
            }

            override fun onError(e: Exception?) {
                mainHandler.post {
                    dismissLoadingView()
                    CryptoUtils.showToast(context, SkinUtils.getString("pandora_Login_failed"))
                }
            }
        })
    }

    /** The speaker finished signing in: it succeeded when it reported the Pandora user. */
    private fun onLoginFinished() {
        dismissLoadingView()
        // No stored user info is treated as a failure even after deviceLogin reported success; the
        // page stays open for another try.
        if (PandoraAccountStore.getUserInfo() == null) {
            CryptoUtils.showToast(context, SkinUtils.getString("pandora_Login_failed"))
            return
        }
        // Copied to a val so Kotlin can use it as non-null across the pop and the call.
        val done = callback
        if (done != null) {
            // The page pops itself before telling the caller, so the caller's reaction runs with
            // the sign-in page already off the stack.
            FragmentHelper.popBackStack(this)
            done.onSuccess()
        } else {
            FragmentHelper.popAllAndReplace(this, FragPandoraIndex(), true)
        }
    }
}
