/*
 * Connects the app to Qobuz playback on a networked playback device. It logs in on the device,
 * fetches the signed-in user, builds one-track search play lists and starts playback through the
 * play queue. Device replies arrive in ServiceCallback classes, which parse the "Result" JSON and
 * store the user in PlaybackSettingsManager; later play requests and login checks read that stored
 * user. Feature checks compare the device's reported Qobuz stream-service version against
 * thresholds, and the 1.4 check decides both the user-info format and whether a quality code is
 * sent. Login and qualityCode honour AppContext.useBackupDevice, while the 1.5, 1.6 and 1.7 checks
 * and the URL adjustment in playFromList always read the current device.
 */
package com.galsaza.action.qobuz2

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.version.compare.VersionComparator
import com.lib.app.AppContext
import com.common.callback.LoginResultCallback
import com.common.provider.callback.ProviderCallback
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.AuthManager
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.lpmslib.qobuz.bean.QobuzNewUserInfo
import com.galsaza.action.log.AppLogger
import com.galsaza.action.qobuz.PlaybackSettingsManager
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.qobuz.QobuzOAuthCallback
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.qobuz.QobuzGetUserInfoItem
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object QobuzManager {
    /**
     * Both instance and getInstance return the object itself, so Java callers can use either form.
     */
    @JvmField val instance = this

    @JvmStatic fun getInstance() = this

    /**
     * Null until init runs; it holds the handler that init registers with AuthManager.
     */
    private var helper //maybe null
            : QobuzOAuthCallback? = null
    /**
     * Cached by fetchUserInfo for the device passed there; it stays false until the first call.
     */
    private var v14Supported = false
    /**
     * The token is encrypted with the device uuid and the app secret key, then sent as a
     * queue-creation request named "Qobuz". If there is no device or no service provider, lc gets
     * an error at once and no request is made.
     */
    fun loginDevice(token: String?, lc: LoginResultCallback?) {
        val item: DeviceItem?
        item = if (AppContext.useBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        if (item != null) {
            val sp = WAApplication.instance.getServiceProviderFor(item)
            if (sp != null) {
                val secret = CryptoUtils.encrypt(item.devStatus?.uuid, token, AppContext.secretKey)
                sp.makeDlnaCreateQueueItem("Qobuz", "", secret, DeviceLoginCallback(item, token, lc))
                return
            }
        }
        // Reached when the device or its service provider is missing.
        lc?.onError(Exception("null service provider"))
    }

    /**
     * Success needs a "Result" entry that parses to user info with a non-empty user id. Anything
     * else goes to onFailure, so the caller sees onError in every other case.
     */
    class DeviceLoginCallback(private val item: DeviceItem?, private val token: String?, private val callback: LoginResultCallback?) : ServiceCallback {
        override fun onSuccess(entity: Map<*, *>?) {
            if (entity != null) {
                val result = entity["Result"]
                if (result != null) {
                    AppLogger.instance.log("MUZO-UI", "Qobuz deviceLogin: result = $result")
                    val userInfo = JsonUtils.fromJson(result.toString(), QobuzNewUserInfo::class.java)
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                        // The user is stored under the device uuid before the caller is told, so
                        // code reacting to onSuccess can already read it.
                        PlaybackSettingsManager.getInstance().setUserInfo(userInfo.covert2QobuzGetUserInfoItem(item!!.devStatus.uuid))
                        callback?.onSuccess("", "")
                        return
                    }
                }
            }
            // Reached for a null map, a missing Result, JSON that does not parse, or an empty user
            // id.
            onFailure(Exception("null result"))
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.instance.log("MUZO-UI", "Qobuz deviceLogin  onFailure: " + error?.localizedMessage)
            // Only the message of the received throwable is kept; its type and stack are not
            // passed on.
            callback?.onError(Exception(error?.localizedMessage))
        }

    }

    /**
     * Returns null for a null item. The header's quality is the device quality code, and when that
     * code is empty the raw level from settings is used. Example: level 2 gives "6" on a 1.4
     * device and "2" on an older one.
     */
    fun buildSearchList(item: LPPlayItem?): LPPlayMusicList? {
        if (item != null) {
            val list = LPPlayMusicList()
            val account = QobuzApi.getAccount()
            list.setAccount(account)
            val header = LPPlayHeader()
            header.setHeadTitle("Qobuz Search")
            header.setMediaSource("Qobuz")
            header.setHeadType(5) //search
            header.setQuality(qualityCode)
            val quality = header.getQuality()
            if (quality == null || quality.length == 0) {
                val settings = PlaybackSettingsManager.getInstance()
                header.setQuality(settings.getQualityLevel().toString())
            }
            header.setSearchType(true)
            list.setHeader(header)
            list.setList(listOf(item))
            // Only Qobuz items carry a position and a search URL. For any other item, the index
            // and the search URL are left unset.
            if (item is QobuzPlayItem) {
                list.setIndex(item.realPos)
                header.setSearchUrl(item.searchUrl)
            }
            return list
        }
        return null
    }

    /**
     * Maps quality levels 1 to 4 to the codes shown. Other levels, and devices below 1.4, yield an
     * empty string.
     */
    @JvmStatic val qualityCode: String
        get() {
            var qualitySetting = ""
            val device = if (AppContext.useBackupDevice) WAApplication.instance.backupDevice else WAApplication.instance.currentDevice
            if (isVersion14Supported(device)) {
                val setting = PlaybackSettingsManager.getInstance().getQualityLevel()
                when (setting) {
                    1 -> qualitySetting = "5"
                    2 -> qualitySetting = "6"
                    3 -> qualitySetting = "7"
                    4 -> qualitySetting = "27"
                    else -> {
                    }
                }
            }
            return qualitySetting
        }
    /**
     * Does nothing when the list or its header is null. The activity must be a FragmentActivity or
     * null, because the cast below throws for any other type.
     */
    fun playFromList(activity: Activity?, list: LPPlayMusicList?) {
        if (list == null) {
            return
        }
        val header = list.getHeader() ?: return
        val info = SourceItemBase()
        info.Source = "Qobuz"
        info.Name = header.getHeadTitle()
        val settings = PlaybackSettingsManager.getInstance()
        info.Quality = settings.getQualityLevel().toString()
        info.requestQuality = qualityCode
        // For devices reporting a Qobuz version below 1.2, the search URL switches to http.
        info.SearchUrl = adjustUrlScheme(WAApplication.instance.currentDevice, header.getSearchUrl())
        if (PlaybackSettingsManager.getInstance().getUserInfo() != null) {
            info.userID = PlaybackSettingsManager.getInstance().getUserInfo().username
            // isLogin is 1 only when the stored user's msg is exactly "Auto_Define".
            info.isLogin = if (PlaybackSettingsManager.getInstance().getUserInfo().msg != null && "Auto_Define" == PlaybackSettingsManager.getInstance().getUserInfo().msg) 1 else 0
        } else {
            info.isLogin = 0
        }
        info.sourceVersion = "1.0"
        // The queue receives the list index plus one.
        PlayQueueHelper.playQobuzAt(info, list.getIndex() + 1)
        val fa = activity as FragmentActivity?
        FragMenuContentCT.showPlayingView(fa, true)
        FragMenuContentCT.updatePlayingView(fa)
    }

    fun fetchUserInfo(item: DeviceItem?, lc: ProviderCallback?) {
        // The flag is updated before the provider lookup, so isV14Supported reflects this device
        // even when the lookup fails.
        v14Supported = isVersion14Supported(item)
        val sp = WAApplication.instance.getServiceProviderFor(item)
        if (sp != null) {
            sp.setDlnaSetting("Qobuz", UserInfoCallback(item, lc))
            return
        }
        lc?.onError(Exception("null service provider"))
    }

    /**
     * A parsed user whose msg is "not login" clears the stored user and is reported through
     * onFailed. Any other parsed user is stored and reported through onSuccess. Both paths refresh
     * the favorites observers, and a null or unparsable result goes to onFailure.
     */
    class UserInfoCallback internal constructor(private val item: DeviceItem?, private val callback: ProviderCallback?) : ServiceCallback {
        override fun onSuccess(entity: Map<*, *>?) {
            if (entity != null) {
                val result = entity["Result"]
                if (result != null) {
                    AppLogger.instance.log("MUZO-UI", "getQobuzUserInfo: result = $result")
                    val userInfo = parseUserInfo(item, result.toString())
                    if (userInfo != null) {
                        if (("not login" == userInfo.msg)) {
                            PlaybackSettingsManager.getInstance().setUserInfo(null)
                            callback?.onFailed("")
                        } else {
                            PlaybackSettingsManager.getInstance().setUserInfo(userInfo)
                            callback?.onSuccess("")
                        }
                        FavoriteObservable.getInstance().notifyRefresh()
                        return
                    }
                }
            }
            onFailure(Exception("null result"))
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.instance.log("MUZO-UI", "getQobuzUserInfo  onFailure: " + error?.localizedMessage)
            callback?.onError(Exception(error?.localizedMessage))
        }

    }

    /**
     * Each call creates a new handler and registers it with AuthManager.
     */
    fun init() {
        helper = QobuzOAuthCallback()
        AuthManager.setAuthHandler(helper)
    }

    /**
     * Devices at 1.4 or above use the new JSON format, converted with the device uuid, which is
     * null when the device or its status is missing. Older devices fall back to QobuzApi's parser.
     */
    fun parseUserInfo(item: DeviceItem?, result: String): QobuzGetUserInfoItem? {
        return if (isVersion14Supported(item)) {
            val userInfo = JsonUtils.fromJson(result, QobuzNewUserInfo::class.java)
            if (userInfo != null)
                userInfo.covert2QobuzGetUserInfoItem(if (item != null && item.devStatus != null) item.devStatus.uuid else null)
            else null
        } else {
            QobuzApi.parseUserInfoItem(result)
        }
    }

    @JvmStatic fun adjustUrlScheme(deviceItem: DeviceItem?, url: String?): String? {
        var ret = url
        if (deviceItem != null) {
            val capability = deviceItem.servicesCapability
            if (capability != null) {
                val versionStr = capability.getStreamServiceVersion("Qobuz")
                if (versionStr != null && !VersionComparator(versionStr).isAtLeast("1.2")) {
                    //use http:// scheme
                    if (ret != null) {
                        ret = ret.replace("https", "http", false)
                    }
                }
            }
        }
        return ret
    }

    /**
     * Both conditions must hold: the device is at 1.6 or above, and the account accepts service
     * version 1.2.
     */
    val isVersion16Supported: Boolean
        get() {
            val device = WAApplication.instance.currentDevice
            if (device != null) {
                val capability = device.servicesCapability
                if (capability != null) {
                    val versionStr = capability.getStreamServiceVersion("Qobuz")
                    if (versionStr != null) {
                        val version = VersionComparator(versionStr)
                        return version.isAtLeast("1.6") && MusicSourceAccount.instance.isServiceVersionSupported("1.2")
                    }
                }
            }
            return false
        }
    /**
     * Returns false when there is no current device, capability or Qobuz version.
     */
    val isVersion17Supported: Boolean
        get() {
            val device = WAApplication.instance.currentDevice
            if (device != null) {
                val capability = device.servicesCapability
                if (capability != null) {
                    val versionStr = capability.getStreamServiceVersion("Qobuz")
                    if (versionStr != null) {
                        val version = VersionComparator(versionStr)
                        return version.isAtLeast("1.7")
                    }
                }
            }
            return false
        }
    /**
     * Follows the same rules as the 1.7 check, with 1.5 as the threshold.
     */
    @JvmStatic val isVersion15Supported: Boolean
        get() {
            val device = WAApplication.instance.currentDevice
            if (device != null) {
                val capability = device.servicesCapability
                if (capability != null) {
                    val versionStr = capability.getStreamServiceVersion("Qobuz")
                    if (versionStr != null) {
                        val version = VersionComparator(versionStr)
                        return version.isAtLeast("1.5")
                    }
                }
            }
            return false
        }

    /**
     * Unlike the 1.5 to 1.7 checks, this one tests the device it is given rather than the current
     * device.
     */
    fun isVersion14Supported(device: DeviceItem?): Boolean {
        if (device != null) {
            val capability = device.servicesCapability
            if (capability != null) {
                val versionStr = capability.getStreamServiceVersion("Qobuz")
                if (versionStr != null) {
                    val version = VersionComparator(versionStr)
                    return version.isAtLeast("1.4")
                }
            }
        }
        return false
    }

    /**
     * Returns the flag cached by the last fetchUserInfo call, not a fresh check.
     */
    fun isV14Supported(): Boolean {
        return v14Supported
    }

    /** The quality code sent with a play request ("" when the device takes the raw level). */
    @JvmStatic fun getRequestQuality(): String = qualityCode

    /** True while a Qobuz user is signed in on the current device. */
    fun isLoggedIn(): Boolean {
        // With no stored user, the result is false.
        val info = PlaybackSettingsManager.getInstance().getUserInfo() ?: return false
        // True when a username or a token is present and msg is not "not login".
        return !(info.username.isNullOrEmpty() && info.auth_token.isNullOrEmpty()) && "not login" != info.msg
    }

    /** The web (OAuth) login page is used when the OAuth flow is configured. */
    fun useWebLogin(): Boolean = com.galsaza.action.qobuz.QobuzUrls.useOAuth2

    /** The one-track play list of a search result, ready to play. */
    fun convertPlayItem(item: LPPlayItem?): LPPlayMusicList? = buildSearchList(item)

    /**
     * Forwards to fetchUserInfo, so it also updates the cached 1.4 flag.
     */
    fun getUserInfo(item: DeviceItem?, lc: ProviderCallback?) = fetchUserInfo(item, lc)

    /** The quality settings and parsing that the Qobuz pages reach under this name. */
    object AudioQualityHelper {
        // Returns the same string as qualityCode.
        @JvmStatic fun getQuality(): String = qualityCode

        // Despite its name, this overload builds the one-track play list and does not return a
        // quality string.
        @JvmStatic fun getQuality(item: LPPlayItem?): LPPlayMusicList? = buildSearchList(item)

        @JvmStatic fun parseUserInfo(device: DeviceItem?, result: String): QobuzGetUserInfoItem? =
            QobuzManager.parseUserInfo(device, result)
    }
}
