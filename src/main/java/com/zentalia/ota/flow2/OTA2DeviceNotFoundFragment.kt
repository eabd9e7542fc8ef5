/*
 * Shows the page that follows a firmware update when the device cannot be found again, and then
 * moves the flow on with proceedToNextStep. The caller sets troubleshootMode, deviceUuid and
 * deviceIp through the setters before onCreateView. initView reads troubleshootMode only once, to
 * choose the texts and whether the Done button is shown. The click handler reads troubleshootMode
 * again at click time, to decide whether the main button opens the repair dialog or just
 * continues. Both dialog callbacks post messageWhat to handler, which calls proceedToNextStep, so
 * every path through the page ends at the next step.
 */
package com.zentalia.ota.flow2

import android.os.Bundle
import android.os.Handler
import android.os.Message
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
import com.galsaza.model.DeviceItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.service.errordevice.ErrorDeviceManager
import com.galsaza.utils.uuid.DeviceManagerUtil
import com.galsaza.view.pagesmsccontent.devicerepair.DeviceRepairCallback
import com.galsaza.view.pagesmsccontent.devicerepair.DeviceRepairDialog
import config.ThemeColors

class OTA2DeviceNotFoundFragment : BaseOTAFragment() {

    private var rootView: View? = null
    private var errorImage: ImageView? = null
    private var errorText: TextView? = null
    private var errorHintText: TextView? = null
    private var doneButton: Button? = null
    private var troubleshootButton: Button? = null
    /**
     * This flag is read at view creation for the labels and again on each click, so changing it
     * after onCreateView changes the click behaviour but not the shown text.
     */
    private var troubleshootMode = false
    private var deviceUuid: String? = ""
    private var deviceIp: String? = ""

    /**
     * With no activity attached there is nothing to host the dialog, so the flow just moves on.
     * Otherwise it reuses the device already kept by ErrorDeviceManager for deviceUuid. If there
     * is none, it builds one from the uuid converted by DeviceManagerUtil and the stored IP, and
     * registers it under its converted uuid.
     */
    private fun startDeviceRepair() {
        if (activity == null) {
            proceedToNextStep()
            return
        }
        var deviceItem: DeviceItem? = ErrorDeviceManager.getInstance().getDevice(deviceUuid)
        if (deviceItem == null) {
            deviceItem = DeviceItem().apply {
                devStatus.uuid = DeviceManagerUtil.getInstance().getDevStatusUuid(deviceUuid)
                uuid = DeviceManagerUtil.getInstance().getDeviceUuid(deviceUuid)
                IP = deviceIp
            }
            ErrorDeviceManager.getInstance().addDevice(deviceItem.uuid, deviceItem)
        }
        DeviceRepairDialog(requireActivity()).apply {
            this.deviceItem = deviceItem
            userTriggered = true
            recoverId = AutoTrackReporter.getInstance().otaActionId
            cancelable = false
            // Confirm and cancel both lead to the same message, so the page advances whatever the
            // user picks, once the dialog reports back.
            secondaryCallback = object : DeviceRepairCallback {
                override fun onConfirm(result: Any?) {
                    handler?.sendEmptyMessage(messageWhat)
                }

                override fun onCancel() {
                    handler?.sendEmptyMessage(messageWhat)
                }
            }
            hideDialog()
        }
    }

    /**
     * This is the only message code that handler acts on; messages with any other code are
     * ignored.
     */
    val messageWhat: Int = 1

    /**
     * The repair dialog callbacks reach proceedToNextStep through this handler instead of calling
     * it directly.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == messageWhat) {
                proceedToNextStep()
            }
        }
    }

    fun setTroubleshootEnabled(troubleshootEnabled: Boolean) {
        troubleshootMode = troubleshootEnabled
    }

    fun setDeviceIp(deviceIp: String?) {
        this.deviceIp = deviceIp
    }

    fun setDeviceUuid(deviceUuid: String?) {
        this.deviceUuid = deviceUuid
    }

    fun isTroubleshootEnabled(): Boolean {
        return troubleshootMode
    }

    /**
     * In troubleshoot mode the main button opens the repair dialog. Otherwise it is labelled Done
     * and behaves the same as doneButton.
     */
    override fun bindSlots() {
        troubleshootButton?.setOnClickListener {
            if (isTroubleshootEnabled()) startDeviceRepair() else proceedToNextStep()
        }
        doneButton?.setOnClickListener { proceedToNextStep() }
    }

    override fun initUtils() {
        applyTheme()
        setHeaderBackground(rootView)
        applyPageTheme(rootView)
    }

    override fun initView() {
        errorImage = rootView?.findViewById(R.id.img_error)
        errorText = rootView?.findViewById(R.id.tv_error)
        errorHintText = rootView?.findViewById(R.id.tv_error_hint)
        doneButton = rootView?.findViewById(R.id.btn_done)
        troubleshootButton = rootView?.findViewById(R.id.btn_troubleshoot)

        setHeaderTitle(rootView, SkinUtils.getString(""))
        errorText?.text = SkinUtils.getString("newadddevice_Device_not_Found")
        errorHintText?.text = if (troubleshootMode) SkinUtils.getString("newadddevice_Your_device_has_been_updated_to_the_latest_firmware__but_the_app_is_unable_to_find_it__To_resolve_this_issue__please_tap_the__Troubleshoot_Device_Discovery__button_")
        else SkinUtils.getString("newadddevice_Your_device_has_been_updated_to_the_latest_firmware__but_the_app_is_unable_to_find_it__To_resolve_this_issue__kindly_restart_both_your_device_and_the_router_")

        // The main button is always shown: it reads Troubleshoot in troubleshoot mode and Done
        // otherwise, so there is always exactly one way to finish.
        troubleshootButton?.visibility = View.VISIBLE
        troubleshootButton?.text = if (troubleshootMode) SkinUtils.getString("newadddevice_Troubleshoot_Device_Discovery")
        else SkinUtils.getString("devicelist_Done")

        // The separate "Done" button is only needed when the other button offers troubleshooting
        doneButton?.visibility = if (troubleshootMode) View.VISIBLE else View.GONE
        doneButton?.text = SkinUtils.getString("devicelist_Done")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The order matters: initView must find the views first, because bindSlots and initUtils
        // reach them only through safe calls and would silently do nothing on nulls.
        rootView = inflater.inflate(R.layout.fragment_ota_2_device_not_found, null)
        initView()
        bindSlots()
        initUtils()

        return rootView
    }

    /**
     * Sets fonts and colours on the views found by initView. The main button gets btn_background,
     * tinted with a state list when one can be built and sized to its minimum bounds. The Done
     * button loses its background so it reads as a plain text action.
     */
    fun applyTheme() {

        LPFontUtils.getInstance().applyFont(errorText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title)
        LPFontUtils.getInstance().applyFont(errorHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(troubleshootButton, LPFontUtils.LP_Enum_Text_Type.Text_Button)
        LPFontUtils.getInstance().applyFont(doneButton, LPFontUtils.LP_Enum_Text_Type.Text_Button)

        val text_section = ThemeColors.sectionColor
        val text_normal = ThemeColors.secondaryTextColor
        errorText?.setTextColor(text_section)
        errorHintText?.setTextColor(text_normal)

        val drawable_img =
            SkinUtils.getTintDrawable("deviceaddflow_addsuccess_device_not_found", ThemeColors.linkColor)
        if (drawable_img != null) errorImage?.setImageDrawable(drawable_img)
        val color_stateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        var d = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        if (color_stateList != null) {
            d = SkinUtils.tintDrawable(d, color_stateList)
        }
        if (d != null) {
            d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            troubleshootButton?.background = d
            troubleshootButton?.setTextColor(ThemeColors.titleColor)
        }
        doneButton?.background = null
        doneButton?.setTextColor(ThemeColors.sliderColor)
    }

}
