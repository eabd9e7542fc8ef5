/*
 * Shows a dialog telling the user that a device is up to date, with its version and scrollable
 * "what's new" text. The back key and touches outside the dialog cannot close it, so OK is the
 * only way out. The constructor builds and styles the views. showWhatsNew then fills them, finding
 * the device's display name from its id.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.DeviceInfo
import com.galsaza.utils.device.DeviceResourceUtil
import config.ThemeColors

class WhatsNewDialog @JvmOverloads constructor(context: Context) : Dialog(context, R.style.CustomDialog) {
    private val contentView: View
    private val tv1: TextView
    private val tv2: TextView
    private val tv3: TextView
    private val btn_ok: TextView

    init {
        val window = window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable())
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_whatsnew, null)
        this.setContentView(contentView)
        tv1 = contentView.findViewById<TextView>(R.id.tv1)
        tv2 = contentView.findViewById<TextView>(R.id.tv2)
        tv3 = contentView.findViewById<TextView>(R.id.tv3)
        // btn_ok is looked up as a TextView, so the layout's OK control only needs to be some
        // TextView subclass.
        btn_ok = contentView.findViewById<TextView>(R.id.btn_ok)

        btn_ok?.setText(SkinUtils.getString("OK"))
        tv1?.setTextColor(Color.parseColor("#F6A21E"))
        tv2?.setTextColor(ThemeColors.secondaryTextColor)
        tv3?.setTextColor(ThemeColors.sectionColor)
        btn_ok?.setTextColor(ThemeColors.sectionColor)

        btn_ok?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {
                dismiss()
            }
        })
        tv3?.setMovementMethod(ScrollingMovementMethod.getInstance())
    }

    /**
     * The version is shadowed by a local var so it can be rewritten before it is shown.
     */
    fun showWhatsNew(version:String?, whatsnew:String?, deviceId:String?) {
        var version = version
        // Show the version with a "V" prefix instead of "Zentalia."
        if (version?.startsWith("Zentalia.") == true) {
            // For example, "Zentalia.1.4" becomes "V1.4". replace acts on every occurrence, not
            // just the prefix.
            version = version.replace("Zentalia.", "V")
        }
        var txt = SkinUtils.getString("NewDeviceList____is_up_to_date")
        var aDevice: DeviceInfo? =null
        // If no DeviceInfo matches deviceId, aDevice stays null, and the format receives a null
        // name instead of failing.
        aDevice = DeviceResourceUtil.findDeviceInfo(deviceId)
        txt = String.format(txt, aDevice?.name)
        tv1?.setText(txt)
        tv2?.setText(version)
        tv3?.setText(whatsnew)
    }
}
