/*
 * Shows the speaker's parametric EQ as a list of band rows and sends the user's edits back.
 * refreshAll asks the device for the band parameters, and parseSourceBands fills bands and
 * paramIndex from the reply; the first good reply is also copied into backupBands. Value edits are
 * not sent at once: markChanged queues them in pendingBands, and a Timer thread drains that queue
 * into sendBands. Filter changes and Reset skip the queue and send right away, with the mode
 * parameter included. Polling runs from onResume or refreshAll until onPause or onDestroy, and
 * every failure goes through reportFailure.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zentalia.baseui.LoadingBaseFragment
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.databinding.ItemPeqInfoHeaderBinding
import com.galsaza.model.DeviceItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.HttpRequestItem
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.http.HttpRequestUtils
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.dlg.EqItemDialog
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.PEQAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.PEQFilterAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.filterTypes
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQBandName
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQItemType
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType
import com.galsaza.view.pagesdevcenter.equalizersettings.model.NewBandEQInfo
import com.galsaza.view.pagesdevcenter.equalizersettings.model.WPEQInfo
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqPresets
import config.ThemeColors
import org.json.JSONArray
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * The parametric (4-band) EQ of FragMixEQ: one row per band with its filter, frequency, gain and Q.
 * A tapped value opens EqItemDialog; the edited band is sent by the poller (every 500 ms, as the
 * graphic EQ sends its sliders). Reset sends the bands read on the first load back to the device.
 */
class FragPEQ : LoadingBaseFragment() {

    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var header: ItemPeqInfoHeaderBinding? = null
    /**
     * The adapter is created once with the fragment; after the first setList it is always given
     * copies of bands, never the list itself.
     */
    private val adapter = PEQAdapter()

    private val bands = ArrayList<WPEQInfo>()
    /**
     * Holds deep copies made with copy(); every field is a number or a String, so later edits to
     * the rows in bands never change it.
     */
    private val backupBands = ArrayList<WPEQInfo>()
    /**
     * Turns false only after a reply parses fully, so if the first reply fails, the next good one
     * becomes the Reset snapshot.
     */
    private var firstLoad = true
    private var isOn = false
    private var currentEqName = ""

    /** Device parameter indices from the last reply, by parameter name ("b_freq" -> 5). */
    private val paramIndex = HashMap<String, Int>()

    /** Bands edited since the poller last ran, by band index. */
    private val pendingBands = LinkedHashMap<Int, WPEQInfo>()
    /**
     * Null means no polling; startPolling checks for null, so repeated calls never start a second
     * timer.
     */
    private var pollTimer: Timer? = null

    private fun getDeviceItem(): DeviceItem? = WAApplication.me.deviceItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept for the fragment's lifetime, so the header, listeners and
        // adapter are wired only once even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_peq, null)
            initView(inflater)
        }
        return rootView
    }

    private fun initView(inflater: LayoutInflater) {
        recyclerView = rootView?.findViewById(R.id.rv_peq)
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity())

        val headerBinding = ItemPeqInfoHeaderBinding.inflate(inflater)
        header = headerBinding
        headerBinding.tvReset.text = SkinUtils.getString("devicelist_Reset")
        headerBinding.tvReset.setTextColor(ThemeColors.accentColor)
        headerBinding.tvReset.setOnClickListener { resetBands() }
        // No command stores a parametric preset on the device, so there is nothing to save to.
        headerBinding.tvSave.visibility = View.GONE
        headerBinding.llResetSave.visibility = View.GONE
        adapter.addHeaderView(headerBinding.root)

        adapter.setOnItemActionListener(object : PEQAdapter.OnItemActionListener {
            override fun onParamClick(item: WPEQInfo, type: EQItemType) {
                showItemDialog(item)
            }

            override fun onFilterClick(v: View, item: WPEQInfo) {
                showFilterPopup(v, item)
            }
        })
        recyclerView?.adapter = adapter
        adapter.setList(bands)
    }

    override fun onPause() {
        super.onPause()
        stopPolling()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not poll when resumed; refreshAll starts polling once it is
        // shown.
        if (!isHidden) startPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPolling()
    }

    /*-------------------------------------------------------------------------
     * Called by FragMixEQ
     *-------------------------------------------------------------------------*/

    /** Other sources than the one playing can be looked at but not edited. */
    fun setControlsEnabled(enabled: Boolean) {
        // Dims the list to 0.55 alpha and disables Reset; blocking the row taps is left to the
        // adapter's lock state.
        adapter.setLockState(!enabled)
        recyclerView?.alpha = if (enabled) 1.0f else 0.55f
        header?.root?.isEnabled = enabled
        header?.tvReset?.isEnabled = enabled
    }

    /** Fetches the device's 4-band settings and starts sending edits. */
    fun refreshAll() {
        // With no device, no loading view is shown and polling is not started.
        val device = getDeviceItem() ?: return
        showLoadingView()
        DeviceSettingAction.getEqLv2Band(device, EQType._4band.ename, object : NoOpCallback() {
            override fun onSuccess(response: Any?) {
                if (response !is HttpResult) {
                    // A reply that is not an HttpResult is handled like a network failure: it is
                    // reported and the loading view is dismissed.
                    onFailure(Exception("200#errorCode response is error"))
                    return
                }
                parseSourceBands(response.message)
            }

            override fun onFailure(e: Exception?) {
                reportFailure("EQGetLV2Band", e)
                dismissLoading()
            }
        })
        // Starts polling as soon as the request is sent, without waiting for the reply.
        startPolling()
    }

    /**
     * Reads an EQGetLV2Band / EQGetLV2SourceBand reply ({"EQStat", "Name", "EQBand": [{index,
     * param_name, value}]}) into the rows. The first reply is kept for Reset.
     */
    fun parseSourceBands(body: String?) {
        try {
            if (body.isNullOrEmpty() || body == "unknown command") {
                throw IllegalArgumentException("200#errorCode $body")
            }
            val info = GsonHelper.getInstance().fromJson(body, NewBandEQInfo::class.java)
                ?: throw IllegalArgumentException("200#errorCode $body")
            // Any EQStat other than "Off" counts as on; if the field is missing, the previous
            // value is kept.
            info.eQStat?.let { isOn = it != "Off" }
            info.name?.let { currentEqName = it }
            // paramIndex is merged, not cleared, so names learned from earlier replies remain
            // usable.
            info.eQBand?.forEach { paramIndex[it.param_name] = it.index }
            // Throws before bands is cleared, so an unusable reply leaves the previous rows shown.
            val list = info.getWPEQInfos() ?: throw IllegalArgumentException("200#errorCode $body")
            bands.clear()
            bands.addAll(list)
            if (firstLoad) {
                backupBands.clear()
                bands.forEach { backupBands.add(it.copy()) }
                firstLoad = false
            }
            AppLogger.appLog.e("UI", "PEQ bands name=$currentEqName isOn=$isOn")
        } catch (e: Exception) {
            reportFailure("EQGetLV2SourceBand", e)
        } finally {
            // Runs on success and on failure alike; if the fragment has no activity, the list is
            // not redrawn.
            dismissLoading()
            activity?.runOnUiThread { adapter.setList(ArrayList(bands)) }
        }
    }

    fun startPolling() {
        if (pollTimer == null) {
            // The first run is immediate (delay 0) and then every 500 ms, on the Timer's own
            // thread, so queued edits are sent off the UI thread.
            pollTimer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        pushPendingBands()
                    }
                }, 0, 500)
            }
        }
    }

    fun stopPolling() {
        // Cancelling does not empty pendingBands; edits left there are sent when polling starts
        // again.
        pollTimer?.cancel()
        pollTimer = null
    }

    /*-------------------------------------------------------------------------
     * Editing
     *-------------------------------------------------------------------------*/

    private fun showItemDialog(item: WPEQInfo) {
        val ctx = activity ?: return
        val dialog = EqItemDialog(ctx, item)
        dialog.setListener(object : EqItemDialog.EqItemListener {
            override fun onValueChanged(value: String, viewtype: EQItemType) {
                // Input that is not a number is ignored, and no range check is made here.
                val v = value.toDoubleOrNull() ?: return
                when (viewtype) {
                    EQItemType.Freq -> item.frequency = v
                    EQItemType.Gain -> item.gain = v
                    EQItemType.Q -> item.q = v
                }
                // The item is the row object itself, changed in place, so the list already holds
                // the new value when it is queued.
                markChanged(item)
            }

            override fun onInfoUpdated(info: WPEQInfo) {
                markChanged(info)
                adapter.notifyDataSetChanged()
            }
        })
        dialog.show()
    }

    private fun showFilterPopup(anchor: View, item: WPEQInfo) {
        val ctx = activity ?: return
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        list.setBackgroundColor(ThemeColors.listItemColor)
        val mode = modeOf(item.type)
        // If mode has no entry in filterTypes, the popup gets an empty string instead.
        val filterAdapter = PEQFilterAdapter(filterTypes.getOrElse(mode) { "" })
        list.adapter = filterAdapter
        val popup = PopupWindow(list, anchor.width.coerceAtLeast(200), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
                popup.dismiss()
                // Picking the filter already in use sends nothing.
                if (position == mode) return
                item.type = NewBandEQInfo().getTypebyMode(position)
                // Sent right away on the UI thread with the Mode parameter; a queued edit of the
                // same band may later resend freq, q and gain without the mode.
                sendBands(listOf(item), withMode = true)
                adapter.notifyDataSetChanged()
            }
        })
        popup.showAsDropDown(anchor)
    }

    private fun markChanged(item: WPEQInfo) {
        // Locked because the UI thread adds entries while the timer thread drains them. Keying by
        // index folds repeated edits of one band between two ticks into one entry.
        synchronized(pendingBands) {
            pendingBands[item.index] = item
        }
    }

    private fun pushPendingBands() {
        val changed: List<WPEQInfo>
        synchronized(pendingBands) {
            if (pendingBands.isEmpty()) return
            // The snapshot is taken and the map cleared under the lock, but the send happens
            // outside it, so a slow request never blocks markChanged.
            changed = ArrayList(pendingBands.values)
            pendingBands.clear()
        }
        sendBands(changed, withMode = false)
    }

    private fun resetBands() {
        // Before any successful load there is nothing to restore, so Reset does nothing.
        if (backupBands.isEmpty()) return
        bands.clear()
        backupBands.forEach { bands.add(it.copy()) }
        adapter.setList(ArrayList(bands))
        // Sends every band with its mode so the device's filter types match the restored rows too.
        sendBands(bands, withMode = true)
    }

    private fun modeOf(type: String): Int {
        // For example, "peaking12" gives 1 and "highshelf12" gives 2; any other type, including an
        // empty one, gives 0. The result is sent as a Double, such as 1.0.
        return when (type) {
            "peaking12" -> 1
            "highshelf12" -> 2
            else -> 0
        }
    }

    /**
     * For name_start "b_" and Freq, the name is "b_freq". Its index is the one the device last
     * reported for that name, or the band's own index if no reply has named it yet.
     */
    private fun bandParam(band: WPEQInfo, name: EQBandName, value: Double): JSONObject {
        val paramName = band.name_start + name.bandName
        return JSONObject()
            .put("index", paramIndex[paramName] ?: band.index)
            .put("param_name", paramName)
            .put("value", value)
    }

    /**
     * Sends the bands' values as one EQSetLV2Band request. The parametric plugin is made the
     * active EQ first when another one is.
     */
    private fun sendBands(changed: List<WPEQInfo>, withMode: Boolean) {
        val device = getDeviceItem() ?: return
        val params = JSONArray()
        for (band in changed) {
            // Each band adds four entries when withMode is set (mode, freq, q, gain), and three
            // otherwise.
            if (withMode) params.put(bandParam(band, EQBandName.Mode, modeOf(band.type).toDouble()))
            params.put(bandParam(band, EQBandName.Freq, band.frequency))
            params.put(bandParam(band, EQBandName.Q, band.q))
            params.put(bandParam(band, EQBandName.Gain, band.gain))
        }
        val json = JSONObject().put("pluginURI", EQType._4band.ename).put("EQBand", params).toString()
        // The label is updated as soon as the change is sent, so later sends skip EQChangeFX. Both
        // requests are asynchronous, so the device may get them in either order.
        if (EqPresets.currentLabel != EQType._4band.ename) {
            EqPresets.currentLabel = EQType._4band.ename
            DeviceSettingAction.changeEqFx(device, EQType._4band.ename, ReplyCallback("EQChangeFX"))
        }
        AppLogger.appLog.e("UI", "PEQ EQSetLV2Band param:$json")
        DeviceSettingAction.setEqLv2Band(device, json, ReplyCallback("EQSetLV2Band"))
    }

    /** Checks a command's reply; anything but OK is reported like the graphic EQ's failures. */
    private inner class ReplyCallback(private val command: String) : NoOpCallback() {
        override fun onSuccess(response: Any?) {
            val message = (response as? HttpResult)?.message
            // A missing message or "unknown command" is reported with the same "200#errorCode"
            // prefix as other failures.
            if (message == null || message == "unknown command") {
                onFailure(Exception("200#errorCode $message"))
                return
            }
            try {
                val obj = JSONObject(message)
                // A JSON reply with no status field counts as success; only a status other than
                // OK, or a reply that is not JSON, is reported.
                if (obj.has("status") && obj.getString("status") != "OK") {
                    onFailure(Exception("200#errorCode $message"))
                }
            } catch (e: Exception) {
                onFailure(Exception("200#errorCode $message"))
            }
        }

        override fun onFailure(e: Exception?) {
            reportFailure(command, e)
        }
    }

    private fun reportFailure(command: String, e: Exception?) {
        val item = HttpRequestItem()
        item.commandName = command
        // The error code and response body are read from the exception by HttpRequestUtils; e may
        // be null.
        item.errorCode = HttpRequestUtils.getErrorCode(e)
        item.responseMsg = HttpRequestUtils.getResponseBody(e)
        e?.message?.let { item.errorDescription = it }
        // Reported with the current device, which may be null.
        AutoTrackReporter.getInstance().reportEqualizerSettings(item, getDeviceItem())
        AppLogger.appLog.e("UI", "PEQ $command e=$e")
    }

    private fun dismissLoading() {
        // Also dismisses FragMixEQ's loading view when this fragment is hosted inside one, since
        // refreshAll is called from there.
        dismissLoadingView()
        (parentFragment as? FragMixEQ)?.dismissLoadingView()
    }
}
