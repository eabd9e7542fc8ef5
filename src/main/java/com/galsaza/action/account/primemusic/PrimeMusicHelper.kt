/*
 * Connects the Amazon Music pages to the selected playback device, using HTTP commands sent to the
 * device and the device's DLNA service provider. Play lists from the Amazon SDK become
 * SourceItemBase descriptions and queue data. Before that, each item's playback-event collector
 * URL is adjusted to the device's Prime stream service version. Login reads the Prime credentials
 * stored on the device through setDlnaSetting, saves them in the account store and then routes the
 * UI to the login page or the index page. Most device requests choose the backup or current device
 * through AppContext.isBackupDevice, and their replies arrive on small callback classes that log
 * and forward to caller callbacks.
 */
package com.galsaza.action.account.primemusic

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsamazonmusicui.page.FragAMDetail
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin
import com.media.amazon.AmazonMusicManager
import com.media.amazon.auth.AmazonAuthManager as AmazonAccountStore
import com.lpms.amazon.callback.CompletionCounter
import com.lpms.amazon.callback.PlayItemSelector
import com.lib.app.AppContext
import com.common.callback.ConfirmCallback
import com.lpms.callback.ExplicitCallback
import com.common.callback.LoginCallback
import com.common.provider.callback.ProviderCallback
import com.lpms.ui.dialog.ErrorReportDialogs
import com.common.util.KeyboardUtils2
import com.skin.SkinUtils
import com.version.compare.VersionComparator
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.account.MusicSourceDispatcher
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.action.lpmslib.amazonmusic.bean.AmazonMusicUserInfoBean
import com.galsaza.action.log.AppLogger
import com.galsaza.action.prime.bean.PrimeEventBean
import com.galsaza.action.prime.bean.PrimeOtherDeviceBean
import com.galsaza.app.WAApplication
import com.galsaza.model.AlarmSourceContext
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.utils.http.DefaultHttpClient
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import org.json.JSONObject
import org.teleal.cling.c.a.a.QueueXmlBuilder
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A Kotlin object, so every caller shares one instance, including the submitting flag below and
 * the flags it sets on AmazonMusicManager.
 */
object PrimeMusicHelper {
    @JvmField val instance = this
    @JvmField val helper = this

    /** Plays the Amazon Music list on the device from its index. */
    fun playMusicList(list: LPPlayMusicList?) = buildSourceItem(list)

    /** Turns Amazon Music HD on or off on the device. */
    fun enableHd(on: Boolean) = sendHDStatus2Device(on)

    /**
     * Throttle for startLogin. It is set inside the synchronized block there and cleared by
     * ResetSubmitFlagTask 1000 ms later, whether or not the login has finished by then.
     */
    private var submitting = false;

    /**
     * POSTs body as plain text to url with a Bearer token from the account that
     * AmazonMusicManager.createAccount returns; ReplayCallback handles the reply. Any exception
     * thrown while building or sending the request is logged and swallowed, so the caller gets no
     * signal of failure. In the code shown it is called only from
     * ErrorOptionClickListener.onConfirm.
     */
    private fun rePlay(url: String?, body: String?) {
        try {
            val client = DefaultHttpClient.getInstance();
            val headers = ArrayList<HttpClient.Header>();
            val manager = AmazonMusicManager.getInstance();
            val account = manager.createAccount();
            val token = account.getToken();
            AppLogger.appLog.write("LPMSAmazonMusicUI", "rePlay: url = " + url);
            // The token goes into the standard Authorization header in Bearer form, the only
            // header sent.
            headers.add(HttpClient.Header("Authorization", "Bearer $token"));
            client.postPlain(url, ReplayCallback(), headers, body);
        } catch (e: Exception) {
            AppLogger.appLog.write("LPMSAmazonMusicUI", "replay error try = " + e.message);
            e.printStackTrace();
        }
    }

    /**
     * Chains three steps: the server accepts the replay, the current device is sent
     * noSendMoreDeviceEvent:1, and only after the device acknowledges does ReplaySendCallback
     * start DLNA playback. A reply that is not an HttpResult is ignored without logging.
     */
    private class ReplayCallback : HttpClient.ResultCallback<Any>() {

        override fun onError(e: Exception) {
            AppLogger.appLog.write("LPMSAmazonMusicUI", "replay error = " + e.message);
        }

        override fun onSuccess(response: Any?) {
            if (response is HttpResult) {
                AppLogger.appLog.write(
                    "LPMSAmazonMusicUI",
                    "rePlay success : result = " + response.message
                );
                // This always uses currentDevice and never the backup device, unlike the requests
                // that check AppContext.isBackupDevice.
                val deviceItem = WAApplication.instance.currentDevice;
                if (deviceItem != null) {
                    val httpClient = HttpClient.forDevice(deviceItem);
                    if (httpClient != null) {
                        val deviceUrl = HttpClient.buildDeviceUrl(deviceItem);
                        // The command is appended to buildDeviceUrl's result with no separator,
                        // the same way every device command in this object is formed.
                        httpClient.get(
                            "${deviceUrl}noSendMoreDeviceEvent:1",
                            ReplaySendCallback()
                        );
                    }
                }
            }
        }

        /**
         * Nested in ReplayCallback because it runs only as the second step of that chain.
         */
        private class ReplaySendCallback : NoOpCallback() {

            override fun onError(e: Exception) {
                // The NoOpCallback base behaviour runs first, then the failure is logged; playback
                // is not started on this path.
                super.onError(e);
                AppLogger.appLog.write(
                    "LPMSAmazonMusicUI",
                    "replay success send to device error = " + e.message
                );
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response);
                AppLogger.appLog.write("LPMSAmazonMusicUI", "replay success send to device success");
                val dlnaServiceProvider = WAApplication.instance.orCreateCurrentProvider;
                // With no DLNA provider for the current device, the server replay and the device
                // command have both already gone out, but nothing is played.
                if (dlnaServiceProvider == null) {
                    AppLogger.appLog.write(
                        "LPMSAmazonMusicUI",
                        "replay success send to device provider is null"
                    );
                    return;
                }
                dlnaServiceProvider.makeDlnaPlay();
            }

        }

    }

    /**
     * Formats the current instant in UTC to whole seconds, with a literal T separator and a
     * trailing Z. A new SimpleDateFormat per call avoids sharing that class across threads, since
     * it is not thread-safe, and Locale.ENGLISH keeps the digits ASCII whatever the phone's
     * locale.
     */
    fun getUtcTimestamp(): String {
        val date = Date(System.currentTimeMillis())
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }

    // 1.4+ devices take an absolute collector URL, older ones one relative to currentUrl
    private fun fixPlaybackCollectorUrl(it: AmazonPlayItem?) {
        // Example: on a 1.4+ device, currentUrl X and collector P (not starting with "https:")
        // give X+P. On an older device, a collector X+P loses every occurrence of X through
        // replace and becomes P. The item is changed in place, and a null item is skipped in both
        // branches.
        if (isVersionAtLeast14(WAApplication.instance.currentDevice)) {
            if (it != null) {
                val playbackCollector = it.playbackEventCollector;
                if (playbackCollector != null && !playbackCollector.startsWith("https:")) {
                    it.playbackEventCollector = it.currentUrl + it.playbackEventCollector;
                }
            }
        } else {
            if (it != null) {
                val currentUrl = it.currentUrl;
                if (currentUrl != null && currentUrl.isNotEmpty()) {
                    val playbackCollector = it.playbackEventCollector;
                    if (playbackCollector != null && playbackCollector.startsWith("https")) {
                        it.playbackEventCollector = playbackCollector.replace(currentUrl, "");
                    }
                }
            }
        }
    }

    /**
     * True only when the device reports a Prime stream service version of at least 1.4 and
     * MusicSourceAccount also accepts service version 1.2. A null device, missing capability or
     * missing version gives false. For example, "1.3" gives false and "1.4" gives true if the
     * second check passes.
     */
    fun isVersionAtLeast14(deviceItem: DeviceItem?): Boolean {
        val streamServiceVersion =
            deviceItem?.getServicesCapability()?.getStreamServiceVersion("Prime");
        if (streamServiceVersion != null) {
            return VersionComparator(streamServiceVersion).isAtLeast("1.4")
                    && MusicSourceAccount.isServiceVersionSupported("1.2");
        }
        return false;
    }

    /**
     * Keeps only the AmazonPlayItem entries, drops the others, fixes each kept item's collector
     * URL in place on the caller's objects, and returns what QueueXmlBuilder.I yields with -1, -1.
     * A null or empty list gives "". A list with no AmazonPlayItem still reaches I, with an empty
     * list.
     */
    fun buildPlayUrl(baseItem: SourceItemBase, list: LPPlayMusicList?): String {
        if (list != null) {
            val trackList = list.list;
            if (trackList != null && trackList.isNotEmpty()) {
                val finalList = ArrayList<AmazonPlayItem>();
                for (item in trackList) {
                    if (item is AmazonPlayItem) {
                        fixPlaybackCollectorUrl(item);
                        finalList.add(item);
                    }
                }
                return QueueXmlBuilder.I(baseItem, finalList, -1, -1);
            }
        }
        return "";
    }

    /**
     * Same filtering and collector fixing as buildPlayUrl; the only difference is that the last
     * argument to QueueXmlBuilder.I is 1 instead of -1.
     */
    fun buildPlayUrlAtIndex(baseItem: SourceItemBase, list: LPPlayMusicList?): String {
        if (list != null) {
            val trackList = list.list;
            if (trackList != null && trackList.isNotEmpty()) {
                val finalList = ArrayList<AmazonPlayItem>();
                for (item in trackList) {
                    if (item is AmazonPlayItem) {
                        fixPlaybackCollectorUrl(item);
                        finalList.add(item);
                    }
                }
                return QueueXmlBuilder.I(baseItem, finalList, -1, 1);
            }
        }
        return "";
    }

    /**
     * Reads the header's fastPlayItems rather than list.list. It returns "" for a null list or a
     * header that is not an AmazonPlayHeader. A null fastPlayItems skips the fixing loop and is
     * passed to QueueXmlBuilder.I as is.
     */
    fun buildFastPlayUrl(baseItem: SourceItemBase, list: LPPlayMusicList?): String {
        if (list != null) {
            val header = list.header;
            if (header is AmazonPlayHeader) {
                val fastPlayItems = header.fastPlayItems;
                fastPlayItems?.forEach {
                    fixPlaybackCollectorUrl(it);
                }
                return QueueXmlBuilder.I(
                    baseItem,
                    header.fastPlayItems,
                    -1,
                    -1
                );
            }
        }
        return "";
    }

    /**
     * Changes and returns the same list object. The index becomes 1 even when the header is not
     * Amazon. For an AmazonPlayHeader, searchUrl is cleared and fastPlayItems becomes a
     * one-element list. When fastPlayItems was null or empty, firstOrNull yields null, so the
     * result is a list holding a single null rather than an empty list.
     */
    fun keepFirstFastPlayItem(list: LPPlayMusicList?): LPPlayMusicList? {
        if (list != null) {
            list.index = 1;
        }
        if (list != null) {
            val header = list.header;
            if (header is AmazonPlayHeader) {
                header.searchUrl = "";
                header.fastPlayItems = mutableListOf(header.fastPlayItems?.firstOrNull());
            }
        }
        return list;
    }

    /**
     * Sets the shared AmazonMusicManager's permissions and formats from the device's Prime
     * capabilities, starts an asynchronous HD or Atmos query, then asks the device's service
     * provider for the Prime setting. PrimeUserInfoCallback reports the outcome to callback. If
     * the device has no service provider, callback gets an error and nothing is requested.
     */
    fun initAccountForDevice(
        device: DeviceItem?, callback: ProviderCallback?
    ) {
        val m = AmazonMusicManager.getInstance();
        // isVersion12 is true for any version of at least 1.2, so history is allowed only for
        // older or unknown versions. For example, "1.1" allows history, while "1.3" and "1.4" do
        // not.
        m.setAllowHistory(!isVersion12(device));
        m.setAllowSearch(isVersionAtLeast14(device));
        if (DeviceProperty.isWiiMLightProject(device?.devStatus?.project)) {
            // WiiM Light 不设置音质格式
            m.setFormats(null);
        } else {
            m.setFormats(
                device?.getServicesCapability()?.getQuality(
                    "Prime"
                )
            );
        }
        // Both flags are reset before the asynchronous query, so they stay false until a reply
        // arrives, and they stay false if that request fails.
        m.setHdSupported(false);
        m.setThreeDSupported(false);
        // The GetAmazonConfig reply can set both the HD and the Atmos flags, so only one request
        // is made. GetAmazonHD is used when only an HD format exists. With neither format, no
        // request is made and both flags stay false.
        if (m.hasThreeDFormat()) {
            requestAmazonConfig();
        } else if (m.hasHdFormat()) {
            requestAmazonHd();
        }
        val serviceProvider = WAApplication.instance.getServiceProviderFor(device);
        if (serviceProvider != null) {
            // The device's Prime setting arrives later on PrimeUserInfoCallback; the return skips
            // the null-provider error below.
            serviceProvider.setDlnaSetting("Prime", PrimeUserInfoCallback(callback, device));
            return;
        }
        callback?.onError(Exception("null service provider"));
    }

    /**
     * Despite its name, this returns true for every version of at least 1.2, so "1.4" counts too.
     * Null device, capability or version gives false.
     */
    fun isVersion12(deviceItem: DeviceItem?): Boolean {
        val streamServiceVersion = deviceItem?.getServicesCapability()?.getStreamServiceVersion("Prime");
        if (streamServiceVersion != null) {
            val atLeast12 = VersionComparator(streamServiceVersion).isAtLeast("1.2")
            return atLeast12;
        }
        return false;
    }

    /**
     * Parses the setting's "Result" entry as JSON into AmazonMusicUserInfoBean. A missing token
     * clears the stored account and asks for login. Otherwise the tokens are saved, and success is
     * reported only from the account store's completion listener, not directly from this method.
     */
    private class PrimeUserInfoCallback constructor(
        private val callback: ProviderCallback?,
        private val deviceItem: DeviceItem?
    ) : ServiceCallback {
        override fun onSuccess(setting: Map<*, *>?) {
            if (setting != null) {
                val get = setting["Result"];
                if (get != null) {
                    AppLogger.appLog.write("LPMSAmazonMusic", "getUserInfo: result = $get");
                    val userInfoBean: AmazonMusicUserInfoBean? = JsonUtils.fromJson(
                        get.toString(),
                        AmazonMusicUserInfoBean::class.java
                    );
                    if (userInfoBean != null) {
                        // The device may send the token as the literal text "null", so that counts
                        // as no token, the same as an empty or null one.
                        if (TextUtils.isEmpty(userInfoBean.token) || "null" == userInfoBean.token) {
                            AmazonAccountStore.clearAccount();
                            FavoriteObservable.getInstance().notifyRefresh()
                            callback?.onLoginRequired("");
                            return;
                        }
                        val amTokenInfo = AMTokenInfo();
                        // Both tokens pass through CryptoUtils.protectToken with the device uuid
                        // and the app context before they are stored; a null device gives a null
                        // uuid argument.
                        amTokenInfo.access_token = CryptoUtils.protectToken(
                            deviceItem?.devStatus?.uuid,
                            userInfoBean.token,
                            AppContext.context
                        );
                        amTokenInfo.refresh_token = CryptoUtils.protectToken(
                            deviceItem?.devStatus?.uuid,
                            userInfoBean.refresh_token,
                            AppContext.context
                        );
                        // expires_in is copied as received, without protectToken.
                        amTokenInfo.expires_in = userInfoBean.expires_in;
                        AmazonAccountStore.saveAccount(amTokenInfo, userInfoBean.username);
                        // On the listener's onSuccess, favorites are refreshed and then
                        // callback.onSuccess("") is called; this is the only place this callback
                        // reports success.
                        AmazonAccountStore.setCompletionListener(object : CompletionCounter {
                            override fun onStart() {
                                TODO("Not yet implemented")
                            }

                            override fun onCancel() {
                                TODO("Not yet implemented")
                            }

                            override fun onError() {
                                TODO("Not yet implemented")
                            }

                            override fun onSuccess() {
                                FavoriteObservable.getInstance().notifyRefresh()
                                callback?.onSuccess("")
                            }
                        });
                        return;
                    }
                }
            }
            // Reached when the setting map is null, has no "Result" entry, or the JSON does not
            // parse into a bean.
            onFailure(Exception("null result"));
        }

        /**
         * The throwable is wrapped in a new Exception before it is forwarded, so callers see the
         * original as its cause.
         */
        override fun onFailure(throwable: Throwable?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "getUserInfo  onFailure: " + throwable?.localizedMessage);
            callback?.onError(Exception(throwable));
        }
    }

    /**
     * Builds the same SourceItemBase as buildSourceItem, plus a name suffix, cover picture and
     * last play index, and wraps it as a "Prime" alarm context with one empty AlbumInfo. It is
     * saved only when the fragment's activity is an AlarmMusicSelectActivity; otherwise the built
     * item is discarded.
     */
    fun setAlarmSource(fragment: Fragment?, list: LPPlayMusicList?) {
        if (list != null) {
            val header = list.header;
            if (header is AmazonPlayHeader) {
                val account = list.account;
                val lpPlayItem = list.list?.firstOrNull();

                val source = SourceItemBase();
                // Kotlin's equals with ignoreCase false is an exact, case-sensitive match, so only
                // "Songs" gets the "other" suffix. For example, "Songs" with first track T gives
                // "Songsother-T". An empty list gives a suffix of "-null", because string
                // templates print null as text.
                if ("Songs".equals(header.headTitle, false)) {
                    source.Name = header.headTitle + "other";
                } else {
                    source.Name = header.headTitle;
                }
                source.Name = "${source.Name}-${lpPlayItem?.trackName}"
                source.Source = "Prime";
                source.PressType = header.searchType;
                source.SearchUrl = header.searchUrl;
                source.isRadio = false;
                source.SrcParent = "";
                source.PicUrl = list.list?.firstOrNull()?.trackImage;
                source.CurrentPage = header.currentPage;
                source.TotalPages = header.totalPage;
                source.sourceVersion = "1.0";
                // list.account is used without a null check.
                source.userID = account.userId;
                source.isLogin = 1;

                // The alarm remembers the list's index as text.
                source.LastPlayIndex = list.index.toString();

                val context = AlarmSourceContext(
                    source,
                    Collections.singletonList(AlbumInfo())
                );
                val contextItem = AlarmContextItem("Prime", context);
                contextItem.name = source.Name;
                val activity = fragment?.activity;
                if (activity is AlarmMusicSelectActivity) {
                    activity.saveAlarmItem(contextItem);
                }
            }
        }
    }

    /**
     * Reached through playMusicList. It builds the Prime source description from the header, fixes
     * the collector URL of each fast-play item in place, and hands source, index and items to
     * PlayQueueHelper.playAmazonTracks. A null list or a header that is not Amazon does nothing.
     */
    fun buildSourceItem(list: LPPlayMusicList?) {
        if (list != null) {
            val header = list.header;
            if (header is AmazonPlayHeader) {
                val account = list.account;

                val source = SourceItemBase();
                if ("Songs".equals(header.headTitle, false)) {
                    source.Name = header.headTitle + "other";
                } else {
                    source.Name = header.headTitle;
                }
                source.Source = "Prime";
                source.PressType = header.searchType;
                source.SearchUrl = header.searchUrl;
                source.isRadio = false;
                source.SrcParent = "";
                source.CurrentPage = header.currentPage;
                source.TotalPages = header.totalPage;
                source.sourceVersion = "1.0";
                source.userID = account.userId;
                source.isLogin = 1;

                header.fastPlayItems?.forEach {
                    fixPlaybackCollectorUrl(it);
                }
                PlayQueueHelper.playAmazonTracks(
                    source,
                    list.index,
                    header.fastPlayItems,
                    header.fastPlayItems.isNullOrEmpty()
                );
            }
        }
    }

    /**
     * Only the first call in each one-second window proceeds; later calls are dropped until
     * ResetSubmitFlagTask clears the flag. A call that proceeds shows the fragment's loading view
     * and runs initAccountForDevice. LoginResultCallback then dismisses the loading view and picks
     * the page.
     */
    fun startLogin(fragment: Fragment?) {
        synchronized(this) {
            if (!submitting) {
                submitting = true;
                // The reset is scheduled before the login starts and does not wait for it, so a
                // slow login can be started a second time after one second.
                KeyboardUtils2.postDelayed(ResetSubmitFlagTask, 1000);
                val deviceItem = if (AppContext.isBackupDevice) {
                    WAApplication.instance.backupDevice;
                } else {
                    WAApplication.instance.currentDevice;
                }
                if (fragment is LoadingBaseFragment) {
                    fragment.showLoadingView();
                }
                initAccountForDevice(deviceItem, LoginResultCallback(fragment));
            }
        }
    }

    /**
     * A single shared Runnable, so every postDelayed call schedules the same object.
     */
    private object ResetSubmitFlagTask : Runnable {
        override fun run() {
            submitting = false;
        }
    }

    /**
     * Every outcome dismisses the loading view when the fragment supports one. Login-required
     * replaces the whole stack with FragAMLogin, success replaces it with FragAMIndex, and an
     * error only prints the stack trace, leaving the user on the current page. Navigation is
     * posted through KeyboardUtils2.post rather than run inside the callback.
     */
    private class LoginResultCallback constructor(
        private val fragment: Fragment?
    ) : ProviderCallback {
        override fun onLoginRequired(message: String?) {
            if (fragment is LoadingBaseFragment) {
                fragment.dismissLoadingView();
            }
            KeyboardUtils2.post {
                FragmentHelper.popAllAndReplace(fragment, FragAMLogin(), true);
            }
        }

        override fun onError(throwable: Exception?) {
            throwable?.printStackTrace();
            if (fragment is LoadingBaseFragment) {
                fragment.dismissLoadingView();
            }
        }

        override fun onSuccess(message: String?) {
            if (fragment is LoadingBaseFragment) {
                fragment.dismissLoadingView();
            }
            KeyboardUtils2.post {
                FragmentHelper.popAllAndReplace(fragment, FragAMIndex(), true);
            }
        }
    }

    /**
     * Sends the token string that AmazonMusicManager builds for the device uuid, appended to the
     * device URL. The start time is kept for the reports in PrimeLoginCallback. Without a device,
     * the caller gets an error at once and nothing is sent or reported.
     */
    fun amazonMusicDeviceLogin(callback: LoginCallback?) {
        val deviceItem = if (AppContext.isBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        if (deviceItem == null) {
            callback?.onError(Exception("null device"))
            return
        }
        val httpClient = HttpClient.forDevice(deviceItem)
        val url = HttpClient.buildDeviceUrl(deviceItem) +
                AmazonMusicManager.getInstance().buildTokenString(deviceItem.devStatus?.uuid)
        val startTime = System.currentTimeMillis()
        httpClient.get(url, PrimeLoginCallback(callback, startTime))
    }

    /**
     * Forwards the result to the caller first, then reports the login and the request result with
     * the elapsed milliseconds measured from startTime.
     */
    private class PrimeLoginCallback constructor(
        private val callback: LoginCallback?,
        private val startTime: Long
    ) : NoOpCallback() {
        override fun onError(e: java.lang.Exception?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "amazonMusicDeviceLogin result  e=$e")
            callback?.onError(e)
            // Example: a message "401#errorCode…" gives "401". "#errorCode…" leaves empty text
            // before the marker and gives "500". A null or empty message, or one without the
            // marker, also gives "500".
            val errorCode = if (TextUtils.isEmpty(e?.message)
            ) {
                "500"
            } else {
                if (e?.message?.contains("#errorCode") == true) {
                    val code = e?.message?.split("#errorCode")?.firstOrNull()
                    if (TextUtils.isEmpty(code)) "500" else code!!
                } else {
                    "500"
                }
            }
            // "-1" marks a failed login in this report; onSuccess sends "0" with an empty error
            // code.
            AutoTrackReporter.getInstance().reportUserLoginWithoutDevice(
                "Prime", "-1", System.currentTimeMillis() - startTime, errorCode
            )
            AutoTrackReporter.getInstance().reportRequestResult(
                true, "Prime", startTime, errorCode, e?.message
            )
        }

        override fun onSuccess(response: Any?) {
            callback?.onSuccess("OK", "")
            AutoTrackReporter.getInstance().reportUserLoginWithoutDevice("Prime", "0", System.currentTimeMillis() - startTime, "")
            AutoTrackReporter.getInstance().reportRequestResult(true, "Prime", startTime, "", "")
        }
    }

    /**
     * Asks the chosen device for its Amazon config; AtmosStatusCallback applies the HD and Atmos
     * flags from the reply.
     */
    fun requestAmazonConfig() {
        val deviceItem = if (AppContext.isBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val httpClient = HttpClient.forDevice(deviceItem)
        val deviceUrl = HttpClient.buildDeviceUrl(deviceItem)
        httpClient.get(
            "${deviceUrl}GetAmazonConfig",
            AtmosStatusCallback()
        )
    }

    /**
     * Asks the chosen device for its Amazon HD state; HdStatusCallback applies the flag from the
     * reply.
     */
    fun requestAmazonHd() {
        val deviceItem = if (AppContext.isBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val httpClient = HttpClient.forDevice(deviceItem)
        val deviceUrl = HttpClient.buildDeviceUrl(deviceItem)
        httpClient.get("${deviceUrl}GetAmazonHD", HdStatusCallback())
    }

    /**
     * Marks HD as supported only when the reply text is exactly "1". Any other text, including "0"
     * or "1" with whitespace, sets false. Errors are only logged, which leaves the false set by
     * initAccountForDevice.
     */
    private class HdStatusCallback : NoOpCallback() {

        override fun onError(e: Exception?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "getDeviceHDStatus error = $e")
        }

        override fun onSuccess(response: Any?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "getDeviceHDStatus = $response")
            if (response != null) {
                if (response is HttpResult) {
                    val manager: AmazonMusicManager = AmazonMusicManager.getInstance()
                    manager.setHdSupported("1" == response.message)
                }
            }
        }

    }

    /**
     * Reads the reply as a JSON object. Each of enableHD and enableAtmos sets its flag only when
     * the key is present and not null, with 1 meaning true and any other integer false. A missing
     * key leaves that flag as it was.
     */
    private class AtmosStatusCallback : NoOpCallback() {
        override fun onError(e: Exception?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "getDeviceAtmosStatus error = $e")
        }

        override fun onSuccess(response: Any?) {
            if (response != null) {
                if (response is HttpResult) {
                    val res = response.message
                    // JSONObject throws JSONException on text that is not a JSON object, and
                    // getInt throws on a value that is not a number; no handler in this method
                    // catches them.
                    val json = JSONObject(res)
                    AppLogger.appLog.write("LPMSAmazonMusic", "getDeviceAtmosStatus = $res")
                    if (!json.isNull("enableHD")) {
                        val manager: AmazonMusicManager = AmazonMusicManager.getInstance()
                        manager.setHdSupported(1 == json.getInt("enableHD"))
                    }
                    if (!json.isNull("enableAtmos")) {
                        val manager: AmazonMusicManager = AmazonMusicManager.getInstance()
                        manager.setThreeDSupported(1 == json.getInt("enableAtmos"))
                    }
                }
            }
        }

    }

    /**
     * Shows a skinned confirm dialog whose buttons are labelled cancel and then logout, in that
     * order; PrimeLogoutListener acts on the answer.
     */
    fun logout(fragment: Fragment?) {
        val title = SkinUtils.getString("primemusic_logout")
        val message =
            SkinUtils.getString("primemusic_Are_you_sure_you_want_to_quit_");
        val cancel = SkinUtils.getString("primemusic_Cancel")
        val logout = SkinUtils.getString("primemusic_logout");
        val activity = fragment?.activity;

        KeyboardUtils2.showConfirmDialog(
            activity,
            title,
            message,
            cancel,
            logout,
            PrimeLogoutListener(fragment)
        );
    }

    /**
     * On confirm, logs Prime out on the chosen device through MusicSourceAccount and shows the
     * loading view while that runs. Cancel does nothing.
     */
    private class PrimeLogoutListener(private val fragment: Fragment?) : ConfirmCallback {
        override fun onConfirm() {
            val device = if (AppContext.isBackupDevice) {
                WAApplication.instance.backupDevice;
            } else {
                WAApplication.instance.currentDevice;
            };
            if (fragment is LoadingBaseFragment) {
                fragment.showLoadingView();
            }
            MusicSourceAccount
                .logout(device, "Prime", object : LogoutCallback {
                    override fun onSuccess() {
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView();
                        }
                        // Restarting the login flow lets PrimeUserInfoCallback choose FragAMLogin
                        // or FragAMIndex from what the device now reports. Because of the
                        // throttle, this call is dropped if another startLogin ran within the last
                        // second.
                        startLogin(fragment);
                    }

                    override fun onError(e: java.lang.Exception?) {
                        // On failure the user sees a fixed toast and stays on the current page.
                        CryptoUtils.showToast(AppContext.context, "Logout error");
                        if (fragment is LoadingBaseFragment) {
                            fragment.dismissLoadingView();
                        }
                    }
                });

        }

        override fun onCancel() {
        }
    }


    /**
     * Sends setMusicExplicit with explicitVal unchanged, so any integer is passed through to the
     * device. When neither device exists, nothing is sent and callback is never called.
     */
    fun setMusicExplicit(explicitVal: Int, callback: ExplicitCallback?) {
        val deviceItem = if (AppContext.isBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        if (deviceItem != null) {
            val client = HttpClient.forDevice(deviceItem)
            val url = HttpClient.buildDeviceUrl(deviceItem)
            val requestUrl = "${url}setMusicExplicit:$explicitVal"
            client.get(requestUrl, SetExplicitCallback(explicitVal, callback))
        }
    }

    /**
     * Forwards the device's answer to the caller's ExplicitCallback, with the error when the
     * request fails.
     */
    private class SetExplicitCallback constructor(
        private val explicit: Int,
        private val callback: ExplicitCallback?
    ) : NoOpCallback() {
        override fun onError(error: java.lang.Exception?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "setMusicExplicit result  e=$error")
            callback?.onError(error)
        }

        override fun onSuccess(response: Any) {
            callback?.onSuccess()
        }
    }

    /**
     * Sends EnableAmazonAtmos:1 or EnableAmazonAtmos:0. The reply is only logged, and the
     * manager's Atmos flag is not updated here.
     */
    fun sendAtmosStatus2Device(on: Boolean) {
        val deviceItem = if (AppContext.isBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val httpClient = HttpClient.forDevice(deviceItem)
        val deviceUrl = HttpClient.buildDeviceUrl(deviceItem)
        httpClient.get(
            "${deviceUrl}EnableAmazonAtmos:${if (on) 1 else 0}",
            SendAtmosStatusCallback()
        )
    }

    private class SendAtmosStatusCallback : NoOpCallback() {

        override fun onError(e: java.lang.Exception?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "sendAtmosStatus2Device error = $e")
        }

        override fun onSuccess(response: Any?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "sendAtmosStatus2Device = $response")
        }

    }

    /**
     * Reached through enableHd. It sends EnableAmazonHD:1 or EnableAmazonHD:0, and the reply is
     * only logged, so the manager's HD flag is left unchanged.
     */
    fun sendHDStatus2Device(on: Boolean) {
        val deviceItem = if (AppContext.isBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val httpClient = HttpClient.forDevice(deviceItem)
        val deviceUrl = HttpClient.buildDeviceUrl(deviceItem)
        httpClient.get("${deviceUrl}EnableAmazonHD:${if (on) 1 else 0}", SendHdStatusCallback())
    }

    private class SendHdStatusCallback : NoOpCallback() {

        override fun onError(e: java.lang.Exception?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "sendHDStatus2Device error = $e")
        }

        override fun onSuccess(response: Any?) {
            AppLogger.appLog.write("LPMSAmazonMusic", "sendHDStatus2Device = $response")
        }

    }

    /**
     * Chooses a dialog by searching the raw message text. "BuyAccount" is checked first, so a
     * message containing both markers takes that path. That path shows error_report_0 through
     * ErrorReportDialogs. The "otherDevice" path shows a confirm dialog built from the general
     * error report. Any other message, or JSON that fails to parse, shows nothing.
     */
    fun showErrorDialog(activity: FragmentActivity?, errorMsg: String?) {
        if (errorMsg?.contains("BuyAccount") == true) {
            val errorEventBean =
                JsonUtils.fromJson(errorMsg, PrimeEventBean::class.java);
            if (errorEventBean != null) {
                val result = errorEventBean.result;
                if (result != null) {
                    result.error_report_0?.let {
                        ErrorReportDialogs.showErrorReport(activity, it);
                    }
                }
            }
        } else if (errorMsg?.contains("otherDevice") == true) {
            val bean =
                JsonUtils.fromJson(errorMsg, PrimeOtherDeviceBean::class.java);
            if (bean != null) {
                val result = bean.result;
                if (result != null) {
                    result.generalErrorReports?.generalErrorReports?.also {
                        // Both of the first two options must exist and be non-null, because the
                        // button labels and the replay URI are taken from them.
                        if (it.options != null && it.options.size >= 2) {
                            if (it.options[0] != null && it.options[1] != null) {
                                val title = it.brief;
                                val content = it.explanation;
                                val confirm =
                                    it.options[1].getLabel();
                                val cancel =
                                    it.options[0].getLabel();
                                // The confirm button carries options[1]'s label and the cancel
                                // button options[0]'s label.
                                KeyboardUtils2.showConfirmDialog(
                                    activity,
                                    title,
                                    content,
                                    confirm,
                                    cancel,
                                    ErrorOptionClickListener(it, bean, activity)
                                );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On confirm, builds the replay URL from the bean's requestURL plus options[0]'s uri. The body
     * is a start event for track position 0 stamped with the current UTC time, and rePlay POSTs
     * it. Cancel does nothing.
     */
    private class ErrorOptionClickListener constructor(
        private val data: ErrorReportData,
        private val bean: PrimeOtherDeviceBean,
        private val activity: FragmentActivity?
    ) : ConfirmCallback {
        override fun onConfirm() {
            val allUriStr = bean.requestURL + data.options[0].uri;
            val event = String.format(
                "{\"event\": \"start\", \"isDirectedPlay\": true, \"reason\": \"userSelectTrack\", \"trackPosition\": 0, \"wallClockTime\": \"%s\"}",
                getUtcTimestamp()
            );
            rePlay(allUriStr, event);
        }

        override fun onCancel() {
        }
    }

    /**
     * Looks up a track from requestParam through AmazonMusicManager.findTrackByArtist, with a
     * loading view shown on the root fragment's activity. showIndex chooses the error text, a
     * shorter timeout and the page that opens. A null or empty requestParam only shows the error
     * toast.
     */
    fun playSong(requestParam: String?, showIndex: Boolean) {
        val errorMessage = SkinUtils.getString(
            if (showIndex) "alarm_Fail" else "NewPlayView_This_song_isn_t_existed_in_an_album"
        );
        if (requestParam.isNullOrEmpty()) {
            CryptoUtils.showToast(
                AppContext.context,
                errorMessage
            );
            return;
        }
        // Loading timeout in milliseconds: 15 s when showIndex is true, otherwise 30 s.
        val timeout = if (showIndex) 15000L else 30000L;
        val fragment = MusicSourceDispatcher.getInstance().rootFragment
        KeyboardUtils2.showLoading(fragment?.activity, timeout);
        val m = AmazonMusicManager.getInstance();
        m.findTrackByArtist(requestParam, PlayItemCallback(errorMessage, showIndex));
    }

    /**
     * Two-stage handler. onPlayItemChecked returns true only for a found item when showIndex is
     * false; that is the only case it leaves to onItemResolved. It returns false after showing the
     * error toast for a null item, or after opening FragAMIndex with the item when showIndex is
     * true.
     */
    private class PlayItemCallback constructor(
        private val errorMessage: String?,
        private val showIndex: Boolean
    ) : PlayItemSelector {
        override fun onPlayItemChecked(item: AmazonPlayItem?): Boolean {
            if (item == null) {
                val fragment = MusicSourceDispatcher.getInstance().rootFragment
                KeyboardUtils2.hideLoading(fragment?.activity);
                CryptoUtils.showToast(
                    AppContext.context,
                    errorMessage
                );
            } else if (showIndex) {
                val fragment = MusicSourceDispatcher.getInstance().rootFragment;
                KeyboardUtils2.hideLoading(fragment?.activity);
                // The fragment is added on top of the root fragment, not replacing the stack, so
                // the user can go back.
                KeyboardUtils2.post {
                    val frag = FragAMIndex();
                    frag.setPlayItem(item);
                    FragmentHelper.addFragment(
                        MusicSourceDispatcher.getInstance().rootFragment,
                        frag,
                        true
                    );
                }
            } else {
                // The loading view stays up here; onItemResolved hides it.
                return true;
            }
            return false;
        }

        /**
         * Always hides the loading view. A non-null item opens FragAMDetail only when showIndex is
         * false. A null item shows the error toast whatever showIndex is.
         */
        override fun onItemResolved(item: AmazonPlayItem?) {
            val fragment = MusicSourceDispatcher.getInstance().rootFragment;
            KeyboardUtils2.hideLoading(fragment?.activity);
            if (item != null) {
                if (!showIndex) {
                    KeyboardUtils2.post {
                        val frag = FragAMDetail();
                        frag.setPlayItem(item);
                        FragmentHelper.addFragment(
                            MusicSourceDispatcher.getInstance().rootFragment,
                            frag,
                            true
                        );
                    }
                }
            } else {
                CryptoUtils.showToast(
                    AppContext.context,
                    errorMessage
                );
            }
        }
    }
}
