/*
 * Runs the Pandora account flow against the current or backup playback device. Login sends the
 * account's credentials to the device, then repeatedly browses the device's Pandora queue until it
 * reports the login as complete. The result is saved through PandoraAccountStore, and
 * FavoriteObservable is told to refresh. Logout is gated behind a confirm dialog and then reopens
 * the login page. Opening the login page is throttled by the shared loginPending flag, which is
 * cleared one second later. Station lists can also be played or saved as an alarm source.
 */
package com.galsaza.action.pandora2

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.common.callback.ConfirmCallback
import com.common.callback.LoginResultCallback
import com.common.provider.callback.ProviderCallback
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.action.lpmslib.pandora.bean.PandoraCheckLoginResult
import com.galsaza.action.lpmslib.pandora.bean.PandoraUserInfo
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.action.pandora.PandoraLoginRequest
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceMessages
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora

object PandoraHelper {
    /**
     * Points at the object itself, so Java callers can reach it through instance.
     */
    @JvmField val instance = this

    private var service: PandoraLoginRequest? = null
    private var loginPending: Boolean = false

    /**
     * Returns the held service when set, otherwise a fresh PandoraLoginRequest that is not stored
     * in the field.
     */
    private fun getService(): PandoraLoginRequest {
        return service ?: PandoraLoginRequest()
    }

    /**
     * One polling round: the same check instance is reused on every retry, so only its isTimeOut
     * or a browse failure ends an unfinished login without success.
     */
    fun checkLoginResult(
        provider: DlnaServiceProvider?,
        check: PandoraCheckLoginResult,
        callback: LoginResultCallback?
    ) {
        // The timeout test comes before any device call, so a timed-out check never reaches the
        // device again.
        if (check.isTimeOut) {
            AppLog.info("MUZO-UI", "Pandora checkLoginResult: result TimeOut")
            callback?.onError(Exception("Pandora Login TimeOut"))
            return
        }
        if (provider != null) {
            provider.makeDlnaBrowsePandoraQueue(PandoraLoginCallback(provider, callback, check))
        } else {
            callback?.onError(Exception("null service provider"))
        }
    }

    /**
     * The device is chosen by AppContext.useBackupDevice. A null device gives a null uuid, and a
     * failed provider lookup is reported as an error. On success, PandoraDeviceLoginCallback
     * starts polling through checkLoginResult.
     */
    fun deviceLogin(account: LPAccount, callback: LoginResultCallback?) {
        val device: DeviceItem? = if (AppContext.useBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val service = DeviceServiceManager.getInstance().getProviderByUuid(device?.uuid)

        if (service != null) {
            service.makeDlnaBackUpQueue(
                getService().buildPlayListXml(
                    account.getUserName(),
                    account.getUserPassword(),
                    ""
                ), PandoraDeviceLoginCallback(service, account, callback)
            )
        } else {
            callback?.onError(Exception("null service provider"))
        }
    }

    /**
     * A single browse with no retry. Success stores the user info and failure clears it, through
     * PandoraUserInfoCallback.
     */
    fun getUserInfo(item: DeviceItem?, callback: ProviderCallback?) {
        val service = WAApplication.instance.getServiceProviderFor(item)
        if (service != null) {
            service.makeDlnaBrowsePandoraQueue(PandoraUserInfoCallback(callback))
        } else {
            callback?.onError(Exception("null service provider"))
        }
    }

    /**
     * Only shows the dialog; the logout itself runs in PandoraLogoutCallback.onConfirm. With a
     * null fragment the dialog gets a null activity.
     */
    fun logout(fragment: Fragment?) {
        val warning: String =
            AppContext.getString(R.string.SoundMachine_Would_you_like_to_log_out_)
        val cancel: String = AppContext.getString(R.string.SoundMachine_Cancel)
        val logout: String = AppContext.getString(R.string.SoundMachine_Logout)
        KeyboardUtils2.showConfirmDialog(
            fragment?.getActivity(),
            null,
            warning,
            cancel,
            logout,
            PandoraLogoutCallback(fragment)
        )
    }

    // Opens the login page; further calls are ignored for one second
    fun login(fragment: Fragment?) {
        // Locking makes the check and the set of loginPending one step, so two concurrent callers
        // cannot both open the page.
        synchronized(this) {
            if (!loginPending) {
                loginPending = true
                // The reset is scheduled before the navigation is posted. A call at 0 ms opens the
                // page, a call at 500 ms is dropped, and calls after 1000 ms open it again.
                KeyboardUtils2.postDelayed(PandoraLoginFlagReset, 1000)
                KeyboardUtils2.post(
                    PandoraLoginNavigator(
                        fragment
                    )
                )
            }
        }
    }

    /**
     * Cancelling does nothing. On confirm, a loading view is shown only when the fragment is a
     * LoadingBaseFragment.
     */
    class PandoraLogoutCallback(private val fragment: Fragment?) : ConfirmCallback {
        override fun onCancel() {
        }

        override fun onConfirm() {
            val device: DeviceItem? = if (AppContext.useBackupDevice) {
                WAApplication.instance.backupDevice
            } else {
                WAApplication.instance.currentDevice
            }
            if (fragment is LoadingBaseFragment) {
                fragment.showLoadingView()
            }
            // On success, calling login reopens the login page, which is still subject to the
            // one-second throttle. Both outcomes dismiss the loading view.
            MusicSourceAccount
                .logout(device, "Pandora", object : LogoutCallback {
                    override fun onSuccess() {
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView()
                        }
                        login(fragment)
                    }

                    override fun onError(e: Exception?) {
                        e?.printStackTrace()
                        CryptoUtils.showToast(
                            AppContext.appContext,
                            AppContext.getString(R.string.SoundMachine_Log_out_failed)
                        )
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView()
                        }
                    }
                })
        }

    }

    /**
     * The device's Result value is only logged. Any success starts polling with a new
     * PandoraCheckLoginResult, whatever that value is.
     */
    class PandoraDeviceLoginCallback(
        private val provider: DlnaServiceProvider,
        private val account: LPAccount,
        private val callback: LoginResultCallback?
    ) : ServiceMessages.ServiceCallback {
        override fun onSuccess(map: MutableMap<*, *>?) {
            AppLog.info("MUZO-UI", "Pandora deviceLogin: result = " + map?.get("Result"))
            checkLoginResult(this.provider, PandoraCheckLoginResult(), callback)
        }

        override fun onFailure(t: Throwable?) {
            AppLog.info("MUZO-UI", "Pandora deviceLogin  onFailure: " + t?.localizedMessage)
            callback?.onError(Exception(t))
        }
    }

    /**
     * An item counts only when it is non-null and isLoginOK. Anything else is routed into this
     * class's own onFailure, which clears the stored info. Both paths notify favorites.
     */
    class PandoraUserInfoCallback(private val callback: ProviderCallback?) :
        DlnaServiceProvider.BrowsePandoraQueueCallback {
        override fun onSuccess(item: SourceItemPandora?) {
            AppLog.info("MUZO-UI", "Pandora getUserInfo: result = " + JsonUtils.toJson(item))
            if (item != null && item.isLoginOK()) {
                PandoraAccountStore.saveUserInfo(PandoraUserInfo.covertFromSourceItemPandora(item))
                FavoriteObservable.getInstance().notifyRefresh()
                callback?.onSuccess("")
            } else {
                onFailure(java.lang.Exception("Pandora getUserInfo error = " + JsonUtils.toJson(item)))
            }
        }

        override fun onFailure(t: Throwable?) {
            AppLog.info("MUZO-UI", "Pandora getUserInfo  onFailure: " + t?.localizedMessage)
            PandoraAccountStore.clearUserInfo()
            FavoriteObservable.getInstance().notifyRefresh()
            callback?.onFailure("")
        }
    }


    /**
     * If the item is null or its login is not complete, another checkLoginResult round is posted
     * after 1000 ms, carrying the same provider, check and callback.
     */
    class PandoraLoginCallback(
        private val provider: DlnaServiceProvider?,
        private val callback: LoginResultCallback?,
        private val check: PandoraCheckLoginResult
    ) : DlnaServiceProvider.BrowsePandoraQueueCallback {
        override fun onSuccess(item: SourceItemPandora?) {
            AppLog.info("MUZO-UI", "Pandora checkLoginResult: result = " + JsonUtils.toJson(item))
            if (item != null && item.isLoginComplete()) {
                if (item.isLoginOK()) {
                    PandoraAccountStore.saveUserInfo(PandoraUserInfo.covertFromSourceItemPandora(item))
                    FavoriteObservable.getInstance().notifyRefresh()
                }
                // Reached whenever login is complete, even if it is not OK, in which case nothing
                // is saved. A null MarkSearch passes null.
                callback?.onSuccess(item.MarkSearch?.trim(), "")
            } else {
                // Login not finished yet: ask the device again after a second
                KeyboardUtils2.postDelayed(Runnable {
                    checkLoginResult(provider, check, callback)
                }, 1000)
            }
        }

        override fun onFailure(t: Throwable?) {
            AppLog.info("MUZO-UI", "Pandora checkLoginResult  onFailure: " + t?.localizedMessage)
            callback?.onError(Exception(t?.localizedMessage))
        }
    }

    /**
     * A single shared Runnable, so every login call schedules the same reset instance.
     */
    object PandoraLoginFlagReset : Runnable {
        override fun run() {
            PandoraHelper.loginPending = false
        }

    }

    class PandoraLoginNavigator(private val fragment: Fragment?) : Runnable {
        override fun run() {
            // Clears the fragment stack through popAllAndReplace and shows a new FragPandoraLogin.
            FragmentHelper.popAllAndReplace(fragment, FragPandoraLogin(), true)
        }

    }

    /**
     * Acts only when both the list and its header exist. The activity must be a FragmentActivity
     * or null, because any other Activity makes the cast throw.
     */
    fun playMusicList(activity: Activity?, item: LPPlayMusicList?) {
        if (item != null) {
            val header = item.header
            if (header != null) {
                AutoTrackReporter.getInstance().reportPlayback("Pandora", "")
                // The queue is selected by the header title and started at position 0.
                PlayQueueHelper.seekQueue(header.headTitle, 0)
                FragMenuContentCT.setPlayingViewVisible(activity as FragmentActivity?, true)
            }
        }
    }

    /**
     * The alarm item is saved only when the fragment's activity is an AlarmMusicSelectActivity; in
     * every other case the built item is discarded.
     */
    fun addToAlarm(fragment: Fragment?, item: LPPlayMusicList?) {
        if (item != null) {
            val header = item.header
            if (header != null) {
                val alarmItem = AlarmContextItem("Pandora", null)
                alarmItem.name = header.headTitle
                if (fragment != null) {
                    val activity: Activity? = fragment?.activity
                    if (activity is AlarmMusicSelectActivity) {
                        (activity as AlarmMusicSelectActivity).saveAlarmItem(alarmItem)
                    }
                }
            }
        }
    }
}
