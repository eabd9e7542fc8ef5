/*
 * Starts the login flow for each supported music service and, for some services, sends credentials
 * to the selected playback device and handles its reply. The UI login methods build a
 * service-specific login page and place it either in an activity container or on top of the
 * calling fragment. The device login methods pick the backup or current device from
 * AppContext.useBackupDevice, look up its DLNA service, send the request, and hand the reply to a
 * private callback class. Most of these callbacks read the reply's "Result" entry, parse it as
 * JSON, store the user info, call FavoriteObservable.notifyRefresh, and only then answer the
 * caller. isSourceAccountMatch and AccountMatchListener compare a playlist's stored account with
 * the account that is logged in now.
 */
package com.galsaza.action.login

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin
import com.zentalia.lpmspandora.bean.PandoraUserInfo
import com.zentalia.lpmspandoraui.page.FragmentPandoraLogin
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity
import com.zentalia.lpmstidalui.page.FragTidalLogin
import com.lpms.auth.listener.CompletionListener
import com.common.callback.LoginCallback
import com.common.callback.LoginResultCallback
import com.lpms.calmradio.CalmRadioManager
import com.lpms.calmradio.callback.MusicListCallback
import com.lib.app.AppContext
import com.garlemex.session.DeezerSession
import com.prirovio.api.PandoraSession
import com.common.provider.callback.ProviderCallback
import com.lpms.soundmachine.SoundMachineStore
import com.music.spotify.SpotifyRepository
import com.lpms.spotify.callback.SpotifyCallback
import com.lpms.tidal.LPMSTidalManager
import com.zentalia.tidal.auth.TidalSessionManager
import com.common.util.KeyboardUtils2
import com.skin.SkinUtils
import com.galsaza.action.deezer.DeezerLoginManager
import com.galsaza.action.deezer.DeezerUserInfoStore
import com.galsaza.action.iheartradio2.IHeartRadioApi
import com.galsaza.action.iheartradio2.IHeartRadioSettings
import com.galsaza.action.log.AppLogger
import com.galsaza.action.pandora2.PandoraHelper
import com.galsaza.action.qobuz2.QobuzManager
import com.galsaza.action.soundmachine.SoundMachineManager
import com.galsaza.action.tidal.TidalLoginHelper
import com.galsaza.action.qobuz.PlaybackSettingsManager
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.rhapsody.RhapsodyAccountManager
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.deezer.DeezerUserInfoItem
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo
import com.galsaza.model.newiheartradio.IHeartRadioUserInfo
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem
import com.galsaza.model.qobuz.QobuzGetUserInfoItem
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.ServiceCallback
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin

object MusicServiceLogin {
    /**
     * Gives Java callers a static field that holds this same object, so they can write
     * MusicServiceLogin.instance instead of going through the Kotlin INSTANCE field.
     */
    @JvmField val instance = this

    /**************************************************
     * Open the music service login pages in the app
     **************************************************/
    fun loginAmazon(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val page = FragAMLogin()
        // When the caller passes no callback, AccountMatchListener is used instead. It checks the
        // new login against the playlist's account and refreshes favorites. Every page-opening
        // method in this object uses the same fallback.
        page.setLoginCallback(callback ?: AccountMatchListener(list))
        // A positive containerId adds the page to that container in the fragment's activity. Zero
        // or a negative id pushes the page through the calling fragment. The same rule is repeated
        // in every page-opening path below, including the ones inside callbacks.
        if (containerId > 0) {
            FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
        } else {
            FragmentHelper.addFragment(frag, page, true)
        }
    }


    fun loginCalmRadio(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val page = FragCalmRadioLogin()
        // Same callback fallback and container rule as loginAmazon.
        page.setLoginCallback(callback ?: AccountMatchListener(list))
        if (containerId > 0) {
            FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
        } else {
            FragmentHelper.addFragment(frag, page, true)
        }
    }


    fun loginDeezer(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        // The target device is chosen again on each call, so switching AppContext.useBackupDevice
        // between calls changes which device gets the request.
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        if (null != item) {
            // The Deezer page is not opened here. The device is asked first, and
            // DeezerUserInfoCallback saves the device's Deezer info and then opens FragDeezerLogin
            // with the frag, list, containerId and callback carried along.
            val dlnaIml = WAApplication.me.getServiceProviderFor(item)
            if (null != dlnaIml) {
                dlnaIml.setDlnaSetting(
                    "Deezer2", DeezerUserInfoCallback(item, callback, list, containerId, frag)
                )
                return
            }
        }
        // Reached when there is no device or the device has no service provider. A null callback
        // means the failure is not reported anywhere.
        callback?.onError(Exception("null service provider"))
    }


    fun loginIHeartRadio(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val page = NFragTabIndexPage()
        // The page gets the same activity and containerId that decide where it is placed below,
        // together with a fixed 0 argument.
        page.setItemInfo(IHeartItemInfo(frag?.activity, containerId, 0))
        page.setCallback(callback ?: AccountMatchListener(list))
        if (containerId > 0) {
            FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
        } else {
            FragmentHelper.addFragment(frag, page, true)
        }
    }


    fun loginSpotify(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        // The progress dialog shown here is hidden by SpotifyLoginCallback on both its success and
        // error paths, and is bounded by the 10000L argument. The list and containerId arguments
        // play no part in this flow.
        KeyboardUtils2.showProgress(frag?.activity, 10000L)
        SpotifyLoginActivity.startLogin(SpotifyLoginCallback(frag, callback))
    }


    fun loginRhapsody(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val page = FragRhapsodyLogin()
        // FragRhapsodyLogin takes the callback through setLoginListener, while most other pages
        // use setLoginCallback or setCallback.
        page.setLoginListener(callback ?: AccountMatchListener(list))
        if (containerId > 0) {
            FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
        } else {
            FragmentHelper.addFragment(frag, page, true)
        }
    }


    fun loginPandora(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val page = FragmentPandoraLogin()
        // FragmentPandoraLogin is the current Pandora page. loginPandoraLegacy below opens
        // FragPandoraLogin under the same rules.
        page.setCallback(callback ?: AccountMatchListener(list))
        if (containerId > 0) {
            FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
        } else {
            FragmentHelper.addFragment(frag, page, true)
        }
    }

    fun loginPandoraLegacy(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val page = FragPandoraLogin()
        page.setCallback(callback ?: AccountMatchListener(list))
        if (containerId > 0) {
            FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
        } else {
            FragmentHelper.addFragment(frag, page, true)
        }
    }


    fun loginQobuz(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        // The device's Qobuz support level picks the page. Devices that pass isVersion14Supported
        // get the web login page FragQobuzLoginWeb, and the rest get FragQobuzLogin. The two pages
        // take the callback through different setters.
        val supportV14 = QobuzManager.isVersion14Supported(item)
        if (supportV14) {
            val page = FragQobuzLoginWeb()
            page.setCallback(callback ?: AccountMatchListener(list))
            if (containerId > 0) {
                FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
            } else {
                FragmentHelper.addFragment(frag, page, true)
            }
        } else {
            val page = FragQobuzLogin()
            page.setLoginCallback(callback ?: AccountMatchListener(list))
            if (containerId > 0) {
                FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
            } else {
                FragmentHelper.addFragment(frag, page, true)
            }
        }
    }


    fun loginSoundCloud(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        // The device is asked for SoundCloud client details first. SoundCloudUserInfoCallback
        // stores them in LPSoundCloudTokenManager and only then opens FragSoundCloudLogin.
        val dlnaIml = WAApplication.me.getServiceProviderFor(item)
        if (null != dlnaIml) {
            dlnaIml.setDlnaBoolean(
                "SoundCloud",
                false,
                SoundCloudUserInfoCallback(callback, list, containerId, frag)
            )
        } else {
            callback?.onError(Exception("null service provider"))
        }
    }


    fun loginSoundMachine(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        val page = FragSoundMachineLogin()
        page.setLoginCallback(callback ?: AccountMatchListener(list))
        if (containerId > 0) {
            FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
        } else {
            FragmentHelper.addFragment(frag, page, true)
        }
    }


    fun loginTidal(frag: Fragment?, list: LPPlayMusicList?, containerId: Int, callback: LoginCallback?) {
        // The waiting tip comes from skin string resources. TidalLoginCallback hides this progress
        // on every path it takes.
        KeyboardUtils2.showProgressWithTip(frag?.activity, true, 10000L, SkinUtils.getString("setting_Please_wait"))
        requestTidalUserInfo(TidalLoginCallback(frag, callback, list, containerId))
    }


    // Reports success right away when no Tidal account is saved, else asks the device first
    private fun requestTidalUserInfo(callback: ServiceCallback) {
        // The saved Tidal account from LPMSTidalManager is read here. Its userId alone decides
        // whether the device is contacted at all.
        val account = LPMSTidalManager.getInstance().tidalAccount
        if (TextUtils.isEmpty(account.userId)) {
            callback.onSuccess(null)
            return
        }
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        if (item == null) {
            // A null error is passed on purpose to the callback. TidalLoginCallback.onFailure does
            // not read the error, and it reports a new Exception to the caller.
            callback.onFailure(null)
            return
        }
        // This path finds the DLNA service through DeviceServiceManager by device uuid, while
        // loginDeezer and loginSoundCloud go through WAApplication.getServiceProviderFor.
        val dlnaIml = DeviceServiceManager.getInstance().getService(item.uuid)
        if (dlnaIml == null) {
            callback.onFailure(null)
            return
        }
        // The device's reply arrives at the same ServiceCallback. TidalLoginCallback.onSuccess
        // therefore runs both when no account is saved and when the device answers successfully.
        dlnaIml.makeDlnaDeleteQueueItem("Tidal", callback)
    }


    /**************************************************
     * Match Music Playlist Source to its login status
     **************************************************/
    fun isSourceAccountMatch(item: ContentBean?): Boolean {
        // The six radio sources listed first always match and need no account. A "UPnPServer" item
        // matches only when NasSourceUtil can find a device for its userId. Any other source
        // matches only when the saved account's userId equals the item's userId, and a null saved
        // userId gives false. For example, a "Tidal" item with userId "u1" matches only if the
        // Tidal account's userId is also "u1". A null item goes to the last branch with a null
        // source.
        return item?.source == "newTuneIn"
                || item?.source == "vTuner"
                || item?.source == "Zentalia Radio"
                || item?.source == "RadioParadise"
                || item?.source == "SleepSound"
                || item?.source == "SleepRadio"
                || when(item?.source){
                    "UPnPServer" -> NasSourceUtil.findDevice(item?.userId) != null
                    else -> AccountSourceHelper.getAccount(item?.source).userId?.let { it == item?.userId } ?: false
                }
    }


    /**************************************************
     * Login music services through the device
     **************************************************/
    fun loginCalmRadioDevice(name: String, pwd: String, callback: LoginResultCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }

        // Without a device nothing is sent, and the caller hears onError with a message naming the
        // missing part.
        if (item == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }

        val dlnaIml = DeviceServiceManager.getInstance().getService(item.uuid)
        if (dlnaIml == null) {
            callback?.onError(Exception("dlna service is null"))
            return
        }
        val musicServiceName = "CalmRadio"
        val musicServiceCallback = CalmRadioDeviceLoginCallback(item, callback)
        // The password is encrypted by CryptoUtils with the device status uuid before it goes to
        // the device. CalmRadioDeviceLoginCallback parses the reply, and the caller is answered
        // only after CalmRadioManager has finished its own login.
        dlnaIml.makeDlnaCreateQueueWithMeta(
            musicServiceName, name, CryptoUtils.cryptoStrLoginPassword(item.devStatus?.uuid, pwd, AppContext.context), "", musicServiceCallback
        )
    }


    fun loginDeezerDevice(name: String, pwd: String, callback: DeezerLoginManager.DeezerLoginCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        if (item == null) {
            callback?.onFailure(Exception("deviceItem is null"))
            return
        }

        val dlnaIml = DeviceServiceManager.getInstance().getService(item.uuid)
        if (dlnaIml == null) {
            callback?.onFailure(Exception("dlna service is null"))
            return
        }

        val musicServiceName = "Deezer"
        // DeezerLoginManager sends the login through the DLNA service. DeezerLoginDelegate saves
        // the user info and refreshes favorites before the caller's onSuccess.
        DeezerLoginManager.getInstance().login(
            dlnaIml, musicServiceName, name, pwd, "", DeezerLoginDelegate(callback)
        )
    }


    fun loginIHeartRadioDevice(name: String, pwd: String, callback: IHeartRadioApi.UserInfoCallback) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }

        val serviceName = "iHeartRadio"
        val loginCallback = iHeartRadioLoginCallback(callback)
        // The chosen device goes straight to IHeartRadioApi. iHeartRadioLoginCallback checks the
        // session id and fetches user info before the caller is told the result.
        IHeartRadioApi.getInstance().login(item, serviceName, name, pwd, "", loginCallback)
    }


    fun loginRhapsodyDevice(name: String, pwd: String, callback: RhapsodyAccountManager.LoginCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        if (item == null) {
            // Here a missing device is reported through onFailure. The DLNA service is not looked
            // up, because RhapsodyAccountManager is given only the device uuid.
            callback?.onFailure(Exception("deviceItem is null"))
        } else {
            val serviceName = "Rhapsody"
            // RhapsodyLoginCallback makes a second request for user info after the login succeeds.
            // It answers the caller only when that second request succeeds too.
            RhapsodyAccountManager.getInstance().login(item.uuid, serviceName, name, pwd, "", RhapsodyLoginCallback(item, callback))
        }
    }


    fun loginPandoraDevice(name: String, pwd: String, callback: LoginResultCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }

        if (item == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }

        val dlnaIml = DeviceServiceManager.getInstance().getService(item.uuid)
        if (dlnaIml == null) {
            callback?.onError(Exception("dlna service is null"))
            return
        }
        val musicServiceName = "Pandora2"
        val musicServiceCallback = PandoraDeviceLoginCallback(item, callback)
        // This is the same encrypted-password request as in loginCalmRadioDevice, but with the
        // "Pandora2" service name. PandoraDeviceLoginCallback stores the parsed PandoraUserInfo
        // under the device uuid.
        dlnaIml.makeDlnaCreateQueueWithMeta(
            musicServiceName, name, CryptoUtils.cryptoStrLoginPassword(item.devStatus?.uuid, pwd, AppContext.context), "", musicServiceCallback
        )
    }


    fun loginWithAccount(account: LPAccount?, callback: LoginResultCallback?) {
        if (null != account) {
            // PandoraHelper does the device login with the stored account. LoginResultForwarder
            // turns any reply data other than "1" into an error.
            PandoraHelper.deviceLogin(account, LoginResultForwarder(callback))
        } else {
            callback?.onError(Exception("null account"))
        }
    }


    fun loginQobuzDevice(name: String, pwd: String, callback: QobuzApi.UserInfoCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        if (item == null) {
            callback?.onFailure(Exception("deviceItem is null"))
            return
        }
        val dlnaIml = DeviceServiceManager.getInstance().getService(item.uuid)
        if (dlnaIml == null) {
            callback?.onFailure(Exception("dlna service is null"))
            return
        }
        val musicServiceName = "Qobuz"
        // Unlike the CalmRadio, Pandora and SoundMachine paths, the password is passed to QobuzApi
        // without CryptoUtils. The plain name and password also go to QobuzDeviceLoginCallback,
        // which writes them into the saved user info.
        QobuzApi.login(dlnaIml, musicServiceName, name, pwd, "", QobuzDeviceLoginCallback(pwd, name, callback))
    }


    fun loginSoundMachineDevice(name: String, pwd: String, callback: LoginResultCallback?) {
        val item = if (AppContext.useBackupDevice) {
            WAApplication.me.backupDevice
        } else {
            WAApplication.me.currentDevice
        }
        if (item == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }
        if (DeviceServiceManager.getInstance().getService(item.uuid) == null) {
            callback?.onError(Exception("dlna service is null"))
            return
        }
        val dlnaIml = DeviceServiceManager.getInstance().getService(item.uuid)
        val musicServiceName = "SoundMachine"
        val musicServiceCallback = SoundMachineDeviceLoginCallback(item, callback)
        // The same encrypted-password request as for CalmRadio and Pandora, using the
        // "SoundMachine" service name. SoundMachineDeviceLoginCallback checks the access token
        // before anything is stored.
        dlnaIml.makeDlnaCreateQueueWithMeta(
            musicServiceName, name, CryptoUtils.cryptoStrLoginPassword(item.devStatus?.uuid, pwd, AppContext.context), "", musicServiceCallback
        )
    }


    // Warns when the logged-in account differs from the playlist's account
    class AccountMatchListener(private val list: LPPlayMusicList?) : LoginCallback {

        /**
         * The playlist's account userId is compared with the userId of the account now saved for
         * the playlist's source.
         */
        override fun onSuccess() {
            val currentSourceUserId = list?.account?.userId
            val listSource = list?.account?.source

            // If they differ, a toast names the playlist's userName. For example, a list owned by
            // userId "a" with "b" now logged in shows the toast. Favorites are refreshed whether
            // or not the ids match.
            if (currentSourceUserId != AccountSourceHelper.getAccount(listSource).userId) {
                CryptoUtils.showToast(AppContext.context, "The account you just logged in is not same as ${list?.account?.userName}")
            }
            FavoriteObservable.getInstance().notifyRefresh()
        }

        override fun onError(e: Exception?) {

        }
    }


    private class LoginResultForwarder(private val callback: LoginResultCallback?): LoginResultCallback{

        override fun onSuccess(data: String?, uuid: String?) {
            // Only the exact string "1" counts as success. Any other value, including null,
            // becomes the message of an Exception passed to onError. For example, data "0" gives
            // onError(Exception("0")).
            if ("1" == data){
                callback?.onSuccess(data, uuid)
            } else {
                callback?.onError(Exception(data))
            }
        }

        override fun onError(e: Exception?) {
            callback?.onError(e)
        }
    }


    private class DeezerLoginDelegate(private val callback: DeezerLoginManager.DeezerLoginCallback?):
        DeezerLoginManager.DeezerLoginCallback {

        override fun onSuccess(data: DeezerUserInfoItem?) {
            // The user info is saved before favorites refresh and before the caller is answered,
            // so both already see the new Deezer account.
            DeezerUserInfoStore.getInstance().saveUserInfo(data)
            FavoriteObservable.getInstance().notifyRefresh()
            callback?.onSuccess(data)
        }

        override fun onFailure(e: Throwable?) {
            callback?.onFailure(e)
        }
    }


    private class SpotifyLoginCallback(private val frag: Fragment?, private val callback: LoginCallback?): CompletionListener{

        override fun onComplete() {
            // This runs after SpotifyLoginActivity reports completion. The result of
            // SpotifyRepository.cancelRequest decides whether the caller gets onSuccess or
            // onError, and both branches hide the progress shown by loginSpotify.
            SpotifyRepository.cancelRequest(object : SpotifyCallback {
                override fun onError(e: Exception?) {
                    KeyboardUtils2.hideProgress(frag?.activity)
                    callback?.onError(e)
                }

                override fun onSuccess(response: String?) {
                    // Favorites are refreshed before the caller's onSuccess, so any pages updated
                    // from FavoriteObservable update first.
                    FavoriteObservable.getInstance().notifyRefresh()
                    KeyboardUtils2.hideProgress(frag?.activity)
                    callback?.onSuccess()
                }
            })
        }
    }



    private class TidalLoginCallback(
        private val frag: Fragment?,
        private val callback: LoginCallback?,
        private val list: LPPlayMusicList?, private val containerId: Int): ServiceCallback {

        override fun onSuccess(result: Map<*, *>?) {
            // The saved Tidal account is cleared whenever this runs, including when
            // requestTidalUserInfo found no account. Only after that is the device asked for Tidal
            // user info.
            TidalSessionManager.clearSavedAccount()
            val device = if (AppContext.useBackupDevice) {
                WAApplication.me.backupDevice
            } else {
                WAApplication.me.currentDevice
            }
            TidalLoginHelper.getUserInfo(device,object:ProviderCallback{
                // A login URL from the provider means the user still has to log in, so
                // FragTidalLogin is opened under the usual callback fallback and container rule.
                // The URL itself is not handed to the page.
                override fun onLoginUrl(loginUrl: String) {
                    KeyboardUtils2.hideProgress(frag?.activity)
                    val page = FragTidalLogin()
                    page.setLoginCallback(callback ?: AccountMatchListener(list))
                    if (containerId > 0) {
                        FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
                    } else {
                        FragmentHelper.addFragment(frag, page, true)
                    }
                }

                // When a token comes back, no login page is opened, and the caller is answered
                // through onError.
                override fun onSuccess(token: String) {
                    KeyboardUtils2.hideProgress(frag?.activity)
                    callback?.onError(Exception(""))
                }

                override fun onError(e: Exception) {
                    KeyboardUtils2.hideProgress(frag?.activity)
                    callback?.onError(e)
                }
            })


        }

        override fun onFailure(error: Throwable?) {
            // Every failure before the provider step, including the early exits in
            // requestTidalUserInfo, ends here: the progress is hidden and the caller gets onError.
            KeyboardUtils2.hideProgress(frag?.activity)
            callback?.onError(Exception(""))
        }

    }


    private class SoundCloudUserInfoCallback(
        private val callback: LoginCallback?,
        private val list: LPPlayMusicList?, private val containerId: Int, private val frag: Fragment?): ServiceCallback {

        /**
         * Three checks lead to onFailure with the same message: a null reply map, a missing
         * "Result" entry, and a result that JsonUtils cannot parse into SoundCloudUserInfo.
         */
        override fun onSuccess(result: Map<*, *>?) {
            if (result == null) {
                onFailure(Exception("null result"))
                return
            }

            // Fetch DLNA Result
            val resultObj = result["Result"] ?: kotlin.run {
                onFailure(Exception("null result"))
                return
            }

            AppLogger.log("LPMSSoundCloudUI", "getUserInfo: result = $resultObj")

            // Fetch DLNA Parse
            val item = JsonUtils.fromJson(resultObj.toString(), SoundCloudUserInfo::class.java) ?: kotlin.run {
                onFailure(Exception("null result"))
                return
            }

            // The client id and redirect URL from the device are set in LPSoundCloudTokenManager
            // before the login page is created.
            LPSoundCloudTokenManager.setClientInfo(item.getClientId(), "", item.getRedirectUrl())
            // The page is added inside KeyboardUtils2.runOnUi, so the fragment transaction does
            // not run on whatever thread delivered the device reply.
            KeyboardUtils2.runOnUi {
                val page = FragSoundCloudLogin()
                page.setLoginCallback(callback ?: AccountMatchListener(list))
                if (containerId > 0) {
                    FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
                } else {
                    FragmentHelper.addFragment(frag, page, true)
                }
            }
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.log("LPMSSoundCloudUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
            // Only the error's localized message is kept. The original throwable and its stack
            // trace are not passed to the caller.
            callback?.onError(Exception(error?.localizedMessage))
        }
    }


    private class DeezerUserInfoCallback(
        private val item: DeviceItem?,
        private val callback: LoginCallback?,
        private val list: LPPlayMusicList?, private val containerId: Int, private val frag: Fragment?): ServiceCallback {

        /**
         * This uses the same three null and parse checks as SoundCloudUserInfoCallback. Each one
         * ends in onFailure, and then no page is opened.
         */
        override fun onSuccess(result: Map<*, *>?) {
            if (result == null) {
                onFailure(Exception("null result"))
                return
            }

            // Fetch DLNA result
            val resultObj = result["Result"] ?: kotlin.run{
                onFailure(Exception("null result"))
                return
            }

            AppLogger.log("LPMSDeezerUI", "getUserInfo: result = $resultObj")
            // Fetch DLNA Parse
            val deezerUserInfo = JsonUtils.fromJson(resultObj.toString(), DeezerUserInfo::class.java) ?: kotlin.run {
                onFailure(Exception("null result"))
                return
            }

            // Brand and hardware come from the device's "Deezer2" capability entry when one
            // exists, and otherwise from devStatus. For example, with no capability entry the
            // project is taken from devStatus.project.
            deezerUserInfo.project = item?.servicesCapability?.getBrand("Deezer2") ?: item?.devStatus?.project
            deezerUserInfo.hardware = item?.servicesCapability?.getHw("Deezer2") ?: item?.devStatus?.hardware
            deezerUserInfo.firmware = item?.devStatus?.firmware
            deezerUserInfo.deviceName = item?.devStatus?.DeviceName
            deezerUserInfo.uuid = item?.devStatus?.uuid

            // The user info, now filled in with the device details, is saved to DeezerSession
            // before FragDeezerLogin is created.
            DeezerSession.saveUserInfo(deezerUserInfo)

            KeyboardUtils2.runOnUi {
                val page = FragDeezerLogin()
                page.loginCallback = callback ?: AccountMatchListener(list)
                if (containerId > 0) {
                    FragmentHelper.addFragmentToActivity(frag?.activity, page, containerId, true, true)
                } else {
                    FragmentHelper.addFragment(frag, page, true)
                }
            }
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.log("LPMSDeezerUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
            callback?.onError(Exception(error?.localizedMessage))
        }
    }


    private class RhapsodyLoginCallback(private val item: DeviceItem?, private val callback: RhapsodyAccountManager.LoginCallback?):
        RhapsodyAccountManager.LoginCallback{

        override fun onSuccess(b: RhapsodyLoginBaseItem?) {
            // A successful login is followed by a user-info request to the same device uuid. The
            // caller is not told about the login until that request has been checked.
            RhapsodyAccountManager.getInstance().fetchUserInfo(item?.uuid,"Rhapsody", object: RhapsodyAccountManager.UserInfoCallback {
                override fun onSuccess(t: RhapsodyGetUserInfoItem?) {
                    // Only a reply whose msg is "Auto_Define" counts as success. Any other msg, or
                    // a null reply, goes to this object's own onFailure, which passes the error to
                    // the caller.
                    if (t?.msg == "Auto_Define") {
                        RhapsodyUserInfoManager.getInstance().saveUserInfo(t, "", "Rhapsody")
                        FavoriteObservable.getInstance().notifyRefresh()
                        // The caller receives the original login item b, not the fetched user
                        // info. The user info is saved in RhapsodyUserInfoManager with the
                        // "Rhapsody" service name.
                        callback?.onSuccess(b)
                    } else {
                        onFailure(Exception("get user info error"))
                    }
                }

                override fun onFailure(error: Throwable?) {
                    callback?.onFailure(error)
                }
            })
        }

        override fun onFailure(error: Throwable?) {
            callback?.onFailure(error)
        }
    }


    private class QobuzDeviceLoginCallback(private val password: String, private val username: String, private val callback: QobuzApi.UserInfoCallback?):
        QobuzApi.UserInfoCallback {

        override fun onSuccess(item: QobuzGetUserInfoItem?) {
            // The guid comes from the same device that loginQobuzDevice used.
            val device = if (AppContext.useBackupDevice) {
                WAApplication.me.backupDevice
            } else {
                WAApplication.me.currentDevice
            }
            // With a null item, these three assignments do nothing, but saveUserInfo and the
            // caller still receive null.
            item?.guid = device?.devInfoExt?.deviceUUID
            item?.password = password
            item?.username = username
            // The user info, now holding the device uuid and the plain username and password, is
            // saved before favorites refresh and before the caller is answered.
            PlaybackSettingsManager.getInstance().saveUserInfo(item)
            FavoriteObservable.getInstance().notifyRefresh()
            callback?.onSuccess(item)
        }

        override fun onFailure(error: Throwable?) {
            callback?.onFailure(error)
        }
    }


    private class iHeartRadioLoginCallback(private val callback: IHeartRadioApi.UserInfoCallback): IHeartRadioApi.LoginCallback{

        override fun onSuccess(item: IHeartRadioUserInfo?) {
            // The session id is checked only when the reply is an IHeartRadioLoginInfo. An empty
            // sessionId, or the literal text "null", fails the login. Other subtypes and a null
            // item go straight on to the user-info fetch.
            if (item is IHeartRadioLoginInfo){
                if (TextUtils.isEmpty(item.sessionId) || item.sessionId == "null"){
                    callback.onFailure(Exception("error sessionId"))
                    return
                }
            }
            // User info is fetched from the same device that was used for the login.
            val device = if (AppContext.useBackupDevice) {
                WAApplication.me.backupDevice
            } else {
                WAApplication.me.currentDevice
            }
            IHeartRadioApi.getInstance().fetchUserInfo(device,"iHeartRadio", object: IHeartRadioApi.UserInfoCallback{
                override fun onSuccess(item: NIHeartRadioGetUserInfoItem?) {
                    // Only msg "Auto_Define" is accepted. Any other msg becomes the failure
                    // message, and a null item or null msg gives an Exception with a null message.
                    if ("Auto_Define" == item?.msg) {
                        // The user info is saved in IHeartRadioSettings before favorites refresh
                        // and before the caller's onSuccess.
                        IHeartRadioSettings.getInstance().saveUserInfo(item, "")
                        FavoriteObservable.getInstance().notifyRefresh()
                        callback.onSuccess(item)
                    } else {
                        callback.onFailure(Exception(item?.msg))
                    }
                }

                override fun onFailure(error: Throwable?) {
                    callback.onFailure(error)
                }
            })
        }

        override fun onFailure(error: Throwable?) {
            callback.onFailure(error)
        }
    }


    private class PandoraDeviceLoginCallback(private val item: DeviceItem?, private val callback: LoginResultCallback?): ServiceCallback {

        /**
         * A null map, a missing "Result" entry or an unparsable PandoraUserInfo each end in
         * onFailure, and then nothing is stored.
         */
        override fun onSuccess(result: Map<*, *>?) {
            if (result == null) {
                onFailure(Exception("deviceLogin error null result..."))
                return
            }

            // Fetch DLNA Result
            val resultObj = result["Result"] ?: kotlin.run {
                onFailure(Exception("deviceLogin error null result..."))
                return
            }
            AppLogger.log("LPMSPandoraUI", "deviceLogin: result = $resultObj")
            // Fetch DLNA Parse
            val userInfoItem = JsonUtils.fromJson(resultObj.toString(), PandoraUserInfo::class.java) ?: kotlin.run {
                onFailure(Exception("deviceLogin error null result..."))
                return
            }

            // The parsed user info is stored in PandoraSession under the device status uuid. That
            // is the same uuid passed to the caller, so it can tell which device the login belongs
            // to.
            PandoraSession.setUserInfo(userInfoItem, item?.devStatus?.uuid)
            FavoriteObservable.getInstance().notifyRefresh()

            // The caller receives the raw "Result" text rather than the parsed PandoraUserInfo.
            callback?.onSuccess(resultObj.toString(), item?.devStatus?.uuid)
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.log("LPMSCalmRadioUI", "calmRadioDeviceLogin  onFailure: ${error?.localizedMessage}")
            callback?.onError(Exception(error?.localizedMessage))
        }
    }


    private class CalmRadioDeviceLoginCallback(private val item: DeviceItem?, private val callback: LoginResultCallback?):
        ServiceCallback {

        /**
         * Reports the device result to the caller only after CalmRadioManager has finished its own
         * login. Errors from that login are passed on to the caller's onError.
         */
        private class CalmRadioLoginResultCallback(
            private val result: Any,
            private val parent: CalmRadioDeviceLoginCallback
        ) : MusicListCallback {

            override fun onSuccess(data: MutableList<LPPlayMusicList>?) {
                FavoriteObservable.getInstance().notifyRefresh()
                // The caller receives the device's raw result text and the device uuid. The
                // playlists that CalmRadioManager returns are not passed on.
                parent.callback?.onSuccess(result.toString(), parent.item?.devStatus?.uuid)
            }

            override fun onError(e: Exception?) {
                parent.callback?.onError(e)
            }
        }


        /**
         * The reply must pass the null, "Result" and parse checks, and must also carry a non-empty
         * access token, before CalmRadioManager is involved.
         */
        override fun onSuccess(result: Map<*, *>?) {
            if (result == null) {
                onFailure(Exception("calmRadioDeviceLogin error null result..."))
                return
            }

            // Fetch DLNA Result
            val resultObj = result["Result"] ?: kotlin.run {
                onFailure(Exception("calmRadioDeviceLogin error null result..."))
                return
            }

            AppLogger.log("LPMSCalmRadioUI", "calmRadioDeviceLogin: result = $resultObj")
            // Fetch DLNA Parse
            val calmRadioUserInfo = JsonUtils.fromJson(resultObj.toString(), CalmRadioUserInfo::class.java) ?: kotlin.run {
                onFailure(Exception("calmRadioDeviceLogin error null result..."))
                return
            }


            // A reply that parses but has an empty access token is treated the same as a missing
            // reply.
            if (TextUtils.isEmpty(calmRadioUserInfo.getAccessToken())) {
                onFailure(Exception("calmRadioDeviceLogin error null result..."))
                return
            }

            // The caller is not answered here. CalmRadioLoginResultCallback keeps the raw result
            // and this object, and reports success or error to the caller only after
            // CalmRadioManager's login finishes.
            CalmRadioManager.login(calmRadioUserInfo, item?.devStatus?.uuid, CalmRadioLoginResultCallback(resultObj, this))
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.log("LPMSCalmRadioUI", "calmRadioDeviceLogin  onFailure: ${error?.localizedMessage}")
            callback?.onError(Exception(error?.localizedMessage))
        }
    }


    private class SoundMachineDeviceLoginCallback(
        private val item: DeviceItem?,
        private val callback: LoginResultCallback?): ServiceCallback {

        /**
         * Like the CalmRadio path, the reply must pass the null, "Result" and parse checks, and
         * must carry a non-empty access token, before anything is saved.
         */
        override fun onSuccess(result: Map<*, *>?) {
            if (result == null) {
                onFailure(Exception("soundMachineDeviceLogin error null result..."))
                return
            }

            // Fetch DLNA Result
            val resultObj = result["Result"] ?: kotlin.run {
                onFailure(Exception("soundMachineDeviceLogin error null result..."))
                return
            }

            AppLogger.log("LPMSSoundMachineUI", "soundMachineDeviceLogin: result = $resultObj")
            // Fetch DLNA Parse
            val soundMachineUserInfo =
                JsonUtils.fromJson(resultObj.toString(), SoundMachineUserInfo::class.java) ?: kotlin.run {
                    onFailure(Exception("soundMachineDeviceLogin error null result..."))
                    return
                }



            if (TextUtils.isEmpty(soundMachineUserInfo.getAccess_token())) {
                onFailure(Exception("soundMachineDeviceLogin error null result..."))
                return
            }

            // On devices where SoundMachineManager reports no support, the app secret is blanked
            // before the user info is saved. Only the stored copy is changed, not the raw text
            // sent to the caller.
            if (!SoundMachineManager.isSoundMachineSupported(item)) {
                soundMachineUserInfo.setApp_secret("")
            }
            // The user info is stored under the device status uuid, and then favorites refresh
            // before the caller receives the raw result text.
            SoundMachineStore.saveUserInfo(soundMachineUserInfo, item?.devStatus?.uuid)
            FavoriteObservable.getInstance().notifyRefresh()

            callback?.onSuccess(resultObj.toString(), item?.devStatus?.uuid)

        }

        override fun onFailure(error: Throwable?) {
            AppLogger.log("LPMSSoundMachineUI", "soundMachineDeviceLogin  onFailure: ${error?.localizedMessage}")
            // This failure path passes on error.message, while the other device callbacks use
            // localizedMessage.
            callback?.onError(Exception(error?.message))
        }
    }
}
