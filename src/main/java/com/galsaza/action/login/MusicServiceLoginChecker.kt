/*
 * Checks, for each music service name given, whether the device reports the same user as the
 * account stored in the app, then either starts the queue on the device or walks the user through
 * logging in again. verifyServices starts one check per name. Each check compares the device's
 * answer with the stored account and ends with exactly one markServiceChecked call; a missing
 * provider, an error or a mismatch first appends the name to pendingServices. When the shared
 * countdown reaches zero, playOrPromptLogin either builds the queue or opens a login popup for the
 * first pending service. LoginVerifyCallback then removes that entry and re-enters
 * playOrPromptLogin until the list is empty.
 */
package com.galsaza.action.login

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.zentalia.lpmstidal.bean.TidalUserInfo
import com.media.amazon.AmazonMusicManager
import com.lib.app.AppContext
import com.common.callback.LoginCallback
import com.common.util.KeyboardUtils2
import com.lpms.soundmachine.SoundMachineManager
import com.zentalia.tidal.TidalManager
import com.vifa.home.R
import com.galsaza.action.account.popup.ChangeAccountPopup
import com.galsaza.action.deezer.DeezerLoginManager
import com.galsaza.action.iheartradio2.IHeartRadioApi
import com.galsaza.action.lpmslib.amazonmusic.bean.AmazonMusicUserInfoBean
import com.galsaza.action.log.AppLogger
import com.galsaza.action.qobuz2.AudioQualityHelper
import com.galsaza.action.rhapsody.RhapsodyAccountManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.deezer.DeezerUserInfoItem
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem
import com.galsaza.model.rightfrag_obervable.MessageObservable
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.ServiceCallback
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter

/**
 * Checks that the device is logged in with the expected account for every music service
 * of a queue; plays the queue when all match, otherwise asks the user to log in again.
 */
class MusicServiceLoginChecker(
    private val fragment: Fragment?,
    private val device: DeviceItem?,
    private val serviceNames: ArrayList<String>?,
    private val musicLists: ArrayList<LPPlayMusicList>?,
    private val sourceId: String?,
    private val listInfo: String?,
    private val playIndex: Int
) {
    /**
     * Names of services whose check failed or mismatched, in the order their checks reported.
     * Index 0 is always the service currently being prompted for, and LoginVerifyCallback reads
     * and removes that entry.
     */
    private val pendingServices = ArrayList<String>()
    /**
     * Countdown of checks still outstanding. It starts at the size of serviceNames, counting
     * duplicate and unrecognised names, and is 0 when the list is null.
     */
    private var remainingCount = serviceNames?.size ?: 0


    /**
     * Reads the Prime user info from the device and accepts it only when the token is non-empty
     * and its username equals the userId of the account built by AmazonMusicManager.
     */
    private fun checkPrimeUser() {
        val provider = DeviceServiceManager.getInstance().getServiceProvider(device?.uuid)
        // With no provider for the device's uuid, the service is counted as failed straight away,
        // so the countdown still reaches zero.
        if (provider == null) {
            pendingServices.add("Prime")
            markServiceChecked()
            return
        }
        provider.setDlnaSetting("Prime", object : ServiceCallback {
            override fun onFailure(error: Throwable) {
                pendingServices.add("Prime")
                markServiceChecked()
            }

            override fun onSuccess(result: Map<*, *>?) {
                result?.get("Result")?.let { value ->
                    AppLogger.log("LPMSAmazonMusic", "getUserInfo: result = $value")
                    val userInfo = JsonUtils.fromJson(value.toString(), AmazonMusicUserInfoBean::class.java)
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                        val account = AmazonMusicManager.getInstance().createAccount()
                        if (account?.userId == userInfo.username) {
                            markServiceChecked()
                            return
                        }
                    }
                }
                // A null result, an unparsable result, an empty token or a different user all fall
                // through to onFailure. That way a mismatch is recorded and counted exactly once,
                // the same as an error.
                onFailure(Exception("null result"))
            }
        })
    }

    /**
     * Obtains the provider through WAApplication rather than DeviceServiceManager. It matches the
     * device's userName against the userId stored for "CalmRadio".
     */
    private fun checkCalmRadioUser() {
        val provider = WAApplication.instance.getServiceProviderFor(device)
        if (provider == null) {
            pendingServices.add("CalmRadio")
            markServiceChecked()
            return
        }
        provider.setDlnaBoolean("CalmRadio", false, object : ServiceCallback {
            override fun onFailure(error: Throwable?) {
                AppLogger.log("LPMSCalmRadioUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
                pendingServices.add("CalmRadio")
                markServiceChecked()
            }

            override fun onSuccess(result: Map<*, *>?) {
                result?.get("Result")?.let { value ->
                    AppLogger.log("LPMSCalmRadioUI", "getUserInfo: result = $value")
                    val userInfo = JsonUtils.fromJson(value.toString(), CalmRadioUserInfo::class.java)
                    if (userInfo != null && DeezerEntryConverter.findAccount("CalmRadio").userId == userInfo.userName) {
                        markServiceChecked()
                        return
                    }
                }
                // Reached only when the early return above did not run, so a match never adds
                // CalmRadio to pendingServices.
                onFailure(Exception("null result"))
            }
        })
    }

    /**
     * Same flow as the CalmRadio check, but it compares the device's userId with the stored
     * "Deezer2" account.
     */
    private fun checkDeezer2User() {
        val provider = WAApplication.instance.getServiceProviderFor(device)
        if (provider == null) {
            pendingServices.add("Deezer2")
            markServiceChecked()
            return
        }
        provider.setDlnaSetting("Deezer2", object : ServiceCallback {
            override fun onFailure(error: Throwable?) {
                AppLogger.log("LPMSDeezerUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
                pendingServices.add("Deezer2")
                markServiceChecked()
            }

            override fun onSuccess(result: Map<*, *>?) {
                result?.get("Result")?.let { value ->
                    AppLogger.log("LPMSDeezerUI", "getUserInfo: result = $value")
                    val userInfo = JsonUtils.fromJson(value.toString(), DeezerUserInfo::class.java)
                    if (userInfo != null && DeezerEntryConverter.findAccount("Deezer2").userId == userInfo.userId) {
                        markServiceChecked()
                        return
                    }
                }
                onFailure(Exception("null result"))
            }
        })
    }

    /**
     * The user info comes through DeezerLoginManager instead of a raw DLNA result. It counts as a
     * match only when msg equals "Auto_Define" and user_name equals the stored "Deezer" userId.
     */
    private fun checkDeezerUser() {
        val provider = DeviceServiceManager.getInstance().getServiceProvider(device?.uuid)
        if (provider == null) {
            pendingServices.add("Deezer")
            markServiceChecked()
            return
        }
        DeezerLoginManager.getInstance().fetchUserInfo("Deezer", provider, object : DeezerLoginManager.DeezerLoginCallback {
            override fun onSuccess(userInfo: DeezerUserInfoItem?) {
                if (userInfo?.msg == "Auto_Define" && DeezerEntryConverter.findAccount("Deezer").userId == userInfo.user_name) {
                    markServiceChecked()
                    return
                }
                // Any other answer, including a null userInfo, is routed through onFailure so the
                // service is queued for re-login.
                onFailure(Exception("null result"))
            }

            override fun onFailure(error: Throwable) {
                pendingServices.add("Deezer")
                markServiceChecked()
            }
        })
    }

    /**
     * No provider lookup happens here; the device itself is handed to IHeartRadioApi. A match
     * needs msg "Auto_Define" and the name field equal to the stored userId.
     */
    private fun checkIHeartRadioUser() {
        IHeartRadioApi.getInstance().fetchUserInfo(device, "iHeartRadio", object : IHeartRadioApi.UserInfoCallback {
            override fun onSuccess(userInfo: NIHeartRadioGetUserInfoItem?) {
                if (userInfo?.msg == "Auto_Define" && DeezerEntryConverter.findAccount("iHeartRadio").userId == userInfo.name) {
                    markServiceChecked()
                    return
                }
                onFailure(Exception("null result"))
            }

            override fun onFailure(error: Throwable) {
                pendingServices.add("iHeartRadio")
                markServiceChecked()
            }
        })
    }

    /**
     * Looks up the user info by device uuid, which is null when device is null. The guid must
     * equal the stored "Rhapsody" userId, and msg must be "Auto_Define".
     */
    private fun checkRhapsodyUser() {
        RhapsodyAccountManager.getInstance().fetchUserInfo(device?.uuid, "Rhapsody", object : RhapsodyAccountManager.UserInfoCallback {
            override fun onSuccess(userInfo: RhapsodyGetUserInfoItem?) {
                if (userInfo?.msg == "Auto_Define" && DeezerEntryConverter.findAccount("Rhapsody").userId == userInfo.guid) {
                    markServiceChecked()
                    return
                }
                onFailure(Exception("null result"))
            }

            override fun onFailure(error: Throwable) {
                pendingServices.add("Rhapsody")
                markServiceChecked()
            }
        })
    }

    /**
     * The result string is parsed by AudioQualityHelper together with the device. A reply whose
     * msg is "not login" is treated as a mismatch even when an id is present.
     */
    private fun checkQobuzUser() {
        val provider = DeviceServiceManager.getInstance().getServiceProvider(device?.uuid)
        if (provider == null) {
            pendingServices.add("Qobuz")
            markServiceChecked()
            return
        }
        provider.setDlnaSetting("Qobuz", object : ServiceCallback {
            override fun onFailure(error: Throwable?) {
                AppLogger.log("MUZO-UI", "getQobuzUserInfo  onFailure: ${error?.localizedMessage}")
                pendingServices.add("Qobuz")
                markServiceChecked()
            }

            override fun onSuccess(result: Map<*, *>?) {
                result?.get("Result")?.let { value ->
                    AppLogger.log("MUZO-UI", "getQobuzUserInfo: result = $value")
                    val userInfo = AudioQualityHelper.parseUserInfo(device, value.toString())
                    if (userInfo != null && userInfo.msg != "not login" && DeezerEntryConverter.findAccount("Qobuz").userId == userInfo.id) {
                        markServiceChecked()
                        return
                    }
                }
                onFailure(Exception("null result"))
            }
        })
    }

    /**
     * Same flow as the CalmRadio check; the SoundCloud userId must equal the stored account's
     * userId.
     */
    private fun checkSoundCloudUser() {
        val provider = WAApplication.instance.getServiceProviderFor(device)
        if (provider == null) {
            pendingServices.add("SoundCloud")
            markServiceChecked()
            return
        }
        provider.setDlnaBoolean("SoundCloud", false, object : ServiceCallback {
            override fun onFailure(error: Throwable?) {
                AppLogger.log("LPMSSoundCloudUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
                pendingServices.add("SoundCloud")
                markServiceChecked()
            }

            override fun onSuccess(result: Map<*, *>?) {
                result?.get("Result")?.let { value ->
                    AppLogger.log("LPMSSoundCloudUI", "getUserInfo: result = $value")
                    val userInfo = JsonUtils.fromJson(value.toString(), SoundCloudUserInfo::class.java)
                    if (userInfo != null && DeezerEntryConverter.findAccount("SoundCloud").userId == userInfo.userId) {
                        markServiceChecked()
                        return
                    }
                }
                onFailure(Exception("null result"))
            }
        })
    }

    /**
     * Compares against SoundMachineManager's account rather than DeezerEntryConverter. It uses
     * TextUtils.equals, so the userId and id are compared as char sequences.
     */
    private fun checkSoundMachineUser() {
        val provider = WAApplication.instance.getServiceProviderFor(device)
        if (provider == null) {
            pendingServices.add("SoundMachine")
            markServiceChecked()
            return
        }
        provider.setDlnaBoolean("SoundMachine", false, object : ServiceCallback {
            override fun onFailure(error: Throwable?) {
                AppLogger.log("LPMSSoundMachineUI", "getUserInfo  onFailure: ${error?.localizedMessage}")
                pendingServices.add("SoundMachine")
                markServiceChecked()
            }

            override fun onSuccess(result: Map<*, *>?) {
                result?.get("Result")?.let { value ->
                    AppLogger.log("LPMSSoundMachineUI", "getUserInfo: result = $value")
                    val userInfo = JsonUtils.fromJson(value.toString(), SoundMachineUserInfo::class.java)
                    if (userInfo != null && TextUtils.equals(SoundMachineManager.getInstance().account.userId, userInfo.id)) {
                        markServiceChecked()
                        return
                    }
                }
                onFailure(Exception("null result"))
            }
        })
    }

    /**
     * Queries the device with sendDlnaCommand instead of setDlnaSetting. The check requires a
     * non-empty access_token before it compares IDs.
     */
    private fun checkTidalUser() {
        val provider = DeviceServiceManager.getInstance().getServiceProvider(device?.uuid)
        if (provider == null) {
            pendingServices.add("Tidal")
            markServiceChecked()
            return
        }
        provider.sendDlnaCommand("Tidal", "2", object : ServiceCallback {
            override fun onFailure(error: Throwable) {
                pendingServices.add("Tidal")
                markServiceChecked()
            }

            override fun onSuccess(result: Map<*, *>?) {
                result?.get("Result")?.let { value ->
                    AppLogger.log("LPMSAmazonMusic", "getUserInfo: result = $value")
                    val userInfo = JsonUtils.fromJson(value.toString(), TidalUserInfo::class.java)
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.access_token)) {
                        val account = TidalManager.getInstance().buildAccount()
                        // The device's numeric user id is converted to a string so it can be
                        // compared with the userId of the account built by TidalManager.
                        if (account?.userId == userInfo.user?.let { user -> user.userId.toString() }) {
                            markServiceChecked()
                            return
                        }
                    }
                }
                onFailure(Exception("null result"))
            }
        })
    }

    /**
     * Runs once all checks have reported, and again after each successful re-login. An empty
     * pending list starts playback. Otherwise only the first pending service is prompted, so
     * several mismatches are handled one popup at a time.
     */
    private fun playOrPromptLogin() {
        synchronized(pendingServices) {
            if (pendingServices.isEmpty()) {
                AppContext.ready = false
                val provider = DeviceServiceManager.getInstance().getServiceProvider(device?.uuid)
                // When no provider is found here, nothing is played or shown.
                if (provider != null) {
                    // The resume position comes from the application's current device, which is
                    // not necessarily the device being checked.
                    val dlnaTickTime = "<LastPlayPos>${WAApplication.instance.currentDevice.devInfoExt.dlnaTickTime}</LastPlayPos>"
                    AppLogger.log("PlayQueue", "LastPlayPos = $dlnaTickTime")
                    // Stops what the current provider is playing before the new queue is created
                    // on the checked device's provider.
                    WAApplication.instance.getCurrentServiceProvider()?.makeDlnaStop()
                    // Resume from the last play position by inserting it right after <ListInfo>
                    val updatedListInfo = listInfo?.replace("<ListInfo>", "<ListInfo>\n$dlnaTickTime")
                    // If listInfo has no <ListInfo> tag it is sent unchanged, and a null listInfo
                    // stays null. The index passed is one more than playIndex, so 0 becomes 1.
                    provider.createQueue(updatedListInfo, "", sourceId, playIndex + 1)
                    MessageObservable.getInstance().notifyDevice(device)
                }
            } else {
                // The popup gets a fresh list carrying the account stored for the first pending
                // service. LoginVerifyCallback later compares against this account.
                val musicList = LPPlayMusicList().apply {
                    account = DeezerEntryConverter.findAccount(pendingServices[0])
                }
                ChangeAccountPopup.show(fragment?.view,
                    musicList,
                    fragment,
                    R.id.lpms_page_container,
                    false,
                    LoginVerifyCallback(musicList, this))
            }
        }
    }

    /**
     * Called exactly once per check outcome. It locks this instance, while playOrPromptLogin locks
     * pendingServices. Example: names ["Tidal", "Qobuz", "X"] give a count of 3. "X" drops it to
     * 2, a Tidal match to 1, and a Qobuz mismatch adds "Qobuz" and drops it to 0, which opens the
     * Qobuz popup.
     */
    private fun markServiceChecked() {
        synchronized(this) {
            // The test is <= rather than ==, so a call that arrives after the count has reached
            // zero takes it negative and runs playOrPromptLogin again.
            if (--remainingCount <= 0) {
                KeyboardUtils2.dismissLoading(fragment?.activity)
                // The device is stored as the backup device and ready is set to true before
                // deciding. playOrPromptLogin sets ready back to false when it plays.
                WAApplication.instance.backupDevice = device
                AppContext.ready = true
                playOrPromptLogin()
            }
        }
    }

    /**
     * Entry point. With a null list nothing happens at all. With an empty list no check runs, so
     * markServiceChecked is never reached and neither playback nor a prompt follows.
     */
    fun verifyServices() {
        serviceNames?.let { names ->
            KeyboardUtils2.showLoading(fragment?.activity, 10000L)
            // Checks are all started in list order without waiting for one another, so their
            // callbacks may finish in any order.
            for (name in names) {
                when (name) {
                    "CalmRadio" -> checkCalmRadioUser()
                    "Deezer" -> checkDeezerUser()
                    "Deezer2" -> checkDeezer2User()
                    "iHeartRadio" -> checkIHeartRadioUser()
                    "Prime" -> checkPrimeUser()
                    "Qobuz" -> checkQobuzUser()
                    "Rhapsody" -> checkRhapsodyUser()
                    "SoundCloud" -> checkSoundCloudUser()
                    "SoundMachine" -> checkSoundMachineUser()
                    "Tidal" -> checkTidalUser()
                    else -> markServiceChecked()
                }
            }
        }
    }

    /**
     * Handles the login popup's result for the service at the head of pendingServices. It holds
     * the list shown in the popup, whose account is the one the user is expected to log back into.
     */
    class LoginVerifyCallback(private val list: LPPlayMusicList,
                              private val checker: MusicServiceLoginChecker) : LoginCallback {
        /**
         * On error the pending entry is left in place and no further popup opens, so the flow
         * stops here and only the current device is notified.
         */
        override fun onError(e: Exception?) {
            AppContext.ready = false
            MessageObservable.getInstance().notifyDevice(WAApplication.instance.currentDevice)
        }

        /**
         * Re-reads the stored account for the head service after login and compares it with the
         * account captured when the popup opened. Example: with pending ["Qobuz", "Tidal"], a
         * matching Qobuz login leaves ["Tidal"] and opens the Tidal popup; a second match empties
         * the list and starts the queue.
         */
        override fun onSuccess() {
            val accountId = DeezerEntryConverter.findAccount(checker.pendingServices[0]).userId
            if (accountId == list.account?.userId) {
                if (checker.pendingServices.isNotEmpty()) {
                    checker.pendingServices.removeAt(0)
                }
                checker.playOrPromptLogin()
                return
            }
            // A different account leaves the service pending, shows the message with the expected
            // user name, and ends the flow the same way onError does.
            CryptoUtils.showMessage(AppContext.context,
                "The account you just logged in is not same as ${list.account?.userName}")
            AppContext.ready = false
            MessageObservable.getInstance().notifyDevice(WAApplication.instance.currentDevice)
        }
    }
}
