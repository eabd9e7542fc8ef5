/*
 * Asks the user to turn on Bluetooth during device setup. The button calls requestBluetoothEnable.
 * If Bluetooth is already on, the flow moves on through showStorageOrFinish; otherwise the system
 * enable request is launched with request code 1. onActivityResult moves on when that request
 * succeeds, and replaces this page with BluetoothSettingFragment when it does not. onResume also
 * checks the adapter each time the page comes back to the front, so turning Bluetooth on elsewhere
 * also moves the flow along.
 */
package com.zentalia.permission.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinUtils
import com.skin.font.LPFontUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import config.ThemeColors

class BluetoothFragment() : BasePermissionFragment() {

    private var titleText: TextView? = null
    private var detailText: TextView? = null
    private var actionButton: Button? = null
    private var iconView: ImageView? = null

    /**
     * This must run after onCreateView has looked up the views. Any view still null is skipped by
     * the safe calls.
     */
    private fun updateTheme() {
        LPFontUtils.getInstance().applyFont(titleText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title)
        LPFontUtils.getInstance().applyFont(detailText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(actionButton, LPFontUtils.LP_Enum_Text_Type.Text_Button)

        titleText?.setTextColor(ThemeColors.cardBackgroundColor)
        detailText?.setTextColor(ThemeColors.hintTextColor)

        // The icon is replaced only when a tinted drawable is returned; otherwise the layout's
        // image stays.
        val icon = SkinUtils.getTintedDrawable("setup_icon_bluetooth", ThemeColors.buttonColor)
        if (icon != null) {
            iconView?.setImageDrawable(icon)
        }

        // The button background is tinted only when a colour state list was created. Otherwise the
        // wrapped drawable is used without a tint.
        val textColors = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        var buttomBg = resources.getDrawable(R.drawable.btn_background)
        buttomBg = SkinUtils.wrapDrawable(buttomBg)
        if (textColors != null) {
            buttomBg = SkinUtils.tintDrawable(buttomBg, textColors)
        }

        if (buttomBg != null) {
            // The bounds are set to the drawable's minimum size before it is assigned as the
            // button background.
            buttomBg.setBounds(0, 0, buttomBg.minimumWidth, buttomBg.minimumHeight)
            actionButton?.background = buttomBg
            actionButton?.setTextColor(ThemeColors.titleColor)
        }
    }

    private fun requestBluetoothEnable() {
        // A detached fragment has no activity to launch the request from, so the tap does nothing.
        if (this.activity == null) return
        if (this.isBluetoothEnabled()) {
            this.showStorageOrFinish()
        } else {
            // This action string is the one Android defines for the Bluetooth enable request.
            // Request code 1 is the value that onActivityResult matches.
            val enableBtIntent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
            this.startActivityForResult(enableBtIntent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 1 belongs to this page. Any other code goes to the else branch.
            1 -> {
                // Bluetooth enable request: move on when granted, otherwise show the settings hint
                if (resultCode == Activity.RESULT_OK) {
                    this.showStorageOrFinish()
                } else {
                    // A refusal or cancel replaces this page with the settings hint page, which
                    // can ask again.
                    val settingFragment = BluetoothSettingFragment()
                    this.navigateTo(settingFragment, false)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bluetooth, null)
        iconView = view.findViewById(R.id.img_bluetooth)
        titleText = view.findViewById(R.id.tv_bluetooth)
        detailText = view.findViewById(R.id.tv_bluetooth_detail)
        actionButton = view.findViewById(R.id.btn_next)
        titleText?.text = SkinUtils.getString("newadddevice_Allow_Bluetooth_access")
        val details = SkinUtils.getString("newadddevice_Bluetooth_access_is_needed_to_search_for_your____for_setup_")
        // The detail string is a format template. Its placeholder is filled with the localized
        // text for title_dev_add.
        detailText?.text = String.format(details, SkinUtils.getString("title_dev_add"))
        actionButton?.text = SkinUtils.getString("adddevice_OK")
        actionButton?.setOnClickListener { requestBluetoothEnable() }
        updateTheme()
        // The page theme is applied after updateTheme has set fonts and colours on the individual
        // views.
        this.applyPageTheme(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Nothing is checked while the fragment is detached.
        if (this.activity == null) return
        AppLogger.log("Location", "BluetoothFragment:onResume: notDetermined")
        // This also runs when the system enable dialog closes. Because Bluetooth may already be on
        // at that point, the flow can move on from here as well as from onActivityResult.
        if (isBluetoothEnabled()) {
            AppLogger.log("Location", "BluetoothFragment:onResume: authorized")
            this.showStorageOrFinish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
