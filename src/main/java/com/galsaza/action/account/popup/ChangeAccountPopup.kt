/*
 * Shows a full-screen popup for a playlist whose account is not logged in on the current device,
 * and either logs in with the stored credentials or asks the user to log in. Construction inflates
 * the layout, wires the clicks, calls refreshContent and shows the window. refreshContent gets its
 * text from buildMessage, which also starts the automatic login through loginWithAccount when
 * credentials exist. Login results arrive through accountCallback or a per-service callback: with
 * a LoginCallback the popup closes and forwards the result, and without one it sets loginFailed
 * and refreshes, so the next pass shows the manual-login prompt. The login button hands off to an
 * interactive login in MusicServiceLogin, and the other buttons report a cancel.
 */
package com.galsaza.action.account.popup

import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.common.callback.LoginCallback
import com.common.callback.LoginResultCallback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.action.deezer.DeezerLoginManager
import com.galsaza.action.iheartradio2.IHeartRadioApi
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.login.MusicServiceLogin
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.rhapsody.RhapsodyAccountManager
import com.galsaza.app.WAApplication
import com.galsaza.model.deezer.DeezerUserInfoItem
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem
import com.galsaza.model.qobuz.QobuzGetUserInfoItem
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem
import config.ThemeColors

/**
 * playList supplies the account that every message and login is built from, and it is passed on to
 * the interactive logins. fragment and loginType are only passed through to MusicServiceLogin.
 * When callback is non-null it receives each outcome and the popup closes; when it is null, a
 * failed login is shown inside the popup instead.
 */
class ChangeAccountPopup(
    private val anchorView: View?,
    val playList: LPPlayMusicList?,
    private val fragment: Fragment?,
    private val loginType: Int,
    private val playAfterLogin: Boolean,
    val callback: LoginCallback?
) :
    PopupWindow(AppContext.context), View.OnClickListener {
    /**
     * Inflated with no parent because the PopupWindow supplies its own container; findViews looks
     * up every child view from this root.
     */
    private val popupView =
        LayoutInflater.from(AppContext.context).inflate(R.layout.pop_change_account, null)
    private var containerView: View? = null
    private var closeButton: ImageView? = null
    private var descriptionView: TextView? = null
    private var loadingBar: ProgressBar? = null
    private var loginButton: Button? = null
    private var doneView: TextView? = null

    /**
     * Once set, loginWithAccount refuses any further automatic login, so the next refresh shows
     * the manual-login text instead of retrying. Nothing in this class resets it.
     */
    private var loginFailed = false

    /**
     * Order matters: views must be found before listeners are bound and before refreshContent
     * fills them in, and the window is shown only after its content is set. The window is
     * focusable but not outside-touchable, so it is closed only through its own buttons or a login
     * result.
     */
    init {
        contentView = popupView
        setBackgroundDrawable(null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        findViews()
        bindClickListeners()
        refreshContent()
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Shared result handler for the Pandora, Pandora2, CalmRadio and SoundMachine logins. The
     * iHeartRadio, Deezer, Rhapsody and Qobuz logins use their own callback types, which repeat
     * the same two branches.
     */
    private val accountCallback: LoginResultCallback = object : LoginResultCallback {
        override fun onSuccess(username: String?, password: String?) {
            dismissPopup()
            callback?.onSuccess()
        }

        // With a caller callback, the popup closes and a new exception is forwarded in place of e.
        // Without one, the popup stays open and is redrawn in its failed state.
        override fun onError(e: Exception?) {
            if (callback != null) {
                dismissPopup()
                callback?.onError(Exception(""))
            } else {
                loginFailed = true
                refreshContent()
            }
        }
    }

    private fun bindClickListeners() {
        closeButton?.setOnClickListener(this)
        loginButton?.setOnClickListener(this)
        doneView?.setOnClickListener(this)
    }

    /**
     * Starts a login with the stored credentials of the account.
     * Returns true if a login was started.
     */
    private fun loginWithAccount(account: LPAccount): Boolean {
        // A failed automatic login is not repeated. This guard stops the refresh that follows a
        // failure from starting the same login again.
        if (loginFailed) {
            return false
        }
        // Both a user name and a password are needed for an automatic login; without them the
        // caller falls back to the manual-login message.
        if (TextUtils.isEmpty(account.userName) || TextUtils.isEmpty(account.userPassword)) {
            return false
        }
        // Each listed source starts an asynchronous device login and returns true right away. Any
        // other source, including UPnPServer and the sources that are only handled in onClick,
        // reaches the final return false.
        when (account.source) {
            "Pandora" -> {
                MusicServiceLogin.loginWithAccount(account, accountCallback)
                return true
            }

            "Pandora2" -> {
                MusicServiceLogin.loginPandoraDevice(
                    account.userName,
                    account.userPassword,
                    accountCallback
                )
                return true
            }

            "iHeartRadio" -> {
                // Same success and failure handling as accountCallback, adapted to the iHeartRadio
                // user-info callback.
                MusicServiceLogin.loginIHeartRadioDevice(
                    account.userName,
                    account.userPassword,
                    object : IHeartRadioApi.UserInfoCallback {
                        override fun onSuccess(item: NIHeartRadioGetUserInfoItem?) {
                            dismissPopup()
                            callback?.onSuccess()
                        }

                        override fun onFailure(error: Throwable?) {
                            if (callback != null) {
                                dismissPopup()
                                callback?.onError(Exception(""))
                            } else {
                                loginFailed = true
                                refreshContent()
                            }
                        }

                    }
                )
                return true
            }

            "CalmRadio" -> {
                MusicServiceLogin.loginCalmRadioDevice(
                    account.userName,
                    account.userPassword,
                    accountCallback
                )
                return true
            }

            "SoundMachine" -> {
                MusicServiceLogin.loginSoundMachineDevice(
                    account.userName,
                    account.userPassword,
                    accountCallback
                )
                return true
            }

            "Deezer" -> {
                // Only the "Deezer" source logs in automatically here, while onClick handles the
                // interactive login under "Deezer2".
                MusicServiceLogin.loginDeezerDevice(
                    account.userName,
                    account.userPassword,
                    object : DeezerLoginManager.DeezerLoginCallback {
                        override fun onSuccess(item: DeezerUserInfoItem?) {
                            dismissPopup()
                            callback?.onSuccess()
                        }

                        override fun onFailure(error: Throwable?) {
                            if (callback != null) {
                                dismissPopup()
                                callback?.onError(Exception(""))
                            } else {
                                loginFailed = true
                                refreshContent()
                            }
                        }

                    }
                )
                return true
            }

            "Rhapsody" -> {
                MusicServiceLogin.loginRhapsodyDevice(
                    account.userName,
                    account.userPassword,
                    object : RhapsodyAccountManager.LoginCallback {
                        override fun onSuccess(item: RhapsodyLoginBaseItem?) {
                            dismissPopup()
                            callback?.onSuccess()
                        }

                        override fun onFailure(error: Throwable) {
                            if (callback != null) {
                                dismissPopup()
                                callback?.onError(Exception(""))
                            } else {
                                loginFailed = true
                                refreshContent()
                            }
                        }
                    }
                )
                return true
            }

            "Qobuz" -> {
                MusicServiceLogin.loginQobuzDevice(
                    account.userName,
                    account.userPassword,
                    object : QobuzApi.UserInfoCallback {
                        override fun onSuccess(qobuzLoginItem: QobuzGetUserInfoItem) {
                            dismissPopup()
                            callback?.onSuccess()
                        }

                        override fun onFailure(error: Throwable) {
                            if (callback != null) {
                                dismissPopup()
                                callback?.onError(Exception(""))
                            } else {
                                loginFailed = true
                                refreshContent()
                            }
                        }

                    }
                )
                return true
            }
        }
        return false
    }

    /**
     * Uses the backup device when AppContext.useBackupDevice is set, otherwise the current device.
     * A missing device yields a blank name rather than null.
     */
    private val deviceName: String
        private get() {
            val item = if (AppContext.useBackupDevice) {
                WAApplication.instance.backupDevice
            } else {
                WAApplication.instance.currentDevice
            }
            return item?.Name ?: ""
        }

    /**
     * Building the message also has a side effect: it may start the automatic login and switch the
     * popup to its loading state. Because of this, calling refreshContent is what triggers a login
     * attempt.
     */
    private fun buildMessage(): String {
        val account = playList?.account ?: return ""
        var message = ""
        // Every argument below is wrapped in a font tag with this color, so the values stand out
        // when refreshContent renders the text with Html.fromHtml.
        val hint_color = AppContext.resources.getColor(R.color.color_lpms_checked)
        // Trace: with stored credentials for Qobuz, the first refresh starts the login and shows
        // the sync text. If the login fails with no callback, loginFailed is set, the second
        // refresh returns false here, and the login-needed text is shown.
        if (loginWithAccount(account)) {
            // These lines override the visibility that refreshContent has just reset, so while the
            // login is in progress only the spinner is shown.
            loadingBar?.setVisibility(View.VISIBLE)
            loginButton?.setVisibility(View.INVISIBLE)
            closeButton?.setVisibility(View.INVISIBLE)
            // The sync template takes five arguments in this order: source, device, source, user
            // name and device.
            message = String.format(
                SkinResourcesUtils.getString("NewFavorite_You_don_t_have_logged_in____account_on_____we_will_sync_your____account____to______"),
                "<font color='$hint_color'>${sourceName}</font>",
                "<font color='$hint_color'>${deviceName}</font>",
                "<font color='$hint_color'>${sourceName}</font>",
                "<font color='$hint_color'>${account.userName}</font>",
                "<font color='$hint_color'>${deviceName}</font>",
            )
        } else {
            // A media-server account cannot be logged into, so its message names the server
            // (stored as the user name) as unreachable.
            if (account.source == "UPnPServer") {
                message = String.format(
                    SkinResourcesUtils.getString("NewFavorite___holders___media_server_is_not_available__Please_make_sure_this_server_is_connected_to_the_same_network_as_y"),
                    "<font color='$hint_color'>${account.userName}</font>",
                )
            } else {
                // The login-needed template takes device, source, device and user name, in that
                // order.
                message = String.format(
                    SkinResourcesUtils.getString("NewFavorite_In_order_to_play_entire_content_on_____please_login____on____and_ensure_the_account_is____"),
                    "<font color='$hint_color'>${deviceName}</font>",
                    "<font color='$hint_color'>${sourceName}</font>",
                    "<font color='$hint_color'>${deviceName}</font>",
                    "<font color='$hint_color'>${account.userName}</font>",
                )
            }
        }
        return message
    }

    /**
     * Looked up from the playlist account's source, so it follows the same account that
     * buildMessage and onClick use.
     */
    private val sourceName: String
        private get() {
            val sourceName = AccountSourceHelper.getSourceName(playList?.account?.source)
            return sourceName
        }

    /**
     * Runs on the UI thread because login callbacks call it from wherever they are delivered. It
     * first restores the idle state of the controls, then buildMessage may switch them to the
     * loading state.
     */
    private fun refreshContent() {
        KeyboardUtils2.runOnUiThread {
            loadingBar?.setVisibility(View.GONE)
            loginButton?.setVisibility(View.VISIBLE)
            closeButton?.setVisibility(View.VISIBLE)
            descriptionView?.setText(Html.fromHtml(buildMessage()))
            // The theme colors are applied only when the container background is a
            // GradientDrawable; any other background is left as it is.
            val gradient = containerView?.background as? GradientDrawable
            if (gradient != null) {
                val bg_color = ThemeColors.menuBackgroundColor
                val item_color = ThemeColors.menuItemColor
                val divider_color = ThemeColors.menuDividerColor
                gradient.colors = intArrayOf(bg_color, item_color, divider_color)
                containerView?.setBackground(gradient)
            }

            // For example, a Qobuz account gets its source name followed by the login label. A
            // UPnPServer account has nothing to log into, so it gets the confirm label instead.
            var login_string = "${sourceName} ${SkinResourcesUtils.getString("qobuz_Login")}"
            if (playList?.account?.source == "UPnPServer") {
                login_string = "${SkinResourcesUtils.getString("content_Confirm")}"
            }
            loginButton?.setText(login_string)
        }
    }

    private fun findViews() {
        containerView = popupView.findViewById(R.id.pop_change_account_container)
        closeButton = popupView.findViewById(R.id.pop_change_account_close)
        descriptionView = popupView.findViewById(R.id.pop_change_account_des)
        loadingBar = popupView.findViewById(R.id.pop_change_account_loading)
        loginButton = popupView.findViewById(R.id.pop_change_account_login)
        doneView = popupView.findViewById(R.id.pop_change_account_done)
    }

    /**
     * Posts the dismissal to the UI thread, because login callbacks may arrive on another thread.
     */
    private fun dismissPopup() {
        KeyboardUtils2.runOnUiThread { dismiss() }
    }

    /**
     * The login button starts an interactive login. The close and done buttons both count as a
     * cancel and reach the else branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pop_change_account_login -> {
                // The service login is scheduled 200 ms later and the popup is dismissed at once.
                // The handoff to the login screen therefore happens after this window starts
                // closing.
                KeyboardUtils2.postDelayed({
                    // Each branch passes the playlist, fragment, loginType and caller callback to
                    // that service's interactive login. A source that is not listed, such as
                    // UPnPServer, does nothing beyond the dismissal.
                    when (playList?.account?.source) {
                        "Pandora" -> {
                            MusicServiceLogin.loginPandoraLegacy(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "Pandora2" -> {
                            MusicServiceLogin.loginPandora(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "ZentaliaSpotify" -> {
                            MusicServiceLogin.loginSpotify(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "Tidal" -> {
                            MusicServiceLogin.loginTidal(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "Prime" -> {
                            MusicServiceLogin.loginAmazon(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "iHeartRadio" -> {
                            MusicServiceLogin.loginIHeartRadio(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "SoundCloud" -> {
                            MusicServiceLogin.loginSoundCloud(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "SoundMachine" -> {
                            MusicServiceLogin.loginSoundMachine(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "Deezer2" -> {
                            MusicServiceLogin.loginDeezer(fragment, playList, loginType, callback)
                        }

                        "CalmRadio" -> {
                            MusicServiceLogin.loginCalmRadio(
                                fragment,
                                playList,
                                loginType,
                                callback
                            )
                        }

                        "Rhapsody" -> {
                            MusicServiceLogin.loginRhapsody(fragment, playList, loginType, callback)
                        }

                        "Qobuz" -> {
                            MusicServiceLogin.loginQobuz(fragment, playList, loginType, callback)
                        }
                    }
                }, 200)
                dismissPopup()
            }
            else -> {
                // The caller is told about the cancel before the popup closes. When callback is
                // null, the popup just closes.
                callback?.onError(Exception("cancel"))
                dismissPopup()
            }
        }
    }

    /**
     * Entry points for callers. Both end up creating the popup on the UI thread, because the
     * constructor inflates views and shows the window.
     */
    companion object {
        @JvmStatic
        fun showPopup(anchorView: View?, playList: LPPlayMusicList?, fragment: Fragment?, loginType: Int, playAfterLogin: Boolean, loginCallback: LoginCallback?) =
            show(anchorView, playList, fragment, loginType, playAfterLogin, loginCallback)

        @JvmStatic
        fun show(anchorView: View?,playList: LPPlayMusicList?,fragment:Fragment?,loginType:Int,playAfterLogin:Boolean,loginCallback: LoginCallback?) {
            // The constructor shows the popup itself, so posting this task is all that is needed.
            // No reference to the popup is kept.
            val popup = ShowPopupTask(anchorView,playList,fragment,loginType,playAfterLogin,loginCallback)
            KeyboardUtils2.runOnUiThread(popup)
        }

        /**
         * Carries the arguments of show to the UI thread and passes them unchanged to the
         * constructor.
         */
        private class ShowPopupTask(private val anchorView: View?,val playList: LPPlayMusicList?,val fragment:Fragment?,val loginType:Int,val playAfterLogin:Boolean,val loginCallback: LoginCallback?) :
            Runnable {
            override fun run() {
                ChangeAccountPopup(anchorView,playList,fragment,loginType,playAfterLogin,loginCallback)
            }

        }
    }
}
