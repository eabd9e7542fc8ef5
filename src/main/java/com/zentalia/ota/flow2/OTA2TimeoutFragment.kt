/*
 * Builds the firmware-update error page that the second update flow shows on a timeout.
 * onCreateView inflates the layout, then initView looks up the views and fills their localized
 * texts, bindSlots wires the next button, and initUtils applies fonts, colors and the base header
 * and theme. The device must be handed in through setDeviceItem before the view is created,
 * because initView reads its name only once, to fill the hint message. Tapping next hands control
 * back to the base fragment's proceedToNextStep.
 */
package com.zentalia.ota.flow2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.ota.view.BaseOTAFragment
import com.skin.SkinUtils
import com.skin.font.LPFontUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import config.ThemeColors

class OTA2TimeoutFragment: BaseOTAFragment() {

    private var rootView: View? = null
    private var errorText: TextView? = null
    private var errorHintText: TextView? = null
    private var errorImage: ImageView? = null
    private var nextButton: Button? = null
    private var deviceItem: DeviceItem? = null

    override fun initView() {
        errorImage = rootView?.findViewById(R.id.img_error)
        errorText = rootView?.findViewById(R.id.tv_error)
        errorHintText = rootView?.findViewById(R.id.tv_error_hint)
        nextButton = rootView?.findViewById(R.id.btn_next)

        setHeaderTitle(rootView, SkinUtils.getString("devicelist_Device_update"))
        errorText?.text = SkinUtils.getString("newadddevice_Unknown_error")
        // The device name is the format argument for the localized hint below; with no device set,
        // an empty string is used instead.
        var name = if (deviceItem != null) deviceItem?.devStatus?.DeviceName.toString() else ""
        errorHintText?.text = String.format(SkinUtils.getString("newadddevice_An_unknown_error_has_occurred__Restart_the____and_try_again_"), name)
        nextButton?.text = SkinUtils.getString("adddevice_Next")
    }

    override fun initUtils() {
        applyStyles()
        super.setHeaderBackground(rootView)
        super.applyPageTheme(rootView)
    }

    override fun bindSlots() {
        nextButton?.setOnClickListener { onNextClick() }
    }

    private fun onNextClick() {
        proceedToNextStep()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_ota_2_timeout, null)
        // initView must run first, since bindSlots and initUtils work on the view fields it
        // assigns and their null-safe calls would otherwise do nothing.
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        AppLogger.info("FIRMWARE-UPDATE", "ota flow2 timeout onResume.")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun applyStyles() {
        LPFontUtils.getInstance().applyTextType(errorText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title)
        LPFontUtils.getInstance().applyTextType(errorHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyTextType(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button)

        errorText?.setTextColor(ThemeColors.sectionColor)
        errorHintText?.setTextColor(ThemeColors.secondaryTextColor)
        // If no drawable is returned, the image keeps whatever the layout defines.
        SkinUtils.getDrawable(
            "deviceaddflow_addfail_001_an_2",
            ThemeColors.linkColor
        )?.let {
            errorImage?.setImageDrawable(it)
        }

        val colorStateList = SkinUtils.getColorStateList(
            ThemeColors.progressColor,
            ThemeColors.borderColor
        )

        // The button background is wrapped, tinted with the state list when one is available, and
        // sized to its own minimum dimensions before being set; without a state list the wrapped
        // drawable is used untinted.
        var drawable = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        if (colorStateList != null) {
            drawable = SkinUtils.tintDrawable(drawable, colorStateList)
        }
        drawable?.run {
            setBounds(0, 0, minimumWidth, minimumHeight)
            nextButton?.background = drawable
            nextButton?.setTextColor(ThemeColors.titleColor)
        }
    }

    /**
     * Only affects the hint text if called before onCreateView.
     */
    fun setDeviceItem(deviceItem: DeviceItem?) {
        this.deviceItem = deviceItem
    }
}
