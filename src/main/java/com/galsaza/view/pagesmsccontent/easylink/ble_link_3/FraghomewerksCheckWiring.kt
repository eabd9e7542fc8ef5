/*
 * A wiring-check step in a device-add flow: the fragment inflates its layout once, fills fixed
 * labels and a wiring image, attaches navigation, then applies theme colors. onCreateView calls
 * initView, bindSlots and initUtils in that order, because the listeners and colors act on the
 * views that initView looks up. Back pops the top fragment, Skip switches to the feedback fragment
 * through the hosting activity, and Next replaces the flow's frame with the reconnecting fragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.ThemeColors

class FraghomewerksCheckWiring : FragBLELink3Base() {
    private var titleText: TextView? = null
    private var headerText: TextView? = null
    private var descriptionText: TextView? = null
    private var enlargeText: TextView? = null
    private var nextButton: TextView? = null
    private var skipButton: TextView? = null
    private var imageView: ImageView? = null
    private var confirmCheckBox: CheckBox? = null
    private var backLayout: RelativeLayout? = null

    /**
     * Must run after initView, otherwise every view field is still null and the safe calls
     * silently attach no listeners.
     */
    override fun bindSlots() {
        super.bindSlots()
        backLayout?.setOnClickListener {
            FragmentUtils.popTop(activity)
        }
        skipButton?.setOnClickListener {
            val fraghomewerksFeedback = FraghomewerksFeedback()
            // If the host is not a LinkDeviceAddActivity the cast throws, and a null activity
            // makes the non-null assertion below throw.
            val linkActivity = getActivity() as LinkDeviceAddActivity?
            linkActivity!!.switchFragment(fraghomewerksFeedback, true)
        }
        // When the layout has no checkbox, Next keeps whatever enabled state the layout gives it.
        if (confirmCheckBox != null) {
            // "Next" stays disabled until the confirmation box is checked
            if (confirmCheckBox!!.visibility == View.VISIBLE) {
                nextButton?.isEnabled = false
                confirmCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    nextButton?.isEnabled = isChecked
                }
            } else {
                nextButton?.isEnabled = true
            }
        }
        nextButton?.setOnClickListener {
            val fraghomewerksReconnecting = FraghomewerksReconnecting()
            FragmentUtils.replaceFragment(requireActivity(), R.id.vlink_add_frame, fraghomewerksReconnecting, true)
        }
    }

    override fun initUtils() {
        super.initUtils()
        // Theme colors are applied here because initUtils runs last, once the views are found.
        updateTheme()
    }

    override fun initView() {
        super.initView()
        titleText = rootView?.findViewById(R.id.vtv1)
        headerText = rootView?.findViewById(R.id.vtv2)
        descriptionText = rootView?.findViewById(R.id.vtv3)
        enlargeText = rootView?.findViewById(R.id.vtv4)
        imageView = rootView?.findViewById(R.id.iv1)
        confirmCheckBox = rootView?.findViewById(R.id.checkBox)
        nextButton = rootView?.findViewById(R.id.btn_next)
        skipButton = rootView?.findViewById(R.id.btn_skip)
        backLayout = rootView?.findViewById(R.id.vback_rl)
        titleText?.setText("Please check wiring:")
        headerText?.setText("WIRING")
        descriptionText?.setText("All wiring must be connected for full functionality. Do not use metal wall plate with switch.")
        enlargeText?.setText("Click to enlarge")
        imageView?.setImageDrawable(SkinUtils.getDrawable("deviceadd_homewerks_wiring"))
        confirmCheckBox?.setText("Confirm above operations")
        skipButton?.setText(SkinUtils.getString("alexa_Skip"))
        nextButton?.setText(SkinUtils.getString("Next"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached, so a recreated view reuses it and the setup steps run only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_blelink3_homewerks_check_wiring, null)
            initView()
            bindSlots()
            initUtils()
        }
        return rootView
    }

    fun updateTheme() {
        titleText?.setTextColor(ThemeColors.sectionColor)
        headerText?.setTextColor(ThemeColors.sectionColor)
        descriptionText?.setTextColor(ThemeColors.sectionColor)
        enlargeText?.setTextColor(ThemeColors.sectionColor)
        confirmCheckBox?.setTextColor(ThemeColors.sectionColor)
        skipButton?.setTextColor(ThemeColors.accentColor)
        // The state drawable uses the progress and border colors. If it is null, Next keeps both
        // its layout background and its text color.
        val drawable = SkinUtils.getStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor)
        if (drawable != null) {
            nextButton?.let {
                it.setBackground(drawable)
                it.setTextColor(ThemeColors.titleColor)
            }
        }
    }
}
