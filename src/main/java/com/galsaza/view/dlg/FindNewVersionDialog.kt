/*
 * Shows a dialog, with no title, that announces a new firmware version and shows its release notes
 * in a scrolling view. It offers two buttons. The back key and touches outside the dialog cannot
 * close it. The constructor inflates the layout, styles the views and wires the clicks, and
 * showVersionInfo fills in the text later. Each button dismisses the dialog first and then calls
 * the UpgradeListener, if one is set: the upgrade button calls onUpgrade and the other button
 * calls onCancel.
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
import android.widget.Button
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import config.ThemeColors

class FindNewVersionDialog @JvmOverloads constructor(context: Context) : Dialog(context, R.style.CustomDialog) {
    private val contentView: View
    private val tv1: TextView
    private val tv3: TextView
    private val vcancel: Button
    private val voption: Button
    /**
     * Receives the button choice. Both callbacks run after the dialog is already dismissed.
     */
    interface UpgradeListener {
        fun onUpgrade()
        fun onCancel()
    }

    private var listener: UpgradeListener? = null

    /**
     * Inserts version into the skin format string with String.format. The deviceId parameter is
     * not read here.
     */
    fun showVersionInfo(version:String?, releaseNotes:String?, deviceId:String?) {
        var txt = SkinUtils.getString("NewDeviceList_New_firmware_version____found")
        tv1?.setText(String.format(txt,version))
        tv3?.setText(releaseNotes)
    }

    fun setListener(listener: UpgradeListener?) {
        this.listener = listener
    }

    init {
        val window = window!!
        // The no-title feature has to be requested before setContentView, because Android rejects
        // requestFeature once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // A ColorDrawable built with no color is color 0, which is fully transparent, so only the
        // inflated layout draws a background.
        window.setBackgroundDrawable(ColorDrawable())
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_find_new_version, null)
        setContentView(contentView)
        tv1 = contentView.findViewById<TextView>(R.id.tv1)
        tv3 = contentView.findViewById<TextView>(R.id.tv3)
        vcancel = contentView.findViewById<Button>(R.id.vcancel)
        voption = contentView.findViewById<Button>(R.id.voption)

        tv1?.setTextColor(Color.parseColor("#F6A21E"))
        tv3?.setTextColor(ThemeColors.sectionColor)
        voption?.setText(SkinUtils.getString("devicelist_Upgrade"))
        voption?.setTextColor(ThemeColors.sliderColor)
        voption?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {
                // The dialog is dismissed before the callback runs, so the listener works with a
                // dialog that is already closed.
                this@FindNewVersionDialog.dismiss()
                var vv = this@FindNewVersionDialog.listener
                if (vv != null) {
                    vv.onUpgrade()
                }
            }
        })
        vcancel?.setText(SkinUtils.getString("devicelist_Not_now"))
        vcancel?.setTextColor(ThemeColors.sliderColor)
        vcancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {
                this@FindNewVersionDialog.dismiss()
                var vv = this@FindNewVersionDialog.listener
                if (vv != null) {
                    vv.onCancel()
                }
            }
        })
        // Lets long release notes scroll inside tv3 instead of being cut off.
        tv3?.setMovementMethod(ScrollingMovementMethod.getInstance())
    }
}
