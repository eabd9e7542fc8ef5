/*
 * Shows the failure screen for a Bluetooth connection that did not succeed during device setup. It
 * offers a retry, an optional alternate-setup button, a cancel button, and an inline link that
 * opens the system Bluetooth settings. onCreateView inflates the layout, then runs initView,
 * bindSlots and initUtils in that order, so widgets are found and styled before listeners are
 * attached and before the theme is applied. Retry hands control to a newly built search fragment,
 * and the alternate button switches the hosting LinkDeviceAddActivity to direct device selection.
 * Cancel and the back action both go through exitFlow, which either closes the activity or returns
 * to device search.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceManager
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.WifiUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Base
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE
import config.FeatureFlags
import config.ThemeColors

/**
 * BLE连接失败
 *
 */
class FragBLELInk3BLEConnectionFailed : FragBLELink3Base() {

    /**
     * Widget references filled by initView from rootView. They stay null until onCreateView runs,
     * and every use goes through ?., so a missing id only skips that widget.
     */
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var nextButton: Button? = null
    private var alternativeButton: Button? = null
    private var cancelButton: Button? = null

    //按钮是否可见
    private var showAlternative = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.frag_blelink3_ble_connection_failed, null)
        // initView has to run before bindSlots, because bindSlots attaches listeners to the button
        // fields that initView looks up. With the order swapped, those fields would still be null
        // and no listener would be set.
        initView()
        bindSlots()
        // initUtils applies the theme after initView has set its own colors, so any color the
        // theme sets takes precedence.
        initUtils()
        bindSlots4StepPrevNext(rootView)
        return rootView
    }

    override fun initView() {
        super.initView()
        iconView = rootView?.findViewById(R.id.iv_icon)
        titleView = rootView?.findViewById(R.id.tv_failed)
        messageView = rootView?.findViewById(R.id.tv_message)
        nextButton = rootView?.findViewById(R.id.btn_next)
        cancelButton = rootView?.findViewById(R.id.btn_cancel)
        alternativeButton = rootView?.findViewById(R.id.btn_alternative)

        // The feature flag decides whether the next control is shown as an arrow or hidden. The
        // previous control and the header title are hidden on this screen in every case.
        if (FeatureFlags.linkNextArrowEnabled) {
            showNextArrow(rootView, true)
        } else {
            showNextViewInVisible(rootView, false)
        }
        showPrevViewInVisible(rootView, false)
        showHeaderTitleView(rootView, false)

        iconView?.setImageDrawable(
            SkinUtils.getDrawable(
                "deviceaddflow_ble_bluetooth"
            )
        )

        titleView?.run {
            setTextColor(ThemeColors.cardBackgroundColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = SkinUtils.getString("newadddevice_Bluetooth_Connection_Failed")
        }

        messageView?.run {
            gravity = Gravity.LEFT
            val msg = SkinUtils.getString("newAdddevice_Your_mobile_device_failed_to_connect_to_WiiM_device_via_Bluetooth__used_for_device_setup_")
            val link = SkinUtils.getString("newadddevice_Open_Bluetooth_Settings__")
            // msg is a format pattern that takes the link text as its only argument. The same link
            // string is then registered as the clickable word, so the styled span matches exactly
            // the text that was inserted.
            val json = String.format(msg, link)
            ClickableTextBuilder().run {
                setContent(json)
                setUnderline(false)
                setClickableWords(arrayOf(link), ThemeColors.highlightColor)
                setClickTypeface(Typeface.DEFAULT_BOLD)
                setOnLinkClickListener(object : ClickableTextBuilder.LinkClickListener {
                    // Only one clickable word is registered, so the index is not checked. A tap on
                    // the link always opens the system Bluetooth settings.
                    override fun onLinkClick(index: Int) {
                        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                        startActivity(intent)
                    }
                })
                text = build()
            }
            // A transparent highlight stops a tapped link from leaving a selection tint.
            highlightColor = Color.TRANSPARENT
            setTextColor(WAApplication.appResources.getColor(R.color.color_C7C7CC))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14))
            // LinkMovementMethod lets taps on the built spans reach the listener. Without it the
            // link text is drawn but does nothing.
            movementMethod = LinkMovementMethod.getInstance()
        }

        nextButton?.run {
            text = SkinUtils.getString("adddevice_Try_Again")
            background = WAApplication.appResources.getDrawable(R.drawable.btn_background)
            setTextColor(ThemeColors.titleColor)
        }

        alternativeButton?.run {
            text = SkinUtils.getString("adddevice_Alternate_Way_to_Setup")
            background = WAApplication.appResources.getDrawable(R.drawable.btn_background)
            // showAlternative is read only here. setShowAlternative therefore has to be called
            // before the view is created, and a later call leaves the button unchanged.
            visibility = if (showAlternative) View.VISIBLE else View.GONE
        }

        cancelButton?.run {
            background = null
            text = SkinUtils.getString("adddevice_Cancel")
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

        // Retry does not switch step. It shows a new search fragment with setStopBleOnRun and
        // setAlternateFlag both set to true. If the activity is null, the cast yields null and the
        // call is skipped.
        nextButton?.setOnClickListener {
            val next = FragBLELink3SearchBLE()
            next.setStopBleOnRun(true)
            next.setAlternateFlag(true)
            (activity as LinkDeviceAddActivity?)?.showFragment(
                next,
                false
            )
        }

        alternativeButton?.setOnClickListener {
            (activity as LinkDeviceAddActivity?)?.switchStep(
                LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE
            )
        }
    }

    /**
     * Finishes the activity when devices are already known and Wi-Fi is either disconnected, or
     * connected with the network ready. In every other case it switches to LINK_DEVICES_SEARCH.
     * For example, with known devices, Wi-Fi connected and the network not ready, both checks fail
     * and the step switches. With no known devices it always switches.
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
     * Back runs the base handling and then the same exit logic as cancel.
     */
    override fun onClickPrev() {
        super.onClickPrev()
        exitFlow()
    }


    fun setShowAlternative(showAlternative: Boolean) {
        this@FragBLELInk3BLEConnectionFailed.showAlternative = showAlternative
    }


}
