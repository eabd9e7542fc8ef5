/*
 * Displays one device's wireless link details and lets the user change its network options. Each
 * option is read from the device and written back through DeviceSettingAction. onCreateView runs
 * initView, which caches the device, binds views, fills the static fields and starts the async
 * queries for the current mode; bindSlots then attaches switch listeners, and initUtils applies
 * the theme. Each query callback sets a row's visibility from the raw reply text and sets its
 * switch, and guard flags or isPressed checks keep those programmatic changes from being written
 * back. EventBus string events, received only between onResume and onPause, refresh the AP MAC and
 * IP rows.
 */
package com.galsaza.view.pagesdevcenter

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.firebase.FirebaseTracker
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.StaticIPConfig
import com.galsaza.service.DeviceManager
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.WifiUtils
import com.galsaza.utils.WiFiUtils
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.utils.StatusBarUtils
import com.galsaza.view.dlg.WlanConfigDialog
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mesh_wireless.MeshWirelessRootDialog
import config.FeatureFlags
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows the device's Wi-Fi status and its network options
 * (5 GHz only, preferred DNS, roaming, IPv6, enabling Wi-Fi and IP configuration).
 */
class FragWiFiStatus : Fragment() {

    private var v6SubTitle: TextView? = null
    private var bandText: TextView? = null
    private var dataRateText: TextView? = null
    private var snrText: TextView? = null
    private var tip5GText: TextView? = null
    private var only5GSwitch: Switch? = null
    /**
     * Taken from WAApplication.instance.backupDevice in initView. Most queries and writes target
     * it, and its devStatus supplies the link fields shown.
     */
    private var deviceItem: DeviceItem? = null
    /**
     * True only when a query reply of "1" is about to turn an unchecked 5 GHz switch on. The
     * listener then clears it and skips sending, so exactly one programmatic change is swallowed.
     */
    private var is5GOnlyEnabled = false
    private var bandLayout: View? = null
    private var snrLayout: View? = null
    private var rateLayout: View? = null
    private var ipv6Layout: RelativeLayout? = null
    private var dnsLayout: LinearLayout? = null
    private var dnsTitle: TextView? = null
    private var dnsText: TextView? = null
    private var roamingTitle: TextView? = null
    private var roamingLayout: LinearLayout? = null
    private var roamingTips: TextView? = null
    private var dnsSwitch: Switch? = null
    private var roamingSwitch: Switch? = null
    private var isDnsEnabled = false
    private var isRoamingEnabled = false
    private var wifiLayout: View? = null
    private var wifiExtraLayout: LinearLayout? = null
    /**
     * Only initView reads these, so they take effect only if set before onCreateView runs. When
     * both are true, 5 GHz-only mode wins.
     */
    private var show5GOnlyMode = false
    private var showDnsMode = false
    private var ipv6Container: LinearLayout? = null
    private var rootView: View? = null
    private var ipv6Title: TextView? = null
    private var headerView: View? = null
    private var ipv6Switch: Switch? = null
    private var backButton: Button? = null
    private var enableWifiLayout: LinearLayout? = null
    private var enableWifiTitle: TextView? = null
    private var titleText: TextView? = null
    private var enableWifiDesc: TextView? = null
    private var enableWifiSwitch: Switch? = null
    private var configureIpLabel: TextView? = null
    private var wifiNameLabel: TextView? = null
    private var configureIpText: TextView? = null
    private var ipLabel: TextView? = null

    /**
     * Literal texts for the Configure IP row; they do not come from skin resources.
     */
    private val automaticLabel = "Automatic"
    private val manualLabel = "Manual"
    /**
     * Parsed from the device's static IP reply and passed to FragConfigureIP on click. It stays
     * null until a reply parses, and while the feature flag is off.
     */
    private var staticIpConfig: StaticIPConfig? = null
    private var strengthLabel: TextView? = null
    private var only5GLayout: LinearLayout? = null
    private var rssiLabel: TextView? = null
    private var wifiNameLayout: RelativeLayout? = null
    private var macLabel: TextView? = null
    private var configureIpLayout: RelativeLayout? = null
    private var ipLayout: RelativeLayout? = null
    private var apMacLabel: TextView? = null
    private var strengthLayout: RelativeLayout? = null
    private var rssiLayout: RelativeLayout? = null
    private var only5GLabel: TextView? = null
    private var macText: TextView? = null
    private var macLayout: RelativeLayout? = null
    private val statusHolder = StatusHolder()
    private var bandLabel: TextView? = null
    private var rateLabel: TextView? = null
    /**
     * Kept so that a tap while it is already showing does not open another one.
     */
    private var connectDialog: MeshWirelessRootDialog? = null
    private var strengthText: TextView? = null
    private var rssiText: TextView? = null
    private var snrLabel: TextView? = null
    private var wifiNameText: TextView? = null
    private var ipText: TextView? = null
    private var apMacText: TextView? = null

    /**
     * The reply text sets visibility: "0", "1" and "Failed" keep the IPv6 row, and any other text
     * hides it. The switch is checked only for "1". Setting it here sends nothing, because the
     * IPv6 listener acts only while the switch is pressed.
     */
    private fun queryIpv6Config() {
        DeviceSettingAction.getIpv6Enable(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val body = result.message
                    if (body != "0" && body != "1" && body != "Failed") {
                        ipv6Container?.visibility = View.GONE
                    } else {
                        ipv6Container?.visibility = View.VISIBLE
                    }

                    ipv6Switch?.isChecked = (body == "1")
                    AppLog.e("NETWORK-UI", "GetIPV6Config body=$body")
                    return
                }
                // A reply that is not an HttpResult goes to onFailure, so the row ends hidden,
                // just as on a network error; the other reply handlers route the same way.
                onFailure(Exception("fail"))
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                ipv6Container?.visibility = View.GONE
                AppLog.e("NETWORK-UI", "GetIPV6Config e=$e")
            }
        })
    }

    private fun queryPreferredDns() {
        DeviceSettingAction.getNetworkPreferDns(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val body = result.message
                    if (body != "8.8.8.8" && body != "0.0.0.0" && body != "Failed") {
                        dnsLayout?.visibility = View.GONE
                    } else {
                        dnsLayout?.visibility = View.VISIBLE
                    }

                    isDnsEnabled = (body == "8.8.8.8") && dnsSwitch?.isChecked != true
                    dnsSwitch?.isChecked = (body == "8.8.8.8")
                    return
                }
                onFailure(Exception("fail"))
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                dnsLayout?.visibility = View.GONE
                Log.i("NETWORK-UI", "getNetworkPreferDNS e=$e")
            }
        })
    }

    /**
     * An "unknown command" reply or a null parse returns early and leaves the row hidden, as
     * initView set it. Otherwise the label follows the static-IP flag of the link in use and the
     * row is shown; errors hide it.
     */
    private fun queryStaticIpConfig() {
        DeviceSettingAction.getStaticIpInfo(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val response = result
                    AppLog.e("Device-Setting", "getStaticConfig:success:${response.message}")

                    // The match ignores case.
                    if (response.message.equals("unknown command", true)) {
                        return
                    }

                    val configJson = response.message
                    // Gson returns null for an empty reply, which also ends here without showing
                    // the row.
                    staticIpConfig = GsonHelper.getInstance().fromJson(configJson, StaticIPConfig::class.java)
                    if (staticIpConfig == null) {
                        return
                    }

                    // Wired connection when the Wi-Fi address is missing
                    val currentIp = deviceItem?.devStatus?.apcli0
                    if (TextUtils.equals(currentIp, "0.0.0.0") || TextUtils.isEmpty(currentIp)) {
                        if ((staticIpConfig?.ethStaticIpEnable ?: 0) == 1) {
                            updateConfigureIpText(manualLabel)
                        } else {
                            updateConfigureIpText(automaticLabel)
                        }
                    } else {
                        // With a Wi-Fi address, the wlan flag decides and the Ethernet flag is
                        // ignored.
                        if ((staticIpConfig?.wlanStaticIpEnable ?: 0) == 1) {
                            updateConfigureIpText(manualLabel)
                        } else {
                            updateConfigureIpText(automaticLabel)
                        }
                    }

                    updateConfigureIpVisibility(true)
                    return
                }
                onFailure(Exception("fail"))
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                AppLog.e("Device-Setting", "getStaticConfig:failed:${e?.localizedMessage}")
                updateConfigureIpVisibility(false)
            }
        })
    }

    /**
     * Stores the fetched BSSID in the shared device status and posts a string event instead of
     * touching the view, so onEventBusRecv updates the AP MAC text on the main thread. Errors are
     * ignored, and the text keeps its earlier value.
     */
    private fun queryBssid() {
        DeviceSettingAction.fetchDeviceProperty(deviceItem, object : DeviceSettingAction.DevicePropertyCallback {
            override fun onPropertyLoaded(key: String?, prop: DeviceProperty?) {
                deviceItem?.devStatus?.bssid = prop?.bssid
                // The event is lost if the fragment is not registered, that is, outside the
                // onResume to onPause span.
                EventBus.getDefault().post("refresh AP MAC")
            }

            override fun onError(error: Throwable?) {
            }
        })
    }

    /**
     * Only "0" and "1" keep the 5 GHz row. Unlike the IPv6 and DNS queries, "Failed" hides it. The
     * guard flag is computed before the switch is set, so the listener that the change fires can
     * see it.
     */
    private fun queryOnly5GMode() {
        DeviceSettingAction.getWlanBandConfig(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val body = result.message
                    is5GOnlyEnabled = (body == "1") && only5GSwitch?.isChecked != true
                    only5GSwitch?.isChecked = (body == "1")

                    if (body != "0" && body != "1") {
                        updateWifiVisibility(false)
                    } else {
                        updateWifiVisibility(true)
                    }
                    return
                }
                onFailure(Exception("fail"))
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
                updateWifiVisibility(false)
            }
        })
    }

    /**
     * The device reports a disable state, so the switch is inverted: reply "0" means Wi-Fi is
     * enabled and checks it. "Failed" still shows the row, with the switch off.
     */
    private fun queryWlanConnectDisable() {
        DeviceSettingAction.getWlanConnectDisableStatus(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val body = result.message
                    if (body != "0" && body != "1" && body != "Failed") {
                        enableWifiLayout?.visibility = View.GONE
                    } else {
                        enableWifiLayout?.visibility = View.VISIBLE
                    }

                    enableWifiSwitch?.isChecked = (body == "0")
                    AppLog.e("NETWORK-UI", "GetWlanConnectDisableStatus body=$body")
                    return
                }
                onFailure(Exception("fail"))
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                enableWifiLayout?.visibility = View.GONE
                AppLog.e("NETWORK-UI", "GetWlanConnectDisableStatus e=$e")
            }
        })
    }

    /**
     * Only "0" and "1" keep the roaming row; other replies and errors hide it. The guard flag
     * works as in queryPreferredDns, with "1" as the on value.
     */
    private fun queryWlanRoam() {
        DeviceSettingAction.getWlanRoamConfig(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val body = result.message
                    if (body != "0" && body != "1") {
                        roamingLayout?.visibility = View.GONE
                    } else {
                        roamingLayout?.visibility = View.VISIBLE
                    }

                    isRoamingEnabled = (body == "1") && roamingSwitch?.isChecked != true
                    roamingSwitch?.isChecked = (body == "1")
                    return
                }
                onFailure(Exception("fail"))
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                roamingLayout?.visibility = View.GONE
                Log.i("NETWORK-UI", "getWlanRoamConfig e=$e")
            }
        })
    }

    /**
     * Returns early when a dialog is already showing. If the fragment has no activity, the dialog
     * stays null and the null-checked calls below do nothing.
     */
    private fun showConnectDialog() {
        if (connectDialog?.isShowing() == true) return

        connectDialog = null
        if (activity != null) {
            connectDialog = MeshWirelessRootDialog(requireActivity())
        }
        connectDialog?.device = deviceItem
        connectDialog?.setCancelable(false)
        connectDialog?.resume()
    }

    /**
     * A successful reply changes nothing on screen; a failure hides the DNS row.
     */
    private fun sendPreferredDns(dns: String) {
        DeviceSettingAction.setNetworkPreferDns(deviceItem, dns, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    return
                }
                onFailure(Exception("fail"))
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                dnsLayout?.visibility = View.GONE
                Log.i("NETWORK-UI", "setNetworkPreferDNS e=$e")
            }
        })
    }

    /**
     * "0" enables Wi-Fi and "1" disables it, matching the inverted switch. The callback only logs.
     */
    private fun sendWlanConnectDisable(disable: String) {
        DeviceSettingAction.disableWlanConnect(deviceItem, disable, SetWlanDisableCallback())
    }

    /**
     * Reads WAApplication.instance.backupDevice at call time instead of the cached deviceItem. Its
     * reply goes to SetDnsCallback, which only checks the result type.
     */
    private fun sendOnly5GMode(mode: String) {
        DeviceSettingAction.setWlanBandConfig(WAApplication.instance.backupDevice, mode, SetDnsCallback())
    }

    /**
     * The reply goes to a nested callback that only logs, so the switch keeps the user's choice
     * whatever the device answers.
     */
    fun sendWlanRoam(params: String) {
        DeviceSettingAction.setWlanRoamConfig(deviceItem, params, SetRoamCallback())
    }

    fun sendIpv6Config(params: String) {
        DeviceSettingAction.setIpv6Enable(deviceItem, params, SetIpv6Callback())
    }

    /**
     * Shows or hides the 5 GHz-only row, then shows the extra Wi-Fi container only if at least one
     * direct child is VISIBLE. For example, children GONE, VISIBLE, GONE give a visible container,
     * and a container with no children stays hidden.
     */
    private fun updateWifiVisibility(visible: Boolean) {
        only5GLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        wifiExtraLayout?.let {
            it.visibility = View.GONE

            if (it.childCount > 0) {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    if (child.visibility == View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    private fun updateConfigureIpVisibility(visible: Boolean) {
        configureIpLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateConfigureIpText(text: String) {
        configureIpText?.text = text
    }

    /**
     * Call this and setShowDnsMode before the fragment creates its view, since only initView reads
     * them.
     */
    fun setShow5GOnlyMode(show: Boolean) {
        show5GOnlyMode = show
    }

    fun setShowDnsMode(show: Boolean) {
        showDnsMode = show
    }

    /**
     * Runs after initView has found the views; any view still null gets no listener.
     */
    fun bindSlots() {
        backButton?.setOnClickListener { activity?.finish() }

        // This row is looked up only for isMUZOHomeProject devices, so on other devices the field
        // is null and no click handler is set.
        ipv6Layout?.setOnClickListener {
            if (DeviceProperty.isMUZOHomeProject(deviceItem?.project)) {
                showConnectDialog()
            }
        }

        // Opens FragConfigureIP over the activity container with the cached config, which is null
        // if the static IP query has not answered yet.
        configureIpLayout?.setOnClickListener {
            val frag = FragConfigureIP()
            frag.setDeviceUuid(deviceItem?.uuid)
            frag.setStaticIpConfig(staticIpConfig)
            FragmentUtils.addFragmentAnimated(requireActivity(), R.id.activity_container, frag, true, false)
        }

        // The flags skip the listener once when a query result sets the switch
        only5GSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (is5GOnlyEnabled) {
                is5GOnlyEnabled = false
            } else if (isChecked) {
                // Turning the option on goes through a confirmation dialog, and confirming sends
                // "1". Cancelling unchecks the switch, which re-enters this listener with
                // isChecked false and sends "0".
                if (activity != null) {
                    val dialog = WlanConfigDialog(requireActivity())
                    dialog.setListener(object : WlanConfigDialog.WlanConfigListener {
                        override fun onConfirm() {
                            sendOnly5GMode("1")
                        }
                        override fun onCancel() {
                            only5GSwitch?.isChecked = false
                        }
                    })
                    dialog.show()
                }
            } else {
                sendOnly5GMode("0")
            }
        }

        dnsSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isDnsEnabled) {
                isDnsEnabled = false
            } else if (isChecked) {
                sendPreferredDns("8.8.8.8")
            } else {
                sendPreferredDns("0.0.0.0")
            }
        }

        roamingSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isRoamingEnabled) {
                isRoamingEnabled = false
            } else if (isChecked) {
                sendWlanRoam("1")
            } else {
                sendWlanRoam("0")
            }
        }

        // isPressed is true only during a touch, so states set by queryIpv6Config or
        // queryWlanConnectDisable never send anything.
        ipv6Switch?.setOnCheckedChangeListener { buttonView, isChecked ->
            buttonView?.let {
                if (it.isPressed) {
                    if (isChecked) {
                        sendIpv6Config("1")
                    } else {
                        sendIpv6Config("0")
                    }
                }
            }
        }

        // The mapping is inverted: checked (Wi-Fi on) sends disable "0", and unchecked sends "1".
        enableWifiSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            buttonView?.let {
                if (it.isPressed) {
                    if (isChecked) {
                        sendWlanConnectDisable("0")
                    } else {
                        sendWlanConnectDisable("1")
                    }
                }
            }
        }
    }

    /**
     * Used for the wired case: hides the Wi-Fi name, strength and RSSI rows and keeps the IP and
     * MAC rows visible.
     */
    fun showSimplifiedLayout() {
        wifiNameLayout?.visibility = View.GONE
        strengthLayout?.visibility = View.GONE
        rssiLayout?.visibility = View.GONE
        ipLayout?.visibility = View.VISIBLE
        macLayout?.visibility = View.VISIBLE
    }

    /**
     * Must run after initView, because the status bar fitting and updateTheme act on the views it
     * found.
     */
    fun initUtils() {
        StatusBarUtils.fitStatusBar(rootView, true)
        updateTheme()
    }

    /**
     * Fills fields straight from the cached device status. The queries started here answer later
     * and may hide rows that are shown now. The final branch picks the query set: 5 GHz-only mode,
     * DNS mode, a wired isWiiMNotMiniDevice device, or the full wireless set.
     */
    fun initView() {
        deviceItem = WAApplication.instance.backupDevice

        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleText = headerView?.findViewById(R.id.vtitle)
        titleText?.text = SkinResourcesUtils.getString("NewDeviceList_Wi_Fi_status")

        bandLayout = rootView?.findViewById(R.id.vband_layout)
        rateLayout = rootView?.findViewById(R.id.vrate_layout)
        snrLayout = rootView?.findViewById(R.id.vsnr_layout)

        dnsLayout = rootView?.findViewById(R.id.vlayout_dns)
        roamingLayout = rootView?.findViewById(R.id.vlayout_wifir)
        wifiLayout = rootView?.findViewById(R.id.vlayout_wifi)
        wifiExtraLayout = rootView?.findViewById(R.id.vlayout_wifi1)
        ipv6Container = rootView?.findViewById(R.id.vlayout_ipv6)
        enableWifiLayout = rootView?.findViewById(R.id.vlayout_enable_wifi)
        only5GLayout = rootView?.findViewById(R.id.ll_5gonly)

        wifiNameLabel = rootView?.findViewById(R.id.vtvlab1)
        wifiNameLabel?.text = SkinResourcesUtils.getString("newadddevice_Wi_Fi_name_").replace(":", "")

        ipLabel = rootView?.findViewById(R.id.vtvlab2)
        ipLabel?.text = SkinResourcesUtils.getString("NewDeviceList_IP")

        strengthLabel = rootView?.findViewById(R.id.vtvlab3)
        strengthLabel?.text = SkinResourcesUtils.getString("devicelist_Wi_Fi_Strength")

        rssiLabel = rootView?.findViewById(R.id.vtvlab4)
        rssiLabel?.text = SkinResourcesUtils.getString("NewDeviceList_RSSI")

        macLabel = rootView?.findViewById(R.id.vtvlab5)
        macLabel?.text = SkinResourcesUtils.getString("NewDeviceList_Device_MAC")

        apMacLabel = rootView?.findViewById(R.id.vtvlab6)
        apMacLabel?.text = SkinResourcesUtils.getString("NewDeviceList_AP_MAC")

        only5GLabel = rootView?.findViewById(R.id.vtvlab7)
        only5GLabel?.text = SkinResourcesUtils.getString("NewDeviceList_5_GHz_only")

        bandLabel = rootView?.findViewById(R.id.vtvlab8)
        bandLabel?.text = SkinResourcesUtils.getString("NewDeviceList_Band")

        rateLabel = rootView?.findViewById(R.id.vtvlab9)
        rateLabel?.text = SkinResourcesUtils.getString("NewDeviceList_TX_rate")

        snrLabel = rootView?.findViewById(R.id.vtvlab10)
        snrLabel?.text = SkinResourcesUtils.getString("NewDeviceList_SNR")

        ipv6Title = rootView?.findViewById(R.id.vtv_ipv6_title)
        ipv6Title?.text = SkinResourcesUtils.getString("NewDeviceList_Enable_IPv6")
        ipv6Switch = rootView?.findViewById(R.id.onOff_ipv6)

        enableWifiTitle = rootView?.findViewById(R.id.vtv_enalble_wifi_title)
        enableWifiTitle?.text = SkinResourcesUtils.getString("NewDeviceList_Enable_Wi_Fi")

        enableWifiDesc = rootView?.findViewById(R.id.vtv_enalble_wifi_des)
        enableWifiDesc?.text = SkinResourcesUtils.getString("NewDeviceList_An_Ethernet_connection_is_required_to_allow_Wi_Fi_to_be_disabled_")

        enableWifiSwitch = rootView?.findViewById(R.id.onOff_enable_wifi)

        wifiNameText = rootView?.findViewById(R.id.vtv1)
        wifiNameLayout = rootView?.findViewById(R.id.rl_wifi_name)
        ipLayout = rootView?.findViewById(R.id.rl_ip)
        strengthLayout = rootView?.findViewById(R.id.rl_wif_strength)
        rssiLayout = rootView?.findViewById(R.id.rl_rssi)
        macLayout = rootView?.findViewById(R.id.rl_mac)

        // When essid is null, the layout's default text stays.
        if (deviceItem?.devStatus?.essid != null) {
            wifiNameText?.text = deviceItem?.devStatus?.essid
        }

        ipText = rootView?.findViewById(R.id.vtv2)
        ipText?.text = deviceItem?.IP ?: ""

        strengthText = rootView?.findViewById(R.id.vtv3)
        // WifiUtils derives the strength text from the RSSI string.
        WifiUtils.showSignalStrength(deviceItem?.devStatus?.rssi, "", strengthText, null)

        rssiText = rootView?.findViewById(R.id.vtv4)
        rssiText?.text = deviceItem?.devStatus?.rssi

        // Wi-Fi MAC when connected over Wi-Fi, Ethernet MAC otherwise
        macText = rootView?.findViewById(R.id.vtv5)
        // apcli is reused below to detect the wired case for the mode branch.
        val apcli = deviceItem?.devStatus?.apcli0
        val macValue = if (!TextUtils.isEmpty(apcli) && !TextUtils.equals(apcli, "0.0.0.0")) {
            deviceItem?.devStatus?.mac ?: ""
        } else {
            deviceItem?.devStatus?.ETH_MAC ?: ""
        }
        macText?.text = macValue

        apMacText = rootView?.findViewById(R.id.vtv6)
        apMacText?.text = deviceItem?.devStatus?.bssid ?: ""

        // The extra mesh access point row, with an arrow icon on the AP MAC text, is shown only
        // for isMUZOHomeProject devices.
        if (DeviceProperty.isMUZOHomeProject(deviceItem?.project)) {
            val arrow = SkinResourcesUtils.getDrawable("devicelist_settings_more_default")
            arrow?.setBounds(0, 0, arrow.minimumWidth, arrow.minimumHeight)
            apMacText?.setCompoundDrawables(null, null, arrow, null)

            ipv6Layout = rootView?.findViewById(R.id.v6layout)
            v6SubTitle = rootView?.findViewById(R.id.vtvsub6)

            ipv6Layout?.visibility = View.VISIBLE
            v6SubTitle?.apply {
                visibility = View.VISIBLE
                text = SkinResourcesUtils.getString("NewDeviceList_If_your_wireless_network_is_a_mesh_network__you_can_choose_a_mesh_access_point_and_your_device_will_")
                setTextColor(ThemeColors.sectionColor)
                alpha = 0.55f
            }
        }

        bandText = rootView?.findViewById(R.id.vtv8)
        // The band row is shown only when a frequency exists and WiFiUtils.getBandText returns
        // non-empty text for it.
        val freq = deviceItem?.devStatus?.wlanFreq ?: ""
        val bandInfo = WiFiUtils
        if (!TextUtils.isEmpty(freq) && !TextUtils.isEmpty(bandInfo.getBandText(freq))) {
            bandLayout?.visibility = View.VISIBLE
            bandText?.text = bandInfo.getBandText(freq)
        } else {
            bandLayout?.visibility = View.GONE
        }

        dataRateText = rootView?.findViewById(R.id.vtv9)
        // The data rate and SNR rows hide when their status string is null or empty.
        val dataRate = deviceItem?.devStatus?.wlanDataRate ?: ""
        if (TextUtils.isEmpty(dataRate)) {
            rateLayout?.visibility = View.GONE
        } else {
            rateLayout?.visibility = View.VISIBLE
            dataRateText?.text = deviceItem?.devStatus?.wlanDataRate
        }

        snrText = rootView?.findViewById(R.id.vtv10)
        val snr = deviceItem?.devStatus?.wlanSnr ?: ""
        if (TextUtils.isEmpty(snr)) {
            snrLayout?.visibility = View.GONE
        } else {
            snrLayout?.visibility = View.VISIBLE
            snrText?.text = deviceItem?.devStatus?.wlanSnr
        }

        only5GSwitch = rootView?.findViewById(R.id.onOff)
        dnsSwitch = rootView?.findViewById(R.id.onOff_dns)
        roamingSwitch = rootView?.findViewById(R.id.onOff_wifir)

        tip5GText = rootView?.findViewById(R.id.tv_5g_tips)
        tip5GText?.text = SkinResourcesUtils.getString("NewDeviceList_Please_make_sure_your_Wi_Fi_router_supports_5_GHz_band__n5_GHz_Only_disables_2_4_GHz_band_on_your_de")

        dnsTitle = rootView?.findViewById(R.id.vtv_dns_title)
        dnsTitle?.text = SkinResourcesUtils.getString("NewDeviceList_Preferred_DNS_server")

        dnsText = rootView?.findViewById(R.id.vtv_dns_des)
        dnsText?.text = "8.8.8.8"

        roamingTitle = rootView?.findViewById(R.id.vtv_wifir)
        roamingTitle?.text = SkinResourcesUtils.getString("NewDeviceList_Wi_Fi_roaming")

        roamingTips = rootView?.findViewById(R.id.tv_wifir_tips)
        roamingTips?.text = SkinResourcesUtils.getString("NewDeviceList_Please_turn_off_the_roaming_if_you_have_the_mesh_network_and_many_network_devices_")

        configureIpLayout = rootView?.findViewById(R.id.vlayout_configure_ip)
        configureIpLabel = rootView?.findViewById(R.id.vtv_configure_ip_label)
        configureIpText = rootView?.findViewById(R.id.vtv_configure_ip)
        configureIpLabel?.text = SkinResourcesUtils.getString("NewDeviceList_Configure_IP")

        configureIpLabel?.setTextColor(ThemeColors.sectionColor)
        configureIpText?.let {
            it.setTextColor(ThemeColors.sectionColor)
            val arrowIp = SkinResourcesUtils.getDrawable("devicelist_settings_more_default")
            arrowIp?.setBounds(0, 0, arrowIp.minimumWidth, arrowIp.minimumHeight)
            it.setCompoundDrawables(null, null, arrowIp, null)
        }
        // The Configure IP row starts blank and hidden until queryStaticIpConfig succeeds.
        updateConfigureIpText("")
        updateConfigureIpVisibility(false)

        if (FeatureFlags.staticIpConfigEnabled) {
            queryStaticIpConfig()
        }
        // Runs in every mode; its result arrives through onEventBusRecv.
        queryBssid()

        // 5 GHz-only mode queries only the band setting and hides the other option rows.
        if (show5GOnlyMode) {
            queryOnly5GMode()
            titleText?.text = SkinResourcesUtils.getString("NewDeviceList_5_GHz_only")
            roamingLayout?.visibility = View.GONE
            wifiLayout?.visibility = View.GONE
            dnsLayout?.visibility = View.GONE
            ipv6Container?.visibility = View.GONE
            rateLayout?.visibility = View.GONE
            snrLayout?.visibility = View.GONE
        } else if (showDnsMode) {
            queryPreferredDns()
            titleText?.text = SkinResourcesUtils.getString("NewDeviceList_Preferred_DNS_server")
            roamingLayout?.visibility = View.GONE
            wifiLayout?.visibility = View.GONE
            dnsLayout?.visibility = View.VISIBLE
            wifiExtraLayout?.visibility = View.GONE
            ipv6Container?.visibility = View.GONE
        } else {
            // Wired case, with no Wi-Fi client address: the roaming and 5 GHz options are hidden,
            // and the Enable Wi-Fi, DNS and IPv6 options are queried.
            if (DeviceProperty.isWiiMNotMiniDevice(deviceItem?.project) &&
                (TextUtils.equals(apcli, "0.0.0.0") || TextUtils.isEmpty(apcli))) {
                queryPreferredDns()
                queryWlanConnectDisable()
                queryIpv6Config()
                roamingLayout?.visibility = View.GONE
                wifiExtraLayout?.visibility = View.GONE
                dnsLayout?.visibility = View.VISIBLE
                showSimplifiedLayout()
                enableWifiLayout?.visibility = View.VISIBLE
            } else {
                // Wireless case: 5 GHz-only, DNS, roaming and IPv6 are all queried, and each reply
                // decides its own row.
                queryOnly5GMode()
                queryPreferredDns()
                queryWlanRoam()
                queryIpv6Config()
            }
        }
    }

    /**
     * The root view is inflated once and kept, so a recreated view reuses it. The three setup
     * calls run on every creation in this order, because listeners and theme need the views that
     * initView finds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_wifi_status, null)
        }
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    /**
     * Receives every String posted on the default bus while registered, but only two texts act.
     * "refresh IP" reloads the device by uuid from DeviceManager, shows its IP, and re-reads the
     * static IP config when the feature is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusRecv(refreshAPMAC: String) {
        if (TextUtils.equals(refreshAPMAC, "refresh AP MAC")) {
            apMacText?.text = deviceItem?.devStatus?.bssid ?: ""
        } else if (TextUtils.equals(refreshAPMAC, "refresh IP")) {
            val updatedDevice = DeviceManager.getInstance().getDeviceByUuid(deviceItem?.uuid)
            if (updatedDevice != null) {
                AppLog.e("Device-Setting", "onEventBusRecv:${updatedDevice.IP}")
                ipText?.text = updatedDevice.IP ?: ""
            }

            if (FeatureFlags.staticIpConfigEnabled) {
                queryStaticIpConfig()
            }
        }
    }

    /**
     * Registration covers only the resumed span, so events posted while paused are missed.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        FirebaseTracker.AnalyticsTracker.logPageView("Network status")
        AppLog.e("UI", "page=${FragWiFiStatus::class.java.simpleName}")
        // The check is needed because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Every switch gets the shared thumb and a track tinted with one color state list built from
     * the secondary text and accent colors. Each later track is tinted from the previous switch's
     * result. A null result leaves that switch's track as the layout set it.
     */
    fun updateTheme() {
        headerView?.setBackgroundColor(ThemeColors.listItemColor)
        titleText?.setTextColor(ThemeColors.sectionColor)

        only5GSwitch?.background = null
        val accentTint = ThemeColors.accentColor

        only5GSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val baseTrack = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track")
        val trackTint = SkinResourcesUtils.createColorStateList(ThemeColors.secondaryTextColor, accentTint)
        val coloredTrack = SkinResourcesUtils.tintDrawable(baseTrack, trackTint)

        if (coloredTrack != null) {
            only5GSwitch?.trackDrawable = coloredTrack
        }

        tip5GText?.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.sectionColor))
        roamingTips?.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.sectionColor))

        dnsSwitch?.background = null
        dnsSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val dnsTrack = SkinResourcesUtils.tintDrawable(coloredTrack, trackTint)
        if (dnsTrack != null) {
            dnsSwitch?.trackDrawable = dnsTrack
        }

        roamingSwitch?.background = null
        roamingSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val roamingTrack = SkinResourcesUtils.tintDrawable(dnsTrack, trackTint)
        if (roamingTrack != null) {
            roamingSwitch?.trackDrawable = roamingTrack
        }

        ipv6Switch?.background = null
        ipv6Switch?.setThumbResource(R.drawable.global_switch_thumb)
        val ipv6Track = SkinResourcesUtils.tintDrawable(roamingTrack, trackTint)
        if (ipv6Track != null) {
            ipv6Switch?.trackDrawable = ipv6Track
        }

        enableWifiSwitch?.background = null
        enableWifiSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val enableTrack = SkinResourcesUtils.tintDrawable(ipv6Track, trackTint)
        if (enableTrack != null) {
            enableWifiSwitch?.trackDrawable = enableTrack
        }

        dnsText?.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.sectionColor))
        dnsTitle?.setTextColor(ThemeColors.sectionColor)

        // The option cards share one background drawable tinted with the section color at 8%
        // alpha, while hint texts use 55%.
        val cornerBg = SkinResourcesUtils.applyAlpha(0.08f, ThemeColors.sectionColor)
        dnsLayout?.background = SkinResourcesUtils.getTintedDrawable("bg_ticket_item", cornerBg)
        roamingLayout?.background = SkinResourcesUtils.getTintedDrawable("bg_ticket_item", cornerBg)
        wifiLayout?.background = SkinResourcesUtils.getTintedDrawable("bg_ticket_item", cornerBg)
        wifiExtraLayout?.background = SkinResourcesUtils.getTintedDrawable("bg_ticket_item", cornerBg)
        enableWifiLayout?.background = SkinResourcesUtils.getTintedDrawable("bg_ticket_item", cornerBg)

        backButton?.background?.setTint(ThemeColors.bottomBarColor)

        enableWifiTitle?.setTextColor(ThemeColors.sectionColor)
        enableWifiDesc?.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.sectionColor))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Nested classes hold no fragment reference, so these reply handlers only log and never touch
     * the views.
     */
    class SetIpv6Callback : NoOpCallback() {
        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
            if (result is HttpResult) {
                val body = result.message
                AppLog.e("NETWORK-UI", "SetIPV6Config body=$body")
                return
            }
            onFailure(Exception("fail"))
        }

        override fun onFailure(e: Exception?) {
            super.onFailure(e)
            AppLog.e("NETWORK-UI", "SetIPV6Config e=$e")
        }
    }

    /**
     * Handles the 5 GHz band write, and only checks that the reply is an HttpResult.
     */
    class SetDnsCallback : NoOpCallback() {
        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
            if (result is HttpResult) {
                return
            }
            onFailure(Exception("fail"))
        }

        override fun onFailure(e: Exception) {
            super.onFailure(e)
        }
    }

    /**
     * Logs only, without calling the NoOpCallback super methods.
     */
    class SetWlanDisableCallback : NoOpCallback() {
        override fun onSuccess(result: Any?) {
            if (result is HttpResult) {
                val body = result.message
                AppLog.e("NETWORK-UI", "SetWlanConnectDisable body=$body")
                return
            }
            onFailure(Exception("fail"))
        }

        override fun onFailure(e: Exception?) {
            AppLog.e("NETWORK-UI", "SetWlanConnectDisable e=$e")
        }
    }

    class SetRoamCallback : NoOpCallback() {
        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
            if (result is HttpResult) {
                return
            }
            onFailure(Exception("fail"))
        }

        override fun onFailure(e: Exception?) {
            super.onFailure(e)
        }
    }
}
