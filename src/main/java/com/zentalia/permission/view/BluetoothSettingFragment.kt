/*
 * Shows a fallback page that lists the steps for allowing Bluetooth and offers a button to ask
 * again; BluetoothFragment shows this page when the user declines its enable request.
 * requestBluetoothEnable moves on through showStorageOrFinish if Bluetooth is already on;
 * otherwise it launches the system enable request with request code 1. onActivityResult moves on
 * only if the adapter is on once that request returns; otherwise the page stays for another try.
 */
package com.zentalia.permission.view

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
import config.ThemeColors

class BluetoothSettingFragment() : BasePermissionFragment() {

    private var titleText: TextView? = null
    private var detailText: TextView? = null
    private var stepsText: TextView? = null
    private var settingsButton: Button? = null
    private var iconView: ImageView? = null

    /**
     * This must run after onCreateView has looked up the views. Unlike the first Bluetooth page,
     * all three texts use the same colour.
     */
    private fun updateTheme() {
        LPFontUtils.getInstance().applyFont(titleText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title)
        LPFontUtils.getInstance().applyFont(detailText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(stepsText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(settingsButton, LPFontUtils.LP_Enum_Text_Type.Text_Button)

        titleText?.setTextColor(ThemeColors.cardBackgroundColor)
        detailText?.setTextColor(ThemeColors.cardBackgroundColor)
        stepsText?.setTextColor(ThemeColors.cardBackgroundColor)

        // The icon is replaced only when a tinted drawable is returned.
        val icon = SkinUtils.getTintedDrawable("setup_icon_bluetooth", ThemeColors.buttonColor)
        if (icon != null) {
            iconView?.setImageDrawable(icon)
        }

        // The background is tinted only when a colour state list was created. It is assigned, with
        // its bounds set to its minimum size, only when it is not null.
        val textColors = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        var buttomBg = resources.getDrawable(R.drawable.btn_background)
        buttomBg = SkinUtils.wrapDrawable(buttomBg)
        if (textColors != null) {
            buttomBg = SkinUtils.tintDrawable(buttomBg, textColors)
        }

        if (buttomBg != null) {
            buttomBg.setBounds(0, 0, buttomBg.minimumWidth, buttomBg.minimumHeight)
            settingsButton?.background = buttomBg
            settingsButton?.setTextColor(ThemeColors.titleColor)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bluetooth_settings, null)
        titleText = view?.findViewById(R.id.tv_bluetooth)
        detailText = view?.findViewById(R.id.tv_bluetooth_detail)
        stepsText = view?.findViewById(R.id.tv_bluetooth_settings)
        settingsButton = view?.findViewById(R.id.btn_setting)
        iconView = view?.findViewById(R.id.img_bluetooth)

        stepsText?.text = SkinUtils.getString("1.Tap “Device settings” and choose “Permissions”\n2.Turn on “Bluetooth”\n3.Return to the This app")
        titleText?.text = SkinUtils.getString("newadddevice_Allow_Bluetooth_access")
        val details = SkinUtils.getString("newadddevice_Bluetooth_access_is_needed_to_search_for_your____for_setup_")
        // The detail template's placeholder is filled with the localized text for title_dev_add,
        // the same as on the first Bluetooth page.
        detailText?.text = String.format(details, SkinUtils.getString("title_dev_add"))
        settingsButton?.text = SkinUtils.getString("newadddevice_Device_setup")

        // The theme is applied after all texts are set and before the click listener is attached.
        updateTheme()
        this.applyPageTheme(view)

        settingsButton?.setOnClickListener { requestBluetoothEnable() }
        return view
    }

    /**
     * This uses the same request code 1 as BluetoothFragment, so onActivityResult below handles
     * the reply.
     */
    fun requestBluetoothEnable() {
        if (this.activity == null) return
        if (!this.isBluetoothEnabled()) {
            val enableBtIntent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
            this.startActivityForResult(enableBtIntent, 1)
        } else {
            this.showStorageOrFinish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The decision uses the adapter's state rather than resultCode. If Bluetooth is on when
        // the result arrives, the flow moves on; if it is off, this page stays so the user can
        // follow the steps and try again.
        if (requestCode == 1 && this.activity != null && this.isBluetoothEnabled()) {
            this.showStorageOrFinish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
