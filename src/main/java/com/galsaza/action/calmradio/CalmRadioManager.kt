/*
 * Manages a CalmRadio account and playback through the selected speaker device. Login sends
 * encrypted credentials to the device's service provider. The JSON reply is parsed and stored
 * through CalmRadioUserHelper before the caller's callback fires. refreshUserInfo asks the device
 * for the user state, then either clears or updates the stored info and signals
 * FavoriteObservable. Logout runs through a confirm dialog and MusicSourceAccount.logout, then a
 * debounced jump to the login page guarded by loggingOut, the object's only mutable state. The
 * last two functions build a SourceItemBase from a CalmRadioHeader, either to play now or to save
 * as alarm music.
 */
package com.galsaza.action.calmradio

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmscalmradio.bean.CalmRadioHeader
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin
import com.lpms.calmradio.CalmRadioUserHelper
import com.lpms.calmradio.LPMSCalmRadioManager
import com.lpms.calmradio.callback.CompletionCounter
import com.common.callback.ConfirmCallback
import com.common.callback.LoginResultCallback
import com.lib.app.AppContext
import com.common.provider.callback.ProviderCallback
import com.common.util.KeyboardUtils2
import com.version.compare.VersionComparator
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.app.WAApplication
import com.galsaza.model.AlarmSourceContext
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object CalmRadioManager {
    /**
     * Set by showLoginPage while holding the object's lock, and cleared by ResetLoggingOutTask one
     * second later.
     */
    private var loggingOut = false
    fun login(account: LPAccount, callback: LoginResultCallback?) {
        // The backup device wins whenever AppContext.useBackupDevice is set, which is the same
        // rule LogoutDialogCallback.onConfirm uses.
        val device = if (AppContext.useBackupDevice) WAApplication.instance.backupDevice else WAApplication.instance.currentDevice
        val provider = DeviceServiceManager.getInstance().getProvider(device?.uuid)
        // The password is encrypted with the device status uuid. If no provider is found for the
        // device, nothing is sent and the callback gets onError.
        if (provider == null) {
            callback?.onError(java.lang.Exception("null service provider"))
            return
        }
        // The queue name "CalmRadio" and the user name go in plain form. DeviceLoginCallback
        // carries the device so the stored user info can be tied to its status uuid.
        provider.makeDlnaCreateQueueWithMeta("CalmRadio", account.userName, CryptoUtils.encrypt(device?.devStatus?.uuid, account.userPassword, AppContext.context), "", DeviceLoginCallback(device, callback))
    }

    /**
     * On success the chain is: take Result, parse it, require a non-empty access token, store the
     * info, then call callback.onSuccess. Any missing step falls through to onFailure, so the
     * caller gets onError instead.
     */
    private class DeviceLoginCallback(private val device: DeviceItem?, private val callback: LoginResultCallback?) : ServiceCallback {
        override fun onSuccess(map: Map<*, *>?) {
            if (map != null) {
                val result = map["Result"]
                if (result != null) {
                    AppLogger.AppLog.log("LPMSCalmRadioUI", "calmRadioDeviceLogin: result received")
                    val info = JsonUtils.fromJson(result.toString(), CalmRadioUserInfo::class.java)
                    // A reply whose accessToken is null or empty counts as a failed login, even
                    // though the device answered.
                    if (info != null && info.accessToken != null && info.accessToken.isNotEmpty()) {
                        CalmRadioUserHelper.updateUserInfo(info, device?.devStatus?.uuid, UserInfoSavedCallback(result))
                        return
                    }
                }
            }
            // Reached when the map, Result, parsed info or token is missing. Routing through
            // onFailure keeps the logging and the error callback in one place.
            onFailure(java.lang.Exception("calmRadioDeviceLogin error null result..."))
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.AppLog.log("LPMSCalmRadioUI", "calmRadioDeviceLogin  onFailure: ${error?.localizedMessage}")
            // The toast appears only for errors MusicSourceAccount classifies as login errors. The
            // callback's onError runs in every case.
            if (MusicSourceAccount.isLoginException(error)) {
                CryptoUtils.showToast(AppContext.context, AppContext.getString(R.string.CalmRadio_Login_failed))
            }
            callback?.onError(java.lang.Exception(error))
        }

        /**
         * Declared inner so it can reach the outer callback and device. It reports the raw Result
         * string, not the parsed info, and only after the helper has finished storing it.
         */
        private inner class UserInfoSavedCallback(private val result: Any) : CompletionCounter {
            override fun onSuccess(results: List<LPPlayMusicList>?) {
                callback?.onSuccess(result.toString(), device?.devStatus?.uuid)
            }

            override fun onError(e: Exception?) {
                callback?.onError(java.lang.Exception(e))
            }

        }
    }

    /**
     * Returns true only when the device reports a CalmRadio stream service version that
     * VersionComparator rates at least "1.1". A null device, capability or version gives false.
     */
    fun supportsNewStreamVersion(device: DeviceItem?): Boolean {
        val version = device?.servicesCapability?.getStreamServiceVersion("CalmRadio")
        return version?.let { VersionComparator(version).isAtLeast("1.1") }
                ?: false
    }

    fun refreshUserInfo(device: DeviceItem?, needLike: Boolean, callback: ProviderCallback?) {
        // The shared LPMSCalmRadioManager gets this device's qualities and version flag before the
        // request, so later CalmRadio calls use them.
        LPMSCalmRadioManager.getInstance()
            .setQualities(device?.servicesCapability?.getQuality("CalmRadio"))
        LPMSCalmRadioManager.getInstance().setSupportNewVersion(supportsNewStreamVersion(device))

        val provider = WAApplication.instance.getServiceProviderFor(device)
        if (provider != null) {
            // needLike is sent as the boolean value under "CalmRadio", and the reply goes to
            // UserInfoCallback.
            provider.setDlnaBoolean("CalmRadio", needLike, UserInfoCallback(needLike,callback,device))
        } else {
            callback?.onError(java.lang.Exception("null service provider"))
        }
    }

    private class UserInfoCallback (private val needLike:Boolean, private val callback: ProviderCallback?, val device:DeviceItem?) :
        ServiceCallback {
        override fun onSuccess(map: Map<*, *>?) {
            if (map != null) {
                val result = map["Result"]
                if (result != null) {
                    AppLogger.AppLog.log("LPMSCalmRadioUI", "getUserInfo: result received")
                    val info = JsonUtils.fromJson(result.toString(), CalmRadioUserInfo::class.java)
                    if (info != null) {
                        // Case-sensitive exact match on msg. Any other msg, including null, is
                        // treated as logged in and updates the stored info.
                        if ("not login".equals(info.msg, false)) {
                            // The stored info is cleared before the favorites refresh, so
                            // observers see the logged-out state.
                            CalmRadioUserHelper.clearUserInfo()
                            FavoriteObservable.getInstance().notifyRefresh()
                            callback?.onNotLogin("")
                        } else {
                            CalmRadioUserHelper.updateUserInfo(info, device?.devStatus?.uuid, object: CompletionCounter {
                                override fun onSuccess(playMusicLists: MutableList<LPPlayMusicList>?) {
                                    FavoriteObservable.getInstance().notifyRefresh()
                                    callback?.onSuccess("")
                                }

                                override fun onError(e: Exception?) {
                                    callback?.onError(java.lang.Exception(e?.localizedMessage))
                                }

                            })
                        }
                        // Both branches return here, so only an unparseable or missing result
                        // reaches onFailure.
                        return
                    }
                }
            }
            onFailure(java.lang.Exception("null result"))
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.AppLog.log("LPMSCalmRadioUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
            // Only the message is passed on; the original exception and its stack are not
            // forwarded.
            callback?.onError(java.lang.Exception(error?.localizedMessage))
        }

    }

    /**
     * On confirm, the loading view is shown for a LoadingBaseFragment and logout runs on the
     * current or backup device. Success hides the loading view and opens the login page; an error
     * shows a toast and hides it. Cancel does nothing.
     */
    private class LogoutDialogCallback(private val fragment: Fragment?): ConfirmCallback {
        override fun onConfirm() {
            val device = if (AppContext.useBackupDevice) {
                WAApplication.instance.backupDevice
            } else {
                WAApplication.instance.currentDevice
            }
            if (fragment is LoadingBaseFragment) fragment.showLoadingView()
            MusicSourceAccount.logout(device, "CalmRadio", object:
                LogoutCallback {
                override fun onSuccess() {
                    if (fragment is LoadingBaseFragment) fragment.dismissLoadingView()
                    // Going through showLoginPage means repeated successes within one second
                    // navigate only once.
                    showLoginPage(fragment)
                }

                override fun onError(e: Exception?) {
                    CryptoUtils.showToast(AppContext.context, AppContext.getString(R.string.CalmRadio_Log_out_failed))
                    if (fragment is LoadingBaseFragment) fragment.dismissLoadingView()
                }
            })
        }

        override fun onCancel() {
        }

    }

    fun showLogoutDialog(fragment: Fragment?) {
        val message = AppContext.getString(R.string.CalmRadio_Would_you_like_to_log_out_)
        val btnCancel = AppContext.getString(R.string.CalmRadio_Cancel)
        val btnOk = AppContext.getString(R.string.CalmRadio_Logout)
        // The dialog is attached to the fragment's activity, which is null when the fragment is
        // null or detached.
        KeyboardUtils2.showConfirmDialog(fragment?.activity, null, message, btnCancel, btnOk, LogoutDialogCallback(fragment))
    }

    fun showLoginPage(fragment: Fragment?) {
        synchronized(this) {
            // Ignore further calls until the flag is reset one second later
            if (!loggingOut) {
                loggingOut = true
                // The reset is scheduled before the page task is posted. For example, calls at 0
                // ms and 500 ms give one navigation, while a call at 1200 ms navigates again.
                KeyboardUtils2.postDelayed(ResetLoggingOutTask, 1000)
                KeyboardUtils2.post(ShowLoginPageTask(fragment))
            }
        }
    }

    private object ResetLoggingOutTask: Runnable {
        override fun run() {
            loggingOut = false
        }

    }

    private class ShowLoginPageTask(private val fragment: Fragment?) : Runnable {
        override fun run() {
            // Clears the fragment stack and shows a new FragCalmRadioLogin in its place.
            FragmentHelper.popAllAndReplace(fragment, FragCalmRadioLogin(), true)
        }

    }

    /**
     * Acts only when the header is a CalmRadioHeader; otherwise nothing happens and nothing is
     * reported. Quality is always set directly here, unlike in setAlarmMusic.
     */
    fun playMusicList(context: Activity?, musicList: LPPlayMusicList?) {
        val header = musicList?.header
        if (header != null && header is CalmRadioHeader) {
            val item = SourceItemBase()
            item.Name = header.headTitle
            item.Source = "CalmRadio"
            item.SearchUrl = header.searchUrl
            item.Quality = header.quality
            item.userID = musicList.account?.userId
            // The source is queued before the content menu opens. context must be a
            // FragmentActivity or null, or the cast throws.
            PlayQueueHelper.playSourceFirst(item)

            FragMenuContentCT.showMenuContent(context as FragmentActivity?, true)
        }
    }

    fun setAlarmMusic(fragment: Fragment?, musicList: LPPlayMusicList?) {
        val header = musicList?.header
        if (header != null && header is CalmRadioHeader) {
            val sourceBase = SourceItemBase()
            sourceBase.Name = header.headTitle
            sourceBase.Source = "CalmRadio"
            sourceBase.SearchUrl = header.searchUrl
            // Marks the alarm source as one that needs a logged-in account.
            sourceBase.isLogin = 1

            // The choice follows the backup device's version, not the current device's. Devices at
            // version 1.1 or later get requestQuality, and older ones get Quality.
            val isNewQuality = supportsNewStreamVersion(WAApplication.instance.backupDevice)
            if (isNewQuality) {
                sourceBase.requestQuality = header.quality
            } else {
                sourceBase.Quality = header.quality
            }

            // The list index is stored as text, so index 3 becomes "3".
            sourceBase.LastPlayIndex = "${musicList.index}"
            // The alarm context holds one default AlbumInfo next to the source.
            val alarmContext = AlarmSourceContext(sourceBase, listOf(AlbumInfo()))
            val alarmContextItem = AlarmContextItem("CalmRadio", alarmContext)
            alarmContextItem.name = sourceBase.Name
            // Saved only when the fragment sits in an AlarmMusicSelectActivity; otherwise the
            // built item is dropped without notice.
            if (fragment?.activity is AlarmMusicSelectActivity) {
                val activity: AlarmMusicSelectActivity = fragment?.activity as AlarmMusicSelectActivity
                activity.saveAlarmItem(alarmContextItem)
            }
        }
    }
}
