/*
 * Shows a read-only settings page for the paired remote: its version and a battery state of Low or
 * Normal, both taken from the device status in fragInfo. onCreateView inflates the layout once,
 * then initView fills and styles the views and bindSlots wires the back button, which pops the top
 * fragment.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zentalia.wiimu.common.utils.StringUtils2
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragRemoteSettings : FragRemoteBase() {
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var groupLayout: LinearLayout? = null
    private var versionLabel: TextView? = null
    private var versionValue: TextView? = null
    private var batteryLabel: TextView? = null
    private var batteryValue: TextView? = null

    override fun bindSlots() {
        super.bindSlots()
        backButton?.setOnClickListener { onBackKeyDown() }
    }

    override fun initUtils() {
        super.initUtils()
    }

    override fun initView() {
        super.initView()
        backButton = rootView?.findViewById(R.id.vback)
        titleView = rootView?.findViewById(R.id.vtitle)
        groupLayout = rootView?.findViewById(R.id.group_ll)
        versionLabel = rootView?.findViewById(R.id.tv_version_label)
        versionValue = rootView?.findViewById(R.id.tv_version)
        batteryLabel = rootView?.findViewById(R.id.tv_battery_level_label)
        batteryValue = rootView?.findViewById(R.id.tv_battery_level)
        titleView?.apply {
            text = SkinUtils.getSkinString("NewDeviceList_Remote_Settings")
            setTextColor(ThemeColors.panelBackgroundColor)
            setTypeface(typeface, Typeface.BOLD)
        }
        versionLabel?.apply {
            text = SkinUtils.getSkinString("NewDeviceList_Version")
            setTextColor(ThemeColors.sectionColor)
        }
        batteryLabel?.apply {
            text = SkinUtils.getSkinString("NewDeviceList_Battery_Level")
            setTextColor(ThemeColors.sectionColor)
        }
        versionValue?.apply {
            // BleRemoteVersion is parsed with parseIntSafe, so the label shows the parsed number
            // rather than the raw stored string.
            text =
                StringUtils2.parseIntSafe(fragInfo?.deviceItem?.devStatus?.BleRemoteVersion).toString()
            alpha = 0.55f
        }
        batteryValue?.apply {
            // level holds the whole devStatus. Low is shown only when it exists and
            // isRemoteBatteryLow is true, so a missing status reads as Normal.
            val level = fragInfo?.deviceItem?.devStatus
            setTextColor(ThemeColors.sectionColor)
            text = if (level != null && level.isRemoteBatteryLow
            ) SkinUtils.getSkinString("NewDeviceList_Low")
            else SkinUtils.getSkinString("NewDeviceList_Normal")
            alpha = 0.55f
        }
        backButton?.setCompoundDrawables(
            SkinUtils.getSelectorDrawable(
                "global_back_default_an",
                ThemeColors.iconColor,
                ThemeColors.dividerColor
            ), null, null, null
        )
        // Tints the group's existing background with the section color at 0.04 alpha; the layout
        // must give the group a background, since it is used without a null check.
        groupLayout?.apply {
            background.setTint(
                SkinUtils.getColorWithAlpha(
                    0.04f,
                    ThemeColors.sectionColor
                )
            )
        }
    }

    override fun onBackKeyDown() {
        // Back pops the top fragment rather than replacing it, returning to the page below.
        FragmentUtils.popTop(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Inflated once and reused; initView still runs on each view creation, so the values are
        // read from fragInfo again each time.
        if (rootView == null) rootView = inflater.inflate(R.layout.frag_remote_settings, null)
        initView()
        bindSlots()
        initUtils()
        return rootView
    }
}
