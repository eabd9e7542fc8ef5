/*
 * Handles the device's reply to a SoundMachine login started by SoundMachineManager.loginDevice. A
 * Result that parses into a user record with a non-empty access_token is cached under the device's
 * devStatus uuid and handed to the LoginCallback together with the raw Result text. Any other
 * reply, including a missing Result or an empty token, goes through onFailure, as does a transport
 * failure.
 */
package com.galsaza.action.soundmachine

import android.text.TextUtils
import com.lib.app.AppContext
import com.common.callback.LoginCallback
import com.lpms.soundmachine.SoundMachineStore as ResponseCache
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.service.ServiceCallback

class LoginResultCallback(private val device: DeviceItem?, private val callback: LoginCallback?) : ServiceCallback {
    override fun onFailure(e: Throwable?) {
        AppLogger.log("LPMSSoundMachineUI", "soundMachineDeviceLogin  onFailure: ${e?.localizedMessage}")
        // Only exceptions that MusicSourceAccount classes as login errors show the failure toast,
        // but the callback hears about every failure.
        if (MusicSourceAccount.isLoginException(e)) {
            CryptoUtils.showToast(AppContext.context, AppContext.getString(R.string.SoundMachine_Login_failed))
        }
        callback?.onError(Exception(e))
    }

    override fun onSuccess(map: MutableMap<*, *>?) {
        map?.get("Result")?.let {
            AppLogger.log("LPMSSoundMachineUI", "soundMachineDeviceLogin: result received")
            JsonUtils.fromJson(it.toString(), SoundMachineUserInfo::class.java)?.takeIf { info ->
                !TextUtils.isEmpty(info.access_token)
            }?.apply {
                // Devices that fail the SoundMachine 1.1 stream-service check get app_secret
                // blanked before the record is cached.
                if (!SoundMachineManager.isSoundMachineSupported(device)) app_secret = ""
                val uuid = device?.devStatus?.uuid
                ResponseCache.saveUserInfo(this, uuid)
                callback?.onLoginSuccess(it.toString(), uuid)
            } ?: onFailure(Exception("soundMachineDeviceLogin error null result..."))
        } ?: run { onFailure(Exception("soundMachineDeviceLogin error null result...")) }
    }
}
