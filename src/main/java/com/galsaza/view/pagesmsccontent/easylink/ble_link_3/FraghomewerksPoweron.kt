/*
 * Asks whether a long press on the power button produced a click. Yes leads to Fraghomewerkstep3,
 * No leads to FraghomewerksCheckWiring, Skip leads to FraghomewerksFeedback, and Back pops the top
 * fragment. The screen reuses the frag_can_not_control_step1 layout and fills in its texts and
 * image in initView. As in the sibling screens, onCreateView inflates the layout and runs
 * initView, bindSlots and initUtils only once, while mRootView is null.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.custom_view.GifView
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.ThemeColors

class FraghomewerksPoweron : FragBLELink3Base() {
    private var noButton: TextView? = null
    private var backLayout: RelativeLayout? = null
    private var gifView: GifView? = null
    private var yesButton: Button? = null
    private var instructionText: TextView? = null
    private var skipText: TextView? = null
    override fun initView() {
        super.initView()
        skipText = mRootView.findViewById(R.id.btn_skip)
        instructionText = mRootView.findViewById(R.id.vtv1)
        gifView = mRootView.findViewById(R.id.gif)
        yesButton = mRootView.findViewById(R.id.vbtn1)
        noButton = mRootView.findViewById(R.id.vtv2)
        backLayout = mRootView.findViewById(R.id.vback_rl)
        instructionText?.setText("Please long press POWER button for 3 seconds until hearing a \"click\" sound. ")
        skipText?.setText(SkinUtils.getString("alexa_Skip"))
        // The image is set only when the skin supplies this drawable; otherwise the gif view keeps
        // the background from its layout.
        SkinUtils.getDrawable("deviceaddflow_wpstips_001")?.also { image ->
            gifView?.setBackground(image)
        }
        yesButton?.setText(SkinUtils.getString("Yes"))
        noButton?.setText(SkinUtils.getString("No"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_can_not_control_step1, null)
            initView()
            bindSlots()
            initUtils()
        }
        return mRootView

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindSlots() {
        super.bindSlots()
        backLayout?.setOnClickListener {
            FragmentUtils.popTop(activity)
        }
        // Skip goes through the host activity's switchFragment, while Yes and No replace the
        // content of vlink_add_frame through FragmentUtils.
        skipText?.setOnClickListener {
            val ff = FraghomewerksFeedback()
            val activity = activity as LinkDeviceAddActivity
            activity.switchFragment(ff, true)
        }
        yesButton?.setOnClickListener {
            // Handle the "Yes" button click here
            val step3Fragment = Fraghomewerkstep3()

            FragmentUtils.replaceFragment(requireActivity(), R.id.vlink_add_frame, step3Fragment, true)
        }

        noButton?.setOnClickListener {
            val wiringFragment = FraghomewerksCheckWiring()
            FragmentUtils.replaceFragment(requireActivity(), R.id.vlink_add_frame, wiringFragment, true)

        }
    }

    override fun initUtils() {
        super.initUtils()
        updateTheme()
    }

    fun updateTheme() {
        noButton?.setTextColor(ThemeColors.accentColor)

        skipText?.setTextColor(ThemeColors.accentColor)

        instructionText?.setTextColor(ThemeColors.sectionColor)


        // Tints one skin asset in two colors to build a state drawable. If the skin has no such
        // asset, the yes button keeps the background and text color from its layout.
        val background4 = SkinUtils.getTintedStateDrawable(
            "btn_background",
            ThemeColors.progressColor,
            "btn_background",
            ThemeColors.borderColor
        )
        if (background4 != null) {
            yesButton?.apply {
                background = background4
            }
            yesButton?.setTextColor(ThemeColors.titleColor)
        }

    }

}
