/*
 * Coordinates Spotify playback and logout with the selected speaker device from a single shared
 * object. It keeps the Spotify user id the device is believed to have logged in and compares it
 * with the repository account before playback. On a mismatch it first logs in through
 * SpotifyLoginManager, then sends the account token to the device with a DLNA create-queue-item
 * command. Only after that succeeds does playPlayList describe the list as a SourceItemBase, hand
 * it to PlayQueueHelper and show the play view. Logout is confirmed in a dialog, and the
 * navigation that follows is posted on the main-thread handler.
 */
package com.galsaza.action.spotify

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.common.callback.ConfirmCallback
import com.common.callback.LoginResultCallback
import com.zentalia.wiimu.common.utils.DialogUtils
import com.common.spotify.SpotifyLoginManager
import com.music.spotify.SpotifyRepository
import com.common.spotify.callback.SpotifyLoginListener
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.action.lpmslib.spotify.bean.SpotifyUserinfoBean
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.app.WAApplication
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SpotifyManager {

    /**
     * Spotify user id last associated with the device. ensureLoggedIn compares it with
     * SpotifyRepository.account.userId, and it is replaced by setAccountId, including when
     * UserInfoCallback parses the device's reply.
     */
    private var accountId: String? = ""
    /**
     * Bound to the main looper, so posted work such as the post-logout navigation runs on the UI
     * thread. It is shared through getMainHandler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())



    /**
     * If the stored account id matches the current Spotify account, reports success right away;
     * otherwise logs the Spotify account in on the device first.
     */
    private fun ensureLoggedIn(callback: LoginResultCallback?) {
        val spotifyAccount = SpotifyRepository.account
        val currentAccountId = accountId
        // A null stored id never takes the shortcut. On a match the callback receives an empty
        // token and device id, so callers must not depend on those values. PlayListCallback
        // ignores both.
        if (currentAccountId != null && currentAccountId == spotifyAccount.userId) {
            callback?.onSuccess("" , "")
            return
        }
        // The repository account is captured so that its token can be sent to the device once
        // SpotifyLoginManager reports success.
        SpotifyLoginManager.spotifyLogin(DeviceLoginCallback(callback, spotifyAccount))
    }

    fun getMainHandler() : Handler{
        return mainHandler
    }

    /**
     * fetch user info from device
     * */
    fun fetchUserInfo() {
        // The request goes to the service provider of the current device. If there is no provider,
        // nothing is sent and no callback fires.
        WAApplication.instance.let {
            it.getServiceProviderFor(it.currentDevice)?.sendDlnaCommand(
                "ZentaliaSpotify",
                "1.0",
                UserInfoCallback()
            )
        }
    }

    /**
     * Playback waits until ensureLoggedIn succeeds. If login fails, PlayListCallback only logs the
     * error, so nothing plays.
     */
    fun playPlayList(activity: Activity?, list: LPPlayMusicList?) {
        ensureLoggedIn(PlayListCallback(list, activity))
    }

    /**
     * 将spotify的accountid重新赋值
     * */
    fun setAccountId(newAccountId: String?) {
        // Passing null forces the next playPlayList to go through the full device login.
        accountId = newAccountId
    }

    /**
     * The dialog is hosted by the fragment's activity. Only confirming reaches
     * LogoutConfirmCallback.onConfirm, and cancelling does nothing.
     */
    fun showLogoutDialog(fragment: Fragment?) {
        DialogUtils.showConfirmDialog(
            fragment?.activity,
            AppContext.getString(R.string.new_tidal_Logout),
            AppContext.getString(R.string.new_tidal_Would_you_like_to_log_out_),
            AppContext.getString(R.string.new_tidal_Cancel),
            AppContext.getString(R.string.new_tidal_Logout),
            LogoutConfirmCallback(fragment)
        )
    }

    /**
     * Parses the device's "Result" JSON into SpotifyUserinfoBean and stores its userid as
     * accountId. A missing result or a failed parse goes to onFailure, which only logs and leaves
     * accountId unchanged.
     */
    private class UserInfoCallback : ServiceCallback {
        override fun onSuccess(map: Map<*, *>?) {
            val result = map?.get("Result")
            if (result != null) {
                AppLogger.appLog.log(
                    "LPMSSpotify",
                    "getUserInfo: result = $result"
                )
                val spotifyUserinfoBean =
                    JsonUtils.fromJson(result.toString(), SpotifyUserinfoBean::class.java)

                if (spotifyUserinfoBean != null) {
                    setAccountId(spotifyUserinfoBean.userid)
                    return
                } else {
                    onFailure(Exception("null result"))
                }
            } else {
                onFailure(Exception("null result"))
            }
        }

        override fun onFailure(tr: Throwable?) {
            AppLogger.appLog.log(
                "LPMSSpotify",
                "getUserInfo  onFailure: ${tr?.localizedMessage}"
            )
        }
    }

    /**
     * Runs after login. It describes the list as a source item for the device's Spotify source and
     * starts playing it.
     */
    private class PlayListCallback(
        private val list: LPPlayMusicList?,
        private val activity: Activity?
    ) : LoginResultCallback {
        override fun onSuccess(token: String?, deviceId: String?) {
            val sourceItemBase = SourceItemBase()
            sourceItemBase.Name = list?.header?.headTitle
            sourceItemBase.Source = "ZentaliaSpotify"
            // Only the first entry is inspected. SearchUrl stays unset when the list is empty or
            // that entry is not a SpotifyPlayItem.
            val item = list?.list?.firstOrNull()
            if (item is SpotifyPlayItem) {
                sourceItemBase.SearchUrl = item.fatherItem.uri
            }
            sourceItemBase.isRadio = false
            sourceItemBase.SrcParent = ""
            sourceItemBase.sourceVersion = "1.0"
            // userID comes from the list's own account, not from accountId. isLogin is fixed at 1
            // because this runs only after login succeeded.
            sourceItemBase.userID = list?.account?.userId
            sourceItemBase.isLogin = 1
            PlayQueueHelper.playSpotifyList(sourceItemBase, list)
            // Precondition: activity must be a FragmentActivity or null, otherwise this cast
            // throws.
            FragMenuContentCT.showPlayView(activity as FragmentActivity?, true)
        }

        override fun onError(tr: Exception?) {
            AppLogger.appLog.log(
                "LPMSSpotify",
                "play  onFailure: ${tr?.localizedMessage}"
            )
        }
    }

    /**
     * Second login stage. It binds the account token to the selected device's uuid, sends it over
     * DLNA, and relays the outcome to the wrapped callback.
     */
    private class DeviceLoginCallback(
        private val callback: LoginResultCallback?,
        private val account: LPAccount
    ) : SpotifyLoginListener {
        override fun onSuccess(deviceId: String?) {
            // useBackupDevice chooses which device's uuid goes into the login parameters.
            // LogoutConfirmCallback makes the same choice.
            val item = if (AppContext.useBackupDevice) {
                WAApplication.instance.backupDevice
            } else {
                WAApplication.instance.currentDevice
            }
            val deviceStatus = item?.devStatus
            // Without device status there is no uuid to bind the token to, so login fails before
            // any DLNA call.
            if (deviceStatus == null) {
                callback?.onError(Exception("null current device"))
                return
            }
            val deviceUUID = deviceStatus!!.uuid

            AppLogger.appLog.log(
                "LPMSSpotify",
                "spotifyDeviceLogin: token received"
            )

            // Combines the device uuid, the account token and the app tag into the payload passed
            // to makeDlnaCreateQueueItem.
            val tokenInfoJson = CryptoUtils.buildLoginParams(deviceUUID, account.token, AppContext.appTag)
            val dlnaService = WAApplication.instance.getOrCreateCurrentProvider()
            // A null provider ends the login with an error instead of sending the token.
            if (dlnaService == null) {
                callback?.onError(Exception("dlna service is null"))
                return
            }
            dlnaService.makeDlnaCreateQueueItem(
                "ZentaliaSpotify",
                "",
                tokenInfoJson,
                object : ServiceCallback {
                    override fun onSuccess(map: Map<*, *>?) {
                        val result = map?.get("Result")
                        // Any non-null "Result" counts as success. Its content is only logged, and
                        // an empty token and device id are passed on.
                        if (result != null) {
                            AppLogger.appLog.log(
                                "LPMSSpotify",
                                "spotifyDeviceLogin: result = $result"
                            )
                            callback?.onSuccess("","")
                        } else {
                            onFailure(Exception("null result"))
                        }
                    }

                    override fun onFailure(tr: Throwable?) {
                        tr?.printStackTrace()
                        AppLogger.appLog.log(
                            "LPMSSpotify",
                            "spotifyDeviceLogin  onFailure: ${tr?.localizedMessage}"
                        )
                        // The throwable is wrapped so the LoginResultCallback always receives an
                        // Exception, even when the cause is null.
                        callback?.onError(Exception(tr))
                    }
                }
            )
        }

        /**
         * Login failures from SpotifyLoginManager pass straight through to the wrapped callback.
         */
        override fun onError(tr: Exception?) {
            tr?.printStackTrace()
            callback?.onError(tr)
        }
    }

    /**
     * Logs the selected device out of the Spotify source after confirmation. A loading view
     * appears only when the fragment is a LoadingBaseFragment.
     */
    private class LogoutConfirmCallback(private val fragment: Fragment?) : ConfirmCallback {
        override fun onConfirm() {
            val item = if (AppContext.useBackupDevice) {
                WAApplication.instance.backupDevice
            } else {
                WAApplication.instance.currentDevice
            }
            (fragment as? LoadingBaseFragment)?.showLoadingView()
            MusicSourceAccount.instance.logout(
                item,
                "ZentaliaSpotify",
                object : LogoutCallback {
                    override fun onSuccess() {
                        (fragment as? LoadingBaseFragment)?.dismissLoadingView()
                        // The navigation clears the fragment back stacks, reopens the menu and
                        // refreshes the tabs when the activity is a MusicContentPagersActivity.
                        mainHandler.post {
                            FragmentHelper.popAllBackStack(fragment)
                            FragmentUtils.popAll(fragment?.activity)
                            FragmentUtils.openMenu(fragment?.activity)
                            (fragment?.activity as? MusicContentPagersActivity)?.refreshMenuTabs(
                                true
                            )
                        }
                    }

                    // On failure the loading view is dismissed and the user stays on the current
                    // screen.
                    override fun onError(e: Exception?) {
                        CryptoUtils.logError(AppContext.appTag, "Logout error")
                        (fragment as? LoadingBaseFragment)?.dismissLoadingView()
                    }
                }
            )
        }

        override fun onCancel() {}
    }
}
