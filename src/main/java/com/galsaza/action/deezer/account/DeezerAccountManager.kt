/*
 * Runs Deezer account flows for a device and starts playback or alarm entries from a Deezer header
 * list. Logout goes from showLogoutDialog to LogoutCallback, which asks MusicSourceAccount to log
 * the device out and, on success, calls startLogout to swap the fragment stack for the login page.
 * Login and user-info replies come back through LoginCallback and UserInfoCallback. Both read the
 * "Result" JSON into DeezerUserInfo, add device details, and save it through DeezerSession before
 * telling the caller. logoutInProgress is the only state the object keeps, and only startLogout
 * uses it.
 */
package com.galsaza.action.deezer.account

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garlemex.session.DeezerManager
import com.garlemex.session.DeezerSession
import com.version.compare.VersionComparator
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.common.callback.ConfirmCallback
import com.common.callback.LoginResultCallback
import com.common.provider.callback.ProviderCallback
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.deezer.callback.ServiceLogoutCallback
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.AlarmSourceContext
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceMessages
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import java.util.Collections
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object DeezerAccountManager {
    /**
     * Read and set inside synchronized(this) in startLogout, then cleared by a task posted one
     * second later, so that window acts as a debounce.
     */
    private var logoutInProgress = false

    /**
     * Logs the current device out of Deezer once the user confirms the dialog.
     */
    class LogoutCallback(private val fragment: Fragment?) : ConfirmCallback {
        /**
         * Cancelling takes no action here.
         */
        override fun onCancel() {

        }

        override fun onConfirm() {
            // Uses the backup device when AppContext.useBackupDevice is set, otherwise the current
            // device; the result may be null.
            var deviceItem: DeviceItem? = null
            if (AppContext.useBackupDevice) {
                deviceItem = WAApplication.instance.backupDevice
            } else {
                deviceItem = WAApplication.instance.currentDevice
            }
            // Only a LoadingBaseFragment gets a loading indicator; both outcomes below dismiss it
            // again.
            if (fragment is LoadingBaseFragment) {
                fragment.showLoadingView()
            }
            MusicSourceAccount.instance.logout(deviceItem, "Deezer2", object : ServiceLogoutCallback {
                override fun onSuccess() {
                    if (fragment is LoadingBaseFragment) {
                        fragment.dismissLoadingView()
                    }
                    // The page is swapped for the login page only after the device reports a
                    // successful logout.
                    startLogout(fragment)
                }

                override fun onError(e: Exception?) {
                    // On error the user sees a toast and stays on the current page.
                    CryptoUtils.showToast(AppContext.appContext, AppContext.getString(R.string.deezer_Log_out_failed))
                    if (fragment is LoadingBaseFragment) {
                        fragment.dismissLoadingView()
                    }
                }
            })
        }

    }

    /**
     * The dialog gets the fragment's activity, which is null when fragment is null; the confirm
     * button runs LogoutCallback for the same fragment.
     */
    fun showLogoutDialog(fragment: Fragment?) {
        KeyboardUtils2.showConfirmDialog(
                fragment?.activity, null,
                AppContext.getString(R.string.deezer_Would_you_like_to_log_out_),
                AppContext.getString(R.string.deezer_Cancel),
                AppContext.getString(R.string.deezer_Log_Out),
                LogoutCallback(fragment))
    }

    fun startLogout(fragment: Fragment?) {
        synchronized(this) {
            if (logoutInProgress) return
            logoutInProgress = true

            // Any call within 1000 ms of an accepted one returns early at the check above, so
            // repeated triggers cause only one navigation.
            KeyboardUtils2.postDelayed(Runnable { logoutInProgress = false }, 1000)
            // Navigation is posted, not run inline, so it happens on a later pass of the handler
            // queue after this lock is released.
            KeyboardUtils2.post(Runnable { FragmentHelper.popAllAndReplace(fragment, FragDeezerLogin(), true) })
        }
    }

    /**
     * Handles the device's reply to the login request sent by loginDeezer and reports the outcome
     * to callback.
     */
    class LoginCallback(private val deviceItem: DeviceItem?, private val callback: LoginResultCallback?) :
            ServiceMessages.ServiceCallback {
        override fun onFailure(e: Throwable?) {
            AppLogger.appLog.info("LPMSDeezerUI", "deviceLogin  onFailure: " + e?.localizedMessage)

            // The toast appears only when isLoginException accepts the error, but callback.onError
            // is called in every case.
            if (MusicSourceAccount.instance.isLoginException(e)) {
                CryptoUtils.showToast(AppContext.appContext, AppContext.getString(R.string.deezer_Login_failed))
            }
            callback?.onError(Exception(e))
        }

        override fun onSuccess(data: Map<*, *>?) {
            var result = data?.let {
                it.get("Result")
            }
            if (result != null) {
                AppLogger.appLog.info("LPMSDeezerUI", "deviceLogin: result = $result")
                // If parsing yields null, control falls through to onFailure below.
                val deezerUserInfo = JsonUtils.fromJson(result.toString(), DeezerUserInfo::class.java)
                if (deezerUserInfo != null) {
                    // The brand reported by the services capability for "Deezer2" is preferred. If
                    // the device, its capability or that brand is null, devStatus.project is used;
                    // for example, a capability with no brand gives the devStatus project.
                    var project = deviceItem?.servicesCapability?.getBrand("Deezer2")
                    if (deviceItem == null || deviceItem.servicesCapability == null || project == null) {
                        project = deviceItem?.devStatus?.project
                    }
                    deezerUserInfo.project = project
                    // Same fallback as project: the capability's hardware value for "Deezer2",
                    // otherwise devStatus.hardware.
                    var hardware = deviceItem?.servicesCapability?.getHw("Deezer2")
                    if (deviceItem == null || deviceItem.getServicesCapability() == null || hardware == null) {
                        hardware = deviceItem?.devStatus?.hardware
                    }
                    deezerUserInfo.hardware = hardware
                    deezerUserInfo.firmware = deviceItem?.devStatus?.firmware
                    deezerUserInfo.deviceName = deviceItem?.devStatus?.DeviceName
                    deezerUserInfo.uuid = deviceItem?.devStatus?.uuid

                    // The info is saved before callback runs, so the caller can read it back from
                    // DeezerSession.
                    DeezerSession.saveUserInfo(deezerUserInfo)
                    // The caller receives the raw Result string and the device uuid, not the
                    // parsed object.
                    callback?.onSuccess(result.toString(), deviceItem?.devStatus?.uuid)
                    return
                }
            }

            // A missing Result or JSON that cannot be parsed is handled as a failure, with the
            // same toast check and onError.
            onFailure(Exception("deviceLogin error null result..."))
        }

    }


    /**
     * Picks the device the same way as LogoutCallback.onConfirm.
     */
    fun loginDeezer(lpAccount: LPAccount, callback: LoginResultCallback?) {
        var deviceItem: DeviceItem? = null
        if (AppContext.useBackupDevice) {
            deviceItem = WAApplication.instance.backupDevice
        } else {
            deviceItem = WAApplication.instance.currentDevice
        }

        // The provider is looked up by the device uuid, which is null when no device is selected.
        val serviceProvider = DeviceServiceManager.getInstance().getServiceProvider(deviceItem?.uuid)
        // The password is encoded with the device uuid. With no service provider no request is
        // sent and the callback receives onError.
        if (serviceProvider == null) {
            callback?.onError(Exception("null service provider"))
            return
        }
        // Sends the user name, the encoded password and an empty string under "Deezer2"; the reply
        // goes to LoginCallback.
        serviceProvider?.makeDlnaCreateQueueWithMeta(
                "Deezer2",
                lpAccount.userName,
                CryptoUtils.encodePassword(
                        deviceItem?.devStatus?.uuid,
                        lpAccount.userPassword,
                        AppContext.appContext),
                "",
                LoginCallback(deviceItem, callback))
    }

    /**
     * Parses a user-info reply the same way as LoginCallback, then decides whether the user counts
     * as logged in.
     */
    class UserInfoCallback(
            private val deviceItem: DeviceItem?,
            private val callback: ProviderCallback?) :
            ServiceMessages.ServiceCallback {
        override fun onFailure(e: Throwable?) {
            AppLogger.appLog.info("LPMSDeezerUI", "getUserInfo  onFailure: " + e?.localizedMessage)
            // Unlike LoginCallback, no toast is shown, and only the message text is kept, not the
            // original throwable.
            callback?.onError(Exception(e?.localizedMessage))
        }

        override fun onSuccess(data: Map<*, *>?) {
            var result = data?.let {
                it.get("Result")
            }
            if (result != null) {
                AppLogger.appLog.info("LPMSDeezerUI", "getUserInfo: result = $result")
                val deezerUserInfo = JsonUtils.fromJson(result.toString(), DeezerUserInfo::class.java)
                if (deezerUserInfo != null) {
                    var project = deviceItem?.servicesCapability?.getBrand("Deezer2")
                    if (deviceItem == null || deviceItem.getServicesCapability() == null || project == null) {
                        project = deviceItem?.devStatus?.project
                    }
                    deezerUserInfo.project = project
                    var hardware = deviceItem?.servicesCapability?.getHw("Deezer2")
                    if (deviceItem == null || deviceItem?.servicesCapability == null || hardware == null) {
                        hardware = deviceItem?.devStatus?.hardware
                    }
                    deezerUserInfo.hardware = hardware
                    deezerUserInfo.firmware = deviceItem?.devStatus?.firmware
                    deezerUserInfo.deviceName = deviceItem?.devStatus?.DeviceName
                    deezerUserInfo.uuid = deviceItem?.devStatus?.uuid

                    DeezerSession.saveUserInfo(deezerUserInfo)
                    var message = deezerUserInfo.msg
                    // Case-sensitive exact match. msg null with userId "123" leads to onSuccess.
                    // msg "not login", or an empty userId, clears the stored user id and leads to
                    // onLoginFailed.
                    var notLogin = "not login".equals(message, false)
                    if (!notLogin && !deezerUserInfo.userId.isNullOrEmpty()) {
                        // The favorites refresh is sent in both branches, so listeners update
                        // after a login and after a logout.
                        FavoriteObservable.getInstance().notifyRefresh()
                        callback?.onSuccess("")
                    } else {
                        // The info saved above stays stored, with only its user id cleared.
                        DeezerSession.clearUserId()
                        FavoriteObservable.getInstance().notifyRefresh()
                        callback?.onLoginFailed("")
                    }
                    return
                }
            }

            onFailure(Exception("null result"))
        }

    }

    /**
     * True only when the device reports a "Deezer2" stream version of at least "1.1" and
     * MusicSourceAccount supports service version "1.2". A null device, a missing version or "1.0"
     * gives false.
     */
    fun isDeezerSupported(deviceItem: DeviceItem?) : Boolean {
        val streamVersion = deviceItem?.servicesCapability?.getStreamServiceVersion("Deezer2")
        if (streamVersion != null && VersionComparator(streamVersion).isAtLeast("1.1")
            && MusicSourceAccount.instance.isServiceVersionSupported("1.2")
        ) {
            return true
        }
        return false
    }

    fun fetchUserInfo(deviceItem: DeviceItem?, callback: ProviderCallback?) {
        // The flag is set from the support check, before and whatever the request's outcome, not
        // from the reply.
        DeezerManager.isLoggedIn = isDeezerSupported(deviceItem)
        // Unlike loginDeezer, the provider comes from getServiceProviderFor with the device passed
        // in, not from a uuid lookup.
        val serviceProvider = WAApplication.instance.getServiceProviderFor(deviceItem)
        if (serviceProvider != null) {
            serviceProvider.setDlnaSetting(
                    "Deezer2",
                    UserInfoCallback(deviceItem, callback))
            return
        }
        callback?.onError(Exception("null service provider"))
    }

    /**
     * Does nothing unless the list has a header that is an LPDeezerHeader.
     */
    fun playDeezerHeaderList(activity: Activity?, lpPlayList: LPPlayMusicList?) {
       if (lpPlayList == null || lpPlayList.header == null
                || lpPlayList.header !is LPDeezerHeader){
           return
       }
        val header : LPDeezerHeader = lpPlayList.header as LPDeezerHeader
        // The account's userId is null when the list has no account; the list index is passed
        // unchanged.
        PlayQueueHelper.playDeezerHeader(header, lpPlayList.account?.userId, lpPlayList.index)
        FragMenuContentCT.showPlayView(activity as FragmentActivity?, true)
    }

    /**
     * Builds a Deezer alarm entry from the header and hands it to the alarm picker screen.
     */
    fun addToAlarmSource(fragment: Fragment?, lpPlayList: LPPlayMusicList?) {
        if (lpPlayList == null || lpPlayList.header == null
                || lpPlayList.header !is LPDeezerHeader){
            return
        }
        val header : LPDeezerHeader = lpPlayList.header as LPDeezerHeader
        val deezerModel = SourceItemBase()
        deezerModel.Name = header.headTitle
        deezerModel.Source = "Deezer2"
        deezerModel.SearchUrl = header.searchUrl
        // Marked as logged in unconditionally here, unlike DeezerPlaybackHelper, which checks
        // stored user info.
        deezerModel.isLogin = 1
        deezerModel.userID = lpPlayList.account?.userId
        deezerModel.requestQuality = header.quality
        // The index is stored as text; for example, 3 becomes "3".
        deezerModel.LastPlayIndex = "" + lpPlayList.index
        // The context carries one empty AlbumInfo beside the source model.
        val sourceContext = AlarmSourceContext(deezerModel, Collections.singletonList(AlbumInfo()))
        val contextItem = AlarmContextItem("Deezer2", sourceContext)
        contextItem.setName(deezerModel.Name)
        // Saved only when the host activity is an AlarmMusicSelectActivity; otherwise the built
        // item is discarded.
        if (fragment != null && fragment.activity != null &&
                fragment.activity is AlarmMusicSelectActivity) {
            (fragment.activity as AlarmMusicSelectActivity).saveAlarmItem(contextItem)
        }
    }
}
