/*
 * Coordinates TuneIn account, favorite, location, playback and alarm work between the app UI and
 * the connected speaker. Most device operations pick the backup device when
 * AppContext.useBackupDevice is set, otherwise the current device, and send a command as an HTTP
 * GET appended to the device's base URL, with the outcome handled by a callback object. Login
 * credentials arrive through loginTuneIn (via the service provider's DLNA setting), deviceLogin or
 * refreshTuneInToken, and any token received is encrypted and stored in CompletionCounter through
 * saveTuneInUserInfo. Logout goes from confirmLogout's dialog to MusicSourceAccount.logout and
 * then onTuneInLoggedIn, which the shared loginInProgress flag blocks from running again for one
 * second. Playback and alarm selection use only the first item of an LPPlayMusicList, wrapped in a
 * SourceItemBase.
 */
package com.galsaza.action.tunein

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.version.compare.VersionComparator
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.common.callback.ConfirmCallback
import com.common.callback.LoginResultCallback
import com.lib.tunein.LpmsTuneIn
import com.lib.tunein.account.CompletionCounter
import com.lib.tunein.location.LocationHelper
import com.common.provider.callback.ProviderCallback
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmstuneinui.page.FragTuneInIndex
import com.skin.SkinUtils
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.action.log.AppLogger
import com.galsaza.action.lpmslib.bean.BaseUserInfoBean
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import java.util.ArrayList
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * TuneIn 核心业务编排管理器 — 单例对象（Kotlin object）。
 *
 * 封装设备登录、令牌刷新、位置上报、队列播放、闹钟选歌、登出等流程，
 * UI 层只需调用对应方法，无需了解底层 SDK / Cling 细节。
 */
object TuneInManager {
    /**
     * Exposed as a static method for Java callers; it returns the single object itself.
     */
    @JvmStatic
    fun getInstance() = this

    /** The device command that follows (status "1") or unfollows ("0") the TuneIn station. */
    fun favoriteStatus(stationId: String?, status: String): String = "setTuneInFavorite:${stationId ?: ""}:$status"

    /** Follows the station on the device's TuneIn account; the callback hears how it went. */
    fun addFavorite(stationId: String?, callback: com.sdk.tunein.callback.PairingTypes?) =
        sendFavorite(favoriteStatus(stationId, "1"), callback)

    /**
     * Same as addFavorite but sends status "0": for example stationId s123 gives
     * setTuneInFavorite:s123:0, and a null id leaves the id part empty.
     */
    fun removeFavorite(stationId: String?, callback: com.sdk.tunein.callback.PairingTypes?) =
        sendFavorite(favoriteStatus(stationId, "0"), callback)

    /**
     * Appends the command to the chosen device's base URL and maps the HTTP outcome onto the
     * callback's no-argument onSuccess or onError; the response body is not passed on.
     */
    private fun sendFavorite(command: String, callback: com.sdk.tunein.callback.PairingTypes?) {
        val device = if (AppContext.useBackupDevice) WAApplication.instance.backupDevice else WAApplication.instance.currentDevice
        HttpClient.forDevice(device).get(HttpClient.buildDeviceUrl(device) + command, object : NoOpCallback() {
            override fun onSuccess(data: Any?) {
                callback?.onSuccess()
            }

            override fun onError(e: Exception?) {
                callback?.onError()
            }
        })
    }


    /**
     * Searches the TuneIn directory for key; the found outlines come back split by their guide id
     * (m artists, s stations, p shows, t episodes), each as a list of TuneIn items.
     */
    fun searchGenre(key: String?, callback: com.common.tunein.callback.GenreSearchCallback) {
        // The key is URL-encoded as UTF-8, a null key becomes an empty search, and the partner id
        // is appended as a fixed query parameter.
        val url = com.galsaza.action.tune.model.TuneInConfig.SEARCH_URL + java.net.URLEncoder.encode(key ?: "", "UTF-8") +
                "&partnerId=" + com.galsaza.action.tune.model.TuneInConfig.PARTNER_ID
        TuneInBrowser.search(url, object : TuneInBrowser.SearchCallback {
            override fun onSuccess(url: String?, result: com.galsaza.model.tunein.TuneInItem?) {
                val found = ArrayList<com.galsaza.model.tunein.TuneInItem>()
                // Flattens one level: a top-level outline with no children is kept itself,
                // otherwise only its children are kept; for example A (no children) and B with
                // [s1, p2] give found = [A, s1, p2]. Deeper nesting is not walked.
                result?.children?.forEach { if (it.children.isNullOrEmpty()) found.add(it) else found.addAll(it.children) }
                // Builds one list per guide-id prefix from the same flattened set, each carrying
                // the search key as header title and the stored newTuneIn account; items matching
                // none of the four prefixes are dropped.
                fun byPrefix(prefix: String) = LPPlayMusicList().apply {
                    header = com.zentalia.linkplaytuneinsdk.bean.TuneInHeader().apply { headTitle = key; mediaSource = "newTuneIn" }
                    account = com.galsaza.action.login.AccountSourceHelper.getAccount("newTuneIn")
                    list = found.filter { it.guide_id.startsWith(prefix) }.map {
                        TuneInPlayItem().apply {
                            trackId = it.guide_id; trackName = it.text; subTitle = it.subtext
                            // Outlines of type audio are marked playable, anything else as a node
                            // to browse into.
                            trackImage = it.image; trackUrl = it.url; actionName = if (it.type == "audio") "Play" else "Browse"
                        }
                    }
                }
                callback.onResult(com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult().apply {
                    artist = byPrefix("m"); station = byPrefix("s"); show = byPrefix("p"); episode = byPrefix("t")
                })
            }

            // A Throwable that is not an Exception is wrapped, so the callback always receives an
            // Exception.
            override fun onFailure(error: Throwable?) = callback.onError(error as? Exception ?: Exception(error))
        })
    }

    /** 登录流程互斥标志，防止并发重复触发 */
    private var loginInProgress = false

    /** 通过设备登录 tunein */
    fun deviceLogin(callback: LoginResultCallback?) {
        // The same backup-or-current device choice is repeated in the other device calls of this
        // object.
        val device = if (AppContext.useBackupDevice)
            WAApplication.instance.backupDevice
        else
            WAApplication.instance.currentDevice

        if (device == null) {
            callback?.onError(Exception("null device"))
            return
        }

        // The request path is the device key that LpmsTuneIn derives from the device uuid; the
        // start time is captured here so the callback can report the elapsed login time.
        val c = HttpClient.forDevice(device)
        c.get(
            HttpClient.buildDeviceUrl(device) + LpmsTuneIn.getInstance().getDeviceKey(device.devStatus?.uuid),
            TuneInLoginCallback(callback, System.currentTimeMillis())
        )
    }

    /** 从设备刷新 tunein token */
    fun refreshTuneInToken(callback: LoginResultCallback?) {
        val device = if (AppContext.useBackupDevice)
            WAApplication.instance.backupDevice
        else
            WAApplication.instance.currentDevice

        // With no device or no HTTP client the method returns without calling the callback, so a
        // caller waiting on it gets no answer.
        if (device != null) {
            val httpClient = HttpClient.forDevice(device)
            if (httpClient != null) {
                httpClient.get(
                    HttpClient.buildDeviceUrl(device) + "refreshTuneinToken",
                    TuneInTokenCallback(device, callback)
                )
            }
        }
    }

    /** 通过设备获取 TuneIn 用户信息（clientId、token 等） */
    fun loginTuneIn(item: DeviceItem?, callback: ProviderCallback?) {
        // LpmsTuneIn is disabled first, and stays so even when the provider lookup then fails and
        // the method returns early.
        LpmsTuneIn.getInstance().isEnabled = false

        val provider = WAApplication.instance.getServiceProviderFor(item)
        if (provider == null) {
            callback?.onError(Exception("null service provider"))
            return
        }

        // Location is pushed to the device before the credentials are fetched.
        sendLocation()

        // 初始化TuneIn的serial号
        LpmsTuneIn.getInstance().serial = item?.devStatus?.let {
            // The serial is the device uuid; without device status it falls back to a generated
            // string containing the current time in milliseconds, so each fallback differs.
            it.uuid
        } ?: ("exampleaudio" + System.currentTimeMillis().toString() + "TuneIn")


        // 通过设备获取clientID
        provider.setDlnaSetting("newTuneIn", TuneInUserInfoCallback(item, callback))

    }

    /**
     * 判断设备是否需要1.2以下版本的tunein登录流程
     * @return true表示需要老版本登录
     */
    fun needsLegacyTuneIn(): Boolean {
        val device = if (AppContext.useBackupDevice)
            WAApplication.instance.backupDevice
        else
            WAApplication.instance.currentDevice
        // Returns true unless the device reports a newTuneIn stream service of version 1.2 or
        // higher; a missing device, capability or version counts as legacy. For example version
        // 1.1 gives true and 1.2 gives false.
        return !(device?.getServicesCapability()
            ?.getStreamServiceVersion("newTuneIn")
            ?.let { VersionComparator(it).isAtLeast("1.2") } ?: false)
    }

    /**
     * 判断指定设备是否支持新版的tunein流程
     * @return true表示支持新版本login流程
     */
    fun supportsNewTuneIn(item: DeviceItem?): Boolean {
        val version = item?.getServicesCapability()?.getStreamServiceVersion("newTuneIn")
        // A newTuneIn version of at least 1.1 is enough; otherwise the device status flag must be
        // exactly "1", and a null flag becomes empty and fails.
        if (version?.let { VersionComparator(it).isAtLeast("1.1") } == true) {
            return true
        }
        val flag = item?.devStatus?.new_tunein_preset_and_alarm.orEmpty()
        return "1" == flag
    }

    // ================================ UI 交互辅助方法（Kotlin 版） ================================

    /**
     * 弹出登出确认框。
     *
     * @param fragment 用于获取 Activity 上下文的 Fragment，可为 null
     */
    fun confirmLogout(fragment: Fragment?) {
        // All dialog texts come from skin string resources; the same key serves as title and
        // confirm button.
        val title = SkinUtils.getString("newtuneIn_logout")
        val content = SkinUtils.getString("newtuneIn_Would_you_like_to_log_out_")
        val btnCancel = SkinUtils.getString("newtuneIn_Cancel")
        val btnConfirm = SkinUtils.getString("newtuneIn_logout")
        // A null fragment yields a null activity, which is passed to the dialog helper as is.
        val activity = fragment?.activity
        KeyboardUtils2.showAlertDialog(
            activity,
            title,
            content,
            btnCancel,
            btnConfirm,
            TuneInLogoutCallback(fragment)
        )
    }


    /**
     * 重置 TuneIn 状态并刷新设置视图。
     *
     * 为防止瞬时多次回调造成重复刷新，加了互斥标志位控制。
     * @param fragment TuneIn 页面 Fragment，用于刷新设置视图
     */
    fun onTuneInLoggedIn(fragment: Fragment?) {
        // Locks on the manager object so two callbacks arriving together cannot both pass the flag
        // check.
        synchronized(this) {
            if (!loginInProgress) {
                loginInProgress = true
                // 延迟 1 秒重置标志位，避免短时间重复刷新
                KeyboardUtils2.postDelayed(LoginResetRunnable, 1000L)
                // CompletionCounter, where saveTuneInUserInfo stores the tokens, is reset before
                // the settings view is rebuilt; only a FragTuneInIndex has a view to rebuild.
                CompletionCounter.reset()
                if (fragment is FragTuneInIndex) {
                    fragment.initSettingView()
                }
            }
        }
    }

    /**
     * 通过 Cling 队列播放 TuneIn 电台项。
     *
     * @param activity 当前 Activity 上下文
     * @param playMusic 包含播放项的队列数据
     */
    fun playTuneInItem(activity: Activity?, playMusic: LPPlayMusicList?) {
        if (playMusic == null) return
        val queue = playMusic.list ?: return
        // Only the first queue entry is used and it must be a TuneInPlayItem; a null list, an
        // empty list or another item type ends the call silently.
        val item = queue.firstOrNull() as? TuneInPlayItem ?: return

        val collection = SourceItemBase().apply {
            // An empty or null track name falls back to CryptoUtils.getDefaultName().
            Name = if (TextUtils.isEmpty(item.getTrackName())) {
                CryptoUtils.getDefaultName()
            } else {
                item.getTrackName()
            }
            Source = "newTuneIn"
            SearchUrl = item.getTrackUrl()
            // isLogin is 1 when the account carries a non-empty token, else 0; a null account
            // counts as logged out.
            isLogin = if (TextUtils.isEmpty(playMusic.account?.getToken())) 0 else 1
            PicUrl = item.getTrackImage()
            userID = playMusic.account?.getUserId() ?: ""
            sourceVersion = "1.0"
        }

        // An empty track id marks the collection as radio for PlayQueueHelper.
        val isRadio = TextUtils.isEmpty(item.getTrackId())
        PlayQueueHelper.playCollection(collection, isRadio)

        // After queuing, the content menu is made visible and opened on the activity.
        val fragActivity = activity as FragmentActivity?
        FragMenuContentCT.setMenuVisible(fragActivity, true)
        FragMenuContentCT.openContent(fragActivity)
    }

    /**
     * 将 TuneIn 用户信息存入 CompletionCounter。
     */
    fun saveTuneInUserInfo(
        uuid: String?,
        userName: String?,
        accessToken: String?,
        refreshToken: String?,
        expires: Long
    ) {
        // Access and refresh tokens are encrypted with the device uuid and app key before storing;
        // the username is kept as given.
        val userInfo = LPTuneInUserInfo().apply {
            username = userName
            access_token = CryptoUtils.encrypt(uuid, accessToken, AppContext.appKey)
            refresh_token = CryptoUtils.encrypt(uuid, refreshToken, AppContext.appKey)
            setExpires(expires)
        }
        CompletionCounter.saveUserInfo(userInfo)
    }

    /**
     * 向设备发送收藏/取消收藏请求。
     *
     * @param url 完整的收藏 URL 参数串
     */
    fun sendFavoriteRequest(url: String) {
        val device = if (AppContext.useBackupDevice)
            WAApplication.instance.backupDevice
        else
            WAApplication.instance.currentDevice

        // No caller callback is involved here; FavoriteStateCallback only logs the outcome.
        HttpClient.forDevice(device).get(
            HttpClient.buildDeviceUrl(device) + url,
            FavoriteStateCallback()
        )
    }

    /**
     * 上报地理位置到设备端。
     *
     * 从 LocationHelper 获取经纬度，拼接 URL 后通过 HTTP GET 发送至设备。
     */
    fun sendLocation() {
        val device = if (AppContext.useBackupDevice)
            WAApplication.instance.backupDevice
        else
            WAApplication.instance.currentDevice

        val loc = LocationHelper.getInstance()
        val latitude: String? = loc.latitude
        val longitude: CharSequence? = loc.longitude

        // The request is skipped when either coordinate is missing; the URL is built and sent
        // only when both are present.
        if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
            AppLogger.error("LPMSTuneInUI", "\u83b7\u53d6\u7ecf\u7eac\u5ea6\u5931\u8d25")
            return
        }

        // For latitude 31.2 and longitude 121.5 the path reads
        // setTuneinLocation:latitude=31.2:longitude=121.5:serial= followed by the device uuid, or
        // the text null when the device has no status.
        val url = StringBuilder()
            .append(HttpClient.buildDeviceUrl(device))
            .append("setTuneinLocation:")
            .append("latitude=").append(latitude)
            .append(":longitude=").append(longitude)
            .append(":serial=").append(device?.devStatus?.uuid)
            .toString()

        if (TextUtils.isEmpty(url)) return

        // The response is only logged by LocationCallback.
        HttpClient.forDevice(device).get(url, LocationCallback())
    }

    /**
     * 处理闹钟选歌：将选中的 TuneIn 电台保存到闹钟选项 Activity。
     *
     * @param fragment 用于获取 Activity 上下文的 Fragment
     * @param playMusic 包含待选电台的队列数据
     */
    fun selectAlarmMusic(fragment: Fragment?, playMusic: LPPlayMusicList?) {
        if (playMusic == null) return
        val queue = playMusic.list ?: return
        val item = queue.firstOrNull() as? TuneInPlayItem ?: return

        val originalUrl = item.getTrackUrl()
        // dispatchUrl starts as the track URL and is kept as is for items without a custom URL.
        var dispatchUrl = originalUrl
        val alarmContextItems = ArrayList<AlbumInfo>()

        // A custom-URL item is also stored as an AlbumInfo so the alarm keeps its direct play URI,
        // title, artist and cover; other items leave the list empty.
        if (item.isCustomUrl) {
            val albumInfo = AlbumInfo().apply {
                album = ""
                albumArtURI = item.getTrackImage()
                duration = 0L
                playUri = item.getTrackUrl()
                title = item.getTrackName()
                artist = item.getTrackArtist()
                creator = item.getTrackArtist()
                sourceType = "newTuneIn"
            }
            // 自定义 URL 时，dispatchUrl 使用占位值
            alarmContextItems.add(albumInfo)
            dispatchUrl = "http://nosearchurl.com"
        }

        val collection = SourceItemBase().apply {
            Name = item.getTrackName()
            Source = "newTuneIn"
            SearchUrl = dispatchUrl
            isRadio = false
        }

        // The alarm item copies name and search URL from the collection, so a custom-URL item
        // carries the fixed URL while its real URL sits in the AlbumInfo.
        val contextItem = AlarmContextItem("newTuneIn", alarmContextItems).apply {
            setName(collection.Name)
            setAlbum_Cover(item.getTrackImage())
            setSearchUrl(collection.SearchUrl)
        }

        // 将数据传递给闹钟选项页面
        val activity = fragment?.activity
        // Nothing is saved unless the fragment is hosted by AlarmMusicSelectActivity.
        if (activity is AlarmMusicSelectActivity) {
            activity.saveAlarmItem(contextItem)
        }
    }

    /**
     * 显示不可播放提示对话框（如"Now can't play, please choose others"）。
     *
     * @param activity 当前 FragmentActivity 上下文
     */
    fun showCannotPlayDialog(activity: FragmentActivity?) {
        val okText = SkinUtils.getString("newtuneIn_OK")
        // Only a confirm button text is given; the cancel text is null and NoOpDialogListener
        // ignores either choice.
        KeyboardUtils2.showAlertDialog(
            activity,
            SkinUtils.getString("newtuneIn_Prompt"),
            SkinUtils.getString("newtuneIn_Now_can__t_play_please_choose_others"),
            null,
            okText,
            NoOpDialogListener()
        )
    }

    // ---------- 静态内部类 ----------

    /**
     * TuneIn 设备登录 HTTP 回调。
     */
    private class TuneInLoginCallback(
        private val callback: LoginResultCallback?,
        private val startTime: Long
    ) : NoOpCallback() {

        /**
         * Success only logs the response and reports result code 0 with the elapsed time; the
         * response content is not parsed.
         */
        override fun onSuccess7(data: Any?) {
            LogUtils.info("LPMSTuneInUI", "deviceLogin : " + JsonUtils.toJson(data))
            callback?.onSuccess("OK", "")
            AutoTrackReporter.getInstance()
                .reportUserLoginWithoutDevice("TuneIn", "0", System.currentTimeMillis() - startTime, "")
            AutoTrackReporter.getInstance().reportRequestResult(true, "TuneIn", startTime, "", "")
        }

        override fun onError2(e: Exception?) {
            AppLogger.log("LPMSTuneInUI", "amazonMusicDeviceLogin result  e=$e")
            // The caller hears about the failure before the error code is parsed for the reports.
            callback?.onError(e)
            // 解析错误码：e.message 格式可能包含 "#errorCode"
            var errorCode = "500"
            if (!TextUtils.isEmpty(e?.message)) {
                val msg = e?.message
                if (msg != null && msg.contains("#errorCode")) {
                    // The code is the text before the first #errorCode marker: message
                    // 401#errorCode gives 401, while a message without the marker, or starting
                    // with it, keeps the default 500.
                    val split = msg.split("#errorCode")
                    val parsed = split.firstOrNull()
                    if (!parsed.isNullOrEmpty()) {
                        errorCode = parsed
                    }
                }
            }
            AutoTrackReporter.getInstance()
                .reportUserLoginWithoutDevice("TuneIn", "-1", System.currentTimeMillis() - startTime, errorCode)
            AutoTrackReporter.getInstance().reportRequestResult(true, "TuneIn", startTime, errorCode, e?.message)
        }
    }

    /**
     * TuneIn 设备刷新 Token HTTP 回调。
     */
    private class TuneInTokenCallback(
        private val device: DeviceItem?,
        private val callback: LoginResultCallback?
    ) : NoOpCallback() {

        override fun onSuccess7(data: Any?) {
            if (data is HttpResult) {
                AppLogger.log("LPMSTuneInUI", "getTokenFromDevice: response received")
                // The response message must parse into BaseUserInfoBean with a non-empty token;
                // anything else, including a non-HttpResult response, falls through to onError2.
                val userInfoBean = JsonUtils.fromJson(data.message, BaseUserInfoBean::class.java)
                if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getToken())) {
                    saveTuneInUserInfo(
                        device?.devStatus?.uuid,
                        userInfoBean.getUsername(),
                        userInfoBean.getToken(),
                        userInfoBean.getRefresh_token(),
                        userInfoBean.getExpires_in()
                    )
                    callback?.onSuccess("", "")
                    return
                }
            }
            // An empty exception marks an unusable response, so parse failures and transport
            // failures end in the same reset and error path.
            onError2(Exception(""))
        }

        override fun onError2(e: Exception?) {
            // CompletionCounter is reset on every failure before the caller is told.
            CompletionCounter.reset()
            AppLogger.log("LPMSTuneInUI", "getTokenFromDevice\u83b7\u53d6token\u5931\u8d25 e=$e")
            callback?.onError(e)
        }
    }

    /**
     * TuneIn 用户信息获取回调（通过设备服务接口）。
     * 使用 [ServiceCallback] 接口实现。
     */
    private class TuneInUserInfoCallback(
        private val device: DeviceItem?,
        private val callback: ProviderCallback?
    ) : ServiceCallback {

        override fun onSuccess(result: Map<*, *>?) {
            // The reset comes before parsing, so previously stored info is cleared even when the
            // new response holds no token.
            CompletionCounter.reset()

            result?.let { map ->
                val resultObj = map["Result"]
                // The string form of the Result entry is parsed as JSON.
                if (resultObj != null) {
                    AppLogger.log("LPMSTuneInUI", "getUserInfo: result received")
                    val bean = JsonUtils.fromJson(resultObj.toString(), BaseUserInfoBean::class.java)
                    if (bean != null) {
                        // The client id and redirect URL are stored as given, while the secret is
                        // encrypted with the device uuid and app key.
                        LpmsTuneIn.getInstance().setClientInfo(
                            bean.getClientId(),
                            CryptoUtils.encrypt(device?.devStatus?.uuid, bean.getSecret(), AppContext.appKey),
                            bean.getRedirectUrl()
                        )

                        // Tokens are stored only when present; without one, only the client info
                        // is set.
                        if (!TextUtils.isEmpty(bean.getToken())) {
                            saveTuneInUserInfo(
                                device?.devStatus?.uuid,
                                bean.getUsername(),
                                bean.getToken(),
                                bean.getRefresh_token(),
                                bean.getExpires_in()
                            )
                        }
                    }
                }
            }

            // onSuccess is called whether or not a Result entry, a parseable bean or a token was
            // found.
            callback?.onSuccess("")
        }

        override fun onFailure(error: Throwable?) {
            AppLogger.log("LPMSTuneInUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
            // Only the Throwable's message is carried into a new Exception; its type and stack are
            // not kept.
            callback?.onError(Exception(error?.localizedMessage))
        }
    }

    /**
     * TuneIn 登出确认回调，在 [ConfirmCallback] 的 [onConfirm] 中
     * 执行 [MusicSourceAccount.logout]。
     */
    private class TuneInLogoutCallback(
        private val fragment: Fragment?
    ) : ConfirmCallback {

        override fun onConfirm() {
            val device = if (AppContext.useBackupDevice)
                WAApplication.instance.backupDevice
            else
                WAApplication.instance.currentDevice

            // The loading view is shown only for a LoadingBaseFragment and dismissed again in both
            // logout outcomes.
            if (fragment is LoadingBaseFragment) {
                fragment.showLoadingView()
            }

            MusicSourceAccount.logout(
                device,
                "newTuneIn",
                object : LogoutCallback {
                    override fun onSuccess() {
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView()
                        }
                        // On success the shared onTuneInLoggedIn path resets stored state and
                        // rebuilds the settings view.
                        onTuneInLoggedIn(fragment)
                    }

                    override fun onError(e: Exception?) {
                        val msg = SkinUtils.getString("newtuneIn_Logout_Fail")
                        // Failure shows a skin-provided message; no stored state is reset here.
                        CryptoUtils.showMessage(AppContext.appKey, msg)
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView()
                        }
                    }
                }
            )
        }

        override fun onCancel() {
            // 登出取消时不做处理
        }
    }

    /**
     * 1 秒延迟后重置 loginInProgress 标志位的 Runnable。
     */
    private object LoginResetRunnable : Runnable {
        override fun run() {
            // Reopens onTuneInLoggedIn; as a single object, every delayed post runs this same
            // reset.
            loginInProgress = false
        }
    }

    /**
     * 收藏/取消收藏 HTTP 回调。
     */
    private class FavoriteStateCallback : NoOpCallback() {

        /**
         * Only logs; callers of sendFavoriteRequest get no result.
         */
        override fun onSuccess7(data: Any?) {
            LogUtils.info("LPMSTuneInUI", "sendFavoriteState : " + JsonUtils.toJson(data))
        }

        override fun onError2(e: Exception?) {
            AppLogger.log("LPMSTuneInUI", "sendFavoriteState error = ${e?.message}")
        }
    }

    /**
     * 地理位置上报 HTTP 回调。
     */
    private class LocationCallback : NoOpCallback() {

        /**
         * Success is only logged.
         */
        override fun onSuccess7(data: Any?) {
            Log.d("LPMSTuneInUI", "sendLocation result  e=" + JsonUtils.toJson(data))
        }

        override fun onError2(e: Exception?) {
            AppLogger.log("LPMSTuneInUI", "sendLocation result  e=$e")
        }
    }

    /**
     * 空实现的 [ConfirmCallback]，用于 "Can't play" 等纯通知对话框，
     * 用户点确认/取消均不做额外操作。
     */
    private class NoOpDialogListener : ConfirmCallback {
        override fun onConfirm() {}
        override fun onCancel() {}
    }
}
