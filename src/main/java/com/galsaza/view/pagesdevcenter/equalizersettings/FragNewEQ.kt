/*
 * Shows a device's ten-band equalizer and lets the user switch it on or off, load presets, reset,
 * save, rename and delete custom presets, and drag band sliders. Device state comes in through
 * DeviceSettingAction callbacks: the preset list fills presetNames, and the band reply fills
 * bandList, currentEqName and isOn, and on the first load it also fills the reset snapshot. The
 * two views are refreshed only when both initial requests have answered, which pendingRequests
 * counts. Slider moves are not sent right away: the band listener records them in localEqMap, and
 * a 500 ms Timer thread sends them, posting UI changes back to the main thread. onCreateView must
 * run initView before setListeners and initData, because the adapters the listeners attach to are
 * created there.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.wiimu.common.widget.dialog.extend.InputDialog
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.HttpRequestItem
import com.galsaza.service.delayvolume.DelayedTimer
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.StatusBarUtils
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.custom_view.NoClickRelativeLayout
import com.galsaza.view.dlg.EditCustomEqPopup
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.BandEQAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.EqPresetAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper
import com.galsaza.view.pagesdevcenter.equalizersettings.model.BandEQInfo
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType
import com.galsaza.view.pagesdevcenter.equalizersettings.model.LocalEQ
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqPresets
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * Open, with several open members (device lookup, preset list fetch, preset adapter creation,
 * saving, custom apply, EQ on, preset load), so a subclass can change how the device is found or
 * how presets are handled while reusing the request and refresh flow.
 */
open class FragNewEQ : LoadingBaseFragment() {

    /**
     * Cached inflated layout; onCreateView only inflates and runs the init sequence while this is
     * null, so a recreated view returns the same tree without re-registering listeners or
     * re-fetching.
     */
    private var rootView: View? = null
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null

    /**
     * Exposed as JVM fields and protected so subclasses and Java callers can reach the band list
     * view and its adapter directly.
     */
    @JvmField protected var bandRecyclerView: RecyclerView? = null
    private var bandLayout: NoClickRelativeLayout? = null
    @JvmField protected var bandAdapter: BandEQAdapter? = null

    private var presetRecyclerView: RecyclerView? = null
    @JvmField protected var presetAdapter: EqPresetAdapter? = null
    private var presetRadioGroup: RadioGroup? = null

    private var zeroTextView: TextView? = null
    private var dashView: View? = null
    private var resetTextView: TextView? = null
    private var saveTextView: TextView? = null
    private var resetSaveLayout: RelativeLayout? = null
    private var midLineLayout: LinearLayout? = null

    private var firstRadioButton: RadioButton? = null
    private var secondRadioButton: RadioButton? = null
    private var thirdRadioButton: RadioButton? = null

    private val tag = "FragNewEQ"

    /**
     * Mirrors the device's EQStat: any value other than "Off" sets this to true after a band fetch
     * or parseSourceBands.
     */
    private var isOn = false
    /**
     * Name of the active preset as reported by the device or set locally; broadcastEqChange turns
     * an empty value into "Custom" permanently when broadcasting an active state.
     */
    @JvmField protected var currentEqName = ""
    /**
     * Preset names from the last successful EQGetList reply; cleared and refilled on each success,
     * left unchanged when the reply fails to parse.
     */
    @JvmField protected val presetNames = ArrayList<String>()
    /**
     * Band values shown by the slider grid; cleared and rebuilt only when a reply contains an
     * EQBand array, otherwise the previous values stay.
     */
    @JvmField protected var bandList = ArrayList<BandEQInfo>()
    /**
     * Deep copy of the bands taken on the first successful parse; the reset button restores the
     * sliders from this list and, when no preset name was recorded, sends it back to the device.
     */
    private var backupBandList = ArrayList<BandEQInfo>()

    /**
     * Preset name captured on first load; reset loads this preset again when it is not empty.
     */
    private var oldChangeName = ""

    /**
     * Stays true until the first parsed band reply has produced the snapshot and oldChangeName;
     * setFirstLoad(true) makes the next parse capture a fresh snapshot.
     */
    private var firstLoad = true

    @JvmField protected var deviceItem: DeviceItem? = null

    /**
     * Counts outstanding initial fetches. refreshAll sets it to 2 and each preset or band callback
     * decrements it; the callback whose decrement reaches zero or below fills both adapters.
     */
    @JvmField protected val pendingRequests = AtomicInteger(0)

    /**
     * Null whenever polling is stopped; startPolling checks it so only one timer exists at a time.
     */
    private var pollTimer: Timer? = null

    /**
     * Its start time is refreshed on every sendBandUpdate call.
     */
    private val updateDelayTimer = DelayedTimer(500)
    /**
     * Pending slider edits keyed by band index; written from the UI thread by the band listener
     * and copied by the Timer thread, both under a lock on this map.
     */
    private val localEqMap = HashMap<Int, LocalEQ>()

    /**
     * Builds ten flat bands with indexes 0 to 9 and value 50.0, matching the ten-column band grid;
     * param_name is left at its default. Used only for display when no "Custom" preset exists on
     * the device.
     */
    private fun createDefaultBands(): ArrayList<BandEQInfo> {
        val list = ArrayList<BandEQInfo>()
        for (i in 0..9) {
            val band = BandEQInfo()
            band.value = 50.0
            band.index = i
            list.add(band)
        }
        return list
    }

    /**
     * Turns EQ off on the device.
     */
    private fun sendEqOff() {
        // Without a device there is nothing to send, so the user gets a "fail" toast and no
        // loading view is shown.
        if (getDeviceItem() == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        showLoadingView()
        // The same success rule is used by every device command here: the reply must be an
        // HttpResult, its message must not be "unknown command", and it must parse as JSON whose
        // "status", if present, equals "OK". A message that is not JSON counts as failure.
        DeviceSettingAction.turnEqOff(getDeviceItem(), object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                super.onSuccess7(response)
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                if (result == "unknown command") {
                    onError2(Exception("200#errorCode $result"))
                } else {
                    // Band settings are re-read before the status check, so the refresh runs
                    // whether or not the status turns out to be OK; with isOnly set it updates the
                    // views without waiting on pendingRequests.
                    fetchBandSettings(isOnly = true)
                    try {
                        val obj = JSONObject(result)
                        if (obj.has("status")) {
                            val status = obj.getString("status")
                            if (status != "OK") {
                                onError2(Exception("200#errorCode $result"))
                            }
                        }
                    } catch (ex: Exception) {
                        onError2(Exception("200#errorCode $result"))
                    }
                }
                // Reached after both the success and failure branches, so the loading view is
                // dismissed even when onError2 has already dismissed it.
                dismissLoadingView()
            }

            // Every failure builds an HttpRequestItem with the command name, parsed error code and
            // message, and reports it before telling the user.
            override fun onError2(error: Exception?) {
                super.onError2(error)
                val item2 = HttpRequestItem()
                item2.commandName = "EQOff"
                item2.errorCode = HttpClient.parseErrorCode(error)
                item2.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item2.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item2, getDeviceItem())
                WAApplication.instance.showToast(activity, true, "fail")
                dismissLoadingView()
            }
        })
    }

    /**
     * Sends an EQSetLV2Band JSON string to the device.
     *
     * @param jsonParam The raw band string, e.g.
     *   {"pluginURI":"...","EQBand":[{"index":0,"param_name":"...","value":50.0}]}
     */
    @SuppressLint("DefaultLocale")
    private fun sendBandSetting(jsonParam: String) {
        // Marks the ten-band EQ type as the current label before each band send.
        EqPresets.currentLabel = EQType._10band.ename
        // Unlike the other commands, no loading view is shown and a failure is only reported and
        // logged, with no toast, since the poller may call this every 500 ms.
        DeviceSettingAction.setEqLv2Band(getDeviceItem(), jsonParam, object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                if (result == "unknown command") {
                    onError2(Exception("200#errorCode $result"))
                    return
                }
                try {
                    val obj = JSONObject(result)
                    if (obj.has("status")) {
                        val status = obj.getString("status")
                        if (status != "OK") {
                            onError2(Exception("200#errorCode $result"))
                        }
                    }
                } catch (ex: Exception) {
                    onError2(Exception("200#errorCode $result"))
                }
            }

            override fun onError2(error: Exception?) {
                val item2 = HttpRequestItem()
                item2.commandName = "EQSetLV2Band"
                item2.errorCode = HttpClient.parseErrorCode(error)
                item2.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item2.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item2, getDeviceItem())
                AppLogger.appLog.e("UI", "getPresetEQsetBand e:$error")
            }
        })
    }

    protected fun getBandAdapter(): BandEQAdapter? = bandAdapter

    protected fun getCurrentEqName(): String = currentEqName

    open fun getDeviceItem(): DeviceItem? = deviceItem

    /**
     * Broadcasts "eqband.change" with EQTYPE set to the ten-band name and EQBAND set to "Off" when
     * inactive or the current preset name when active; does nothing when the fragment is detached.
     */
    fun broadcastEqChange(active: Boolean) {
        if (activity == null) return
        val intent = Intent()
        intent.action = "eqband.change"
        intent.putExtra("EQTYPE", EQType._10band.ename)
        if (!active) {
            intent.putExtra("EQBAND", "Off")
        } else {
            // An active EQ with no name is treated as a custom setting; the field itself is
            // changed, so later reads also see "Custom".
            if (TextUtils.isEmpty(currentEqName)) {
                currentEqName = "Custom"
            }
            intent.putExtra("EQBAND", currentEqName)
        }
        requireActivity().sendBroadcast(intent)
    }

    /*-------------------------------------------------------------------------
     * Data fetching
     *-------------------------------------------------------------------------*/

    /**
     * Fetches both the preset list and band settings from the device,
     * then starts polling for local band changes.
     */
    fun refreshAll() {
        // Set before either request goes out, so the first reply to arrive decrements to 1 and
        // skips the view refresh, and the second decrements to 0 and fills both adapters. Example:
        // the preset list answers first (2 to 1, skipped), then the bands answer (1 to 0, views
        // filled).
        pendingRequests.set(2)
        fetchPresetList()
        fetchBandSettings(isOnly = false)
        // Polling starts here as well as in onResume; startPolling ignores the call if a timer
        // already runs.
        startPolling()
    }

    /**
     * With isOnly true, the loading view is shown and the views are refreshed when this reply
     * arrives, without regard to pendingRequests; with isOnly false the reply takes part in the
     * two-request count started by refreshAll.
     */
    protected fun fetchBandSettings(isOnly: Boolean) {
        if (getDeviceItem() == null) return

        // Posts the refresh event before the request is sent, not after the reply.
        postRefreshEvent()
        if (isOnly) {
            showLoadingView()
        }
        DeviceSettingAction.getEqLv2Band(getDeviceItem(), EQType._10band.ename, object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                super.onSuccess7(response)
                // Decrements before the reply is checked, so a malformed reply still counts as
                // finished for the shared counter.
                val loadCount = pendingRequests.decrementAndGet()
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                try {
                    val obj = JSONObject(result)
                    if (obj.has("EQStat")) {
                        val stat = obj.getString("EQStat")
                        if (obj.has("Name")) {
                            currentEqName = obj.getString("Name")
                            // Only the first parsed reply records the name that reset returns to.
                            if (firstLoad) {
                                oldChangeName = obj.getString("Name")
                            }
                            // The reset and save row is shown for an unnamed or "Custom" state; it
                            // is never hidden here, only by a preset click.
                            if (TextUtils.isEmpty(currentEqName) || currentEqName == "Custom") {
                                setResetSaveVisible(true)
                            }
                        }
                        // Treats every EQStat other than "Off" as on, then broadcasts the new
                        // state immediately.
                        isOn = stat != "Off"
                        broadcastEqChange(isEqOn())
                    }
                    if (obj.has("EQBand")) {
                        // Old bands are dropped only when the reply carries EQBand; each band
                        // object may lack index, value or param_name, in which case BandEQInfo
                        // keeps its default for that field.
                        bandList.clear()
                        val arr = obj.getJSONArray("EQBand")
                        for (i in 0 until arr.length()) {
                            val bandObj = arr.getJSONObject(i)
                            val band = BandEQInfo()
                            if (bandObj.has("index")) band.index = bandObj.getInt("index")
                            if (bandObj.has("value")) band.value = bandObj.getDouble("value")
                            if (bandObj.has("param_name")) band.param_name = bandObj.getString("param_name")
                            bandList.add(band)
                        }
                    }
                    // Copies each field into a new BandEQInfo so later slider edits to bandList
                    // objects do not change the reset snapshot.
                    if (firstLoad) {
                        backupBandList.clear()
                        for (band in bandList) {
                            val copy = BandEQInfo()
                            copy.index = band.index
                            copy.value = band.value
                            copy.param_name = band.param_name
                            backupBandList.add(copy)
                        }
                        firstLoad = false
                    }
                } catch (e: JSONException) {
                    // A JSON failure is reported through onError2, which decrements
                    // pendingRequests again; the finally block below still runs with the loadCount
                    // taken earlier.
                    e.printStackTrace()
                    onError2(Exception("200#errorCode $result"))
                } finally {
                    AppLogger.appLog.e("UI", "getPresetEQBand finally loadcount=$loadCount isonly=$isOnly")
                    // Runs after both success and JSON failure. Example: refreshAll sets 2, the
                    // preset list answers and leaves 1, this reply takes it to 0, so the views are
                    // filled; a preset load calls this with isOnly true and always refreshes.
                    if (loadCount <= 0 || isOnly) {
                        AppLogger.appLog.e("UI", "getPresetEQBand finally_isOn=" + isEqOn())
                        dismissLoadingView()
                        presetAdapter?.setPresets(presetNames, currentEqName)
                        presetAdapter?.switchOn = isEqOn()
                        presetAdapter?.notifyDataSetChanged()
                        bandAdapter?.setBands(bandList)
                        // Setting the adapter again makes the grid rebind every band view with the
                        // new values.
                        bandRecyclerView?.adapter = bandAdapter
                        showResetSaveLayout()
                    }
                }
            }

            override fun onError2(error: Exception?) {
                super.onError2(error)
                val item = HttpRequestItem()
                item.commandName = "EQGetLV2Band"
                item.errorCode = HttpClient.parseErrorCode(error)
                item.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item, getDeviceItem())
                AppLogger.appLog.e("UI", "getPresetEQBand e=$error")
                // dismissed when the last in-flight request completes
                if (pendingRequests.decrementAndGet() <= 0) {
                    dismissLoadingView()
                }
            }
        })
    }

    /**
     * Reads the device's preset names as a JSON array of strings; when called alone after a delete
     * or rename the counter is already at or below zero, so its decrement goes negative and the
     * views still refresh.
     */
    protected open fun fetchPresetList() {
        if (getDeviceItem() == null) return
        DeviceSettingAction.getEqList(getDeviceItem(), object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                // Decremented before the reply is checked, as in the band fetch.
                val loadCount = pendingRequests.decrementAndGet()
                super.onSuccess7(response)
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                var list: ArrayList<String>? = null
                try {
                    // Any parse exception leaves list null, which the next check treats as a
                    // failed request.
                    list = rxhttp.wrapper.utils.GsonUtil.fromJson(
                        result,
                        object : TypeToken<ArrayList<String>>() {}.type
                    ) as ArrayList<String>?
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (list == null) {
                    onError2(Exception("200#errorCode $result"))
                    return
                }
                presetNames.clear()
                presetNames.addAll(list)
                // Only the last reply of the pair refreshes the views. Example: after refreshAll
                // the band reply has already brought the counter to 1, this one brings it to 0 and
                // fills the adapters with the new list.
                if (loadCount <= 0) {
                    dismissLoadingView()
                    presetAdapter?.setPresets(list, currentEqName)
                    presetAdapter?.switchOn = isEqOn()
                    presetAdapter?.notifyDataSetChanged()
                    bandAdapter?.setBands(bandList)
                    bandRecyclerView?.adapter = bandAdapter
                    showResetSaveLayout()
                }
            }

            override fun onError2(error: Exception?) {
                super.onError2(error)
                val item = HttpRequestItem()
                item.commandName = "EQGetList"
                item.errorCode = HttpClient.parseErrorCode(error)
                item.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item, getDeviceItem())
                AppLogger.appLog.e("UI", "getPresetEQList e=$error")
                if (pendingRequests.decrementAndGet() <= 0) {
                    dismissLoadingView()
                }
            }
        })
    }

    fun getPendingRequests(): AtomicInteger = pendingRequests

    protected fun getPresetNames(): ArrayList<String> = presetNames

    fun getOldChangeName(): String = oldChangeName

    protected fun getPresetAdapter(): EqPresetAdapter? = presetAdapter

    protected fun getBandRecyclerView(): RecyclerView? = bandRecyclerView

    /**
     * Open so a subclass can supply a different preset adapter; initView calls it once the
     * activity is attached.
     */
    open fun createPresetAdapter(context: Context): EqPresetAdapter =
        EqPresetAdapter(requireActivity())

    /**
     * Open hook for the Save button; by default stores the device's current settings under the
     * fixed name "Custom".
     */
    open fun saveCustom() {
        saveEq("Custom")
    }

    /**
     * Asks the device to store its current EQ under name; on success the name is added to the
     * local custom list and selected, on failure the user gets a "fail" toast.
     */
    protected fun saveEq(name: String) {
        if (getDeviceItem() == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        showLoadingView()
        DeviceSettingAction.saveEq(getDeviceItem(), name, object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                if (result == "unknown command") {
                    onError2(Exception("200#errorCode $result"))
                    return
                } else {
                    try {
                        val obj = JSONObject(result)
                        if (obj.has("status")) {
                            val status = obj.getString("status")
                            if (status != "OK") {
                                onError2(Exception("200#errorCode $result"))
                                return
                            }
                        }
                    } catch (ex: Exception) {
                        onError2(Exception("200#errorCode $result"))
                        return
                    }
                }
                // After a successful reply, the name is added to the local custom list and made
                // the current, selected preset, and the change is broadcast.
                dismissLoadingView()
                EqHelper.addCustomEq(EQType._10band, name)
                setCurrentEqName(name)
                presetAdapter?.selectPreset(name)
                broadcastEqChange(true)
                presetAdapter?.notifyDataSetChanged()
            }

            override fun onError2(error: Exception?) {
                super.onError2(error)
                val item = HttpRequestItem()
                item.commandName = "EQSave"
                item.errorCode = HttpClient.parseErrorCode(error)
                item.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item, getDeviceItem())
                WAApplication.instance.showToast(activity, true, "fail")
                dismissLoadingView()
            }
        })
    }

    /**
     * If the device already lists a "Custom" preset it is loaded; otherwise the views show
     * "Custom" selected with flat default bands, and nothing is sent to the device.
     */
    open fun applyCustomEq(eqName: String) {
        if (presetNames.contains("Custom")) {
            loadPreset("Custom")
        } else {
            currentEqName = "Custom"
            presetAdapter?.setPresets(presetNames, "Custom")
            presetAdapter?.switchOn = isOn
            presetAdapter?.notifyDataSetChanged()
            // Only the adapter gets the default bands; bandList and the device keep their previous
            // values.
            bandAdapter?.setBands(createDefaultBands())
            bandRecyclerView?.adapter = bandAdapter
            showResetSaveLayout()
        }
    }

    /**
     * Starts the first full fetch; called once from onCreateView while the view is first built.
     */
    fun initData() {
        refreshAll()
    }

    /**
     * Requires initView to have run first, because the back button, reset and save views and both
     * adapters are looked up or created there; a null one just gets no listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setListeners() {
        backButton?.setOnClickListener { activity?.finish() }

        presetRadioGroup?.setOnCheckedChangeListener { _, checkedId ->
            logRadioClick(checkedId)
        }

        // Records which band and SeekBar were touched without sending anything; the poller sends
        // the edit on its next 500 ms tick.
        bandAdapter?.setOnBandChangeListener(object : BandEQAdapter.OnBandChangeListener {
            override fun onBandChanged(seekBar: SeekBar, eq: BandEQInfo?) {
                eq?.let {
                    // Get-or-create is done under the map lock so it cannot interleave with the
                    // poller copying the map's values on its own thread.
                    val entry = synchronized(getLocalEqMap()) {
                        getLocalEqMap()[it.index] ?: LocalEQ().also { localEq ->
                            getLocalEqMap()[it.index] = localEq
                        }
                    }
                    // The entry's fields are filled outside the lock, after the map already holds
                    // it.
                    entry.index = it.index
                    entry.param_name = it.param_name
                    entry.seekBar = seekBar
                }
            }
        })

        // Reset first restores the views to the first-load name and snapshot, then restores the
        // device either by loading the saved preset name or, when none was recorded, by sending
        // the whole snapshot as one band command.
        resetTextView?.setOnClickListener {
            presetAdapter?.setPresets(getPresetNames(), getOldChangeName())
            presetAdapter?.switchOn = isEqOn()
            presetAdapter?.notifyDataSetChanged()
            bandAdapter?.setBands(getBackupBandList())
            getBandRecyclerView()?.adapter = getBandAdapter()
            AppLogger.appLog.e("UI", "reset click oldChange=${getOldChangeName()}")
            if (!TextUtils.isEmpty(getOldChangeName())) {
                loadPreset(getOldChangeName())
            } else {
                // Example: with two snapshot bands this becomes {"pluginURI":"<type
                // name>","EQBand":[{...},{...}]}, the band array serialized by toJson2.
                val params =
                    """{"pluginURI":"${EQType._10band.ename}","EQBand":${GsonHelper.getInstance().toJson2(getBackupBandList())}}"""
                AppLogger.appLog.e("UI", "EQSetBand param:$params")
                sendBandSetting(params)
            }
        }

        saveTextView?.setOnClickListener {
            saveCustom()
        }

        presetAdapter?.listener = (object : EqPresetAdapter.EqActionListener {
            override fun onPresetClicked(presetName: String?) {
                // A click with no device or an empty name does nothing beyond a "fail" toast.
                if (getDeviceItem() == null || TextUtils.isEmpty(presetName)) {
                    WAApplication.instance.showToast(activity, true, "fail")
                } else {
                    // A named preset replaces custom editing, so the reset and save row is hidden
                    // before the load starts.
                    setResetSaveVisible(false)
                    loadPreset(presetName)
                }
            }

            // Turning off broadcasts "Off" right away; turning on sends no broadcast here, so the
            // next band fetch or slider update broadcasts the on state.
            override fun onSwitchChanged(isOn: Boolean) {
                if (isOn) {
                    sendEqOn()
                } else {
                    sendEqOff()
                    broadcastEqChange(false)
                }
                postRefreshEvent()
            }

            override fun onCustomSelected(customName: String?) {
                // A null custom name returns from the callback without applying anything.
                applyCustomEq(customName ?: return)
            }

            // Opens the edit popup for the given custom preset, anchored to the bottom centre of
            // the root view, offering delete and rename.
            override fun onBandChanged(eqName: String?, position: Int) {
                if (activity != null && eqName != null) {
                    val popup = EditCustomEqPopup(activity, eqName)
                    popup.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    popup.setListener(object : EditCustomEqPopup.EqPopupListener {
                        override fun onDelete(name: String) {
                            deleteCustomEq(name)
                        }

                        override fun onEdit(name: String) {
                            EqHelper.showNameInputDialog(
                                activity,
                                object : InputDialog.InputListener {
                                    override fun onInput(input: String?) {
                                        // Surrounding whitespace is dropped before the empty and
                                        // symbol checks, so a name of spaces only counts as empty.
                                        val newName = input?.trim()
                                        if (TextUtils.isEmpty(newName)) {
                                            ToastUtils.showShort("Custom Empty")
                                            return
                                        }
                                        // Names may not contain punctuation or special symbols
                                        val regex = Regex(
                                            "[`\\\\/'\"\$\u20ac@#\u00a4\u00a3+&*()=|{}:;,.<>?~\uff01!\uffe5\u2026\uff08\uff09\u2014\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u3002\uff0c\u3001\uff1f%^]"
                                        )
                                        // The non-null assertion holds because an empty or null
                                        // name has already returned above.
                                        if (regex.containsMatchIn(newName!!)) {
                                            WAApplication.instance.showToast(
                                                activity,
                                                true,
                                                SkinUtils.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed")
                                            )
                                            return
                                        }
                                        // When no custom presets are stored locally the new name
                                        // is saved as a new preset instead of renaming; a name
                                        // already in the list is rejected; otherwise the old
                                        // preset is renamed on the device.
                                        val existing = EqHelper.getCustoms(EQType._10band)
                                        if (existing == null || existing.isEmpty()) {
                                            saveEq(newName)
                                        } else if (existing.contains(newName)) {
                                            ToastUtils.showShort(SkinUtils.getString("NewDeviceList_The_EQ_name_already_exists_"))
                                        } else {
                                            renameCustomEq(name, newName)
                                        }
                                    }
                                })
                        }
                    })
                }
            }
        })
    }

    /*-------------------------------------------------------------------------
     * State
     *-------------------------------------------------------------------------*/

    fun isEqOn(): Boolean = isOn

    fun getLocalEqMap(): HashMap<Int, LocalEQ> = localEqMap

    /**
     * Posts a FragMixEQ.EqModelEvent on the default EventBus; called from both the UI thread and
     * the poller thread.
     */
    fun postRefreshEvent() {
        EventBus.getDefault().post(FragMixEQ.EqModelEvent())
    }

    fun getBackupBandList(): ArrayList<BandEQInfo> = backupBandList

    fun getBandList(): ArrayList<BandEQInfo> = bandList

    /**
     * Runs on the Timer thread. The values are copied under the lock so the band listener can keep
     * adding entries while the copy is sent; only entries whose isChange is true are sent, each as
     * its own band command.
     */
    fun pushChangedBands() {
        val changes = synchronized(localEqMap) { ArrayList(localEqMap.values) }
        for (change in changes) {
            if (change.isChange) {
                sendBandUpdate(change)
            }
        }
    }

    /**
     * Accepts a LocalEQ from the poller, since LocalEQ entries are passed in as BandEQInfo; a null
     * change sends nothing but still switches the view to "Custom".
     */
    fun sendBandUpdate(change: BandEQInfo?) {
        updateDelayTimer.updateStartTime()
        if (change != null) {
            // Example: index 3 with value 62.5 gives {"pluginURI":"<type
            // name>","EQBand":[{"index":3,"param_name":"<name>","value":62.5}]}.
            val params =
                """{"pluginURI":"${EQType._10band.ename}","EQBand":[{"index":${change.index},"param_name":"${change.param_name}","value":${change.value}}]}"""
            AppLogger.appLog.e("UI", "11EQSetBand param:$params")
            sendBandSetting(params)
        }
        // This is called from the Timer thread, so the adapter and name updates are posted to the
        // UI thread.
        activity?.runOnUiThread {
            presetAdapter?.switchOn = true
            presetAdapter?.selectPreset("Custom")
            presetAdapter?.notifyDataSetChanged()
            currentEqName = "Custom"
            broadcastEqChange(true)
        }
        // Safe to call from the Timer thread because setResetSaveVisible posts its view change to
        // the UI thread.
        setResetSaveVisible(true)
        postRefreshEvent()
    }

    /*-------------------------------------------------------------------------
     * Setters
     *-------------------------------------------------------------------------*/

    protected fun setCurrentEqName(name: String) {
        this.currentEqName = name
    }

    /**
     * Open so a subclass can keep or transform the device; onCreateView calls it on every view
     * creation.
     */
    open fun setDeviceItem(device: DeviceItem?) {
        this.deviceItem = device
    }

    fun isFirstLoad(): Boolean = firstLoad

    fun setFirstLoad(firstLoad: Boolean) {
        this.firstLoad = firstLoad
    }

    fun setOldChangeName(oldChangeName: String) {
        this.oldChangeName = oldChangeName
    }

    fun setOn(isOn: Boolean) {
        this.isOn = isOn
    }

    /**
     * Disabled controls are dimmed to 0.55 alpha, the band panel stops taking touches through
     * setNoClick, and the preset adapter is locked; enabling restores full alpha and unlocks both.
     */
    fun setControlsEnabled(enabled: Boolean) {
        if (enabled) {
            bandLayout?.alpha = 1.0f
            bandLayout?.setNoClick(false)
            presetRecyclerView?.alpha = 1.0f
            presetAdapter?.locked = false
        } else {
            bandLayout?.alpha = 0.55f
            bandLayout?.setNoClick(true)
            presetRecyclerView?.alpha = 0.55f
            presetAdapter?.locked = true
        }
    }

    /**
     * Posts to the UI thread so device callbacks and the poller thread can call it; does nothing
     * when detached.
     */
    fun setResetSaveVisible(visible: Boolean) {
        activity?.runOnUiThread {
            if (visible) {
                resetSaveLayout?.visibility = View.VISIBLE
            } else {
                resetSaveLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Makes the band panel visible; the reset and save row itself is controlled only by
     * setResetSaveVisible.
     */
    fun showResetSaveLayout() {
        bandLayout?.visibility = View.VISIBLE
    }

    /*-------------------------------------------------------------------------
     * Polling
     *-------------------------------------------------------------------------*/

    fun startPolling() {
        // Runs the first tick immediately (delay 0) and then every 500 ms; a second call while the
        // timer exists adds nothing.
        if (pollTimer == null) {
            pollTimer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        pushChangedBands()
                    }
                }, 0, 500)
            }
        }
    }

    fun stopPolling() {
        // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
        // startPolling builds a new one.
        pollTimer?.cancel()
        pollTimer = null
    }

    /*-------------------------------------------------------------------------
     * JSON parsing
     *-------------------------------------------------------------------------*/

    fun parseSourceBands(body: String) {
        try {
            val obj = JSONObject(body)
            if (obj.has("EQStat")) {
                val stat = obj.getString("EQStat")
                if (obj.has("Name")) {
                    currentEqName = obj.getString("Name")
                    if (firstLoad) {
                        oldChangeName = obj.getString("Name")
                    }
                    if (TextUtils.isEmpty(currentEqName) || currentEqName == "Custom") {
                        setResetSaveVisible(true)
                    }
                }
                isOn = stat != "Off"
                // Broadcasts using the field directly, the same value isEqOn returns.
                broadcastEqChange(isOn)
            }
            if (obj.has("EQBand")) {
                bandList.clear()
                val arr = obj.getJSONArray("EQBand")
                for (i in 0 until arr.length()) {
                    val bandObj = arr.getJSONObject(i)
                    val band = BandEQInfo()
                    if (bandObj.has("index")) band.index = bandObj.getInt("index")
                    if (bandObj.has("value")) band.value = bandObj.getDouble("value")
                    if (bandObj.has("param_name")) band.param_name = bandObj.getString("param_name")
                    bandList.add(band)
                }
            }
            if (firstLoad) {
                backupBandList.clear()
                for (band in bandList) {
                    val copy = BandEQInfo()
                    copy.index = band.index
                    copy.value = band.value
                    copy.param_name = band.param_name
                    backupBandList.add(copy)
                }
                firstLoad = false
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // A parse failure is reported with a fixed error code of 200 and the raw body as the
            // response message.
            val item = HttpRequestItem()
            item.commandName = "EQGetLV2SourceBand"
            item.errorCode = 200
            item.responseMsg = body
            e.message?.let { item.errorDescription = it }
            AutoTrackReporter.getInstance().reportEqualizerSettings(item, getDeviceItem())
            AppLogger.appLog.e("UI", "EQGetLV2SourceBand error=$e")
        } finally {
            // The views are always refreshed and the loading view dismissed, whether the body
            // parsed or not.
            AppLogger.appLog.e("UI", "EQGetLV2SourceBand finally_isOn=" + isEqOn())
            dismissLoadingView()
            presetAdapter?.setPresets(presetNames, currentEqName)
            presetAdapter?.switchOn = isEqOn()
            presetAdapter?.notifyDataSetChanged()
            bandAdapter?.setBands(bandList)
            bandRecyclerView?.adapter = bandAdapter
        }
    }

    /**
     * Turns EQ on on the device.
     */
    protected open fun sendEqOn() {
        // Same success rule and failure handling as turning EQ off, but no band fetch follows a
        // successful reply.
        if (getDeviceItem() == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        showLoadingView()
        DeviceSettingAction.turnEqOn(getDeviceItem(), object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                super.onSuccess7(response)
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                if (result == "unknown command") {
                    onError2(Exception("200#errorCode $result"))
                } else {
                    try {
                        val obj = JSONObject(result)
                        if (obj.has("status")) {
                            val status = obj.getString("status")
                            if (status != "OK") {
                                onError2(Exception("200#errorCode $result"))
                            }
                        }
                    } catch (ex: Exception) {
                        onError2(Exception("200#errorCode $result"))
                    }
                }
                dismissLoadingView()
            }

            override fun onError2(error: Exception?) {
                super.onError2(error)
                val item = HttpRequestItem()
                item.commandName = "EQOn"
                item.errorCode = HttpClient.parseErrorCode(error)
                item.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item, getDeviceItem())
                WAApplication.instance.showToast(activity, true, "fail")
                dismissLoadingView()
            }
        })
    }

    /*-------------------------------------------------------------------------
     * Preset loading
     *-------------------------------------------------------------------------*/

    /**
     * Loads a preset by name.
     */
    open fun loadPreset(name: String?) {
        // Shows the loading view, which is dismissed by the band refetch on success or by onError2
        // on failure.
        showLoadingView()
        DeviceSettingAction.loadEq(getDeviceItem(), name, object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                if (result == "unknown command") {
                    onError2(Exception("200#errorCode $result"))
                    return
                }
                // The band refetch starts before the status is checked, so the views show whatever
                // the device reports even when the load is rejected.
                fetchBandSettings(isOnly = true)
                try {
                    val obj = JSONObject(result)
                    if (obj.has("status")) {
                        val status = obj.getString("status")
                        if (status != "OK") {
                            onError2(Exception("200#errorCode $result"))
                        }
                    }
                } catch (ex: Exception) {
                    onError2(Exception("200#errorCode $result"))
                }
            }

            override fun onError2(error: Exception?) {
                super.onError2(error)
                val item = HttpRequestItem()
                item.commandName = "EQLoad"
                item.errorCode = HttpClient.parseErrorCode(error)
                item.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item, getDeviceItem())
                AppLogger.appLog.e("UI", "getPresetEQLoad e:$error")
                dismissLoadingView()
                WAApplication.instance.showToast(activity, true, "fail")
            }
        })
    }

    /**
     * Uses WAApplication.instance.backupDevice directly, so a subclass override of getDeviceItem
     * does not change which device this reaches.
     */
    fun deleteCustomEq(name: String) {
        val device = WAApplication.instance.backupDevice
        val params =
            """{"pluginURI":"${EQType._10band.ename}","Name":"${name}"}"""
        DeviceSettingAction.deleteEqV2Preset(device, params, object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                if (response == null) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                if (result == "unknown command") {
                    onError2(Exception("200#errorCode $result"))
                } else {
                    try {
                        val obj = JSONObject(result)
                        if (obj.has("status")) {
                            val status = obj.getString("status")
                            if (status != "OK") {
                                onError2(Exception("200#errorCode $result"))
                            }
                        }
                    } catch (ex: Exception) {
                        onError2(Exception("200#errorCode $result"))
                    }
                    // The preset list is fetched again after any reply that is not "unknown
                    // command", even when the status check failed above.
                    fetchPresetList()
                }
            }

            override fun onError2(error: Exception?) {
                val item = HttpRequestItem()
                item.commandName = "EQv2Delete"
                item.errorCode = HttpClient.parseErrorCode(error)
                item.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item, device)
                AppLogger.appLog.e("Device-Setting", "$tag delCustomEQ e:$error")
                ToastUtils.showShort("Fail")
            }
        })
    }

    /**
     * Renames on the same backup device as delete; params carry the old name as Name and the new
     * one as newName.
     */
    fun renameCustomEq(oldName: String, newName: String) {
        val device = WAApplication.instance.backupDevice
        val params =
            """{"pluginURI":"${EQType._10band.ename}","Name":"${oldName}","newName":"${newName}"}"""
        DeviceSettingAction.renameEqV2Preset(device, params, object : NoOpCallback() {
            override fun onSuccess7(response: Any?) {
                if (response == null) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                if (response !is HttpResult) {
                    onError2(Exception("200#errorCode response is error"))
                    return
                }
                val result = response.message
                if (result == "unknown command") {
                    onError2(Exception("200#errorCode $result"))
                } else {
                    // The list is fetched again before the status is checked, so the view
                    // refreshes whichever way the check ends.
                    fetchPresetList()
                    try {
                        val obj = JSONObject(result)
                        if (obj.has("status")) {
                            val status = obj.getString("status")
                            if (status != "OK") {
                                onError2(Exception("200#errorCode $result"))
                                return
                            }
                        }
                    } catch (ex: Exception) {
                        onError2(Exception("200#errorCode $result"))
                        return
                    }
                    // Only when the renamed preset is the active one does the local name change
                    // and a new broadcast go out.
                    if (oldName == getCurrentEqName()) {
                        setCurrentEqName(newName)
                        broadcastEqChange(true)
                    }
                }
            }

            override fun onError2(error: Exception?) {
                val item = HttpRequestItem()
                item.commandName = "EQv2Rename"
                item.errorCode = HttpClient.parseErrorCode(error)
                item.responseMsg = HttpClient.parseErrorMessage(error)
                error?.message?.let { item.errorDescription = it }
                AutoTrackReporter.getInstance().reportEqualizerSettings(item, device)
                AppLogger.appLog.e("Device-Setting", "$tag editnameCustomEQ e:$error")
                ToastUtils.showShort("Fail")
            }
        })
    }

    /*-------------------------------------------------------------------------
     * Lifecycle
     *-------------------------------------------------------------------------*/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The device is reassigned each time the view is created, even when the cached root view
        // is returned.
        setDeviceItem(WAApplication.instance.backupDevice)
        // The whole init sequence runs only for a fresh inflation, so listeners, theme and fetches
        // are not repeated when the view is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_eq, null)
            initView()
            updateTheme()
            setListeners()
            initData()
        }
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Stops band sends while the page is not in front; onResume starts them again.
        stopPolling()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.appLog.e("UI", "page=$tag")
        // FragMixEQ stops the poller of the mode it hides, so only a shown page starts it again.
        if (!isHidden) startPolling()
    }

    fun initView() {
        rootView?.run {
            headerView = findViewById(R.id.vheader)
            backButton = headerView?.findViewById(R.id.vback)
            titleView = headerView?.findViewById(R.id.vtitle)
            bandRecyclerView = findViewById(R.id.rv_eq_band)
            bandLayout = findViewById(R.id.rl_eq_band)
            zeroTextView = findViewById(R.id.tv_zero)
            dashView = findViewById(R.id.dash_view)
            resetTextView = findViewById(R.id.tv_reset)
            saveTextView = findViewById(R.id.tv_save)
            resetSaveLayout = findViewById(R.id.ll_reset_save)
            midLineLayout = findViewById(R.id.ll_mid_line)
            presetRecyclerView = findViewById(R.id.rv_eq_preset)
        }
        // Adapters and layout managers are created only when an activity is attached; otherwise
        // they stay null and every later call through them does nothing.
        activity?.let {
            bandAdapter = BandEQAdapter(requireActivity())
            presetAdapter = createPresetAdapter(requireActivity())
            presetRecyclerView?.layoutManager = LinearLayoutManager(requireActivity())
            // Ten grid columns, one per band, so all bands sit in a single row.
            bandRecyclerView?.layoutManager = GridLayoutManager(requireActivity(), 10)
            presetRecyclerView?.setAdapter(presetAdapter)
        }
        resetTextView?.text = SkinUtils.getString("NewDeviceList_Reset")
        saveTextView?.text = SkinUtils.getString("NewDeviceList_Save")
        titleView?.text = "EQ"
    }

    private fun logRadioClick(checkedId: Int) {
        when (checkedId) {
            firstRadioButton?.id -> AppLogger.appLog.e("UI", "click radio ${firstRadioButton?.text}")
            secondRadioButton?.id -> AppLogger.appLog.e("UI", "click radio ${secondRadioButton?.text}")
            thirdRadioButton?.id -> AppLogger.appLog.e("UI", "click radio ${thirdRadioButton?.text}")
        }
    }

    /*-------------------------------------------------------------------------
     * Theme
     *-------------------------------------------------------------------------*/

    fun updateTheme() {
        // Transparent header background; the title then takes the section colour of the current
        // theme.
        headerView?.setBackgroundColor(0)
        titleView?.setTextColor(ThemeColors.sectionColor)
        bandLayout?.background = SkinUtils.getDrawableOrDefault(
            "bg_ticket_item",
            SkinUtils.getAlphaColor(0.16f, Color.parseColor("#747480"))
        )

        // The skin drawable is cast to GradientDrawable and given a dashed stroke of width_1 with
        // dash length and gap both width_5, at 40% of the section colour.
        val dashDrawable = SkinUtils.getDrawable("dash_view_shape") as GradientDrawable
        dashDrawable.setStroke(
            resources.getDimensionPixelSize(R.dimen.width_1),
            SkinUtils.getAlphaColor(0.4f, ThemeColors.sectionColor),
            resources.getDimension(R.dimen.width_5),
            resources.getDimension(R.dimen.width_5)
        )
        dashView?.background = dashDrawable
        zeroTextView?.setTextColor(SkinUtils.getAlphaColor(0.4f, ThemeColors.sectionColor))

        // One drawable instance is set on both the reset and save buttons, so any later change to
        // it shows on both.
        val btnDrawable = SkinUtils.getDrawable("bg_eq_btn") as GradientDrawable
        btnDrawable.setStroke(
            resources.getDimensionPixelSize(R.dimen.width_1),
            ThemeColors.sectionColor
        )
        resetTextView?.background = btnDrawable
        resetTextView?.setTextColor(ThemeColors.sectionColor)
        saveTextView?.background = btnDrawable
        saveTextView?.setTextColor(ThemeColors.sectionColor)

        // On newer EQ versions the header is hidden and the root background cleared; otherwise the
        // root view is fitted to the status bar.
        if (EqHelper.isEqV2OrNewer()) {
            headerView?.visibility = View.GONE
            rootView?.setBackgroundColor(0)
        } else {
            StatusBarUtils.fitStatusBar(rootView, true)
        }
    }
}
