package com.galsaza.action.soundcloud

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.common.callback.ConfirmCallback
import com.common.callback.LoginResultCallback
import com.soundcloud.api.SoundCloudManager
import com.common.provider.callback.ProviderCallback
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.AlbumSourceContext
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import java.util.Collections
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SoundCloudAction {
    @JvmField val instance = this


    /**
     * Read and set only inside openLoginPage under its lock. A delayed task clears it one second
     * later.
     */
    private var loginPending = false

    /**
     * The device is the backup device when AppContext.useBackupDevice is set, and the current
     * device otherwise. A missing device, status uuid or provider is reported through the callback
     * with the same message.
     */
    fun login(account: String?, callback: LoginResultCallback?) {
        var device: DeviceItem? = null
        val myApp = WAApplication.instance
        if (AppContext.useBackupDevice) {
            device = myApp.backupDevice
        } else {
            device = myApp.currentDevice
        }
        val uuid = device?.devStatus?.uuid
        if (device == null || uuid == null) {
            callback?.onError(java.lang.Exception("null service provider"))
            return
        }
        val provider = DeviceServiceManager.getInstance().findProvider(device.uuid)
        if (provider == null) {
            callback?.onError(java.lang.Exception("null service provider"))
            return
        }
        // The account is encrypted with the status uuid, and that same uuid goes to LoginCallback,
        // so the reply belongs to the device that was asked.
        provider.makeDlnaCreateQueueItem(
            "SoundCloud",
            "",
            CryptoUtils.encryptLoginInfo(uuid, account, AppContext.tag),
            LoginCallback(uuid, device, account, callback)
        )
    }

    fun logout(fragment: Fragment) {
        val activity = fragment.activity
        KeyboardUtils2.showConfirmDialog(
            activity,
            AppContext.getString(R.string.Sound_Cloud_Logout),
            AppContext.getString(R.string.Sound_Cloud_Would_you_like_to_log_out_),
            AppContext.getString(R.string.Sound_Cloud_Cancel),
            AppContext.getString(R.string.Sound_Cloud_Logout),
            LogoutConfirmCallback(fragment)
        )
    }

    /**
     * The manager is enabled or disabled from the "1.2" version check on every call, even when no
     * provider is found afterwards.
     */
    fun fetchUserInfo(item: DeviceItem?, force: Boolean, callback: ProviderCallback?) {
        SoundCloudManager.instance.setEnabled(
            MusicSourceAccount.instance.isServiceVersionSupported("1.2")
        )
        val provider: DlnaServiceProvider? =
            WAApplication.instance.getServiceProviderFor(item)
        if (provider == null) {
            callback?.onError(Exception("null service provider"))
            return
        }
        val userInfoCallback = UserInfoCallback(force, callback, item)
        provider.setDlnaBoolean("SoundCloud", force, userInfoCallback)
    }

    // Ignores repeated calls until the pending flag is cleared one second later.
    @Synchronized
    fun openLoginPage(fragment: Fragment?) {
        // Because of @Synchronized, only one of several concurrent callers gets past this check.
        // The rest return until the reset runs.
        if (loginPending) return
        loginPending = true
        KeyboardUtils2.postDelayed(Runnable {
            loginPending = false
        }, 1000)
        // The page switch runs as a posted task, not inline in the caller.
        KeyboardUtils2.post(Runnable {
            FragmentHelper.popAllAndReplace(fragment, FragSoundCloudLogin(), true)
        })
    }

    /**
     * Does nothing without a header. The activity must be null or a FragmentActivity, or the cast
     * below throws ClassCastException.
     */
    fun playList(activity: Activity?, list: LPPlayMusicList?) {
        val header = list?.header
        if (header != null) {
            val sourceItem = SourceItemBase()
            sourceItem.Name = header.headTitle
            sourceItem.Source = "SoundCloud"
            sourceItem.SearchUrl = header.searchUrl
            sourceItem.userID = list!!.account.userId
            PlayQueueHelper.playSourceAtIndex(sourceItem, list!!.index)

            FragMenuContentCT.setMenuContentVisible(activity as FragmentActivity?, true)
        }
    }

    /**
     * Only a SoundCloudHeader is accepted. The alarm stores the playlist start index as a string
     * and wraps the item with a single empty AlbumInfo.
     */
    fun addToAlarm(fragment: Fragment?, list: LPPlayMusicList?) {
        val header = list?.header
        if (header != null && header is SoundCloudHeader) {
            val sourceItem = SourceItemBase()
            sourceItem.Name = header.headTitle
            sourceItem.Source = "SoundCloud"
            sourceItem.SearchUrl = header.searchUrl
            sourceItem.userID = list!!.account?.userId
            sourceItem.isLogin = 1
            sourceItem.LastPlayIndex = list!!.index.toString()
            val albumSourceContext =
                AlbumSourceContext(sourceItem, Collections.singletonList(AlbumInfo()))
            val alarmContextUIItem = AlarmContextItem("SoundCloud", albumSourceContext)
            alarmContextUIItem.name = sourceItem.Name
            val act = fragment?.activity
            if (act is AlarmMusicSelectActivity) {
                act.saveAlarmItem(alarmContextUIItem)
            }
        }


    }

    /**
     * Parses the device's "Result" JSON. Client info is always updated first. An empty userId
     * means logged out: the token is cleared and onLoggedOut is called. Otherwise the user info is
     * saved under the device's status uuid. Favorites are refreshed in both cases.
     */
    class UserInfoCallback(val force: Boolean, val callback: ProviderCallback?, val deviceItem: DeviceItem?) : ServiceCallback {
        override fun onFailure(error: Throwable?) {
            AppLogger.log("LPMSSoundCloudUI", "getUserInfo" + "  onFailure: " + error?.localizedMessage)
            callback?.onError(Exception(error?.localizedMessage))
        }

        override fun onSuccess(map: Map<*, *>?) {
            if (map != null) {
                val result = map["Result"]
                if (result != null) {
                    AppLogger.log("LPMSSoundCloudUI", "getUserInfo: result = $result")
                    val soundCloudUserInfo = JsonUtils.fromJson(
                        result.toString(),
                        SoundCloudUserInfo::class.java
                    )
                    if (soundCloudUserInfo != null) {
                        val manager: LPSoundCloudTokenManager =
                            LPSoundCloudTokenManager.instance
                        manager.setClientInfo(
                            soundCloudUserInfo.clientId, "",
                            soundCloudUserInfo.redirectUrl
                        )
                        if (TextUtils.isEmpty(soundCloudUserInfo.userId)) {
                            manager.clearToken()
                            FavoriteObservable.getInstance().notifyRefresh()
                            callback?.onLoggedOut("")
                        } else {
                            manager.saveUserInfo(
                                soundCloudUserInfo, deviceItem?.devStatus?.uuid
                            )
                            FavoriteObservable.getInstance().notifyRefresh()
                            callback?.onSuccess("")
                        }
                        // Without this return, a successful parse would fall through and also be
                        // reported as a failure.
                        return
                    }
                }
            }
            // Reached when the map is null, "Result" is missing, or the JSON does not parse.
            onFailure(java.lang.Exception("null result"))
        }
    }

    class LoginCallback(val uuid: String, val item: DeviceItem, val account: String?, val callback: LoginResultCallback?) : ServiceCallback {
        override fun onFailure(error: Throwable?) {
            error?.printStackTrace()
            LogUtils.log("LPMSSoundCloudUI", "UPNP Login error : " + error?.message)
            callback?.onError(java.lang.Exception("UPNP Login error : " + error?.message))
        }

        /**
         * The raw "Result" text is passed on unparsed, together with the uuid that was used for
         * encryption.
         */
        override fun onSuccess(datamap: Map<*, *>) {
            val result = datamap["Result"]

            if (result == null) {
                onFailure(java.lang.Exception("UPNP Login null result..."))
                return
            }

            LogUtils.log("LPMSSoundCloudUI", "deviceLogin : $result")
            callback?.onSuccess(result.toString(), uuid)
        }

    }

    class LogoutConfirmCallback(val fragment: Fragment) : ConfirmCallback {
        override fun onCancel() {

        }

        /**
         * The device is chosen the same way as in login, so logout targets the same device.
         */
        override fun onConfirm() {
            val myApp: WAApplication = WAApplication.instance
            val deviceItem: DeviceItem? =
                if (AppContext.useBackupDevice) myApp.backupDevice else myApp.currentDevice

            // The loading view is only shown for a LoadingBaseFragment, and it is dismissed on
            // both error and success.
            if (fragment is LoadingBaseFragment) {
                fragment.showLoadingView()
            }

            MusicSourceAccount.instance.logout(
                deviceItem,
                "SoundCloud",
                object : com.galsaza.action.calmradio.callback.LogoutCallback {
                    override fun onError(exception: java.lang.Exception?) {
                        CryptoUtils.showToast(AppContext.tag, "Logout error")
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView()
                        }
                    }

                    override fun onSuccess() {
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView()
                        }
                        // After a successful logout the login page opens, subject to the
                        // one-second guard in openLoginPage.
                        openLoginPage(fragment)
                    }
                })
        }

    }
}
