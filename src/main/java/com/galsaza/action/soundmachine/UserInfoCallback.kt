/*
 * Interprets the stored user-info reply requested by loginSoundMachine. A parsed record with a
 * non-empty access_token is cached under the device uuid and reported as success. A record with an
 * empty token clears the cache and is reported as not logged in. Both cases ask FavoriteObservable
 * to refresh. A missing Result or a transport failure reaches the ProviderCallback's onError.
 */
package com.galsaza.action.soundmachine

import android.text.TextUtils
import com.common.provider.callback.ProviderCallback
import com.lpms.soundmachine.SoundMachineStore as ResponseCache
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.service.ServiceCallback
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable

class UserInfoCallback(private val manual: Boolean, private val device: DeviceItem?, private val callback: ProviderCallback?) : ServiceCallback {
    override fun onFailure(e: Throwable?) {
        AppLogger.log("LPMSSoundMachineUI", "getUserInfo  onFailure: ${e?.localizedMessage}")
        callback?.onError(Exception(e?.localizedMessage))
    }

    override fun onSuccess(map: MutableMap<*, *>?) {
        map?.get("Result")?.let {
            AppLogger.log("LPMSSoundMachineUI", "getUserInfo: result received")
            // If fromJson returns null, neither branch runs, the cache is left alone and the
            // callback is never invoked.
            JsonUtils.fromJson(it.toString(), SoundMachineUserInfo::class.java)?.apply {
                if (!TextUtils.isEmpty(access_token)) {
                    if (!SoundMachineManager.isSoundMachineSupported(device)) app_secret = ""
                    ResponseCache.saveUserInfo(this, device?.devStatus?.uuid)
                    FavoriteObservable.getInstance().notifyRefresh()
                    callback?.onSuccess("")
                } else {
                    ResponseCache.clear()
                    FavoriteObservable.getInstance().notifyRefresh()
                    callback?.onNotLoggedIn("")
                }
            }
        } ?: run { onFailure(Exception("null result")) }
    }
}
