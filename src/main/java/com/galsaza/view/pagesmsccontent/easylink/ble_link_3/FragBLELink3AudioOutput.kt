/*
 * Lets the user pick which audio output port a device uses during setup, then applies the choice
 * and moves to the next setup step. The host must set isWifiDevice and deviceUuid, or call
 * setDeviceInfo, before the view is created, because initView reads them to build the port list
 * and to choose the transport. The current port is then read from the device, over BLE or over the
 * network, and the matching row is preselected. Next sends the chosen port. The BLE path then
 * opens the Wi-Fi password or connecting page, and the network path launches the upgrade check
 * activity. The fragment and AudioOutputAdapter share the items list, and each keeps its own
 * selectedIndex, which the fragment keeps in step.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.ota.view.DeviceUpgradeActivity
import com.zentalia.wiimu.common.utils.StringUtils2
import com.lp.ble.entity.BleDeviceInfo
import com.lp.ble.manager.ApConnectManager
import com.lp.ble.manager.CommandCallback
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceProperty
import com.galsaza.service.DeviceManager
import com.galsaza.utils.BleSetupManager
import com.galsaza.utils.WiFiUtils
import com.galsaza.utils.device.ApSetupPrefs
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo
import com.skin.SkinUtils
import config.FeatureFlags
import config.ThemeColors
import java.io.Serializable
import org.json.JSONObject

/**
 * Setup page that lists the output ports and applies the chosen one to the device.
 */
class FragBLELink3AudioOutput() : FragBLELink3Base() {
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var nextButton: Button? = null
    private var adapter: AudioOutputAdapter? = null
    private var bleDevice: BleDeviceInfo? = null
    private var productImage: ImageView? = null
    private var descView: TextView? = null
    /**
     * Entry whose cmdId and hardware are sent or saved when Next is pressed. initList sets it to
     * the first entry even though no row is checked yet.
     */
    private var selectedItem: AudiOutItem? = null

    /**
     * Picks the transport: true means the device is reached by deviceUuid through DeviceManager,
     * false means through the BLE connection in bleDevice.
     */
    var isWifiDevice: Boolean = false

    var deviceUuid: String? = ""
    /**
     * Same list instance that is handed to the adapter, so the rows always reflect what initList
     * added.
     */
    private var items: ArrayList<AudiOutItem> = ArrayList()
    /**
     * Index of the checked row, or -1 when none is checked.
     */
    private var selectedIndex: Int = -1
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment. Device callbacks use it to touch the adapter on that thread.
     */
    private val handler: Handler? = object : Handler() {}

    /**
     * Only used by the BLE path. Call it before the view is created so that the list and logo use
     * this device's pid and color.
     */
    fun setDeviceInfo(bleDevice: BleDeviceInfo?) {
        this.bleDevice = bleDevice
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters: initView creates the adapter before bindSlots attaches the click
        // listener. Reversing them would make adapter?.setListener a no-op and leave rows
        // unclickable.
        rootView = inflater.inflate(R.layout.frag_blelink3_audio_output, null)
        this.initView()
        this.bindSlots()
        this.initUtils()
        // The base class's own previous/next controls are hidden. This page uses its own Next
        // button, and its back action runs through onClickPrev.
        this.showNextViewInVisible(this.rootView, false)
        this.showPrevViewInVisible(this.rootView, false)
        this.bindSlots4StepPrevNext(this.rootView)
        this.onPageReady()
        return this.rootView
    }

    override fun initView() {
        super.initView()
        titleView = this.rootView?.findViewById(R.id.tv_setup)
        recyclerView = this.rootView?.findViewById(R.id.list_view)
        nextButton = this.rootView?.findViewById(R.id.btn_next)
        descView = this.rootView?.findViewById<TextView?>(R.id.tv_desc)
        if (descView != null) {
            descView!!.text =
                SkinUtils.getString("newadddevice_WiiM_only_sends_audio_to_one_audio_port_at_a_time__Ensure_the_right_audio_output_is_selected__otherw")
        }
        productImage = this.rootView?.findViewById(R.id.iv_product)

        // The logo and title are resolved before the list, from the same isWifiDevice and
        // identifier fields.
        updateProductLogo()
        initList()
        adapter = AudioOutputAdapter()
        adapter!!.setItems(items)
        // Starts at -1 from initList, so no row shows a check mark until the device reports its
        // current port or the user taps a row.
        adapter!!.setSelectedIndex(selectedIndex)
        recyclerView?.setAdapter(adapter)

        if (recyclerView != null && recyclerView!!.background != null) {
            recyclerView!!.background.setTint(
                SkinUtils.withAlpha(
                    0.04f,
                    ThemeColors.sectionColor
                )
            )
        }
        // The current port is fetched asynchronously. The preselection arrives later through
        // selectAudioOutput.
        if (this.isWifiDevice) {
            loadAudioOutputFromWifi()
        } else {
            loadAudioOutputFromBle()
        }
    }

    /**
     * Sends a bypass query with command code 4110 and expects a reply like
     * {"result":"{\"hardware\":\"1\",\"source\":...}"}, where result is itself a JSON string.
     * Missing hardware or source fields become empty strings. An empty hardware value matches no
     * row, so nothing gets checked.
     */
    private fun loadAudioOutputFromBle() {
        // asks the device over BLE for its current audio output
        ApConnectManager.getInstance().sendCommand(
            4110,
            "{\"bypass\":\"getNewAudioOutputHardwareMode\"}",
            object : CommandCallback {
                override fun onResult(result: String?) {
                    AppLogger.appLog.error("BLE-SETUP", "get success: Result:" + result)
                    try {
                        val jsonObject = JSONObject(result)
                        if (jsonObject.has("result")) {
                            // The inner value is parsed a second time because it arrives as a
                            // string, not as a nested object.
                            val resultObj = JSONObject(jsonObject.getString("result"))
                            val source =
                                if (resultObj.has("source")) resultObj.getString("source") else ""
                            val hardware =
                                if (resultObj.has("hardware")) resultObj.getString("hardware") else ""
                            selectAudioOutput(hardware, source)
                        }
                    } catch (e: Exception) {
                        // Any parse failure goes through the same path as a transport failure,
                        // which logs the error and dismisses the loading view.
                        onError(e)
                    }
                }

                override fun onError(e: Exception?) {
                    dismissLoadingView()
                    AppLogger.appLog.error("BLE-SETUP", "send failed: Result:" + e?.localizedMessage)
                }
            })
    }

    /**
     * Network variant of the current-port query. It expects a flat JSON message with both source
     * and hardware. A missing key makes getString throw, and that is routed to onError2.
     */
    private fun loadAudioOutputFromWifi() {
        // Without a uuid there is no device to query, so the list simply stays unselected.
        if (StringUtils2.isBlank(deviceUuid)) {
            return
        }
        DeviceSettingAction.getNewAudioOutputHardwareMode(
            DeviceManager.getInstance().findDevice(deviceUuid),
            object : NoOpCallback() {
                override fun onSuccess7(result: Any?) {
                    super.onSuccess7(result)
                    if (result is HttpResult) {
                        val rst = result.message
                        AppLogger.appLog.error("UI", "getNewAudioOutputHardwareMode success:" + rst)
                        try {
                            val jsonObject = JSONObject(rst)
                            val source = jsonObject.getString("source")
                            val hardware = jsonObject.getString("hardware")
                            selectAudioOutput(hardware, source)
                        } catch (e: Exception) {
                            onError2(e)
                        }

                    } else {
                        // Any result that is not an HttpResult is treated as a failure.
                        onError2(Exception("err"))
                    }
                }

                override fun onError2(error: Exception?) {
                    super.onError2(error)

                }
            })

    }

    /**
     * Chooses the product image and title name. A network device uses its project and its
     * ModuleColorNumber. A BLE device uses its pid and its advertised color. The image comes from
     * the oobe_audio_output_logo of the matching resource entry.
     */
    private fun updateProductLogo() {
        val deviceName: String?
        var audioOutputName: String? = null
        if (this.isWifiDevice) {
            val device = DeviceManager.getInstance().findDevice(this.deviceUuid)
            val wiimDeviceInfo = DeviceResourceUtil.findDeviceInfo(device?.project)
            deviceName = wiimDeviceInfo?.name.toString()
            val deviceResourceItem = DeviceResourceUtil.findImageByColor(
                device?.project,
                device?.devStatus?.ModuleColorNumber
            )
            if (deviceResourceItem?.audio_output_info != null) {
                audioOutputName = deviceResourceItem.audio_output_info?.oobe_audio_output_logo
            }
        } else {
            deviceName = getDeviceName2(this.bleDevice)
            val wiimDeviceInfo = DeviceResourceUtil.findImageByColor(
                bleDevice?.getPid()?.toString(),
                bleDevice?.color
            )
            if (wiimDeviceInfo?.audio_output_info != null) {
                audioOutputName = wiimDeviceInfo.audio_output_info?.oobe_audio_output_logo
            }
        }
        audioOutputName = audioOutputName.toString()
        val resDrawable = SkinUtils.getDrawable(audioOutputName)
        productImage?.setImageDrawable(resDrawable)

        // The localized title is a format string, and the device name fills its placeholder.
        titleView?.setText(
            String.format(
                SkinUtils.getString(
                    "newadddevice_Please_choose_the_audio_output_port_for_the___"
                ), deviceName
            )
        )
    }

    /**
     * On the network path this defers to isMuzoMiniProject(project). On the BLE path it returns
     * true only when the pid is 45.
     */
    private fun isMuzoDevice(): Boolean {
        return if (this.isWifiDevice) {
            if (StringUtils2.isBlank(this.deviceUuid)) return false
            val device = DeviceManager.getInstance().findDevice(this.deviceUuid)
            DeviceProperty.isMuzoMiniProject(device?.project)
        } else {
            if (this.bleDevice!=null&&this.bleDevice!!.getPid() == 45) return true
            DeviceProperty.isMuzoProWithShortPid(this.bleDevice?.getPid().toString())
            false
        }
    }

    /**
     * On the BLE path, pid 45 is excluded outright, and other pids are decided by
     * isMuzoProWithShortPid. On the network path it is isWiiMNotMiniDevice(project). A blank uuid
     * gives false in both helpers.
     */
    private fun isWiiMDevice(): Boolean {
        return if (this.isWifiDevice) {
            if (StringUtils2.isBlank(this.deviceUuid)) return false
            val device = DeviceManager.getInstance().findDevice(this.deviceUuid)
            DeviceProperty.isWiiMNotMiniDevice(device?.project)
        } else {
            if (this.bleDevice!=null&&this.bleDevice!!.getPid() == 45) false else DeviceProperty.isMuzoProWithShortPid(
                this.bleDevice?.getPid()?.toString()
            )
        }
    }

    /**
     * Stores the chosen hardware code only for devices where isWiiMDevice() is true. Nothing is
     * saved for the others.
     */
    private fun saveSelectedHardware() {
        if (isWiiMDevice()) {
            selectedItem?.hardware?.let { hardware ->
                ApSetupPrefs.saveHardware(hardware)
            }
        }
    }

    /**
     * Builds the BLE bypass command from the chosen cmdId. For example, pid 45 with SPDIF chosen
     * gives cmdId "SPDIF" and sends {"bypass":"GNOTIFY=KeyEvent:SPDIF"}. A short-pid device with
     * Line Out chosen gives cmdId "2" and sends {"bypass":"setAudioOutputHardwareMode:2"}. Other
     * devices produce an empty command and return, so Next does nothing for them.
     */
    private fun sendAudioOutputCommand() {
        var cmdMode = ""
        if (bleDevice!=null&&bleDevice!!.getPid() == 45) {
            cmdMode = "GNOTIFY=KeyEvent:" + selectedItem?.cmdId
        } else if (DeviceProperty.isMuzoProWithShortPid(this.bleDevice?.getPid().toString())) {
            cmdMode = "setAudioOutputHardwareMode:" + selectedItem?.cmdId
        }
        if (TextUtils.isEmpty(cmdMode)) {
            return
        }
        val bypassCmd = "{\"bypass\":\"" + cmdMode + "\"}"
        showLoadingView()
        AppLogger.appLog.error("BLE-SETUP", "send audio output cmd = " + bypassCmd)
        ApConnectManager.getInstance().sendCommand(4110, bypassCmd, object : CommandCallback {
            override fun onResult(result: String?) {
                dismissLoadingView()
                AppLogger.appLog.error("BLE-SETUP", "send success: Result:" + result)
                // Setup moves on whether the device acknowledged the port or not, because both
                // callbacks call navigateAfterConnect.
                navigateAfterConnect()
            }

            override fun onError(e: Exception?) {
                dismissLoadingView()
                AppLogger.appLog.error("BLE-SETUP", "send failed: Result:" + e?.localizedMessage)
                navigateAfterConnect()
            }
        })
    }

    /**
     * Network variant of Next. Whether the set call succeeds, fails or is skipped for a blank
     * uuid, the flow always ends in openUpgradeCheck.
     */
    private fun applyAudioOutputSetting() {
        showLoadingView()
        if (StringUtils2.isBlank(this.deviceUuid)) {
            dismissLoadingView()
            openUpgradeCheck()
            return
        }
        val device = DeviceManager.getInstance().findDevice(this.deviceUuid)
        DeviceSettingAction.setAudioOutputHardwareMode(
            device,
            this.selectedItem?.cmdId,
            object : NoOpCallback() {
                override fun onError2(error: Exception?) {
                    super.onError2(error)
                    dismissLoadingView()
                    openUpgradeCheck()
                }

                override fun onSuccess7(result: Any?) {
                    super.onSuccess7(result)
                    dismissLoadingView()
                    openUpgradeCheck()
                }
            })
    }

    /**
     * Saves the hardware choice, then opens the upgrade screen in check-for-update mode, marked as
     * coming from setup and carrying the device uuid. It then finishes the current activity. With
     * no attached activity it returns before saving anything.
     */
    private fun openUpgradeCheck() {
        if (activity == null) {
            return
        }
        saveSelectedHardware()
        // Posted because it is reached from network callbacks, and the activity must be started on
        // the handler's thread.
        handler?.post {
            val intent = Intent(activity, DeviceUpgradeActivity::class.java)
            intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE")
            intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true)
            intent.putExtra("upnp_UUID", this.deviceUuid)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }


    /**
     * Rebuilds the port list from the device type. Every device gets Line Out or Aux Out (hardware
     * "2") and SPDIF (hardware "1"). Coax (hardware "3") is added only when isWiiMDevice() is
     * true. Phone Jack (hardware "4") is added for WiiMUltra pids. The cmdId is the hardware
     * number for isWiiMDevice() devices, a name such as "AUX" for isMuzoDevice() devices, and
     * empty otherwise.
     */
    private fun initList() {
        items.clear()
        val item = AudiOutItem()
        item.title = if (isWiiMDevice()) {
            SkinUtils.getString("NewDeviceList_Line_Out")
        } else {
            SkinUtils.getString("devicelist_Aux_Out")
        }
        item.hardware = "2"
        item.iconName = if (isWiiMDevice()) "icon_output" else "icon_menu_interf_bp"
        item.cmdId =
            if (isWiiMDevice()) "2" else (if (isMuzoDevice()) "AUX" else "")
        // Resets the checked row while defaulting the selected entry to the first one. Pressing
        // Next without tapping a row therefore sends the first port.
        selectedIndex = -1
        selectedItem = item
        items.add(item)

        val item2 = AudiOutItem()
        item2.title = SkinUtils.getString("devicelist_SPDIF")
        item2.hardware = "1"
        item2.iconName = "icon_optical_in"
        item2.cmdId = if (isWiiMDevice()) "1" else (if (isMuzoDevice()) "SPDIF" else "")
        items.add(item2)

        if (isWiiMDevice()) {
            val item3 = AudiOutItem()
            item3.title = SkinUtils.getString("devicelist_COAX_Out")
            item3.hardware = "3"
            item3.iconName = "icon_coax_out"
            item3.cmdId = "3"
            items.add(item3)
        }
        // A network device is identified by its project string and a BLE device by its pid as
        // text. Either is checked against the Ultra list.
        val pid = if (isWifiDevice) {
            val device = DeviceManager.getInstance().findDevice(deviceUuid)
            device?.project.toString()
        } else {
            bleDevice?.getPid().toString()
        }
        if (DeviceProperty.isWiiMUltra(pid)) {
            val item3 = AudiOutItem()
            item3.title = SkinUtils.getString("Phone_Jack")
            item3.hardware = "4"
            item3.iconName = "icon_phone_jack"
            item3.cmdId = "4"
            items.add(item3)
        }

    }

    /**
     * Saves the hardware choice first, then picks the next page. With featureFlag181 on, it looks
     * up stored AP info for the phone's current SSID, keyed also by the current setup device's
     * isPaired value. A stored entry skips the password page and goes straight to connecting with
     * the saved SSID and password. Without a stored entry, or with the flag off, the password page
     * is shown.
     */
    private fun navigateAfterConnect() {
        saveSelectedHardware()
        if (FeatureFlags.featureFlag181) {
            // 在跳转下一步之前:
            val wifiSsid = WiFiUtils.getCurrentSsid()
            var apInfo: APItemInfo? = null
            val currentDevice = BleSetupManager.getCurrentDevice()
            if (currentDevice != null) {
                val ssidPrefix = currentDevice.isPaired
                apInfo = ApSetupPrefs.loadApItemInfo(wifiSsid, ssidPrefix)
            }
            AppLogger.appLog.info(
                "BLE-SETUP",
                "connectSuccess:ssid=" + wifiSsid + ",apInfo=" + apInfo
            )
            // A null result also covers the case where BleSetupManager has no current device,
            // since the lookup is skipped then.
            if (apInfo == null) {
                val fragment = FragBLELink3InputPWD().apply {
                    setDeviceInfo(this@FragBLELink3AudioOutput.bleDevice)
                }
                (activity as? LinkDeviceAddActivity)?.switchFragment(fragment, false)
            } else {
                val apItem = apInfo.apItem
                val fragment = FragBLELink3Connecting().apply {
                    setDeviceInfo(this@FragBLELink3AudioOutput.bleDevice)
                    setCredentials(apItem.ssid, apInfo.password)
                    setApItem(apItem)
                }
                (activity as? LinkDeviceAddActivity)?.switchFragment(fragment, false)
            }
        } else {
            val fragment = FragBLELink3InputPWD().apply {
                setDeviceInfo(this@FragBLELink3AudioOutput.bleDevice)
            }
            (activity as? LinkDeviceAddActivity)?.switchFragment(fragment, false)
        }
    }

    /**
     * One selectable port. The title and iconName drive the row, cmdId is what gets sent to the
     * device, and hardware is the code matched against the device's report and saved to prefs.
     */
    private class AudiOutItem : Serializable {
        var title: String = ""
        var iconName: String = ""
        var cmdId: String = ""
        var hardware: String = ""
    }


    /**
     * Row taps update both the fragment's and the adapter's selection. The old row is refreshed
     * first, while the adapter index is -1, so its check mark clears. Then the new row is
     * refreshed with the new index so that it shows the mark.
     */
    override fun bindSlots() {
        super.bindSlots()
        adapter?.setListener(object :
            AudioOutputAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int, item: AudiOutItem) {
                adapter?.setSelectedIndex(-1)
                adapter?.notifyItemChanged(selectedIndex)
                selectedIndex = position
                adapter?.setSelectedIndex(selectedIndex)
                selectedItem = item
                adapter?.notifyItemChanged(selectedIndex)
            }

        })
        // The transport decides the flow. The network path applies the setting and then opens the
        // upgrade check. The BLE path sends the bypass command and then goes to Wi-Fi setup.
        nextButton?.setOnClickListener {
            if (isWifiDevice) {
                applyAudioOutputSetting()
            } else {
                sendAudioOutputCommand()
            }

        }
    }

    /**
     * Preselects the first row whose hardware code equals the reported one, using the same refresh
     * sequence as a tap. When no row matches, the selection is left unchanged.
     */
    private fun selectAudioOutput(hardware: String, source: String) {
        handler?.post {
            for (i in items.indices) {
                if (TextUtils.equals(hardware, items[i].hardware)) {
                    adapter?.setSelectedIndex(-1)
                    adapter?.notifyItemChanged(selectedIndex)
                    selectedIndex = i
                    adapter?.setSelectedIndex(selectedIndex)
                    selectedItem = items[selectedIndex]
                    adapter?.notifyItemChanged(selectedIndex)
                    break
                }
            }
        }
    }

    /**
     * Applies theme colors to the title, the description (at 75% alpha) and the Next button. The
     * skinned state background replaces the button's own only when featureFlag268 is on.
     */
    private fun updateTheme() {
        titleView?.setTextColor(ThemeColors.cardBackgroundColor)
        descView?.setTextColor(
            SkinUtils.withAlpha(
                0.75f,
                ThemeColors.sectionColor
            )
        )

        nextButton?.let { nextBtn ->
            nextBtn.text = SkinUtils.getString("adddevice_Next")
            val drawable = SkinUtils.getStateDrawable(
                "btn_background",
                ThemeColors.progressColor,
                "btn_background",
                ThemeColors.borderColor
            )
            if (FeatureFlags.featureFlag268) {
                nextBtn.background = drawable
            }
            nextBtn.setTextColor(ThemeColors.titleColor)
        }

    }

    override fun initUtils() {
        super.initUtils()
        // Runs after initView inside onCreateView, so the views that updateTheme colors already
        // exist.
        applyBaseTheme(rootView)
        updateTheme()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Back removes this page by popping the top fragment of the activity.
     */
    override fun onClickPrev() {
        super.onClickPrev()
        FragmentUtils.popTop(activity)
    }

    /**
     * Draws each port row with its icon and title, and a check mark only on the row at
     * selectedIndex. The fragment owns the items list, and rows forward taps to the listener.
     */
    private class AudioOutputAdapter :
        RecyclerView.Adapter<AudioOutputAdapter.AudioOutputViewHolder>() {
        private var items: ArrayList<AudiOutItem> = ArrayList()
        private var listener: OnItemClickListener2? = null
        private var selectedIndex: Int = -1

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AudioOutputViewHolder {
            // Inflated without a parent, so layout params from the item's root are not applied
            // against the RecyclerView.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_audio_output, null)
            return AudioOutputViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: AudioOutputViewHolder, position: Int) {
            val item = items[position]
            holder.titleView()?.apply {
                text = item.title
                setTextColor(ThemeColors.cardBackgroundColor)
            }
            holder.checkedView()?.apply {
                // INVISIBLE rather than GONE keeps the row's layout width stable when the mark
                // toggles.
                visibility = if (selectedIndex == position) View.VISIBLE else View.INVISIBLE
                setImageDrawable(
                    SkinUtils.getTintedDrawable(
                        "global_choice_an",
                        ThemeColors.sliderColor
                    )
                )
            }
            holder.iconView()?.apply {
                setImageDrawable(SkinUtils.getDrawable(item.iconName))
            }
            holder.containerLayout()?.apply {
                setOnClickListener {
                    // The position captured at bind time is reported. This is fine here because
                    // the list is never changed after the adapter is built.
                    getListener()?.onItemClick(position, item)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Keeps the caller's list instance instead of copying it.
         */
        fun setItems(items: ArrayList<AudiOutItem>) {
            this.items = items
        }

        fun setListener(listener: OnItemClickListener2) {
            this.listener = listener
        }

        fun getListener(): OnItemClickListener2? {
            return listener
        }

        /**
         * Only stores the index. The caller must call notifyItemChanged for the affected rows to
         * redraw.
         */
        fun setSelectedIndex(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
        }

        interface OnItemClickListener2 {
            fun onItemClick(position: Int, item: AudiOutItem)
        }

        /**
         * Caches the row's container, icon, check mark and title views once per inflated row, so
         * binding does not search the view tree again.
         */
        class AudioOutputViewHolder constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private var layout: RelativeLayout? = null

            private var iconImage: ImageView? = null

            private var checkIcon: ImageView? = null

            private var titleText: TextView? = null

            init {
                layout = itemView.findViewById(R.id.container_layout)
                iconImage = itemView.findViewById(R.id.iv_icon)
                checkIcon = itemView.findViewById(R.id.iv_checked)
                titleText = itemView.findViewById(R.id.tv_title)
            }

            fun containerLayout(): RelativeLayout? {
                return layout
            }

            fun checkedView(): ImageView? {
                return checkIcon
            }

            fun iconView(): ImageView? {
                return iconImage
            }

            fun titleView(): TextView? {
                return titleText
            }


        }

    }
}
