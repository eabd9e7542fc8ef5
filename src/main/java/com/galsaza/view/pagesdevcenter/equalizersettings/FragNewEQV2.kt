/*
 * Ten-band EQ screen built on the state and adapters inherited from FragNewEQ. fetchPresetList
 * reads the preset list from the device, stores it through EqHelper and counts down the inherited
 * pendingRequests counter. Only the reply that brings that counter to zero hides the loading view
 * and fills the preset and band adapters. Picking a custom preset sends a load request whose
 * success triggers fetchBandSettings, and saveCustom checks a new name before calling saveEq.
 * sendEqOn switches the effect to ten-band and broadcasts the change. Failed requests are logged
 * and reported through AutoTrackReporter with a command name and an error code.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.skin.SkinUtils
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.HttpRequestItem
import com.galsaza.utils.http.HttpRequestUtils
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.EqPresetAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.TenBandEqAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog.ListDialogCallback
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqPresets
import org.json.JSONObject

/**
 * EQ 2.0 10 bands
 */
class FragNewEQV2 : FragNewEQ() {

    private val logTag = "FragNewEQV2"

    override fun fetchPresetList() {
        // Without a device, no request is sent.
        if (deviceItem == null) return
        DeviceSettingAction.getEqV2List(deviceItem, EQType._10band.ename, object : NoOpCallback() {

            override fun onError(e: Exception) {
                super.onError(e)
                val httpRequest = HttpRequestItem()
                httpRequest.commandName = "EQv2GetList"
                httpRequest.errorCode = HttpRequestUtils.parseErrorCode(e)
                AutoTrackReporter.getInstance().reportEqualizerSettings(
                    httpRequest, deviceItem
                )
                e.message?.let {
                    httpRequest.errorDescription = it
                }
                AppLogger.e("UI", "getPresetEQList e=$e")
                // Counts down together with the other pending loads; the loading view goes away
                // only when no request remains.
                val curLoadcount = pendingRequests.decrementAndGet()
                if (curLoadcount <= 0) {
                    dismissLoadingView()
                }
            }

            override fun onSuccess(any: Any) {
                // The counter is taken before the body is checked, so its value decides further
                // down whether this reply is the last one.
                val loadcount = pendingRequests.decrementAndGet()
                if (any !is HttpResult) {
                    onError(Exception("fail"))
                    return
                }

                val body = any.message
                AppLogger.e("UI", "getEQListV2 success body=$body")
                val bandType = EQType._10band
                // The body is stored with EqHelper.setCustoms for the ten-band type, and the
                // preset names are then read back with getPresets.
                EqHelper.setCustoms(bandType, body)
                val presets = EqHelper.getPresets(bandType) as ArrayList<String>?
                if (presets != null) {
                    presetNames.clear()
                    presetNames.addAll(presets)
                    AppLogger.e("UI", "getEQList finally loadcount=$loadcount")
                    // Only the last reply binds the views. With two loads in flight, the first
                    // reply gets 1 and only stores the names; the second gets 0 and fills both
                    // adapters.
                    if (loadcount <= 0) {
                        AppLogger.e("UI", "getEQList finally_isOn=${isEqOn()}")
                        dismissLoadingView()
                        presetAdapter?.setPresets(
                            presets, currentEqName
                        )
                        presetAdapter?.switchOn = isEqOn()
                        presetAdapter?.notifyDataSetChanged()

                        bandAdapter?.setBands(bandList)
                        bandRecyclerView?.adapter = bandAdapter

                        showResetSaveLayout()
                    }
                }
            }
        })
    }

    override fun createPresetAdapter(context: Context): EqPresetAdapter {
        // The context argument is not used, and requireActivity throws if the fragment is
        // detached.
        return TenBandEqAdapter(requireActivity())
    }

    override fun applyCustomEq(name: String) {
        // The name is recorded before the load request, so it stays set even if loading fails.
        currentEqName = name
        loadPreset(name)
    }

    override fun saveCustom() {
        EqHelper.showListDialog(context, EQType._10band, object : ListDialogCallback {
            override fun onNameConfirmed(name: String?) {
                // Trimming first means a name made only of spaces counts as empty.
                var name = name?.trim()
                if (name.isNullOrEmpty()) {
                    ToastUtils.showShort("Custom Empty")
                } else {
                    // One match anywhere rejects the name. The class covers ASCII and full-width
                    // punctuation and symbols, while letters, digits, underscores and inner spaces
                    // pass.
                    val pattern = "[`\\\\/'\"$\u20ac@#\u00a4\u00a3+&*()=|{}:;,.<>?~！!￥…（）—【】‘；：”“。，、？%^]"
                    val isExist = Regex(pattern).containsMatchIn(name)
                    if (isExist) {
                        val result: String =
                            SkinUtils.getLocalizedString("adddevice_Only_numbers__letters_and_underscore_are_allowed")
                        WAApplication.instance.showToast(activity, true, result)
                        return
                    }
                    val customList = EqHelper.getCustoms(EQType._10band)
                    // An empty or missing custom list means no duplicate is possible, so the name
                    // is saved directly.
                    if (customList.isNullOrEmpty()) {
                        saveEq(name)
                    } else {
                        // The check is an exact, case-sensitive match, so Rock and rock are
                        // treated as different names.
                        if (customList.contains(name)) {
                            ToastUtils.showShort(SkinUtils.getLocalizedString("NewDeviceList_The_EQ_name_already_exists_"))
                        } else {
                            saveEq(name)
                        }
                    }
                }
            }

            // This callback saves the name as given, with only the empty check; no trimming,
            // character check or duplicate check is applied.
            override fun onNameSaved(name: String?) {
                if (name.isNullOrEmpty()) {
                    ToastUtils.showShort("Custom Empty")
                } else {
                    saveEq(name)
                }
            }
        })
    }

    override fun sendEqOn() {
        // Asks the device to switch its effect to the ten-band plugin. On success,
        // EqPresets.currentLabel is updated and the change is broadcast.
        DeviceSettingAction.changeEqFx(
            deviceItem, EQType._10band.ename, object : NoOpCallback() {
                override fun onError(e: Exception?) {
                    val httpRequestItem = HttpRequestItem()
                    httpRequestItem.commandName = "EQChangeFX"
                    httpRequestItem.errorCode = HttpRequestUtils.parseErrorCode(e)
                    httpRequestItem.responseMsg = (
                        HttpRequestUtils.getResponseBody(e)
                    )
                    e?.message?.let {
                        httpRequestItem.errorDescription = it
                    }
                    AutoTrackReporter.getInstance().reportEqualizerSettings(httpRequestItem, deviceItem)
                    AppLogger.e("Device-Setting", "$logTag" + "eqchangeFX e:" + e)
                }

                override fun onSuccess(body: Any?) {
                    // A null body, a body that is not an HttpResult, or the message unknown
                    // command is reported through onError and ends the handling.
                    if (body == null) {
                        onError(Exception("200#errorCode response is error"))
                        return
                    }
                    if (body is HttpResult) {
                        val message = body.message
                        if (message == "unknown command") {
                            onError(Exception("200#errorCode $message"))
                        } else {
                            // A JSON message whose status is not OK, or a message that does not
                            // parse as JSON, is reported through onError. A JSON object without a
                            // status field is accepted.
                            try {
                                val result =
                                    JSONObject(message)
                                if (result.has("status")) {
                                    val status = result.getString("status")
                                    if (status != "OK") {
                                        onError(Exception("200#errorCode $message"))
                                    }
                                }
                            } catch (e: Exception) {
                                onError(Exception("200#errorCode $message"))
                            }
                            EqPresets.currentLabel = EQType._10band.ename
                            broadcastEqChange(true)
                        }
                    } else {
                        onError(Exception("200#errorCode response is error"))
                    }
                }
            })
    }

    override fun loadPreset(presetName: String?) {
        val bandType = EQType._10band
        EqPresets.currentLabel = bandType.ename
        // The payload is built by string concatenation. With preset Rock it reads
        // {"pluginURI":"<ename of the ten-band type>","Name":"Rock"}, and a null name becomes the
        // text null.
        val payload = "{\"pluginURI\":\"" + bandType.ename + "\",\"Name\":\"" + presetName + "\"}"
        DeviceSettingAction.loadEqV2Preset(deviceItem, payload, object : NoOpCallback() {
            override fun onError(e: Exception?) {
                AppLogger.e("UI", "getPresetEQLoad e:$e")
                val httpRequest = HttpRequestItem()
                httpRequest.commandName = "EQv2Load"
                httpRequest.errorCode = HttpRequestUtils.parseErrorCode(e)
                httpRequest.responseMsg = (
                    HttpRequestUtils.getResponseBody(e)
                )
                e?.message?.let {
                    httpRequest.errorDescription = it
                }
                AutoTrackReporter.getInstance().reportEqualizerSettings(httpRequest, deviceItem)
                // Unlike the list request, a failed load does not touch pendingRequests. It hides
                // the loading view directly and shows a toast.
                dismissLoadingView()
                WAApplication.instance.showToast(activity, true, "fail")
            }

            override fun onSuccess(body: Any?) {
                if (body == null) {
                    onError(Exception("200#errorCode response is error"))
                    return
                }
                if (body is HttpResult) {
                    val message = body.message
                    if (message == "unknown command") {
                        onError(Exception("200#errorCode $message"))
                    } else {
                        // Band settings are fetched again as soon as the message is not unknown
                        // command, before its status is checked.
                        fetchBandSettings(true)
                        try {
                            val result =
                                JSONObject(message)
                            if (result.has("status")) {
                                val status = result.getString("status")
                                if (status != "OK") {
                                    onError(Exception("200#errorCode $message"))
                                }
                            }
                        } catch (e: Exception) {
                            onError(Exception("200#errorCode $message"))
                        }
                    }
                } else {
                    onError(Exception("200#errorCode response is error"))
                }
            }
        })
    }
}
