/*
 * Shows a username and password login form whose close and login actions depend on whether a
 * LoginCallback was supplied. With a callback, the fragment pops itself and reports to that
 * callback. Without one, it opens the MSR launcher or goes on to FragmentPandoraIndex. The
 * remember flag and any stored account are kept in PandoraSession: loadData reads them to pre-fill
 * the form, and the login and remember handlers write them. Each view access is null-safe, so
 * handlers do nothing until initView has bound the views.
 */
package com.zentalia.lpmspandoraui.page

import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.common.callback.LoginCallback
import com.common.callback.LoginResultCallback
import com.core.res.Drawables
import com.core.res.Icons
import com.lib.pandora.Ids
import com.core.res.Layouts
import com.core.res.Strings
import com.prirovio.api.PandoraSession
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.utils.CryptoUtils as LPMSUtil
import com.zentalia.lpmdpkit.utils.LogUtils

class FragmentPandoraLogin : BaseFragment() {
    private var closeButton : View? = null
    private var userNameInput : EditText? = null
    private var passwordInput : EditText? = null
    private var passwordToggle : ImageView? = null
    private var rememberToggle : TextView? = null
    private var loginButton : TextView? = null

    private var callback : LoginCallback? = null
    /**
     * Mirrors the persisted remember flag: loadData reads it, the remember toggle flips it, and
     * the login handler uses it to choose between saving and removing the stored account.
     */
    private var rememberPassword : Boolean = false

    /**
     * The on or off icon is placed as the left compound drawable; call this after every change to
     * rememberPassword so the icon matches it.
     */
    private fun updateRememberIcon() {
        if (rememberPassword) {
            rememberToggle?.setCompoundDrawablesWithIntrinsicBounds(AppContext.context.getDrawable(Drawables.rememberOn),null,null,null)
        } else {
            rememberToggle?.setCompoundDrawablesWithIntrinsicBounds(AppContext.context.getDrawable(Drawables.rememberOff),null,null,null)
        }
    }

    override fun getLayoutId() : Int {
        return Layouts.fragmentPandoraLogin
    }

    override fun loadData() {
        val session = PandoraSession
        rememberPassword = session.isAccountRemembered
        updateRememberIcon()
        // The form is pre-filled only when remembering is on and an account is stored; if
        // loadAccount returns null, the fields keep whatever they held.
        if (rememberPassword) {
            val account = session.loadAccount
            if (account != null) {
                userNameInput?.setText(account.userName)
                passwordInput?.setText(account.userPassword)
            }
        }
    }

    override fun initListener() {
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                // A supplied callback means the login was requested by other code: the screen
                // closes and the callback gets onError with a "cancel" exception rather than a
                // success.
                if (callback != null) {
                    FragmentHelper.popBackStack(this@FragmentPandoraLogin)
                    callback?.onError(Exception("cancel"))
                } else {
                    // The launcher is used only when MSR is enabled; otherwise launcher is null
                    // and the fragment just pops itself.
                    val launcher = if (AppContext.isMSREnabled) AppContext.msrLauncher else null
                    if (launcher != null) {
                        launcher.open(this@FragmentPandoraLogin)
                    } else {
                        FragmentHelper.popBackStack(this@FragmentPandoraLogin)
                    }
                }
            }
        })

        loginButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                // Both inputs go through formatLoginData before the empty checks, so a field that
                // formats to empty stops the login with a toast, checking the username first.
                val userName = LPMSUtil.formatLoginData(userNameInput?.text?.toString())
                val password = LPMSUtil.formatLoginData(passwordInput?.text?.toString())

                if (TextUtils.isEmpty(userName)) {
                    LPMSUtil.showToast(AppContext.appContext, AppContext.getMSRString(Strings.userNameEmpty))
                    return
                }

                if (TextUtils.isEmpty(password)) {
                    LPMSUtil.showToast(AppContext.appContext, AppContext.getMSRString(Strings.passwordEmpty))
                    return
                }

                val account = LPAccount()
                account.userName = userName
                account.userPassword = password
                account.source = "Pandora2"

                // The request is sent only when an msrLauncher exists; the loading view is
                // dismissed in both the success and error paths.
                if (AppContext.msrLauncher != null) {
                    showLoadingView()
                    AppContext.msrLauncher?.login(account,"",object :
                        LoginResultCallback {
                        override fun onSuccess(eid : String?, source : String?) {
                            dismissLoadingView()
                            // Navigation is wrapped in runOnUiThread because the result callback
                            // may arrive off the main thread, while dismissLoadingView is called
                            // before that switch.
                            KeyboardUtils2.runOnUiThread {
                                if (callback != null) {
                                    FragmentHelper.popBackStack(this@FragmentPandoraLogin)
                                    callback?.onSuccess()
                                } else {
                                    // With no callback, this fragment is replaced by
                                    // FragmentPandoraIndex.
                                    FragmentHelper.popBackAndReplace(this@FragmentPandoraLogin,FragmentPandoraIndex(),true,1)
                                }
                            }
                        }

                        // A failed login is only logged and the loader hidden; the user stays on
                        // the form and sees no message.
                        override fun onError(e : Exception?) {
                            LogUtils.error("LPMSPandoraUI","login error : ${e?.message}")
                            dismissLoadingView()
                        }
                    })
                }

                // Stored accounts keep the password in encrypted form
                if (rememberPassword) {
                    // This step runs right after the request is issued, before any result arrives,
                    // and also when msrLauncher is null.
                    account.userPassword = LPMSUtil.encrypt(AppContext.appContext,password)
                    PandoraSession.saveAccount(account)
                } else {
                    PandoraSession.removeAccount()
                }

            }
        })

        rememberToggle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                // The flag is persisted at once on each tap, separately from any login.
                rememberPassword = !rememberPassword
                PandoraSession.saveAccountRemember(rememberPassword)
                updateRememberIcon()
            }
        })

        passwordToggle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                // HideReturnsTransformationMethod means the password is currently visible, so a
                // tap masks it, and any other method unmasks it; if no transformation method is
                // set, the tap does nothing.
                val method : TransformationMethod? = passwordInput?.transformationMethod
                if (method != null) {
                    if (method is HideReturnsTransformationMethod) {
                        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                        passwordToggle?.setImageResource(Icons.passwordHidden)
                    } else {
                        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        passwordToggle?.setImageResource(Icons.passwordShown)
                    }
                }
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        closeButton = rootView.findViewById(Ids.back)
        userNameInput = rootView.findViewById(Ids.userName)
        passwordInput = rootView.findViewById(Ids.password)
        passwordToggle = rootView.findViewById(Ids.passwordVisibility)
        rememberToggle = rootView.findViewById(Ids.rememberPassword)
        loginButton = rootView.findViewById(Ids.login)
        loginButton?.text = AppContext.getMSRString(Strings.login)
    }

    /**
     * Set this before the user taps close or login; passing null switches both buttons back to the
     * standalone navigation.
     */
    fun setCallback(c : LoginCallback?) {
        this.callback = c
    }
}
