/*
 * Shows the failure screen for a device that did not obtain an IP address from the network, with
 * retry, cancel and a conditional alternate-setup button. onCreateView runs initView, bindSlots
 * and initUtils, then binds the step prev/next controls. That order lets listeners find the
 * buttons and lets the theme apply after the widget styling. Retry aborts the shared
 * BleRestoreTask and returns the host activity to the BLE search step. The alternate button
 * switches to direct device selection, and cancel or back go through exitFlow. deviceInfo and
 * apItem arrive through setters from whoever creates the fragment, and deviceInfo is read only
 * while the view is built.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lp.ble.entity.BleDeviceInfo
import com.lp.ble.manager.ApItem
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceManager
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.WifiUtils
import com.galsaza.utils.ble.BleRestoreTask
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Base
import config.FeatureFlags
import config.ThemeColors

/**
 * BLE DHCP

 */
class FragBLELInk3BLEDHCPTimeout : FragBLELink3Base() {

    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var retryButton: Button? = null
    private var cancelButton: Button? = null
    private var alternativeButton: Button? = null

    // Key Data
    private var apItem: ApItem? = null
    /**
     * Supplied through the setters. deviceInfo decides whether the alternate button is visible,
     * and apItem is only stored.
     */
    private var deviceInfo: BleDeviceInfo? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.frag_blelink3_ble_dhcp_timeout, null)
        // initView must come before bindSlots, because the click listeners are attached to button
        // fields that initView fills. If bindSlots ran first, the fields would be null and ?.
        // would skip every listener.
        initView()
        bindSlots()
        initUtils()
        bindSlots4StepPrevNext(rootView)
        return rootView
    }

    override fun initView() {
        super.initView()
        iconView = rootView?.findViewById(R.id.iv_icon)
        titleView = rootView?.findViewById(R.id.tv_failed)
        messageView = rootView?.findViewById(R.id.tv_message)
        retryButton = rootView?.findViewById(R.id.btn_next)
        cancelButton = rootView?.findViewById(R.id.btn_cancel)
        alternativeButton = rootView?.findViewById(R.id.btn_alternative)

        if (FeatureFlags.linkNextArrowEnabled) {
            showNextArrow(rootView, true)
        } else {
            showNextViewInVisible(rootView, false)
        }
        showPrevViewInVisible(rootView, false)
        showHeaderTitleView(rootView, false)

        iconView?.setImageDrawable(
            SkinUtils.getDrawable(
                "deviceaddflow_addfail_001_an_2"
            )
        )

        titleView?.run {
            setTextColor(ThemeColors.cardBackgroundColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = SkinUtils.getString("newadddevice_Fail_to_Get_IP_Address")
        }

        messageView?.run {
            // Centered here, while the other failure screens align their message to the left.
            gravity = Gravity.CENTER
            text =
                SkinUtils.getString("newadddevice_Your_device_fails_to_get_its_IP_address_from_your_network__n_nPlease_restart_your_router_and_device_")
            setTextColor(WAApplication.appResources.getColor(R.color.color_C7C7CC))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14))
        }

        alternativeButton?.run {
            text = SkinUtils.getString("adddevice_Alternate_Way_to_Setup")
            background = WAApplication.appResources.getDrawable(R.drawable.btn_background)
            // The alternate path appears only when deviceInfo is non-null and reports isConnected.
            // A null deviceInfo, or one set only after onCreateView, leaves the button GONE.
            visibility = if (deviceInfo != null && deviceInfo!!.isConnected) View.VISIBLE else View.GONE
        }

        retryButton?.run {
            text = SkinUtils.getString("adddevice_Retry")
            background = WAApplication.appResources.getDrawable(R.drawable.btn_background)
            setTextColor(ThemeColors.titleColor)
        }

        cancelButton?.run {
            background = null
            // Cancel is made visible here whatever the layout specifies, with no background so it
            // reads as a text action.
            visibility = View.VISIBLE

            text = SkinUtils.getString("adddevice_Cancel_setup")
            setTextColor(ThemeColors.highlightColor)
        }

    }

    override fun initUtils() {
        super.initUtils()

        // Theme
        applyTheme(rootView)
    }

    override fun bindSlots() {
        super.bindSlots()
        ViewUtils2.setClickListener(
            cancelButton,
            object :
                ViewUtils2.ViewClickListener {
                override fun onClick(paramView: View?) {
                    exitFlow()
                }
            })

        retryButton?.setOnClickListener {
            // The shared BleRestoreTask is aborted before the switch to LINK_BLE3_SEARCH. This
            // differs from the Bluetooth-failure screen, whose retry opens a new search fragment
            // directly.
            BleRestoreTask.getInstance().abort()
            (activity as LinkDeviceAddActivity?)?.switchStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH)
        }

        alternativeButton?.setOnClickListener {
            (activity as LinkDeviceAddActivity?)?.switchStep(
                LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE
            )
        }
    }

    /**
     * Returns at once without an activity. Known devices with Wi-Fi disconnected, or with Wi-Fi
     * connected and the network ready, finish the activity. Any other combination returns to
     * LINK_DEVICES_SEARCH, for example no known devices, or Wi-Fi connected while isNetworkReady
     * is false.
     */
    private fun exitFlow() {
        if (activity == null) return
        val entry = DeviceManager.getInstance().hasDevices() && !WifiUtils.isWifiConnected()
        if (entry) {
            activity?.finish()
        } else {
            val entryOk =
                DeviceManager.getInstance().hasDevices() && WifiUtils.isWifiConnected() && WifiUtils.isNetworkReady()
            if (entryOk) {
                activity?.finish()
            } else {
                (activity as LinkDeviceAddActivity?)?.switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH)
            }
        }
    }

    /**
     * Back behaves like cancel: base handling first, then exitFlow.
     */
    override fun onClickPrev() {
        super.onClickPrev()
        exitFlow()
    }


    /**
     * Takes effect only if called before onCreateView, because initView reads deviceInfo once to
     * set the alternate button's visibility.
     */
    fun setDeviceInfo(deviceInfo: BleDeviceInfo?) {
        this@FragBLELInk3BLEDHCPTimeout.deviceInfo = deviceInfo
    }

    fun setApItem(apItem: ApItem) {
        this@FragBLELInk3BLEDHCPTimeout.apItem = apItem
    }

}
