/*
 * Collects SoundMachine account and playback actions. loginDevice sends encrypted credentials
 * through the device's provider, and LoginResultCallback caches the result. loginSoundMachine
 * fetches the stored user info, and UserInfoCallback saves or clears it. checkLoginAndNavigate
 * wraps that second path in a one-second debounce held in the shared busy flag. The other methods
 * turn a play list's first track into a queue or alarm entry, or open dialogs whose buttons are
 * handled by ReplyDialogCallback and LogoutDialogCallback.
 */
package com.galsaza.action.soundmachine

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.common.callback.LoginCallback
import com.common.provider.callback.ProviderCallback
import com.common.soundmachine.helper.CompletionCounter
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem
import com.version.compare.VersionComparator
import com.vifa.home.R
import com.galsaza.action.lpmslib.soundmachine.bean.SoundMachineErrorNotify
import com.galsaza.app.WAApplication
import com.galsaza.model.AlarmSourceContext
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.PlayQueueHelper
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import java.util.Collections
import kotlin.jvm.internal.Ref
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SoundMachineManager {
    /**
     * Debounce flag shared by checkLoginAndNavigate and checkRunnable. It stays true from the
     * moment a check starts until checkRunnable clears it.
     */
    private var busy = false

    /**
     * soundMachineDeviceLogin
     */
    fun loginDevice(account: LPAccount, callback: LoginCallback?) {
        val activeDevice = if (AppContext.useBackupDevice) WAApplication.instance.backupDevice else WAApplication.instance.currentDevice
        // If no provider is found for the device's uuid, no request is sent and the callback is
        // never invoked.
        val provider = DeviceServiceManager.getInstance().findProvider(activeDevice?.uuid)
        provider?.makeDlnaCreateQueueWithMeta("SoundMachine", account.userName,
                CryptoUtils.encrypt(activeDevice?.devStatus?.uuid, account.userPassword, AppContext.context), "",
                LoginResultCallback(activeDevice, callback))
    }

    /**
     * getUserInfo, then save or clear the login state
     */
    fun loginSoundMachine(device: DeviceItem?, manual: Boolean, callback: ProviderCallback?) {
        val provider = WAApplication.instance.getServiceProviderFor(device)
        if (provider != null) {
            provider.setDlnaBoolean("SoundMachine", manual, UserInfoCallback(manual, device, callback))
        } else callback?.onError(Exception("null service provider"))
    }

    /**
     * 判断当前设备是否支持SoundMachine
     */
    fun isSoundMachineSupported(device: DeviceItem?): Boolean = device?.servicesCapability?.getStreamServiceVersion("SoundMachine")?.let {
        // A device with no reported SoundMachine stream-service version, or no capability data at
        // all, counts as unsupported.
        VersionComparator(it).isAtLeast("1.1")
    } ?: false

    // releases the busy flag after the delay
    private val checkRunnable = object : Runnable {
        override fun run() {
            busy = false
        }
    }

    /**
     * 跳转
     */
    fun checkLoginAndNavigate(currentFragment: Fragment?) {
        synchronized(this) {
            // Calls made while busy are dropped. A tap at 0 ms proceeds, a second tap at 500 ms is
            // ignored, and a tap after checkRunnable has cleared the flag proceeds again.
            if (!busy) {
                busy = true
                KeyboardUtils2.postDelayed(checkRunnable, 1000L)
                if (currentFragment is LoadingBaseFragment) {
                    currentFragment.showLoadingView()
                }
                val activeDevice = if (AppContext.useBackupDevice) WAApplication.instance.backupDevice else WAApplication.instance.currentDevice
                loginSoundMachine(activeDevice, false, NavigationCallback(currentFragment))
            }
        }
    }

    /**
     * 添加到播放列表,
     */
    fun playMusicList(context: Activity?, data: LPPlayMusicList?) {
        // Only the first list entry is played. A null list, an empty list or a first entry that is
        // not a SoundMachinePlayItem returns without queueing anything or opening the play view.
        val dataToPlay = (data?.list?.firstOrNull() as? SoundMachinePlayItem) ?: return
        SourceItemBase().apply {
            Name = dataToPlay.trackName
            Source = "SoundMachine"
            SearchUrl = CompletionCounter.getInstance().buildSearchUrl(dataToPlay)
            isLogin = 1
            PicUrl = dataToPlay.trackImage
            userID = data.account.userId
            sourceVersion = "1.0"
        }.let { PlayQueueHelper.playSource(it) }
        FragMenuContentCT.showPlayView(context as FragmentActivity?, true)
    }

    /**
     * 添加到闹铃
     */
    fun addToAlarm(currentFragment: Fragment?, data: LPPlayMusicList?) {
        // Follows the same first-entry rule as playMusicList; anything else returns without
        // building an alarm entry.
        val dataToPlay = (data?.list?.firstOrNull() as? SoundMachinePlayItem) ?: return
        val item = SourceItemBase().apply {
            Name = dataToPlay.trackName
            Source = "SoundMachine"
            SearchUrl = CompletionCounter.getInstance().buildSearchUrl(dataToPlay)
            isLogin = 1
            LastPlayIndex = data.index.toString()
        }.let {
            AlarmSourceContext(it, Collections.singletonList(AlbumInfo()))
        }.let {
            AlarmContextItem("SoundMachine", it).apply {
                name = dataToPlay.trackName
            }
        }
        val activity = currentFragment?.activity
        // The entry is saved only when the fragment is hosted by AlarmMusicSelectActivity;
        // otherwise it is built and dropped.
        if (activity is AlarmMusicSelectActivity) {
            activity.saveAlarmItem(item)
        }
    }

    /**
     * 错误弹窗
     */
    fun showErrorDialog(activity: FragmentActivity?, playError: SoundMachineErrorNotify?) {
        var neg: String? = AppContext.getString(R.string.SoundMachine_Cancel)
        var pos: String? = AppContext.getString(R.string.SoundMachine_Continue)
        var msg = playError?.playLoad?.error_message
        var showKeyCode = false
        // A playback error with a skip value gets the Skip title, the skip-limit message and a
        // single Cancel button. Other playback errors get the error code as title and a single OK
        // button. A competition error gets the reply question with Cancel and Continue and sets
        // the reply flag. Any other type keeps a blank title, the raw error message and both
        // default buttons.
        val title = if ("playback".equals(playError?.errorType, false)) {
            neg = null
            if (!TextUtils.isEmpty(playError?.playLoad?.skip)) { // 跳台
                msg = AppContext.getString(R.string.SoundMachine_Skipping_is_limited_to_6_skips_per_hour)
                pos = AppContext.getString(R.string.SoundMachine_Cancel)
                AppContext.getString(R.string.SoundMachine_Skip)
            } else { // 其它原因
                pos = AppContext.getString(R.string.SoundMachine_OK)
                playError?.playLoad?.error_code ?: ""
            }
        } else if ("competition".equals(playError?.errorType, false)) {
            showKeyCode = true
            AppContext.getString(R.string.SoundMachine_Do_you_need_to_reply_to_play__)
        } else ""
        // The BooleanRef carries showKeyCode into ReplyDialogCallback, which logs in again on
        // confirm only when it is true.
        KeyboardUtils2.showDialog(activity, title, msg, neg, pos, ReplyDialogCallback(Ref.BooleanRef().apply { element = showKeyCode }, activity))
    }

    fun confirmLogout(currentFragment: Fragment?) {
        KeyboardUtils2.showDialog(currentFragment?.activity, null, AppContext.getString(R.string.SoundMachine_Would_you_like_to_log_out_),
                AppContext.getString(R.string.SoundMachine_Cancel), AppContext.getString(R.string.SoundMachine_Logout), LogoutDialogCallback(currentFragment))
    }
}
