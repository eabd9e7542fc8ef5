/*
 * Handles Pandora accounts and Pandora content on a speaker device through the device's service
 * provider. Login sends the user name and an encrypted password to the provider, and LoginCallback
 * parses the "Result" JSON into user info that is stored in PandoraSession with the device uuid.
 * getUserInfo asks for the same data through another call, and it clears the session when the
 * reply shows no login. Logout runs from a confirm dialog and then opens the login page, which
 * showLoginPage guards with a flag that clears after one second. openMusicList and addToAlarm
 * build the same source item from a list header: the first plays it, and the second saves it to an
 * alarm.
 */
package com.galsaza.action.pandora3

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.common.callback.ConfirmCallback
import com.common.callback.LoginResultCallback
import com.common.provider.callback.ProviderCallback
import com.prirovio.api.PandoraSession
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmspandora.bean.PandoraUserInfo
import com.zentalia.lpmspandoraui.page.FragmentPandoraLogin
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object PandoraManager {
    /**
     * Exposes the singleton as a static field, so Java callers can use PandoraManager.instance.
     */
    @JvmField val instance = this


    // Set while the login page is being opened; reset one second later
    private var loginPending = false

    fun loginPandora(account: LPAccount, callback: LoginResultCallback?) {

        // AppContext.useAlternateDevice chooses the target device, and LogoutDialogListener makes
        // the same choice.
        val deviceItem = if (AppContext.useAlternateDevice) {
            WAApplication.instance.alternateDevice
        } else {
            WAApplication.instance.currentDevice
        }

        val provider = DeviceServiceManager.getInstance().getProvider(deviceItem?.uuid)

        // With no provider for the device uuid, nothing is sent and the callback is never invoked.
        // The password is encrypted with the device status uuid as an input.
        provider?.makeDlnaCreateQueueWithMeta(
            "Pandora2",
            account.userName,
            CryptoUtils.encryptPassword(deviceItem?.devStatus?.uuid, account.userPassword, AppContext.context),
            "",
            LoginCallback(deviceItem, callback)
        )

    }

    fun getUserInfo(deviceItem: DeviceItem?, callback: ProviderCallback?) {
        // This looks up the provider differently from loginPandora. A missing provider is reported
        // to the caller as an error instead of being silently skipped.
        val provider = WAApplication.instance.getServiceProviderFor(deviceItem)
        if (provider != null) {
            provider.setDlnaSetting("Pandora2", UserInfoCallback(callback, deviceItem))
        } else {
            callback?.onError(Exception("null service provider"))
        }
    }

    fun showLogoutDialog(fragment: Fragment?) {
        KeyboardUtils2.showConfirmDialog(
            fragment?.activity,
            null,
            AppContext.getString(R.string.deezer_Would_you_like_to_log_out_),
            AppContext.getString(R.string.deezer_Cancel),
            AppContext.getString(R.string.deezer_Log_Out),
            LogoutDialogListener(fragment)
        )
    }

    /**
     * Calls within one second of an accepted call are ignored, so repeated taps or a logout
     * followed by a tap open only one login page.
     */
    fun showLoginPage(fragment: Fragment?) {
        synchronized(this) {
            if (!loginPending) {
                loginPending = true
                // The reset is scheduled before the page is shown, so the flag clears after one
                // second whatever happens to the page.
                KeyboardUtils2.postDelayed(ResetLoginPendingRunnable, 1000)
                KeyboardUtils2.runOnUiThread(LoginPageRunnable(fragment))
            }
        }
    }

    fun openMusicList(activity: Activity?, musicList: LPPlayMusicList?) {
        // A null list or header does nothing; playback needs the header's title, search URL and
        // quality.
        if (musicList != null) {
            val header = musicList.header
            if (header != null) {
                val sourceItemBase = SourceItemBase()
                sourceItemBase.Name = header.headTitle
                sourceItemBase.Source = "Pandora2"
                sourceItemBase.SearchUrl = header.searchUrl
                sourceItemBase.requestQuality = header.quality
                sourceItemBase.userID = musicList?.account?.userId

                PlayQueueHelper.playPandora(sourceItemBase)
                // Playback starts for any activity, but the play view opens only when the activity
                // is a FragmentActivity.
                if (activity is FragmentActivity) {
                    FragMenuContentCT.showPlayView(activity, true)
                }
            }
        }
    }

    fun addToAlarm(fragment: Fragment?, musicList: LPPlayMusicList?) {
        if (musicList != null) {
            val header = musicList.header
            if (header != null) {
                val propertyItem = SourceItemBase()
                propertyItem.Name = header.headTitle
                propertyItem.Source = "Pandora2"
                propertyItem.SearchUrl = header.searchUrl
                propertyItem.requestQuality = header.quality
                // This is marked as logged in, unlike the item built in openMusicList.
                propertyItem.isLogin = 1
                propertyItem.userID = musicList?.account?.userId
                val alarmContext = AlarmContextItem("Pandora2", propertyItem)
                alarmContext.name = propertyItem.Name
                val activity = fragment?.activity
                // The alarm item is saved only when the hosting activity is
                // AlarmMusicSelectActivity; otherwise it is built and dropped.
                if (activity != null && activity is AlarmMusicSelectActivity) {
                    activity.saveAlarmItem(alarmContext)
                }

            }
        }


    }

    /**
     * Turns the provider's login reply into a session and passes the result on to the caller's
     * callback.
     */
    private class LoginCallback(
        private val deviceItem: DeviceItem?,
        private val callback: LoginResultCallback?
    ) : ServiceCallback {

        override fun onFailure(exception: Throwable?) {

            AppLogger.log("LPMSPandoraUI", "deviceLogin  onFailure: ${exception?.localizedMessage}")

            // The toast appears only for exceptions that MusicSourceAccount counts as login
            // errors, but the caller always gets onError.
            if (MusicSourceAccount.isLoginException(exception)) {
                CryptoUtils.showToast(
                    AppContext.context,
                    SkinUtils.getString("pandora_Login_failed")
                )
            }
            callback?.onError(Exception(exception))

        }

        override fun onSuccess(result: Map<*, *>?) {

            // Success needs a non-null map with a "Result" entry that parses as PandoraUserInfo;
            // any missing step ends up in onFailure.
            if (result != null) {
                result["Result"]?.let {
                    AppLogger.log("LPMSPandoraUI", "deviceLogin: result = $it")

                    val value = it.toString()

                    JsonUtils.fromJson(
                        value,
                        PandoraUserInfo::class.java
                    )?.let { userInfo ->
                        PandoraSession.setUserInfo(
                            userInfo,
                            deviceItem?.devStatus?.uuid
                        )
                        // The caller receives the raw JSON string and the device status uuid.
                        callback?.onSuccess(it.toString(), deviceItem?.devStatus?.uuid)
                        // Returning here stops the fall-through to the failure call.
                        return
                    }
                }
            }
            onFailure(Exception("deviceLogin error null result..."))
        }

    }

    /**
     * Refreshes or clears the stored Pandora session from the provider's setting reply.
     */
    private class UserInfoCallback(
        private val callback: ProviderCallback?,
        private val deviceItem: DeviceItem?
    ) : ServiceCallback {
        override fun onSuccess(result: Map<*, *>?) {
            if (result != null) {
                result["Result"]?.let {
                    AppLogger.log("LPMSPandoraUI", "getUserInfo: result = $it")
                    val value = it.toString()

                    // A reply counts as logged out when msg contains "not login" or userId is null
                    // or empty. For example, a userId of "" clears the session even if msg is
                    // null.
                    JsonUtils.fromJson(
                        value,
                        PandoraUserInfo::class.java
                    )?.let { userInfo ->

                        if (userInfo.msg?.contains("not login") == true
                            || userInfo.userId.isNullOrEmpty()
                        ) {
                            PandoraSession.clearUserInfo()
                            FavoriteObservable.getInstance().notifyRefresh()
                            callback?.onNotLogin("")
                            return
                        }

                        PandoraSession.setUserInfo(userInfo, deviceItem?.devStatus?.uuid)
                        // The favorites are refreshed after both login and logout results, so
                        // their views follow the session state.
                        FavoriteObservable.getInstance().notifyRefresh()
                        callback?.onSuccess("")
                        return
                    }

                }
            }
            // This is reached for a null map, a missing "Result" entry or JSON that does not
            // parse.
            onFailure(Exception("null result"))
        }

        override fun onFailure(exception: Throwable?) {
            AppLogger.log("LPMSPandoraUI", "getUserInfo  onFailure: ${exception?.localizedMessage}")
            // Only the message is kept, so the caller never sees the original exception type.
            callback?.onError(Exception(exception?.localizedMessage))

        }

    }

    /**
     * Runs the logout once the user confirms, showing a loading view on fragments that support
     * one.
     */
    private class LogoutDialogListener(private val fragment: Fragment?) : ConfirmCallback {
        override fun onConfirm() {
            val deviceItem = if (AppContext.useAlternateDevice) {
                WAApplication.instance.alternateDevice
            } else {
                WAApplication.instance.currentDevice
            }
            if (fragment is LoadingBaseFragment) {
                fragment.showLoadingView()
            }
            // The loading view is dismissed on both the error path and the success path.
            MusicSourceAccount.logout(deviceItem, "Pandora2", object : LogoutCallback {
                override fun onError(exception: Exception?) {
                    CryptoUtils.showToast(
                        AppContext.context, AppContext.getString(
                            R.string.deezer_Log_out_failed
                        )
                    )
                    if (fragment is LoadingBaseFragment) {
                        fragment.dismissLoadingView()
                    }
                }

                override fun onSuccess() {
                    if (fragment is LoadingBaseFragment) {
                        fragment.dismissLoadingView()
                    }
                    // After logout, the login page replaces the fragment stack, subject to the
                    // one-second guard.
                    showLoginPage(fragment)

                }

            })
        }

        /**
         * Cancelling leaves the session and the page unchanged.
         */
        override fun onCancel() {

        }

    }

    private class LoginPageRunnable(private val fragment: Fragment?) : Runnable {
        override fun run() {
            // Clears the fragment back stack of the given fragment and shows a new Pandora login
            // page; it runs on the UI thread.
            FragmentHelper.popAllAndReplace(fragment, FragmentPandoraLogin(), true)
        }

    }

    /**
     * A single shared instance, so each delayed post reuses the same runnable.
     */
    private object ResetLoginPendingRunnable : Runnable {
        override fun run() {
            loginPending = false
        }
    }


}
