/*
 * Introduces automatic audio-delay measurement for the device in
 * WAApplication.instance.backupDevice. It shows a device-specific illustration, a title and a
 * description naming the device model, with Calibration and Skip buttons. Calibration pushes
 * FragCalibrationTips into the activity container, and Skip ends the flow through the base class.
 * All content is filled in by initView each time onCreateView runs.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragCalibrationDesc : FragBaseCalibration() {

    private var rootView: View? = null

    /**
     * Read again from backupDevice on every initView call rather than passed in.
     */
    private var deviceItem: DeviceItem? = null

    private var iconImage: ImageView? = null
    private var descText: TextView? = null
    private var titleText: TextView? = null
    private var calibrateButton: TextView? = null
    private var skipButton: TextView? = null

    /**
     * Button labels are set before the device check, so the buttons are labeled even with no
     * device. On that early return the icon, title and description keep their layout defaults.
     * onCreateView still binds clicks and styles afterwards.
     */
    fun initView() {
        calibrateButton = rootView?.findViewById(R.id.btn_next)
        calibrateButton?.text = SkinUtils.getSkinString("devicelist_Calibration")

        skipButton = rootView?.findViewById(R.id.btn_skip)
        skipButton?.text = SkinUtils.getSkinString("devicelist_Skip")

        iconImage = rootView?.findViewById(R.id.icon_logo)
        titleText = rootView?.findViewById(R.id.tv1)
        descText = rootView?.findViewById(R.id.tv2)

        deviceItem = WAApplication.instance.backupDevice
        if (deviceItem === null) return

        val deviceStatus = deviceItem?.devStatus
        // The image is looked up by the device project and ModuleColorNumber, and only when
        // devStatus exists.
        val imageInfo = if (deviceStatus != null) {
            DeviceResourceUtil.findImageByColor(deviceItem?.project, deviceStatus.ModuleColorNumber)
        } else null

        // icon_calibration1 stays when no image matches or the match has no calibration_desc.
        var iconDrawable: Drawable? = SkinUtils.getSkinDrawable("icon_calibration1")
        if (imageInfo !== null) {
            val bleInfo = imageInfo.ble_info
            val skinName = bleInfo?.calibration_desc
            // A match that names a drawable in ble_info.calibration_desc replaces the default with it.
            if (skinName != null) iconDrawable = SkinUtils.getSkinDrawable(skinName)
        }
        iconImage?.setImageDrawable(iconDrawable)

        titleText?.setTextColor(ThemeColors.emphasisTextColor)
        titleText?.setText(SkinUtils.getSkinString("devicelist_Auto_Measurement_of_Audio_Delay"))

        descText?.let {
            // The model name comes from the project lookup; if that lookup finds nothing, null is
            // passed as the format argument.
            val deviceInfo = DeviceResourceUtil.findDeviceInfo(deviceItem?.project)
            val descTemplate = SkinUtils.getSkinString("newadddevice_The_connected_speaker_or_receiver_may_have_different_audio_latency__The_latency_value_is_critical_to_maintain_the_perfect_synchronization_for_multiroom_audio_____measures_the_latency_with_the_on_device_MIC_automatically_")
            val descFormatted = String.format(descTemplate, deviceInfo?.name)
            it.setText(descFormatted)
            it.setTextColor(ThemeColors.emphasisTextColor)
        }
    }

    /**
     * Same tinting as the completion screen, applied only to the calibration button.
     */
    fun applyButtonStyle() {
        val context = WAApplication.instance
        val backgroundDrawable = context.resources.getDrawable(R.drawable.alexa_button1)
        val wrapped = SkinUtils.wrapDrawable(backgroundDrawable)
        val colorStates = SkinUtils.buildColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        val tinted = SkinUtils.tintDrawable(wrapped, colorStates)
        calibrateButton?.background = tinted
        calibrateButton?.setTextColor(ThemeColors.titleColor)
    }

    /**
     * initView runs before bindSlots and initUtils because both use the button fields it assigns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_oobe_calibration, null)
        }
        initView()
        bindSlots()
        initUtils()
        return this.rootView
    }

    fun initUtils() {
        applyButtonStyle()
    }

    fun bindSlots() {
        skipButton?.setOnClickListener {
            finishCalibrationFlow()
        }

        // The tips screen comes next; from there the measurement leads to FragCalibrationComplete.
        calibrateButton?.setOnClickListener {
            val frag = FragCalibrationTips()
            FragmentUtils.addFragment(activity, R.id.activity_container, frag, false)
        }
    }
}
