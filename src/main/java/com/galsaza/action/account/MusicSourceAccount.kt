/*
 * Connects app state to the music-source accounts held on a streaming device. Outgoing requests go
 * through the device's service provider or an HttpClient and report back through callbacks; these
 * cover logout and reading or writing a stream service config. onDeviceChanged turns the device's
 * LastChange map into several effects: play-queue updates, local session clearing, message-bus
 * login-status messages and account-status observer notifications. logout and onDeviceChanged
 * share FragQobuzBase.skipLoginUpdate: logout raises it before a Qobuz request, and
 * onDeviceChanged consumes it when the device reports that logout. The config and version methods
 * target the backup device when AppContext.useBackupDevice is set, while getCurrentPlayIndex and
 * the uuid check in onDeviceChanged use the current device.
 */
package com.galsaza.action.account

import android.text.TextUtils
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.StreamServiceConfig
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.zentalia.lpmstidal.bean.TidalUserInfo
import com.media.amazon.AmazonMusicManager
import com.lpms.amazon.session.PrimeSession
import com.lib.app.AppContext
import com.lpms.calmradio.CalmRadioManager
import com.lpms.calmradio.CalmRadioSession
import com.garlemex.session.DeezerManager
import com.garlemex.session.DeezerSession
import com.prirovio.api.PandoraSession
import com.soundcloud.api.SoundCloudManager
import com.lpms.soundmachine.SoundMachineManager
import com.lpms.soundmachine.SoundMachineSession
import com.lpms.spotify.session.ZentaliaSpotifySession
import com.lpms.stream.callback.ConfigCallback
import com.zentalia.tidal.TidalManager
import com.zentalia.tidal.auth.TidalSessionManager
import com.lpms.tunein.TuneInManager
import com.lpms.tunein.callback.TuneInCallback
import com.lpms.tunein.session.TuneInSession
import com.skin.SkinUtils
import com.version.compare.VersionComparator
import com.galsaza.action.command.DeviceActionConstants
import com.galsaza.action.deezer.DeezerApi
import com.galsaza.action.deezer.DeezerLoginManager
import com.galsaza.action.deezer.DeezerUserInfoStore
import com.galsaza.action.iheartradio2.IHeartRadioApi
import com.galsaza.action.iheartradio2.IHeartRadioSettings as IHeartRadioManager
import com.galsaza.action.log.AppLogger
import com.galsaza.action.lpmslib.bean.LPMSLoginException
import com.galsaza.action.lpmslib.bean.LPMSNotifyBase
import com.galsaza.action.lpmslib.bean.PlayQueueExceptionBean
import com.galsaza.action.lpmslib.bean.PlayQueueNotifyBean
import com.galsaza.action.lpmslib.newtidal.bean.NewTidalPlayErrorInfo
import com.galsaza.action.lpmslib.spotify.bean.SpotifyUserinfoBean
import com.galsaza.action.calmradio.callback.LogoutCallback
import com.galsaza.action.pandora2.PandoraAccountStore
import com.galsaza.action.qobuz2.QobuzManager
import com.galsaza.action.spotify.SpotifyManager
import com.galsaza.action.tidal.TidalLoginHelper
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction
import com.galsaza.action.qobuz.PlaybackSettingsManager
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager
import com.galsaza.action.tuneIn.bean.DeviceTokenInfo
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceInfoExt
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceStreamServices
import com.galsaza.model.PlayQueueMessage
import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.model.playviewmore.PlayMoreManager
import com.galsaza.model.qobuz.observable.DataItem
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller
import com.galsaza.model.tidal.obervable.MessageBusHub
import com.galsaza.model.qobuz.observable.MessageItem
import com.galsaza.model.qobuz.observable.MessageType
import com.galsaza.model.tidal.obervable.TidalLoginStatus
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.ServiceCallback
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSupport
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase
import config.FeatureFlags
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape

object MusicSourceAccount {
    @JvmField val instance = this

    /**
     * Logs the given source out on the device and clears the locally cached session of that source.
     */
    @JvmStatic
    fun logout(
        item: DeviceItem?,
        source: String,
        callback: LogoutCallback?
    ) {
        // For newTuneIn the TuneIn logout runs first, and only its success triggers removal of the
        // "newTuneIn" queue item on the device. The callback succeeds only when both steps
        // succeed. No local TuneIn session is cleared on this path; onDeviceChanged clears it when
        // the device later reports a TuneIn logout.
        if (source == "newTuneIn") {
            TuneInManager.getInstance().logout(object : TuneInCallback {
                override fun onSuccess() {
                    // The provider is looked up inside the TuneIn callback, using the uuid of the
                    // passed item; a null item gives a null uuid here.
                    val provider = DeviceServiceManager.getInstance().getProvider(item?.uuid)
                    if (provider != null) {
                        provider.makeDlnaDeleteQueueItem(
                            "newTuneIn",
                            object : ServiceCallback {
                                override fun onSuccess(o: Map<*, *>?) {
                                    callback?.onSuccess()
                                }

                                override fun onFailure(error: Throwable?) {
                                    // The Throwable is wrapped in a new Exception, so callers
                                    // receive it as the cause rather than as the error itself.
                                    callback?.onError(Exception(error))
                                }
                            })
                    } else {
                        // Reached when no provider is registered for the device; the TuneIn logout
                        // has already completed by this point.
                        callback?.onError(Exception("Logout error"))
                    }
                }

                override fun onFailure() {
                    callback?.onError(Exception("Logout error"))
                }
            })
            // Returning here keeps newTuneIn out of the shared queue-item request further down.
            return
        }

        // Pandora deletes the whole device queue with makeDlnaDeleteQueue rather than a single
        // queue item. PandoraAccountStore is cleared only after the device confirms, so a failed
        // request leaves the stored Pandora user info in place.
        if (source == "Pandora") {
            val provider = DeviceServiceManager.getInstance().getProvider(item?.uuid)
            if (provider != null) {
                provider.makeDlnaDeleteQueue("Pandora", object : ServiceCallback {
                    override fun onSuccess(o: Map<*, *>?) {
                        PandoraAccountStore.clearUserInfo()
                        callback?.onSuccess()
                    }

                    override fun onFailure(error: Throwable?) {
                        callback?.onError(Exception(error))
                    }
                })
            } else {
                callback?.onError(Exception("Logout error"))
            }
            return
        }

        // The flag is raised before the request is sent, so it is already set when the device's
        // Qobuz logout event reaches onDeviceChanged. That method then resets it and returns
        // without publishing a login-status message. The flag is raised even when no provider is
        // found below; it then stays set until the next Qobuz logout event is handled.
        if (source == "Qobuz") {
            FragQobuzBase.skipLoginUpdate = true
        }
        // Every source other than newTuneIn and Pandora, Qobuz included, removes its queue item
        // through this shared request.
        val provider = DeviceServiceManager.getInstance().getProvider(item?.uuid)
        if (provider != null) {
            provider.makeDlnaDeleteQueueItem(source, object : ServiceCallback {
                // Local session state is cleared only once the device confirms the deletion. Qobuz
                // and any source not listed get no local clearing here; the Qobuz session is
                // cleared in onDeviceChanged when its logout event arrives.
                override fun onSuccess(o: Map<*, *>?) {
                    if (source == "ZentaliaSpotify") {
                        ZentaliaSpotifySession.clear()
                    } else if (source == "CalmRadio") {
                        CalmRadioSession.clear()
                    } else if (source == "Tidal") {
                        TidalSessionManager.clearSavedAccount()
                    } else if (source == "Prime") {
                        PrimeSession.clear()
                    } else if (source == "SoundMachine") {
                        SoundMachineSession.clear()
                    } else if (source == "SoundCloud") {
                        LPSoundCloudTokenManager.e.a()
                    } else if (source == "Deezer2") {
                        DeezerSession.clearUserId()
                    } else if (source == "Pandora2") {
                        // "Pandora2" clears PandoraSession, which is separate from the
                        // PandoraAccountStore used by the "Pandora" path above.
                        PandoraSession.clearUserInfo()
                    }
                    // The caller is told of success only after the matching local clearing step
                    // has run.
                    callback?.onSuccess()
                }

                override fun onFailure(error: Throwable?) {
                    // A failed deletion leaves every local session untouched, so the app keeps its
                    // cached login for that source.
                    callback?.onError(Exception(error))
                }
            })
        } else {
            callback?.onError(Exception("Logout error"))

        }
    }


    /**
     * Reads the play index reported by the current device as an Int. It returns 1 when there is no
     * current device, no DeviceInfoExt, or stored text that is not an integer: "7" gives 7, while
     * "" or "abc" give 1. It reads currentDevice even when AppContext.useBackupDevice is set.
     */
    fun getCurrentPlayIndex(): Int {
        val item: DeviceItem? = WAApplication.instance.currentDevice
        item?.let {
            val devInfoExt: DeviceInfoExt? = it.devInfoExt
            devInfoExt?.let {
                // toIntOrNull keeps bad device text from throwing and lets it fall back to 1.
                return it.dlnaCurrentPlayIndex.toIntOrNull() ?: 1
            }
        }
        return 1
    }


    /**
     * Asks the device for the config of one source with a GET whose URL ends in
     * "getStreamServiceConfig:" plus the source. For example, source "Tidal" gives a URL ending in
     * "getStreamServiceConfig:Tidal". The response message is handed to the callback without being
     * parsed.
     */
    fun getStreamServiceConfig(source: String, callback: ConfigCallback?) {
        // The device is chosen by AppContext.useBackupDevice, the same rule used by
        // setStreamServiceConfig and isServiceVersionSupported.
        val item: DeviceItem? = if (AppContext.useBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }

        // The command is appended directly to the device base URL; no separator is added here.
        val httpClient = HttpClient.forDevice(item)
        val url = HttpClient.buildDeviceUrl(item) + "getStreamServiceConfig:" + source
        AppLogger.appLog.info("LPMDPKit", "getStreamServiceConfig url = $url")
        httpClient.get(url, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                // Any success result that is not an HttpResult is turned into a failure, so
                // callers get onError instead of a success without a message. A null result
                // produces an Exception whose message is null.
                if (result is HttpResult) {
                    AppLogger.appLog.info(
                        "LPMDPKit",
                        "getStreamServiceConfig result = " + result.message
                    )
                    // The callback receives result.message as raw text; interpreting the config is
                    // left to the caller.
                    callback?.onSuccess(result.message)
                } else {
                    onFailure(Exception(result?.toString()))
                }
            }

            // The callback is notified before the failure is logged, and a null error reaches the
            // callback as null.
            override fun onFailure(error: Exception?) {
                callback?.onError(error)
                AppLogger.appLog.info(
                    "LPMDPKit",
                    "getStreamServiceConfig result = " + error?.message
                )
            }
        })
    }

    /**
     * Handles the LastChange values reported by a device: play queue state,
     * music source account events and login state changes.
     *
     * @param deviceItem   Device data
     * @param lastChanges  Service updates data
     */
    @JvmStatic
    fun onDeviceChanged(deviceItem: DeviceItem, lastChanges: Map<String, String>) {
        // Without a uuid the whole map is ignored, including any login or account events in it.
        val uuid = deviceItem.uuid ?: return
        val message = lastChanges["CurretPlayListName"]
        // Holds at most one play-queue message per call. When both CurretPlayListName and
        // CurrentIndex are present, the CurrentIndex message built below replaces the list-name
        // message, so only the index message is sent.
        var msgPara: PlayQueueMessage? = null
        if (message != null) {
            msgPara =
                PlayQueueMessage(
                    uuid,
                    PlayQueueMessage.PlayQueueMessageType.CurretPlayListName,
                    message
                )
            // The list name is stored globally for whichever device reports it, before the
            // current-device check that follows.
            AppContext.setCurrentPlayListName(message)
            if (FeatureFlags.playMoreQueueEnabled) {
                // Queue syncing applies only to updates from the current device, and only while
                // the play-more queue feature is on.
                if (uuid == WAApplication.instance.currentDeviceUuid) {
                    val playMoreSupport = PlayMoreSupport.getInstance()
                    val currentQueue =
                        playMoreSupport.getCurrentQueue()
                    if (currentQueue != null) {
                        // When the reported list is the cached play-more queue, the device index
                        // is copied into the device info and into PlayMoreManager. Any other list
                        // name means the cache no longer matches the device, so the mismatch is
                        // logged and the cached queue is cleared.
                        if (message == currentQueue.listname) {
                            val indexFromDid = lastChanges["CurrentIndex"]
                            if (indexFromDid != null) {
                                // In this matching-queue case the index is stored here and stored
                                // again at the CurrentIndex step below.
                                deviceItem.devInfoExt.setDlnaCurrentPlayIndex(indexFromDid)
                                // TextUtils.equals treats two nulls as equal, so setLastPlayIndex
                                // runs only when the cached index really differs, for example
                                // cached "3" and reported "4".
                                if (!TextUtils.equals(
                                        currentQueue.lastPlayIndex,
                                        indexFromDid
                                    )
                                ) {
                                    PlayMoreManager.getInstance().setLastPlayIndex(indexFromDid)
                                }
                            }
                        } else {
                            AppLogger.appLog.error(
                                "MUZO-UI",
                                "PlayMoreCurrentQueue  CurretPlayListName=$message 缓存currentQueue=" + currentQueue.listname
                            )
                            // Clearing here drops the cached queue; the list name itself has
                            // already been saved above.
                            PlayMoreManager.getInstance().clearQueue()
                        }
                    }
                }
            }
        }
        // Both the "LoopMpde" and "LoopMode" keys are accepted; if both are present, LoopMode is
        // applied last and wins. Values that are not integers are dropped by the empty catch and
        // leave the play mode unchanged.
        var `val` = lastChanges["LoopMpde"]
        if (`val` != null) {
            try {
                deviceItem.devInfoExt.setDlnaPlayMode(`val`.toInt())
            } catch (e: Exception) {
            }
        }
        `val` = lastChanges["LoopMode"]
        if (`val` != null) {
            try {
                deviceItem.devInfoExt.setDlnaPlayMode(`val`.toInt())
            } catch (e: Exception) {
            }
        }
        // CurrentIndex is stored for any reporting device, not only the current one, and it
        // replaces any list-name message built above.
        val s = lastChanges["CurrentIndex"]
        if (s != null) {
            deviceItem.devInfoExt.setDlnaCurrentPlayIndex(s)
            msgPara =
                PlayQueueMessage(
                    uuid,
                    PlayQueueMessage.PlayQueueMessageType.CurrentIndex,
                    s
                )
        }
        //notify msg
        if (msgPara != null) MenuSlideManager.getInstance().notifyPlayQueueChanged(msgPara)

        // The "info" value goes through XmlEscape.a before being parsed as a PlayQueueNotifyBean.
        // When that yields null, the event section is skipped and handling continues with the
        // online/userinfo pair.
        val bean: PlayQueueNotifyBean? = JsonUtils.fromJson(
            XmlEscape.a(lastChanges["info"]),
            PlayQueueNotifyBean::class.java
        )
        if (null != bean) {
            // type stays null for "exception" and unrecognised events. changedAccount is null in
            // those cases too, so no notification carrying that null type is built.
            var type: LPNotificationType? = null
            val changedAccount: LPAccount?
            var msgItem: MessageItem? = null
            // eventType is matched ignoring case, so "Logout" and "LOGOUT" both take this branch.
            if ("logout".equals(
                    bean.eventType,
                    true
                )
            ) {
                type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT
                // For SoundMachine, Deezer2, newTuneIn, Prime, Tidal, CalmRadio and SoundCloud,
                // the local session is cleared first, then the account object sent to observers
                // with a LOGOUT type is built. iHeartRadio, AldiLife, Rhapsody and Deezer instead
                // publish a loggedIn=false message on MessageBusHub and notify no observer.
                when (bean.source) {
                    "SoundMachine" -> {
                        // The session is cleared before the account is read, so the account sent
                        // to observers is the one read after clearing.
                        SoundMachineSession.clear()
                        changedAccount = SoundMachineManager.getInstance().account
                    }
                    "Deezer2" -> {
                        DeezerSession.clearUserId()
                        changedAccount = DeezerManager.createAccount()
                    }
                    "newTuneIn" -> {
                        TuneInSession.clear()
                        changedAccount = TuneInManager.getInstance().account
                    }
                    "iHeartRadio" -> {
                        IHeartRadioManager.getInstance().saveUserInfo(null, "")
                        msgItem =
                            MessageItem(MessageType.Type_iHeartRadio_Login_Status)
                        // TidalLoginStatus also serves as the login-status payload for message
                        // types that are not Tidal; only its loggedIn flag is set here.
                        val loginStatus = TidalLoginStatus()
                        loginStatus.loggedIn = false
                        msgItem.setMessage(loginStatus)
                        changedAccount = null
                    }
                    "Prime" -> {
                        // The provider is asked for primeGetInfoEx whatever the feature flag says.
                        // Local Prime state is cleared, and an account reported, only when
                        // amazonMusicEnabled is on.
                        val provider1 = DeviceServiceManager.getInstance().getProvider(uuid)
                        provider1?.primeGetInfoEx()
                        if (FeatureFlags.amazonMusicEnabled) {
                            PrimeSession.clear()
                            changedAccount = AmazonMusicManager.getInstance().createAccount()
                        } else {
                            changedAccount = null
                        }
                    }
                    "Qobuz" -> {
                        // The Qobuz session is cleared before the flag check, so this also happens
                        // for logouts started by logout() in this object.
                        PlaybackSettingsManager.getInstance().clearSession(null)
                        // When the flag was set by logout(), it is reset and the method returns at
                        // once. This skips the login-status message and the whole online/userinfo
                        // section for this call. Because the flag is reset, only the first Qobuz
                        // logout event after a logout() call is absorbed.
                        if (FragQobuzBase.skipLoginUpdate) {
                            FragQobuzBase.skipLoginUpdate = false
                            return
                        }
                        val qobuzMsgItem =
                            com.galsaza.model.qobuz.observable.MessageItem(com.galsaza.model.qobuz.observable.MessageType.Type_Login_Status)
                        val qobuzObLoginStatus =
                            DataItem()
                        qobuzObLoginStatus.bLogin = false
                        qobuzMsgItem.setMessage(qobuzObLoginStatus)
                        QobuzObervableInstaller.me().notifyQobuzStatus(qobuzMsgItem)
                        changedAccount = null
                    }
                    "Tidal" -> {
                        TidalSessionManager.clearSavedAccount()
                        // The saved Tidal account is cleared before buildAccount, so observers
                        // receive the account built after clearing.
                        changedAccount = TidalManager.getInstance().buildAccount()
                    }
                    "CalmRadio" -> {
                        CalmRadioSession.clear()
                        changedAccount = CalmRadioManager.getInstance().account
                    }
                    "SoundCloud" -> {
                        LPSoundCloudTokenManager.e.a()
                        changedAccount = SoundCloudManager.buildAccount()
                    }
                    "AldiLife" -> {
                        // AldiLife clears the user with the same "Rhapsody" argument as the
                        // Rhapsody branch; the two differ only in the message type they publish.
                        RhapsodyUserInfoManager.getInstance().clearUser(
                            null,
                            "",
                            "Rhapsody"
                        )
                        msgItem =
                            MessageItem(MessageType.Type_AldiLife_Login_Status)
                        val loginStatus = TidalLoginStatus()
                        loginStatus.loggedIn = false
                        msgItem.setMessage(loginStatus)
                        changedAccount = null
                    }
                    "Rhapsody" -> {
                        RhapsodyUserInfoManager.getInstance().clearUser(
                            null,
                            "",
                            "Rhapsody"
                        )
                        msgItem =
                            MessageItem(MessageType.Type_Napster_Login_Status)
                        val loginStatus = TidalLoginStatus()
                        loginStatus.loggedIn = false
                        msgItem.setMessage(loginStatus)
                        changedAccount = null
                    }
                    "Deezer" -> {
                        DeezerUserInfoStore.getInstance().saveUserInfo(null)
                        msgItem =
                            MessageItem(MessageType.Type_Deezer_Login_Status)
                        val loginStatus = TidalLoginStatus()
                        loginStatus.loggedIn = false
                        msgItem.setMessage(loginStatus)
                        changedAccount = null
                    }
                    else -> changedAccount = null
                }
            } else if ("accountChange".equals(
                    bean.eventType,
                    true
                )
            ) {
                // For account-backed sources, a CHANGE notification is sent only when three things
                // hold: the payload carries a token, a user id is stored locally, and the
                // payload's user differs from it. For example, payload id "42" with stored "17"
                // notifies, while stored "42" or an empty stored id notifies nothing.
                type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                when (bean.source) {
                    "SoundMachine" -> {
                        // SoundMachine compares the payload id with the stored userId, and only
                        // when the payload access_token is non-empty.
                        val smInfo = bean.getRealPayload(
                            SoundMachineUserInfo::class.java
                        )
                        if (smInfo != null) {
                            if (!TextUtils.isEmpty(smInfo.access_token)) {
                                val account = SoundMachineManager.getInstance().account
                                if (!TextUtils.isEmpty(account.userId)) {
                                    if (!TextUtils.equals(
                                            smInfo.id,
                                            account.userId
                                        )
                                    ) {
                                        // The account reported is the one built locally by the
                                        // manager, not the payload; the payload is used only for
                                        // the comparison.
                                        changedAccount =
                                            SoundMachineManager.getInstance().account
                                    } else {
                                        changedAccount = null
                                    }
                                } else {
                                    changedAccount = null
                                }
                            } else {
                                changedAccount = null
                            }
                        } else {
                            changedAccount = null
                        }
                    }
                    "Deezer2" -> {
                        // Deezer2 checks the payload userId rather than a token.
                        // DeezerManager.createAccount is called separately for the emptiness
                        // check, the comparison and the result.
                        val dzInfo = bean.getRealPayload(
                            DeezerUserInfo::class.java
                        )
                        if (dzInfo != null) {
                            if (!TextUtils.isEmpty(dzInfo.userId)
                                && !TextUtils.isEmpty(DeezerManager.createAccount().userId)
                            ) {
                                if (!TextUtils.equals(
                                        dzInfo.userId,
                                        DeezerManager.createAccount().userId
                                    )
                                ) {
                                    changedAccount = DeezerManager.createAccount()
                                } else {
                                    changedAccount = null
                                }
                            } else {
                                changedAccount = null
                            }
                        } else {
                            changedAccount = null
                        }
                    }
                    "newTuneIn" -> {
                        // newTuneIn compares the payload username with the stored userId,
                        // following the same nested checks as SoundMachine.
                        val tuneInInfo =
                            bean.getRealPayload(DeviceTokenInfo::class.java)
                        if (tuneInInfo != null) {
                            if (!TextUtils.isEmpty(tuneInInfo.username)) {
                                val account = TuneInManager.getInstance().account
                                if (!TextUtils.isEmpty(account.userId)) {
                                    if (!TextUtils.equals(
                                            tuneInInfo.username,
                                            account.userId
                                        )
                                    ) {
                                        changedAccount = TuneInManager.getInstance().account
                                    } else {
                                        changedAccount = null
                                    }
                                } else {
                                    changedAccount = null
                                }
                            } else {
                                changedAccount = null
                            }
                        } else {
                            changedAccount = null
                        }
                    }
                    "iHeartRadio" -> {
                        // With a session id, the method returns outright when no user is stored
                        // locally or the payload name matches the stored one; that return also
                        // skips the online/userinfo section. Without a session id the comparison
                        // is skipped and a loggedIn=true message is built. A null parse result
                        // builds nothing.
                        val irInfo = IHeartRadioApi.parseUserInfo(bean.payload)
                        if (irInfo != null) {
                            if (!TextUtils.isEmpty(irInfo.sessionId)) {
                                val account = IHeartRadioRequestAction.getAccount()
                                if (TextUtils.isEmpty(account.userId)) {
                                    return
                                }
                                if (TextUtils.equals(
                                        irInfo.name,
                                        account.userId
                                    )
                                ) {
                                    return
                                }
                            }
                            msgItem = MessageItem(
                                MessageType.Type_iHeartRadio_Login_Status
                            )
                            val loginStatus = TidalLoginStatus()
                            loginStatus.loggedIn = true
                            msgItem.setMessage(loginStatus)
                        }
                        changedAccount = null
                    }
                    "Qobuz" -> {
                        // Qobuz follows the iHeartRadio pattern: with a token, a missing or
                        // matching stored id returns from the method. Otherwise a bLogin=true
                        // status goes straight to QobuzObervableInstaller rather than through
                        // msgItem.
                        val qbInfo =
                            QobuzManager.parseUserInfo(deviceItem, bean.payload)
                        if (qbInfo != null) {
                            if (!TextUtils.isEmpty(qbInfo.auth_token)) {
                                val account = QobuzApi.buildAccount()
                                if (TextUtils.isEmpty(account.userId)) {
                                    return
                                }
                                if (TextUtils.equals(
                                        qbInfo.id,
                                        account.userId
                                    )
                                ) {
                                    return
                                }
                            }
                            val qobuzMsgItem = com.galsaza.model.qobuz.observable.MessageItem(
                                com.galsaza.model.qobuz.observable.MessageType.Type_Login_Status
                            )
                            val qobuzObLoginStatus =
                                DataItem()
                            qobuzObLoginStatus.bLogin = true
                            qobuzMsgItem.setMessage(qobuzObLoginStatus)
                            QobuzObervableInstaller.me().notifyQobuzStatus(qobuzMsgItem)
                        }
                        changedAccount = null
                    }
                    "Tidal" -> {
                        // The payload user id is converted to a String before comparing. A payload
                        // without a user yields null, which differs from any non-empty stored id
                        // and so reports a change.
                        val tlInfo = bean.getRealPayload(TidalUserInfo::class.java)
                        if (tlInfo != null) {
                            if (!TextUtils.isEmpty(tlInfo.access_token)) {
                                val account = TidalManager.getInstance().buildAccount()
                                if (!TextUtils.isEmpty(account.userId)) {
                                    if (!TextUtils.equals(
                                            tlInfo.user?.userId?.toString(),
                                            account.userId
                                        )
                                    ) {
                                        changedAccount = TidalManager.getInstance().buildAccount()
                                    } else {
                                        changedAccount = null
                                    }
                                } else {
                                    changedAccount = null
                                }
                            } else {
                                changedAccount = null
                            }
                        } else {
                            changedAccount = null
                        }
                    }
                    "CalmRadio" -> {
                        // CalmRadio matches the payload userName against the stored userId.
                        val crInfo = bean.getRealPayload(
                            CalmRadioUserInfo::class.java
                        )
                        if (crInfo != null) {
                            if (!TextUtils.isEmpty(crInfo.accessToken)) {
                                val account = CalmRadioManager.getInstance().account
                                if (!TextUtils.isEmpty(account.userId)) {
                                    if (!TextUtils.equals(
                                            crInfo.userName,
                                            account.userId
                                        )
                                    ) {
                                        changedAccount = CalmRadioManager.getInstance().account
                                    } else {
                                        changedAccount = null
                                    }
                                } else {
                                    changedAccount = null
                                }
                            } else {
                                changedAccount = null
                            }
                        } else {
                            changedAccount = null
                        }
                    }
                    "SoundCloud" -> {
                        // The stored SoundCloud account is rebuilt for the emptiness check, for
                        // the comparison and again for the result.
                        val scInfo = bean.getRealPayload(
                            SoundCloudUserInfo::class.java
                        )
                        if (scInfo != null) {
                            if (!TextUtils.isEmpty(scInfo.accessToken)
                                && !TextUtils.isEmpty(SoundCloudManager.buildAccount().userId)
                            ) {
                                if (!TextUtils.equals(
                                        scInfo.userId,
                                        SoundCloudManager.buildAccount().userId
                                    )
                                ) {
                                    changedAccount = SoundCloudManager.buildAccount()
                                } else {
                                    changedAccount = null
                                }
                            } else {
                                changedAccount = null
                            }
                        } else {
                            changedAccount = null
                        }
                    }
                    "Deezer" -> {
                        // Deezer compares the payload user_name with the stored userId and returns
                        // from the method in the same cases as iHeartRadio.
                        val dzInfo =
                            DeezerLoginManager.parseUserInfo(bean.payload)
                        if (dzInfo != null) {
                            if (!TextUtils.isEmpty(dzInfo.access_token)) {
                                val account = DeezerApi.buildAccount()
                                if (TextUtils.isEmpty(account.userId)) {
                                    return
                                }
                                if (TextUtils.equals(
                                        dzInfo.user_name,
                                        account.userId
                                    )
                                ) {
                                    return
                                }
                            }
                            // This publishes on the Deezer login status type and attaches the
                            // raw payload.
                            msgItem = MessageItem(
                                MessageType.Type_Deezer_Login_Status
                            )
                            val loginStatus = TidalLoginStatus()
                            loginStatus.loggedIn = true
                            loginStatus.payload = bean.payload
                            msgItem.setMessage(loginStatus)
                        }
                        changedAccount = null
                    }
                    else -> changedAccount = null
                }
            } else if ("exception".equals(bean.eventType, true)) {
                val data = bean.getRealPayload(
                    PlayQueueExceptionBean::class.java
                )
                changedAccount = null
                if (data != null) {
                    when (data.source) {
                        "Tidal" -> {
                            // The device exception is reshaped into NewTidalPlayErrorInfo so that
                            // the same TidalLoginHelper display used in the online/userinfo path
                            // can show it. subStatus falls back to 0 and userMessage to null when
                            // exceptionInfo is missing.
                            val errorInfo = NewTidalPlayErrorInfo()
                            errorInfo.errorType = data.exceptionType
                            val playLoad = NewTidalPlayErrorInfo.PlayLoadBean()
                            playLoad.status = data.errorCode
                            playLoad.subStatus =
                                data.exceptionInfo?.subErrorCode ?: 0
                            playLoad.userMessage =
                                data.exceptionInfo?.errorDescription
                            errorInfo.playLoad = playLoad
                            TidalLoginHelper.showPlayError(errorInfo)
                        }
                        else -> {
                            // For other sources, a toast is shown only when exceptionModule equals
                            // "imuzop"; events from any other module are ignored. The text is the
                            // code, a space and a localized message. 400, 401 and 404 have their
                            // own texts, codes from 500 to 599 get the internal-error text, and
                            // every other code gets the unexpected-error text. For example, 503
                            // gives the internal-error text and 302 the unexpected one.
                            if ("imuzop" == data.exceptionModule) {
                                val errorCode = data.errorCode
                                CryptoUtils.showToast(
                                    AppContext.logTag,
                                    data.errorCode
                                        .toString() + " " + if (errorCode == 400) SkinUtils.getText(
                                        "NewContent_Bad_Request__Please_send_us_feedback_to_assist_in_resolving_this_issue_"
                                    ) else if (errorCode == 401) SkinUtils.getText(
                                        "NewContent_Unauthorized__Please_send_us_feedback_to_assist_in_resolving_this_issue_"
                                    ) else if (errorCode == 404) SkinUtils.getText(
                                        "NewContent_Not_Found__The_requested_track_is_currently_unavailable_"
                                    ) else if (500 > errorCode || 599 < errorCode) SkinUtils.getText(
                                        "NewContent_Unexpected_Error__Something_went_wrong__please_send_us_feedback_to_assist_in_resolving_this_issue__"
                                    ) else SkinUtils.getText(
                                        "NewContent_Internal_Error__Something_went_wrong_on_the_music_service_s_end_"
                                    )
                                )
                            }
                        }
                    }
                }
            } else {
                changedAccount = null
            }
            // In every branch that sets msgItem, changedAccount is null, so one event yields at
            // most one of the two notifications.
            if (msgItem != null) MessageBusHub.getInstance().publish(msgItem)
            // Observers get the account as JSON, together with the uuid taken from devStatus
            // rather than the uuid read at the top.
            if (changedAccount != null) {
                LPDeviceObserverManager.getInstance().notifyAccountStatusObserver(
                    LPNotification.NotifiyBuilder()
                        .setType(type)
                        .setPayload(JsonUtils.toJson(changedAccount))
                        .setUuid(deviceItem.devStatus.uuid)
                        .build()
                )
            }
        }
        // This section runs only when both online and userinfo are present; a missing key ends the
        // method. userinfo passes through XmlEscape.a first, and a null result there also ends the
        // method.
        val online = lastChanges["online"] ?: return
        val userinfo = XmlEscape.a(lastChanges["userinfo"]) ?: return

        // Unlike the queue and event sections above, this part ignores AppContext.useBackupDevice
        // and compares against the current device only.
        val curDevProvider = WAApplication.instance.currentDevice
        if (uuid != curDevProvider?.uuid) {
            //如果不是当前设备的回调，不做处理
            return
        }

        // type starts as LOGOUT and is switched to CHANGE only in branches that detect a different
        // user. A logout and an unchanged account both leave it as LOGOUT, and the latter sends
        // nothing.
        var type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT
        val changedAccount: LPAccount?
        if (online.contains("tidal", false)) {
            val msgVal = MessageItem(MessageType.Type_Tidal_Login_Status)
            val loginStatus =
                TidalLoginStatus()
            // Any userinfo containing "logout" counts as logged out. The status, with the raw
            // userinfo attached, is published before the account is worked out, for logins and
            // logouts alike.
            loginStatus.loggedIn = !userinfo.contains("logout", false)
            loginStatus.payload = userinfo
            msgVal.setMessage(loginStatus)
            MessageBusHub.getInstance().publish(msgVal)
            if (userinfo.contains("logout", false)) {
                // The saved account is cleared before buildAccount, so the LOGOUT notification
                // carries the account built after clearing.
                TidalSessionManager.clearSavedAccount()
                changedAccount = TidalManager.getInstance().buildAccount()
            } else {
                val tidalInfo = JsonUtils.fromJson(userinfo, TidalUserInfo::class.java)
                if (tidalInfo != null) {
                    if (!TextUtils.isEmpty(tidalInfo.access_token)) {
                        val account = TidalManager.getInstance().buildAccount()
                        if (!TextUtils.isEmpty(account.userId)) {
                            if (!TextUtils.equals(
                                    tidalInfo.user?.userId?.toString(),
                                    account.userId
                                )
                            ) {
                                type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                // Only a user id that differs from a non-empty stored one switches
                                // the notification to CHANGE.
                                changedAccount = TidalManager.getInstance().buildAccount()
                            } else {
                                changedAccount = null
                            }
                        } else {
                            changedAccount = null
                        }
                    } else {
                        changedAccount = null
                    }
                } else {
                    changedAccount = null
                }
            }

            // When no account change was found, including same-user logins and userinfo that is
            // not Tidal user JSON, userinfo is tried as a NewTidalPlayErrorInfo. It is shown
            // whenever that parse yields an object.
            if (changedAccount == null) {
                val errorInfo = JsonUtils.fromJson(userinfo, NewTidalPlayErrorInfo::class.java)
                if (errorInfo != null) {
                    TidalLoginHelper.showPlayError(errorInfo)
                }
            }

        } else if (online.contains("ZentaliaSpotify", false)) {
            // Spotify only updates the stored account id and does not notify account observers.
            val info = JsonUtils.fromJson(
                userinfo,
                SpotifyUserinfoBean::class.java
            )
            if (info != null) {
                SpotifyManager.setAccountId(info.getUserid())
            }
            changedAccount = null
        } else if (online.contains("soundmachine", false)) {
            // SoundMachine treats only the exact text "logout" as a logout. Tidal, CalmRadio,
            // SoundCloud, Deezer2 and TuneIn accept any userinfo that contains it.
            if (userinfo == "logout") {
                SoundMachineSession.clear()
                changedAccount = SoundMachineManager.getInstance().account
            } else {

                val smInfo = JsonUtils.fromJson(userinfo, SoundMachineUserInfo::class.java)
                if (smInfo != null) {
                    if (!TextUtils.isEmpty(smInfo.access_token)) {
                        val account = SoundMachineManager.getInstance().account
                        if (!TextUtils.isEmpty(account.userId)) {
                            if (!TextUtils.equals(
                                    smInfo.id,
                                    account.userId
                                )
                            ) {
                                type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                changedAccount = SoundMachineManager.getInstance().account
                            }else{
                                changedAccount = null
                            }
                        }else{
                            changedAccount = null
                        }
                    } else {
                        changedAccount = null
                    }
                } else {
                    changedAccount = null
                }

                // When no change is detected, the raw userinfo is forwarded to data observers as a
                // passthrough message tagged "SoundMachine"; this notification carries no uuid.
                if (changedAccount == null) {
                    val base = LPMSNotifyBase()
                    base.setSource("SoundMachine")
                    base.setPayload(userinfo)
                    LPDeviceObserverManager.getInstance().notifyDataObserver(
                        LPNotification.NotifiyBuilder()
                            .setType(LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED)
                            .setPayload(JsonUtils.toJson(base))
                            .build()
                    )
                }

            }

        } else if (online.contains("CalmRadio", false)) {
            if (userinfo.contains(
                    "logout",
                    false
                )
            ) {
                CalmRadioSession.clear()
                changedAccount = CalmRadioManager.getInstance().account
            } else {
                // CalmRadio repeats the SoundMachine checks but matches the stored userId against
                // the payload userName.
                val crInfo = JsonUtils.fromJson(userinfo, CalmRadioUserInfo::class.java)
                if (crInfo != null) {
                    if (!TextUtils.isEmpty(crInfo.accessToken)) {
                        val account = CalmRadioManager.getInstance().account
                        if (!TextUtils.isEmpty(account.userId)) {
                            if (!TextUtils.equals(
                                    crInfo.userName,
                                    account.userId
                                )
                            ) {
                                type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                changedAccount = CalmRadioManager.getInstance().account
                            }else{
                                changedAccount = null
                            }
                        }else{
                            changedAccount = null
                        }
                    } else {
                        changedAccount = null
                    }
                } else {
                    changedAccount = null
                }

                if (changedAccount == null) {
                    val base = LPMSNotifyBase()
                    base.setSource("CalmRadio")
                    base.setPayload(userinfo)
                    LPDeviceObserverManager.getInstance().notifyDataObserver(
                        LPNotification.NotifiyBuilder()
                            .setType(LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED)
                            .setPayload(JsonUtils.toJson(base))
                            .build()
                    )
                }

            }
        } else if (online.contains("SoundCloud", false)) {
            if (userinfo.contains("logout", false)) {
                LPSoundCloudTokenManager.e.a()
                changedAccount = SoundCloudManager.buildAccount()
            } else {
                // SoundCloud follows the same checks, rebuilding the stored account for each
                // comparison and for the result.
                val scInfo = JsonUtils.fromJson(userinfo, SoundCloudUserInfo::class.java)
                if (scInfo != null) {
                    if (!TextUtils.isEmpty(scInfo.accessToken)
                        && !TextUtils.isEmpty(SoundCloudManager.buildAccount().userId)
                    ) {
                        if (!TextUtils.equals(
                                scInfo.userId,
                                SoundCloudManager.buildAccount().userId
                            )
                        ) {
                            type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                            changedAccount = SoundCloudManager.buildAccount()
                        }else{
                            changedAccount = null
                        }
                    } else {
                        changedAccount = null
                    }
                } else {
                    changedAccount = null
                }

                if (changedAccount == null) {
                    val base = LPMSNotifyBase()
                    base.setSource("SoundCloud")
                    base.setPayload(userinfo)
                    LPDeviceObserverManager.getInstance().notifyDataObserver(
                        LPNotification.NotifiyBuilder()
                            .setType(LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED)
                            .setPayload(JsonUtils.toJson(base))
                            .build()
                    )
                }

            }
        } else if (online.contains("iheartradio", false)) {
            // Unlike the info-event branch, a null parse result here still publishes
            // loggedIn=true. The early returns for a missing or matching stored user end the
            // method without publishing.
            val msg = MessageItem(MessageType.Type_iHeartRadio_Login_Status)
            val mst =
                TidalLoginStatus()
            if (userinfo == "logout") {
                IHeartRadioManager.getInstance().saveUserInfo(null, "")
                mst.loggedIn = false
            } else {
                val irInfo = IHeartRadioApi.parseUserInfo(userinfo)
                if (irInfo != null) {
                    if (!TextUtils.isEmpty(irInfo.sessionId)) {
                        val account = IHeartRadioRequestAction.getAccount()
                        if (TextUtils.isEmpty(account.userId)) {
                            return
                        }
                        if (TextUtils.equals(
                                irInfo.name,
                                account.userId
                            )
                        ) {
                            return
                        }
                    }
                }
                mst.loggedIn = true
            }
            msg.setMessage(mst)
            MessageBusHub.getInstance().publish(msg)
            changedAccount = null
        } else if (online.contains("rhapsody", false)) {
            // Only these two exact texts are acted on; any other userinfo for this source only
            // sets changedAccount to null.
            if (userinfo == "logout") {
                RhapsodyUserInfoManager.getInstance().clearUser(null, "", "Rhapsody")
                val msg = MessageItem(MessageType.Type_Napster_Login_Status)
                val mst =
                    TidalLoginStatus()
                mst.loggedIn = false
                msg.setMessage(mst)
                MessageBusHub.getInstance().publish(msg)
            } else if (userinfo == "account is in use in another location.") {
                AppLogger.appLog.error(
                    "MUZO-UI",
                    "Rhapsody account is in use in another location."
                )
                val msg = MessageItem(MessageType.Type_Napster_Account_Is_In_Use_In_Another_Location)
                MessageBusHub.getInstance().publish(msg)
            }
            changedAccount = null
        } else if (online.contains("aldilife", false)) {
            val msg = MessageItem(MessageType.Type_AldiLife_Login_Status)
            val mst =
                TidalLoginStatus()
            // loggedIn is false only for the exact text "logout", and no local AldiLife state is
            // cleared here.
            mst.loggedIn = userinfo != "logout"
            msg.setMessage(mst)
            MessageBusHub.getInstance().publish(msg)
            changedAccount = null
        } else if (online.contains("Deezer2", false)) {
            if (userinfo.contains("logout", false)) {
                DeezerSession.clearUserId()
                changedAccount = DeezerManager.createAccount()
            } else {
                val dzInfo = JsonUtils.fromJson(userinfo, DeezerUserInfo::class.java)
                if (dzInfo != null) {
                    if (!TextUtils.isEmpty(dzInfo.userId)
                        && !TextUtils.isEmpty(DeezerManager.createAccount().userId)
                    ) {
                        if (!TextUtils.equals(
                                dzInfo.userId,
                                DeezerManager.createAccount().userId
                            )
                        ) {
                            type = LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                            changedAccount = DeezerManager.createAccount()
                        }else{
                            changedAccount = null
                        }
                    }else{
                        changedAccount = null
                    }
                } else {
                    changedAccount = null
                }
                // As with the other account sources, a login that is not a change is passed
                // through raw, tagged "Deezer2".
                if (changedAccount == null) {
                    val base = LPMSNotifyBase()
                    base.setSource("Deezer2")
                    base.setPayload(userinfo)
                    LPDeviceObserverManager.getInstance().notifyDataObserver(
                        LPNotification.NotifiyBuilder()
                            .setType(LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED)
                            .setPayload(JsonUtils.toJson(base))
                            .build()
                    )
                }
            }
        } else if (online.contains("deezer", false)) {
            val msgVal = MessageItem(MessageType.Type_Deezer_Login_Status)
            val loginStatus = TidalLoginStatus()
            // Only the exact text "logout" clears the stored Deezer user info; anything else is
            // treated as login data.
            if (userinfo == "logout") {
                DeezerUserInfoStore.getInstance()
                    .saveUserInfo(null)
                loginStatus.loggedIn = false
            } else {
                // With a token present, the method returns when the stored id is missing or equals
                // user_name. A null parse result leaves loggedIn as constructed. The raw userinfo
                // is attached in every non-logout case that reaches publishing.
                val dzInfo = DeezerLoginManager.parseUserInfo(userinfo)
                if (dzInfo != null) {
                    if (!TextUtils.isEmpty(dzInfo.access_token)) {
                        val account = DeezerApi.buildAccount()
                        if (TextUtils.isEmpty(account.userId)) {
                            return
                        }
                        if (TextUtils.equals(
                                dzInfo.user_name,
                                account.userId
                            )
                        ) {
                            return
                        }
                    }
                    loginStatus.loggedIn = true
                }
                loginStatus.payload = userinfo
            }
            msgVal.setMessage(loginStatus)
            MessageBusHub.getInstance().publish(msgVal)
            changedAccount = null
        } else if (online.contains("qobuz", false)) {
            val msgVal = com.galsaza.model.qobuz.observable.MessageItem(
                com.galsaza.model.qobuz.observable.MessageType.Type_Login_Status
            )
            val qobuzObLoginStatus =
                DataItem()
            // The Qobuz logout reuses the skip-flag logic of the info-event branch. A logout
            // started by logout() in this object is therefore absorbed by whichever of the two
            // paths handles it first.
            if (userinfo == "logout") {
                PlaybackSettingsManager.getInstance().clearSession(null)
                if (FragQobuzBase.skipLoginUpdate) {
                    FragQobuzBase.skipLoginUpdate = false
                    return
                }
                qobuzObLoginStatus.bLogin = false
            } else {
                val qbInfo =
                    QobuzManager.parseUserInfo(deviceItem, userinfo)
                // A null parse result leaves bLogin as constructed, and that status is still sent.
                if (qbInfo != null) {
                    if (!TextUtils.isEmpty(qbInfo.auth_token)) {
                        val account = QobuzApi.buildAccount()
                        if (TextUtils.isEmpty(account.userId)) {
                            return
                        }
                        if (TextUtils.equals(
                                qbInfo.id,
                                account.userId
                            )
                        ) {
                            return
                        }
                    }
                    qobuzObLoginStatus.bLogin = true
                }
            }
            msgVal.setMessage(qobuzObLoginStatus)
            QobuzObervableInstaller.me().notifyQobuzStatus(msgVal)
            changedAccount = null
        } else if (online.contains("primemusic", false)) {
            // primeGetInfoEx is requested on logout regardless of the flag. Local Prime state is
            // cleared, and an account reported, only when amazonMusicEnabled is on.
            if (userinfo == "logout") {
                val provider1 = DeviceServiceManager.getInstance().getProvider(uuid)
                provider1?.primeGetInfoEx()
                changedAccount = if (FeatureFlags.amazonMusicEnabled) {
                    PrimeSession.clear()
                    AmazonMusicManager.getInstance().createAccount()
                } else {
                    null
                }
            } else {
                // Non-logout Prime userinfo is forwarded as a passthrough only when
                // amazonMusicEnabled is on; otherwise it is dropped.
                if (FeatureFlags.amazonMusicEnabled) {
                    val base = LPMSNotifyBase()
                    base.setSource("Prime")
                    base.setPayload(userinfo)
                    LPDeviceObserverManager.getInstance().notifyDataObserver(
                        LPNotification.NotifiyBuilder()
                            .setType(LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED)
                            .setPayload(JsonUtils.toJson(base))
                            .build()
                    )
                }
                changedAccount = null
            }
        } else if (online.contains("tunein", false)) {
            // TuneIn accepts any userinfo containing "logout" as a logout. Other userinfo yields
            // no account, and only the exact text "207" is passed on to data observers.
            changedAccount = if (userinfo.contains("logout", false)) {
                TuneInSession.clear()
                TuneInManager.getInstance().account
            } else {
                if ("207" == userinfo) {
                    val base = LPMSNotifyBase()
                    base.setSource("newTuneIn")
                    base.setPayload(userinfo)
                    LPDeviceObserverManager.getInstance().notifyDataObserver(
                        LPNotification.NotifiyBuilder()
                            .setType(LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED)
                            .setPayload(JsonUtils.toJson(base))
                            .build()
                    )
                }
                null
            }
            // This token step runs separately from the branch above. Userinfo containing both
            // "logout" and "refresh_token" therefore first clears the session and then saves the
            // parsed tokens.
            if (userinfo.contains("refresh_token", false) && FeatureFlags.tuneInTokenRefreshEnabled) {
                val data = JsonUtils.fromJson(
                    userinfo,
                    DeviceTokenInfo::class.java
                )
                if (data != null) {
                    // Stored user info is updated in place, keeping its other fields, and only the
                    // tokens and the expiry are replaced. A new LPTuneInUserInfo is used when none
                    // is stored.
                    var tuneInUserInfo = TuneInSession.getUserInfo()
                    if (tuneInUserInfo == null) {
                        tuneInUserInfo = LPTuneInUserInfo()
                    }
                    // Both tokens are stored as CryptoUtils.decrypt returns them, called with the device uuid.
                    // expires_in is stored as received.
                    tuneInUserInfo.setAccess_token(
                        CryptoUtils.decrypt(
                            uuid,
                            data.token,
                            AppContext.logTag
                        )
                    )
                    tuneInUserInfo.setRefresh_token(
                        CryptoUtils.decrypt(
                            uuid,
                            data.refresh_token,
                            AppContext.logTag
                        )
                    )
                    tuneInUserInfo.setExpires(data.expires_in)
                    TuneInSession.saveUserInfo(tuneInUserInfo)
                }
            }
        } else {
            changedAccount = null
        }
        // Only the online/userinfo branches that set changedAccount reach observers here, with the
        // LOGOUT or CHANGE type chosen above.
        if (changedAccount != null) {
            LPDeviceObserverManager.getInstance().notifyAccountStatusObserver(
                LPNotification.NotifiyBuilder()
                    .setType(type)
                    .setPayload(
                        JsonUtils.toJson(
                            changedAccount
                        )
                    )
                    .setUuid(deviceItem.devStatus.uuid)
                    .build()
            )
        }
    }

    /**
     * Checks whether the stream services version of the active device is at least [version].
     *
     * @param version  Minimum version required
     * @return false when the device or its version is unknown
     */
    @JvmStatic
    fun isServiceVersionSupported(version: String): Boolean {
        // The device is chosen by AppContext.useBackupDevice. The result is false at each missing
        // level: no device, no capability object, or no version string. The comparison itself is
        // delegated to VersionComparator.isAtLeast.
        val curDevProvider =
            if (AppContext.useBackupDevice) WAApplication.instance.backupDevice else WAApplication.instance.currentDevice
        if (curDevProvider != null) {
            val serviceState: DeviceStreamServices? =
                curDevProvider.getServicesCapability()
            if (null != serviceState) {
                val serviceVersion = serviceState.getVersion()
                if (null != serviceVersion) {
                    return VersionComparator(serviceVersion).isAtLeast(
                        version
                    )
                }
            }
        }
        return false
    }


    /**
     * A Java-visible static alias that returns exactly what isServiceVersionSupported returns.
     */
    @JvmStatic
    fun isVersionSupported(version: String): Boolean = isServiceVersionSupported(version)

    fun supportsVersion(version: String): Boolean = isServiceVersionSupported(version)

    /**
     * Whether a play list of this account sends its quality as requestQuality (the sources whose
     * login carries a quality code) rather than as Quality.
     */
    @JvmStatic
    fun usesRequestQuality(account: LPAccount?): Boolean = isSourceLoggedIn(account)

    /**
     * Whether the error message of [e] is a login exception carrying a positive sub error code.
     */
    fun isLoginException(e: Throwable?): Boolean {
        // Parses the throwable's localized message as a JSON LPMSLoginException. The result is
        // true only when the nested exception and exceptionInfo exist and subErrorCode is above 0:
        // a code of 3 gives true, while 0 or a null parse result give false.
        var subErrorCode = 0
        val exception = JsonUtils.fromJson(e?.localizedMessage, LPMSLoginException::class.java)
        if (exception != null && exception.exception != null && exception.exception.exceptionInfo != null) {
            subErrorCode = exception.exception.exceptionInfo.subErrorCode
            if (subErrorCode > 0) {
                return true
            }
        }
        return false
    }

    /**
     * A null or empty source is never logged in. Qobuz needs a non-empty quality code, Deezer2
     * always counts as logged in, Tidal depends on whether the stored quality is empty, and every other
     * source returns false.
     */
    fun isSourceLoggedIn(account: LPAccount?): Boolean {
        val accountSource = account?.source
        if (accountSource == null || accountSource.isEmpty()) return false
        // Source names match exactly and case-sensitively, so "qobuz" or "tidal" fall through to
        // false. Apart from its source, the passed account is not read; the answer comes from the
        // current global Qobuz and Tidal state.
        when (accountSource) {
            "Qobuz" -> {
                if (QobuzManager.qualityCode.isNotEmpty()) {
                    return true
                }
            }
            "Deezer2" -> {
                return true
            }

            "Tidal" -> {
                val tidalQuality = TidalManager.getInstance().quality
                if (!TextUtils.isEmpty(tidalQuality)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Writes the autoplay setting for one source with a POST to the device's ASP endpoint, and
     * hands the response message to the callback unparsed.
     */
    fun setStreamServiceConfig(
        source: String,
        autoplay: Boolean,
        callback: ConfigCallback?
    ) {
        val device: DeviceItem? = if (AppContext.useBackupDevice) {
            WAApplication.instance.backupDevice
        } else {
            WAApplication.instance.currentDevice
        }

        val httpClient = HttpClient.forDevice(device)
        // Every "?" is removed from the request URL, since the command is sent in the POST body
        // rather than as a query string.
        var url = DeviceActionConstants.getASPRequestURL(device)
        url = url.replace("?", "")
        AppLogger.appLog.info("LPMDPKit", "setStreamServiceConfig url = $url")
        // The body is StreamServiceConfig serialized to JSON, carrying the source and a payload
        // that holds only autoplay.
        val bean = StreamServiceConfig()
        bean.source = source
        val payload = StreamServiceConfig.PayloadDTO()
        payload.setAutoplay(autoplay)
        bean.payload = payload
        val body = JsonUtils.toJson(bean)
        AppLogger.appLog.info("LPMDPKit", "setStreamServiceConfig body = $body")
        // cmd is the form text "command=setStreamServiceConfig:" followed directly by that JSON
        // body.
        val cmd = String.format("command=setStreamServiceConfig:$body")
        httpClient.postPlain(url, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                // Results are handled as in getStreamServiceConfig: a success that is not an
                // HttpResult is routed into onFailure.
                if (result is HttpResult) {
                    AppLogger.appLog.info(
                        "LPMDPKit",
                        "setStreamServiceConfig result = " + result.message
                    )
                    callback?.onSuccess(result.message)
                } else {
                    onFailure(Exception(result?.toString()))
                }
            }

            // The callback is notified before the failure is logged, and a null error is passed
            // through as null.
            override fun onFailure(error: Exception?) {
                callback?.onError(error)
                AppLogger.appLog.info(
                    "LPMDPKit",
                    "setStreamServiceConfig result = " + error?.message
                )
            }
        }, null, cmd)
    }
}
