/*
 * Shows the audio input settings for the backup device: a list of selectable input sources,
 * auto-sensing toggles, a per-source volume toggle and, for some projects, the line-in maximum
 * resolution. onCreateView inflates the layout once, then runs initView, bindSlots and initUtils
 * in that order. initView finds the views and starts asynchronous device queries whose callbacks
 * fill in the switches and rows. The listeners set up in bindSlots write back to the device only
 * when the user presses a control. The fragment registers with MenuSlideManager and EventBus in
 * onCreate and unregisters in onDestroy, and an EventBus message can refresh the resolution text.
 */
package com.galsaza.view.pagesdevcenter.audioinput

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.baseui.RootFragment
import com.zentalia.wiimu.common.utils.JsonDeserializer
import com.zentalia.wiimu.common.utils.lazyUnsafe
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.firebase.FirebaseLogHelper
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.MenuSlideItem
import com.galsaza.model.MenuSlidePLMItem
import com.galsaza.model.menubar.MenuBarCapability
import com.galsaza.model.menubar.MenuBarUtils
import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.dlg.dlg_options.DlgDevSettingOptions_2
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem
import com.galsaza.view.pagesdevcenter.audioOutput.FragBaseAudioOutput
import com.galsaza.view.pagesdevcenter.audioOutput.FragSPDIF
import com.galsaza.view.pagesdevcenter.audioOutput.RateBitSource
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.ui.adapter.AudioInputListAdapter
import com.galsaza.view.pagesdevcenter.audioinput.mode.PlayModeVolume
import com.galsaza.view.pagesdevcenter.audioinput.powercontrol.CecPowerControlItemDelegate
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.NasHomeFragment
import config.FeatureFlags
import config.ThemeColors
import java.util.ArrayList
import java.util.Locale
import java.util.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Overrides update with an empty body, so notifications that reach it through the MenuSlideManager
 * registration in onCreate change nothing on this screen.
 */
class FragAudioInput : FragBaseAudioOutput() {
    private var header: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var adapter: AudioInputListAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Taken from WAApplication.instance.backupDevice in initView, and passed to every
     * DeviceSettingAction query and write; onPlmModeClicked reads backupDevice again instead of
     * using this field.
     */
    private var deviceItem: DeviceItem? = null
    private var autoSenseLayout: RelativeLayout? = null
    private var autoSenseTitle: TextView? = null
    private var autoSenseTips: TextView? = null
    /**
     * When autoSenseVersion1 is set, this switch drives the aux-specific auto-sense setting;
     * otherwise it drives the single combined auto-sense setting.
     */
    private var autoSenseSwitch: Switch? = null

    /**
     * The second auto-sense group is only written to when autoSenseVersion1 is set, where it
     * drives the SPDIF auto-sense setting.
     */
    private var autoSenseLayout2: RelativeLayout? = null
    private var autoSenseTitle2: TextView? = null
    private var autoSenseTips2: TextView? = null
    private var autoSenseSwitch2: Switch? = null

    private var chooseInputSourceText: TextView? = null
    /**
     * These line-in rows are looked up only for the projects checked in initView; on other devices
     * they stay null, so every safe call on them and the click listener in bindSlots do nothing.
     */
    private var lineInResolutionLayout: RelativeLayout? = null
    private var lineInInputLabel: TextView? = null
    private var lineInInputValue: TextView? = null
    private var lineInMoreIcon: ImageView? = null
    /**
     * Created on first access, which happens near the end of initView after deviceItem is
     * assigned, so it captures that device; cview must already be inflated because it is
     * dereferenced directly.
     */
    private val powerControlItem by lazyUnsafe {
        CecPowerControlItemDelegate(deviceItem, cview.findViewById<View>(R.id.hdmiCecPowerControl))
    }

    private var individualSourceVolumeLayout: RelativeLayout? = null
    private var individualSourceVolumeLabel: TextView? = null
    private var individualSourceVolumeValue: TextView? = null
    private var individualSourceVolumeSwitch: Switch? = null
    /**
     * The adapter is given this same list instance, so populateInputList clears and refills it in
     * place rather than replacing it.
     */
    private var plmItems: java.util.ArrayList<MenuSlidePLMItem> = java.util.ArrayList()
    /**
     * True only when the device status reports autoSenseVersion exactly equal to "1.0"; a null
     * version gives false. It selects the two-switch, per-input API over the single-switch API.
     */
    private var autoSenseVersion1 = false
    fun isAutoSenseVersion1(): Boolean {
        return autoSenseVersion1
    }

    /**
     * Asks the device for the line-in maximum capability of the current line-in type. An
     * HttpResult message is handed to updateLineInResolution; any other result is routed to
     * onError, which only runs the default handling.
     */
    private fun loadAuxInMaxCap() {
        DeviceSettingAction.getAuxInMaxCap(deviceItem, RateBitSource.instance.lineInType(), object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val body = result.message
                    try {
                        AppLogger.info("Device-Setting", "getAuxInMaxCap: $body")
                        // updateLineInResolution can throw while parsing the sample rate, and the
                        // catch leaves the previous text on screen.
                        updateLineInResolution(body)
                    } catch (ignored: Exception) {
                    }
                    return
                }
                onError(Exception("err"))
            }

            override fun onError(t: Exception?) {
                super.onError(t)
            }
        })
    }

    /**
     * Used only in version 1 mode. It sends two independent requests that may complete in either
     * order, and each callback touches only its own switch; only the reply "1" checks a switch,
     * and a failure unchecks it.
     */
    private fun loadSpdifAuxAutoSense() {
        DeviceSettingAction.getSpdifAutoSenseEnable(deviceItem, object : DeviceSettingAction.SimpleCallback {
            override fun onSuccess(response: String) {
                AppLogger.info("Device-Setting", "getSpdifAutoSenseEnable:onSuccess:$response")
                autoSenseSwitch2?.isChecked = "1" == response
            }

            override fun onFailure(t: Throwable?) {
                AppLogger.error("Device-Setting", "getSpdifAutoSenseEnable:onFailure:${t?.localizedMessage}")
                autoSenseSwitch2?.isChecked = false
            }
        })

        DeviceSettingAction.getAuxAutoSenseEnable(deviceItem, object : DeviceSettingAction.SimpleCallback {
            override fun onSuccess(s: String) {
                AppLogger.info("Device-Setting", "getAuxAutoSenseEnable:onSuccess:$s")
                autoSenseSwitch?.isChecked = "1" == s
            }

            override fun onFailure(t: Throwable?) {
                AppLogger.error("Device-Setting", "getAuxAutoSenseEnable:onFailure:${t?.localizedMessage}")
                autoSenseSwitch?.isChecked = false
            }
        })
    }

    /**
     * Runs after per-source volume has been turned on. It reads the device's list of
     * PlayModeVolume entries, sets every entry to the current DLNA volume (0 when unknown) and
     * writes the list back. For example, with a current volume of 35 and three entries, all three
     * entries are sent back with 35.
     */
    private fun loadPlayModeVolumeValue() {
        DeviceSettingAction.getPlayModeVolumeValue(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                if (result == null) {
                    onError(Exception("response is null"))
                    return
                }
                val response = (result as HttpResult).message
                AppLogger.info("AMAZON-ALEXA", "getPlayModeVolumeValue:onSuccess:$response")
                // "unknown command" means the device does not support the setting, so nothing is
                // written.
                if (response != "unknown command") {
                    val curvol = deviceItem?.devInfoExt?.dlnaCurrentVolume ?: 0
                    val volumes: List<PlayModeVolume> = JsonDeserializer.fromJsonList<PlayModeVolume>(response, PlayModeVolume::class.java)
                    for (v in volumes) {
                        v.setVolume(curvol)
                    }
                    val param1: String = JsonDeserializer.toJson(volumes)
                    AppLogger.info("AMAZON-ALEXA", "getPlayModeVolumeValue setparams:$param1")
                    setPlayModeVolumeValue(param1)
                }
            }

            override fun onError(t: Exception?) {
                super.onError(t)
                AppLogger.info("AMAZON-ALEXA", "getPlayModeVolumeValue:e:$t")
            }
        })
    }

    /**
     * Non-version-1 path: the reply decides whether the row exists at all. "unknown command" hides
     * it, and any other reply shows it, checked only for "1". An error leaves the visibility as it
     * was and unchecks the switch.
     */
    private fun loadAutoSenseVisibility() {
        DeviceSettingAction.getAutoSenseEnable(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                if (result == null) {
                    onError(Exception("response is null"))
                    return
                }
                val response = (result as HttpResult).message
                AppLogger.info("AMAZON-ALEXA", "getAutoSenseEnable:onSuccess:$response")
                if (response != "unknown command") {
                    autoSenseLayout?.visibility = View.VISIBLE
                    autoSenseSwitch?.isChecked = response == "1"
                } else {
                    autoSenseLayout?.visibility = View.GONE
                }
            }

            override fun onError(t: Exception?) {
                super.onError(t)
                autoSenseSwitch?.isChecked = false
                AppLogger.info("AMAZON-ALEXA", "getAutoSenseEnable:e:$t")
            }
        })
    }

    /**
     * deviceItem must be assigned first, because the version flag, the menu items and the lazy
     * power-control delegate all read it.
     */
    override fun initView() {
        deviceItem = WAApplication.instance.backupDevice
        autoSenseVersion1 = TextUtils.equals("1.0", deviceItem?.devStatus?.autoSenseVersion)

        val header = cview?.findViewById<View>(R.id.vheader)
        this.header = header
        backButton = header?.findViewById(R.id.vback)
        titleView = header?.findViewById(R.id.vtitle)
        titleView?.text = SkinUtils.getString("NewDeviceList_Audio_input")
        recyclerView = cview?.findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.background = SkinUtils.getTintedDrawable("bg_ticket_item", SkinUtils.getColorWithAlpha(0.08F, ThemeColors.sectionColor))

        val items = MenuSlideManager.getMenuSlideItems(deviceItem)
        // The cast requires MenuSlideManager.getMenuSlideItems to return an ArrayList.
        populateInputList(items as ArrayList<MenuSlideItem>)

        autoSenseLayout = cview?.findViewById(R.id.rl_Auto_sensing)
        autoSenseTitle = cview?.findViewById(R.id.vtv_title)
        autoSenseTips = cview?.findViewById(R.id.vtv_tips)
        autoSenseSwitch = cview?.findViewById(R.id.onOff)

        autoSenseLayout2 = cview?.findViewById(R.id.rl_Auto_sensing_2)
        autoSenseTitle2 = cview?.findViewById(R.id.vtv_title_2)
        autoSenseTips2 = cview?.findViewById(R.id.vtv_tips_2)
        autoSenseSwitch2 = cview?.findViewById(R.id.onOff_2)

        chooseInputSourceText = cview?.findViewById(R.id.tv_choose_input_source)
        individualSourceVolumeLayout = cview?.findViewById(R.id.rl_individual_source_volume)
        individualSourceVolumeLabel = cview?.findViewById(R.id.tv_individual_source_volume_label)
        individualSourceVolumeValue = cview?.findViewById(R.id.tv_individual_source_volume_value)
        individualSourceVolumeSwitch = cview?.findViewById(R.id.onOff_individual_source_volume)
        individualSourceVolumeLabel?.setTextColor(ThemeColors.sectionColor)
        individualSourceVolumeLabel?.text = SkinUtils.getString("devicesetting_per_source_volume")
        individualSourceVolumeValue?.setTextColor(ThemeColors.sectionColor)
        individualSourceVolumeValue?.alpha = 0.55F
        chooseInputSourceText?.text = SkinUtils.getString("NewDeviceList_Please_choose_your_audio_input_source")
        chooseInputSourceText?.setTextColor(SkinUtils.getColorWithAlpha(0.55F, ThemeColors.sectionColor))

        val project = deviceItem?.project
        // Only these four project checks reveal the resolution row and fetch its value.
        if (DeviceProperty.isMuzoProPlusProject(project) || DeviceProperty.isWiiMAMPProject(project) || DeviceProperty.isWiiMUltra(project) || DeviceProperty.isWiiMCIMODS(project)) {
            lineInResolutionLayout = cview?.findViewById(R.id.rl_line_in_input_resolution)
            lineInInputLabel = cview?.findViewById(R.id.tv_line_in_input_label)
            lineInInputValue = cview?.findViewById(R.id.tv_line_in_input_value)
            lineInMoreIcon = cview?.findViewById(R.id.iv_line_in_input_more)
            lineInResolutionLayout?.visibility = View.VISIBLE
            lineInInputLabel?.setTextColor(ThemeColors.sectionColor)
            lineInInputLabel?.text = SkinUtils.getString("NewDeviceList_Line_In_Input_Resolution")
            lineInInputValue?.setTextColor(ThemeColors.sectionColor)
            lineInInputValue?.alpha = 0.55F
            lineInMoreIcon?.setImageDrawable(SkinUtils.getDrawableByName("devicelist_settings_more_default"))
            loadAuxInMaxCap()
        }

        // In version 1 on non-mini devices, the first switch is labelled for line in and the
        // second for optical, with HDMI added for MuzoAMP projects. In version 1 on mini devices,
        // only the aux-in label is set. In the other mode, one title names both inputs and the
        // idle-only tip is shown.
        var inputType: String?
        if (autoSenseVersion1) {
            if (DeviceProperty.isWiiMNotMiniDevice(deviceItem?.project)) {
                autoSenseTitle?.text = String.format(SkinUtils.getString("NewDeviceList_Auto_sensing_of___"), SkinUtils.getString("devicelist_Line_In"))
                autoSenseTips?.text = SkinUtils.getString("")
                autoSenseTips?.visibility = View.GONE

                inputType = SkinUtils.getString("NewDeviceList_Optical_In")
                if (DeviceProperty.isMuzoAMPProject(deviceItem?.project)) {
                    inputType = SkinUtils.getString("NewDeviceList_Optical_In") + " & HDMI"
                }
                autoSenseTitle2?.text = String.format(SkinUtils.getString("NewDeviceList_Auto_sensing_of___"), inputType)
                autoSenseTips2?.text = SkinUtils.getString("")
                autoSenseTips2?.visibility = View.GONE
            } else {
                val aux = SkinUtils.getString("NewContent_Aux_in")
                autoSenseTitle?.text = String.format(SkinUtils.getString("NewDeviceList_Auto_sensing_of___"), aux)
                autoSenseTips?.text = SkinUtils.getString("")
                autoSenseTips?.visibility = View.GONE
            }
        } else {
            // The same format resource is filled once with either the combined line-in/optical
            // label or the aux-in label.
            inputType = SkinUtils.getString("NewDeviceList_Auto_sensing_of___")
            if (DeviceProperty.isWiiMNotMiniDevice(deviceItem?.project)) {
                val inputTypeStr = SkinUtils.getString("NewDeviceList_Line_in_or_Optical_in")
                inputType = String.format(inputType, inputTypeStr)
            } else {
                val aux = SkinUtils.getString("NewContent_Aux_in")
                inputType = String.format(inputType, aux)
            }
            autoSenseTitle?.text = inputType
            autoSenseTips?.text = SkinUtils.getString("NewDeviceList_Only_detect_when_device_is_idle")
        }

        // In version 1 the first row is always shown and the second only on non-mini devices, but
        // loadSpdifAuxAutoSense still queries both settings. In the other mode, visibility waits
        // for the device reply.
        if (autoSenseVersion1) {
            autoSenseLayout?.visibility = View.VISIBLE
            if (DeviceProperty.isWiiMNotMiniDevice(deviceItem?.project)) {
                autoSenseLayout2?.visibility = View.VISIBLE
            } else {
                autoSenseLayout2?.visibility = View.GONE
            }
            loadSpdifAuxAutoSense()
        } else {
            loadAutoSenseVisibility()
        }
        // Per-source volume is queried for every device; its reply decides whether that row is
        // shown.
        loadPlayModeVolumeEnable()
        // For CIMODS projects this is skipped, and since this is the first access to
        // powerControlItem, the delegate is not built here at all.
        if (!DeviceProperty.isWiiMCIMODS(deviceItem?.project)) {
            powerControlItem.refreshPowerState()
        }
    }

    override fun initUtils() {
        updateTheme()
    }

    /**
     * Each switch listener checks isPressed, so the programmatic isChecked updates made by the
     * load callbacks fire the listener without writing anything back to the device.
     */
    override fun bindSlots() {
        backButton?.setOnClickListener { onBackKeyDown() }
        autoSenseSwitch?.setOnCheckedChangeListener { buttonView, checked ->
            if (buttonView.isPressed) {
                if (isAutoSenseVersion1()) {
                    // The view id tells applyAutoSenseSwitch whether to call the aux or the SPDIF
                    // setter.
                    applyAutoSenseSwitch(buttonView.getId(), checked)
                } else {
                    // Non-version-1 mode sends 1 for on and 0 for off.
                    if (checked) {
                        setAutoSenseEnable(1)
                    } else {
                        setAutoSenseEnable(0)
                    }
                }
            }
        }
        individualSourceVolumeSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    setPlayModeVolumeEnable(1)
                } else {
                    setPlayModeVolumeEnable(0)
                }
            }
        }
        autoSenseSwitch2?.setOnCheckedChangeListener { buttonView, checked ->
            if (buttonView.isPressed) {
                // This switch is ignored unless version 1 mode is active.
                if (isAutoSenseVersion1()) {
                    applyAutoSenseSwitch(buttonView.getId(), checked)
                }
            }
        }
        // Registered only when the row was found for a supported project. The row opens FragSPDIF
        // for the current line-in type, and onEventMessage updates the value shown here when a
        // matching message is posted.
        lineInResolutionLayout?.setOnClickListener {
            val fragment = FragSPDIF()
            fragment.modeType = RateBitSource.instance.lineInType()
            FragmentUtils.addFragment(requireActivity(), R.id.activity_container, fragment, true)
        }
    }

    /**
     * Compares the id with each switch's id and calls the matching setter. Results are only
     * logged, so after a failure the switch stays where the user left it.
     */
    private fun applyAutoSenseSwitch(id: Int, checked: Boolean) {
        if (id == autoSenseSwitch?.id) {
            DeviceSettingAction.setAuxAutoSenseEnable(deviceItem, checked, object : DeviceSettingAction.SimpleCallback {
                override fun onSuccess(response: String) {
                    AppLogger.info("Device-Setting", "setAuxAutoSenseEnable:onSuccess:$response")
                }

                override fun onFailure(t: Throwable?) {
                    AppLogger.error("Device-Setting", "setAuxAutoSenseEnable:onFailure:${t?.localizedMessage}")
                }
            })
        } else if (id == autoSenseSwitch2?.id) {
            DeviceSettingAction.setSpdifAutoSenseEnable(deviceItem, checked, object : DeviceSettingAction.SimpleCallback {
                override fun onSuccess(s: String) {
                    AppLogger.info("Device-Setting", "setSpdifAutoSenseEnable:onSuccess:$s")
                }

                override fun onFailure(t: Throwable?) {
                    AppLogger.error("Device-Setting", "setSpdifAutoSenseEnable:onFailure:${t?.localizedMessage}")
                }
            })
        }
    }

    /**
     * Flattens the menu into rows: a PLM container contributes all its device sources, a
     * switch-mode group becomes one row built from its title and type, and other groups are
     * dropped. A container whose devicesources is null throws at the !! operator.
     */
    private fun populateInputList(items: ArrayList<MenuSlideItem>) {
        plmItems.clear()
        for (item in items) {
            if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER) {
                plmItems.addAll(item.devicesources!!)
            } else if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP) {
                // out of box style the sources come as rows of their own
                plmItems.add(MenuSlidePLMItem(item.title, item.type))
            }
        }
        // The adapter is created only while the fragment is attached to an activity; otherwise it
        // stays null and the list shows nothing.
        adapter = activity?.let { AudioInputListAdapter(plmItems, false) }
        adapter?.setOnItemSelectedListener(object : AudioInputListAdapter.OnItemSelectedListener {
            override fun onItemSelected(plmId: String) {
                onPlmModeClicked(plmId)
            }
        })
        recyclerView?.adapter = adapter
    }

    /**
     * Maps a tapped row id to an input-source command sent to the device and to a play-medium
     * value stored locally. The two differ for some ids: plm_line-in2 sends "line-in2" but stores
     * "secord_linein", and PLM_CLOUD_PLAY sends "wifi" but stores "none".
     */
    private fun onPlmModeClicked(plmId: String) {
        // If there is no backup device, the method returns without doing anything.
        val backupDevice = WAApplication.instance.backupDevice ?: return

        AppLogger.info("MUZO-UI", "click mode: $plmId")
        var value: String? = null

        // The separator leaves value null, so none of the follow-up steps at the end run.
        if (plmId == "plm_sperator") {
            // Skip separator
        } else if (plmId == "plm_line-in") {
            DeviceSettingAction.switchInputSource(backupDevice, "line-in")
            value = "line-in"
        } else if (plmId == "plm_line-in2") {
            DeviceSettingAction.switchInputSource(backupDevice, "line-in2")
            value = "secord_linein"
        } else if (plmId == "plm_radio") {
            DeviceSettingAction.switchInputSource(backupDevice, "FM")
            value = "fm"
        } else if (plmId == "plm_bluetooth") {
            // With capability checking enabled, capability 14 selects "extern_bluetooth";
            // otherwise, or with checking disabled, "bluetooth" is both sent and stored.
            if (FeatureFlags.capabilityCheckEnabled) {
                val status = backupDevice.devStatus
                val cap = MenuBarCapability(status.capability, status.plm_support, status.streams)
                if (MenuBarUtils.hasCapability(cap, 14)) {
                    value = "extern_bluetooth"
                    DeviceSettingAction.switchInputSource(backupDevice, value)
                } else {
                    value = "bluetooth"
                    DeviceSettingAction.switchInputSource(backupDevice, value)
                }
            } else {
                value = "bluetooth"
                DeviceSettingAction.switchInputSource(backupDevice, value)
            }
        } else if (plmId == "plm_udisk") {
            // Skip if already playing from Udisk
            if (backupDevice.devInfoExt.dlnaPlayMedium.equals("songlist-local", ignoreCase = true)) {
                // If the device is already on the local USB song list, the method returns before
                // sending a command or refreshing the list.
                return
            }
            value = "songlist-local"
            DeviceSettingAction.switchInputSource(backupDevice, "udisk")
            // Passing true only for USB lets the delayed refresh update tfResult when the device
            // is currently in TF mode.
            scheduleUsbTfRefresh(true, false)
        } else if (plmId == "plm_tfcard") {
            // Skip if already playing from TFcard
            if (backupDevice.devInfoExt.dlnaPlayMedium.equals("songlist-local_tf", ignoreCase = true)) {
                return
            }
            value = "songlist-local_tf"
            DeviceSettingAction.switchInputSource(backupDevice, "TFcard")
            // Passing true only for TF lets the delayed refresh update tfResult when the device is
            // currently in USB mode.
            scheduleUsbTfRefresh(false, true)
        } else if (plmId == "plm_optical") {
            DeviceSettingAction.switchInputSource(backupDevice, "optical")
            value = "optical"
        } else if (plmId == "plm_rca") {
            DeviceSettingAction.switchInputSource(backupDevice, "RCA")
            value = "RCA"
        } else if (plmId == "plm_ext_usb" || plmId == "plm_pc_usb") {
            if (FeatureFlags.capabilityCheckEnabled) {
                val status = backupDevice.devStatus
                val cap = MenuBarCapability(status.capability, status.plm_support, status.streams)
                // Both USB row ids share this branch. Capability 15 selects "PCUSB", and in every
                // other case "external_usb" is sent and stored.
                if (MenuBarUtils.hasCapability(cap, 15)) {
                    value = "PCUSB"
                    DeviceSettingAction.switchInputSource(backupDevice, value)
                } else {
                    value = "external_usb"
                    DeviceSettingAction.switchInputSource(backupDevice, value)
                }
            } else {
                value = "external_usb"
                DeviceSettingAction.switchInputSource(backupDevice, value)
            }
        } else if (plmId == "plm_coaxial") {
            DeviceSettingAction.switchInputSource(backupDevice, "co-axial")
            value = "CO_AXIAL"
        } else if (plmId == "plm_xlr") {
            DeviceSettingAction.switchInputSource(backupDevice, "XLR")
            value = "XLR"
        } else if (plmId == "PLM_HDMI") {
            DeviceSettingAction.switchInputSource(backupDevice, "HDMI")
            value = "HDMI"
        } else if (plmId == "PLM_CLOUD_PLAY") {
            DeviceSettingAction.switchInputSource(backupDevice, "wifi")
            value = "none"
        } else if (plmId == "PLM_CD") {
            // The device receives "cd", lowercased with the default locale, while "CD" is stored
            // locally.
            DeviceSettingAction.switchInputSource(backupDevice, "CD".lowercase(Locale.getDefault()))
            value = "CD"
        } else if (plmId == "plm_phono") {
            DeviceSettingAction.switchInputSource(backupDevice, "phono")
            value = "phono"
        } else if (plmId == "plm_optical2") {
            DeviceSettingAction.switchInputSource(backupDevice, "optical2")
            value = "SECOND_OPTICAL"
        } else if (plmId == "plm_coaxial2") {
            DeviceSettingAction.switchInputSource(backupDevice, "co-axial2")
            value = "SECOND_CO_AXIAL"
        } else if (plmId == "plm_arc") {
            DeviceSettingAction.switchInputSource(backupDevice, "ARC")
            value = "ARC"
        } else if (plmId == "plm_index_usb") {
            // Opens the NAS home page inside a RootFragment, but only when the host is a
            // ContainerActivity; value stays null, so the stored medium is not changed.
            val activity = activity as? ContainerActivity
            activity?.let {
                val container = RootFragment()
                container.setFragment(NasHomeFragment.createFragment(deviceItem))
                it.navigate(container, true)
            }
        }

        // The new medium is stored before the list is redrawn. If saveRecommendName returns false,
        // an AudioInputEvent is posted for other subscribers.
        value?.let {
            backupDevice.devInfoExt?.let { info ->
                info.setDlnaPlayMediumByLocal(it)
                adapter?.let { adp ->
                    adp.notifyDataSetChanged()
                    if (!adp.saveRecommendName()) {
                        EventBus.getDefault().post(DlgDevSettingOptions_2.AudioInputEvent())
                    }
                }
            }
        }
    }

    /**
     * Expects "rate:bits". For example, "192000:32" gives rate 192 and bits "32", shown as "Max
     * 24-bit, 192 kHZ"; "44100:16" shows 44 kHz because the division is on integers. Input with
     * fewer than two parts leaves the text unchanged, extra parts are ignored, and a rate that is
     * not a number throws.
     */
    private fun updateLineInResolution(max: String) {
        val pairs = max.split(":")
        if (pairs.size >= 2) {
            val rate = pairs[0].toLong() / 1000
            val bits = pairs[1]
            lineInInputValue?.text = "Max ${normalizeBitDepth(bits)}-bit, $rate kHZ"
        }
    }

    private fun normalizeBitDepth(bits: String): String {
        // A reported depth of 32 bits is shown as 24 bits
        return if (bits == "32") "24" else bits
    }

    /**
     * Waits 1000 ms on the main looper, then works on currentDevice rather than the backup device.
     * If the device is in USB mode and TF was chosen, or in TF mode and USB was chosen, tfResult
     * is overwritten with a fixed status string. The local music bars in MenuSlideManager are then
     * notified.
     */
    private fun scheduleUsbTfRefresh(isUsb: Boolean, isTf: Boolean) {
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                val currentDevice = WAApplication.instance.currentDevice
                currentDevice?.let {
                    if (it.usbMode && !isUsb) {
                        it.tfResult = "AXX+USB+FFF"
                    }
                    if (it.tfMode && !isTf) {
                        it.tfResult = "AXX+MMC+FFF"
                    }
                }
                MenuSlideManager.getInstance().notifyLocalMusicBars()
            }
        }, 1000)
    }

    /**
     * Delivered on the main thread while registered, that is, from onCreate to onDestroy. Only the
     * resolution-refresh type is handled, and its message must be a String. Parse errors are not
     * caught here, unlike in loadAuxInMaxCap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventItem: SettingOptionEventMessageItem) {
        if (android.text.TextUtils.equals(eventItem.type, "refresh_line-in_input_resolution")) {
            updateLineInResolution(eventItem.message as String)
        }
    }

    /**
     * The row appears only when the device recognises the command, and it is checked only for the
     * reply "1". Errors uncheck the switch but leave its visibility as it was.
     */
    fun loadPlayModeVolumeEnable() {
        DeviceSettingAction.getPlayModeVolumeEnable(deviceItem, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                if (result == null) {
                    onError(Exception("response is null"))
                    return
                }
                val response = (result as HttpResult).message
                AppLogger.info("AMAZON-ALEXA", "getPlayModeVolumeEnable:onSuccess:$response")
                if (response != "unknown command") {
                    individualSourceVolumeLayout?.visibility = View.VISIBLE
                    individualSourceVolumeSwitch?.isChecked = response == "1"
                } else {
                    individualSourceVolumeLayout?.visibility = View.GONE
                }
            }

            override fun onError(e: Exception?) {
                super.onError(e)
                individualSourceVolumeSwitch?.isChecked = false
                AppLogger.info("AMAZON-ALEXA", "getPlayModeVolumeEnable:e:$e")
            }
        })
    }

    /**
     * When enabling succeeds with 1, it follows up with loadPlayModeVolumeValue, which seeds every
     * source with the current volume; disabling has no follow-up. Failures are only logged.
     */
    private fun setPlayModeVolumeEnable(type: Int) {
        DeviceSettingAction.setPlayModeVolumeEnable(deviceItem, type.toString(), object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                if (result == null) {
                    onError(Exception("response is null"))
                    return
                }
                val httpResult = result as HttpResult
                AppLogger.info("AMAZON-ALEXA", "setPlayModeVolumeEnable:onSuccess type:$type")
                if (type == 1) {
                    loadPlayModeVolumeValue()
                }
            }

            override fun onError(e: Exception?) {
                AppLogger.info("AMAZON-ALEXA", "setPlayModeVolumeEnable:e:$e")
            }
        })
    }

    /**
     * Sends the JSON list built in loadPlayModeVolumeValue; the result is only logged.
     */
    private fun setPlayModeVolumeValue(value: String) {
        DeviceSettingAction.setPlayModeVolumeValue(deviceItem, value, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                if (result == null) {
                    onError(Exception("response is null"))
                    return
                }
                val httpResult = result as HttpResult
                AppLogger.info("AMAZON-ALEXA", "setPlayModeVolumeValue:onSuccess:${httpResult.message}")
            }

            override fun onError(e: Exception?) {
                AppLogger.info("AMAZON-ALEXA", "setPlayModeVolumeValue:e:$e")
            }
        })
    }

    /**
     * Used only in non-version-1 mode, where one setting covers all inputs; the result is only
     * logged.
     */
    private fun setAutoSenseEnable(type: Int) {
        DeviceSettingAction.setAutoSenseEnable(deviceItem, type.toString(), object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                if (result == null) {
                    onError(Exception("response is null"))
                    return
                }
                val httpResult = result as HttpResult
                AppLogger.info("AMAZON-ALEXA", "setAutoSenseEnable:onSuccess:${httpResult.message}")
            }

            override fun onError(e: Exception?) {
                AppLogger.info("AMAZON-ALEXA", "setAutoSenseEnable:e:$e")
            }
        })
    }

    /**
     * The layout is inflated only once and reused when the view is recreated, but setup runs on
     * every call. bindSlots and initUtils depend on the views that initView looks up, so the order
     * matters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_audio_input, null)
        }
        initView()
        bindSlots()
        initUtils()

        return cview
    }

    override fun onResume() {
        super.onResume()
        FirebaseLogHelper.AnalyticsTracker.logScreenView("Audio Input")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so both registrations outlive any
        // single view instance.
        MenuSlideManager.getInstance().addObserver(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MenuSlideManager.getInstance().deleteObserver(this)
        EventBus.getDefault().unregister(this)
        // Detaching the adapter drops the list's reference to it when the fragment is destroyed.
        recyclerView?.adapter = null
    }

    override fun update(observable: Observable?, data: Any?) {
    }

    /**
     * Back closes the hosting activity instead of popping this fragment.
     */
    override fun onBackKeyDown() {
        activity?.finish()
    }

    /**
     * Colours the header and text and gives each switch the shared thumb and a tinted track. The
     * first track and the second track are loaded separately, and the per-source volume switch
     * uses the second track tinted again with the same colour list. Each safe call skips views
     * that were never found.
     */
    fun updateTheme() {
        header?.setBackgroundColor(ThemeColors.listItemColor)
        titleView?.setTextColor(ThemeColors.sectionColor)

        autoSenseTitle?.setTextColor(ThemeColors.sectionColor)
        autoSenseTips?.setTextColor(SkinUtils.getColorWithAlpha(0.55F, ThemeColors.sectionColor))

        val switchTrack = SkinUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track")
        val switchThumbTint = SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.accentColor)
        autoSenseSwitch?.background = null
        autoSenseSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        SkinUtils.tintDrawable(switchTrack, switchThumbTint)?.let { tintedDrawable ->
            autoSenseSwitch?.trackDrawable = tintedDrawable
        }

        autoSenseTitle2?.setTextColor(ThemeColors.sectionColor)
        autoSenseTips2?.setTextColor(SkinUtils.getColorWithAlpha(0.55F, ThemeColors.sectionColor))

        val switchTrack2 = SkinUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track")
        val switchThumbTint2 = SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.accentColor)
        autoSenseSwitch2?.background = null
        individualSourceVolumeSwitch?.background = null
        autoSenseSwitch2?.setThumbResource(R.drawable.global_switch_thumb)
        individualSourceVolumeSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val tintedTrack2 = SkinUtils.tintDrawable(switchTrack2, switchThumbTint2)
        val tintedTrack3 = SkinUtils.tintDrawable(tintedTrack2, switchThumbTint2)
        tintedTrack2?.let { autoSenseSwitch2?.trackDrawable = it }
        tintedTrack3?.let { individualSourceVolumeSwitch?.trackDrawable = it }
    }
}
