/*
 * Shows a full-screen popup of audio output choices for the app's current device and keeps the
 * chosen one marked. Construction starts the AirPlay scan, inflates the layout and binds views.
 * Binding also queries the device's current output mode, loads Bluetooth history and sets up the
 * AirPlay and UPnP item views, and only then are click listeners attached. Tapping a wired row
 * sends a mode to the device, posts an OutputEvent on the default EventBus, marks that row's icon
 * and closes the popup. Every close path in this class runs through dismiss(), which stops the
 * scan.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesdevcenter.airplay.AirplayFragment
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository
import com.galsaza.view.pagesdevcenter.airplay.view.AirplayOutputItemView
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTCallback
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModelImpl
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTLogTags
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.CurrentDeviceUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AudioOutputDialog(private val context: Context) : PopupWindow(), AirplayOutputItemView.AirplayOutputCallback {

    private var rootView: View? = null
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var auxOutIcon: ImageView? = null
    private var auxOutText: TextView? = null
    private var spdifIcon: ImageView? = null
    private var bluetoothIcon: ImageView? = null
    private var coaxIcon: ImageView? = null
    private var phoneJackIcon: ImageView? = null
    private var spdifText: TextView? = null
    private var coaxText: TextView? = null
    private var phoneJackText: TextView? = null
    private var btText: TextView? = null
    private var bluetoothText: TextView? = null
    private var btSettingsText: TextView? = null
    private var layoutAuxOut: RelativeLayout? = null
    private var layoutSpdif: RelativeLayout? = null
    private var layoutBluetooth: RelativeLayout? = null
    private var layoutCoax: RelativeLayout? = null
    private var layoutPhoneJack: RelativeLayout? = null
    private var layoutBottom: LinearLayout? = null
    private var cancelText: TextView? = null
    private var airplayView: AirplayOutputItemView? = null
    private var upnpView: AirplayOutputItemView? = null

    /**
     * Snapshot of the application's current device, taken in bindViews before anything reads it;
     * fetchBtHistory and queryOutputMode do nothing while it is null.
     */
    private var device: DeviceItem? = null

    init {
        // The scan starts before anything is built and is stopped whenever the popup is dismissed,
        // including by the back key.
        AirplayRepository.startScan(CurrentDeviceUtils.getCurrentDevice())
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_audio_output, null)
        setContentView(rootView)
        bindViews()
        bindClickListeners()
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        finishInit()
    }

    /**
     * Sends the selection to both the AirPlay and UPnP item views; both got the same seven-icon
     * list in initOutputItems.
     */
    private fun highlightChoice(selectedIcon: View?) {
        airplayView?.chooseView(selectedIcon)
        upnpView?.chooseView(selectedIcon)
    }

    /**
     * Labels start as "Pair" and "Not Paired". The first "Audio Sink" entry with ct == 1 replaces
     * them with its name and "Change". Example: sinks [A ct 0, B ct 1] show B with "Change"; no
     * match keeps the defaults.
     */
    private fun fetchBtHistory() {
        val dev = device ?: return
        BTDeviceModelImpl().get_bt_history(dev, null, object : BTCallback {
            override fun onSuccess(result: Any) {
                var status: String? = SkinUtils.getString("NewDeviceList_Pair")
                var deviceName: String? = SkinUtils.getString("NewDeviceList_Not_Paired")
                val audioDevices = (result as List<*>)
                    .map { it as BTDeviceItem }
                    .filter { TextUtils.equals(it.role, "Audio Sink") }
                for (btDevice in audioDevices) {
                    if (btDevice.ct == 1) {
                        status = SkinUtils.getString("NewDeviceList_Change")
                        deviceName = btDevice.name
                        break
                    }
                }
                (context as Activity).runOnUiThread {
                    btText?.text = deviceName
                    btSettingsText?.text = status
                }
            }

            override fun onFailure(obj: Any, e: Exception) {
                AppLogger.e(BTLogTags.TAG, "getBTHistory get_bt_history onFailure")
            }
        })
    }

    /**
     * Must run after the icon lookups in bindViews, because it dereferences the five row icons
     * with !!. The two item choose icons may be null if a container is missing from the layout.
     */
    private fun initOutputItems() {
        airplayView = rootView?.findViewById(R.id.airplayContainer)
        upnpView = rootView?.findViewById(R.id.dlnaUpnpContainer)

        val icons = listOf<View?>(auxOutIcon!!, spdifIcon!!, bluetoothIcon!!, coaxIcon!!, phoneJackIcon!!,
            airplayView?.chooseIcon, upnpView?.chooseIcon)

        airplayView?.init("Airplay", this, CurrentDeviceUtils.getCurrentDevice(), false, icons)
        upnpView?.init("Upnp", this, CurrentDeviceUtils.getCurrentDevice(), false, icons)
    }

    /**
     * Re-reads the device's output mode so the marked row matches what the item view just
     * selected.
     */
    override fun onSelected(whichCasting: String) {
        this.queryOutputMode()
    }

    /**
     * Opens the AirPlay screen for the requested casting type, then closes this popup, which stops
     * the scan.
     */
    override fun onChangeRequested(whichCasting: String) {
        AirplayFragment.go(whichCasting, true)
        dismissWithCleanup()
    }

    private fun bindClickListeners() {
        layoutBottom?.setOnClickListener { this.dismissWithCleanup() }

        layoutAuxOut?.setOnClickListener {
            // WiiM non-mini projects take the numeric mode "2"; other projects take "AUX". The
            // posted event is "2" with source "0" either way.
            if (DeviceProperty.isWiiMNotMiniDevice(device?.project))
                this.setAudioParams("2")
            else
                this.setAudioParams("AUX")
            this.postOutputEvent("2", "0")
            this.highlightChoice(auxOutIcon!!)
            this.dismissWithCleanup()
        }

        layoutSpdif?.setOnClickListener {
            // Same split as AUX: WiiM non-mini projects get "1", others "SPDIF", and the event is
            // always "1"/"0".
            if (DeviceProperty.isWiiMNotMiniDevice(device?.project))
                this.setAudioParams("1")
            else
                this.setAudioParams("SPDIF")
            this.postOutputEvent("1", "0")
            this.highlightChoice(spdifIcon!!)
            this.dismissWithCleanup()
        }

        // bindViews shows the coax row only for WiiM non-mini projects, so this numeric-only mode
        // is sent only from there.
        layoutCoax?.setOnClickListener {
            this.setAudioParams("3")
            this.postOutputEvent("3", "0")
            this.highlightChoice(coaxIcon!!)
            this.dismissWithCleanup()
        }

        // The phone jack row is visible only on WiiM Ultra projects within the WiiM non-mini
        // group.
        layoutPhoneJack?.setOnClickListener {
            this.setAudioParams("4")
            this.postOutputEvent("4", "0")
            this.highlightChoice(phoneJackIcon!!)
            this.dismissWithCleanup()
        }

        btSettingsText?.setOnClickListener {
            // The current device is copied to backupDevice before the Bluetooth settings screen
            // opens in ContainerActivity under the "BTSpeakerSetting" tag.
            val app = WAApplication.instance
            app.backupDevice = app.currentDevice
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra("FRAGMENT_TAG", "BTSpeakerSetting")
            context.startActivity(intent)
            this.dismissWithCleanup()
        }
    }

    /**
     * Closes the popup; dismiss() stops the AirPlay scan.
     */
    fun dismissWithCleanup() {
        this.dismiss()
    }

    /**
     * Stops the AirPlay scan begun in init before the popup closes; this also covers dismissals
     * not started by this class.
     */
    override fun dismiss() {
        AirplayRepository.stopScan()
        super.dismiss()
    }

    /**
     * Asks the device for its output mode. It reads "source" and "hardware" from the response JSON
     * and remaps them before marking a row and posting an OutputEvent.
     */
    fun queryOutputMode() {
        val dev = device ?: return

        DeviceSettingAction.getNewAudioOutputHardwareMode(dev, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result != null && result is HttpResult) {
                    val response = result
                    AppLogger.e("UI", "getNewAudioOutputHardwareMode success:" + response.message)
                    try {
                        val json = JSONObject(response.message)
                        val source = json.getString("source")
                        var hardware = json.getString("hardware")

                        // Source "1" is shown on the hardware "3" row as Bluetooth
                        if (source == "1")
                            hardware = "3"

                        // AirPlay support overrides the source remap: the result is "6" when UPnP
                        // speakers are known, otherwise "5". Example: source "1", hardware "2"
                        // with no AirPlay becomes "3" and marks Bluetooth.
                        if (AirplayRepository.isAirplaySupported(json))
                            hardware = if (AirplayRepository.hasSpeakers("Upnp")) "6" else "5"

                        highlightOutput(hardware, source)
                        postOutputEvent(hardware, source)
                    } catch (e: Exception) {
                        // A missing key or malformed JSON lands here and is only logged; no row is
                        // marked and no event is posted.
                        onFailure(e)
                    }
                } else {
                    onFailure(Exception("err"))
                }
            }

            override fun onFailure(error: Exception) {
                super.onFailure(error)
                AppLogger.e("UI", "getNewAudioOutputHardwareMode e=$error")
            }
        })
    }

    /**
     * Targets the application's current device at call time, not the device snapshot. A success
     * without an HttpResult is routed to failure by SourceCallback.
     */
    fun setAudioParams(params: String) {
        DeviceSettingAction.setAudioOutputHardwareMode(
            WAApplication.instance.currentDevice, params, SourceCallback()
        )
    }

    private fun bindViews() {
        val app = WAApplication.instance
        // Must be set before queryOutputMode and fetchBtHistory run at the end of this method.
        device = app.currentDevice

        headerView = rootView?.findViewById<View>(R.id.vheader)
        this.backButton = headerView?.findViewById<Button>(R.id.vback)
        titleText = headerView?.findViewById<TextView>(R.id.vtitle)
        subtitleText = rootView?.findViewById<TextView>(R.id.top_title_sub_tv)
        auxOutIcon = rootView?.findViewById<ImageView>(R.id.iv_choose_auxout)
        auxOutText = rootView?.findViewById<TextView>(R.id.tv1)
        spdifIcon = rootView?.findViewById<ImageView>(R.id.iv_choose_spdif)
        bluetoothIcon = rootView?.findViewById<ImageView>(R.id.iv_choose_bluetooth)
        coaxIcon = rootView?.findViewById<ImageView>(R.id.iv_choose_coax)
        phoneJackIcon = rootView?.findViewById<ImageView>(R.id.iv_choose_phone_jack)
        spdifText = rootView?.findViewById<TextView>(R.id.tv2)
        bluetoothText = rootView?.findViewById<TextView>(R.id.tv3)
        btText = rootView?.findViewById<TextView>(R.id.vtv4)
        btSettingsText = rootView?.findViewById<TextView>(R.id.vtv5)
        coaxText = rootView?.findViewById<TextView>(R.id.layout4_tv4)
        phoneJackText = rootView?.findViewById<TextView>(R.id.layout5_tv5)
        layoutAuxOut = rootView?.findViewById<RelativeLayout>(R.id.auxout_layout)
        layoutSpdif = rootView?.findViewById<RelativeLayout>(R.id.spdif_layout)
        layoutBluetooth = rootView?.findViewById<RelativeLayout>(R.id.bluetooth_layout)
        layoutCoax = rootView?.findViewById<RelativeLayout>(R.id.coax_layout)
        layoutPhoneJack = rootView?.findViewById<RelativeLayout>(R.id.phone_jack_layout)
        layoutBottom = rootView?.findViewById<LinearLayout>(R.id.vbottom)
        cancelText = rootView?.findViewById<TextView>(R.id.btn_cancel)

        cancelText?.text = SkinUtils.getString("playview_Cancel")
        titleText?.text = SkinUtils.getString("devicelist_Audio_output")
        bluetoothText?.text = SkinUtils.getString("NewDeviceList_Bluetooth_Receiver")
        subtitleText?.text = SkinUtils.getString("devicelist_Please_select_a_way_to_audio_output")

        if (DeviceProperty.isWiiMNotMiniDevice(device?.project))
            auxOutText?.text = SkinUtils.getString("NewDeviceList_Line_Out")
        else
            auxOutText?.text = SkinUtils.getString("devicelist_Aux_Out")

        spdifText?.text = SkinUtils.getString("devicelist_SPDIF")
        // The Bluetooth receiver row is always shown. Coax and phone jack depend on the project
        // checks below.
        layoutBluetooth?.visibility = View.VISIBLE

        if (DeviceProperty.isWiiMNotMiniDevice(device?.project)) {
            layoutCoax?.visibility = View.VISIBLE
            if (DeviceProperty.isWiiMUltra(device?.project))
                layoutPhoneJack?.visibility = View.VISIBLE
            else
                layoutPhoneJack?.visibility = View.GONE
            coaxText?.text = SkinUtils.getString("devicelist_COAX_Out")
            phoneJackText?.text = SkinUtils.getString("Phone_Jack")
        } else {
            layoutCoax?.visibility = View.GONE
            layoutPhoneJack?.visibility = View.GONE
        }

        // Runs last, so the device and every view looked up above are ready for the query, the
        // history load and the item setup.
        this.queryOutputMode()
        this.fetchBtHistory()
        this.initOutputItems()
    }

    private fun finishInit() {}

    /**
     * Subscribers get the hardware code as type and the source code as source. Rows tapped in this
     * popup always post source "0".
     */
    fun postOutputEvent(type: String, source: String) {
        val event = OutputEvent()
        event.source = source
        event.type = type
        EventBus.getDefault().post(event)
    }

    class OutputEvent {
        var source: String = ""
        var type: String = ""
    }

    /**
     * Maps the code to a row: "1" SPDIF, "2" AUX, "3" Bluetooth or coax depending on source, "4"
     * phone jack, "5" AirPlay, "6" UPnP. Any other code, including an empty one, passes null to
     * the AirPlay view's chooseView.
     */
    fun highlightOutput(audioOutput: String, source: String) {
        when (audioOutput) {
            "1" -> this.highlightChoice(spdifIcon!!)
            "5" -> airplayView?.chooseAirplay()
            "6" -> upnpView?.chooseAirplay()
            "2" -> this.highlightChoice(auxOutIcon!!)
            "3" -> {
                if (source == "1")
                    this.highlightChoice(bluetoothIcon!!)
                else
                    this.highlightChoice(coaxIcon!!)
            }
            "4" -> this.highlightChoice(phoneJackIcon!!)
            else -> airplayView?.chooseView(null)
        }
    }
}
