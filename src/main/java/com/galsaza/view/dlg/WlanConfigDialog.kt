/*
 * Builds a non-cancelable yes/no confirmation dialog whose title, description and button labels
 * come from SkinUtils string keys and whose colors come from ThemeColors. All views are found and
 * styled once in init. A WlanConfigListener set afterwards through setListener receives onConfirm
 * or onCancel, and the dialog dismisses itself after either call.
 */
package com.galsaza.view.dlg

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import config.ThemeColors

@SuppressLint("SetTextI18n")
class WlanConfigDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private val rootView: View
    private val titleText: TextView
    private val descriptionText: TextView
    private val cancelButton: TextView
    private val confirmButton: TextView
    private var listener: WlanConfigListener? = null
    private var dividerHorizontal: View? = null
    private var dividerVertical: View? = null

    init {
        // 设置对话框的窗口无标题栏
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable())
        // The back key and outside taps cannot close the dialog, so only the two buttons do.
        setCancelable(false)

        // 加载布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_wlan_config, null)
        setContentView(rootView)

        // 获取控件并设置文本
        titleText = rootView.findViewById(R.id.tv1)
        titleText?.setText(SkinUtils.getString("NewDeviceList_5_GHz_only") + "?")
        descriptionText = rootView.findViewById(R.id.tv2)
        descriptionText?.setText(SkinUtils.getString("NewDeviceList_When_5_GHz_Only__your_device_will_disconnect_from_your_Wi_Fi_router_and_reconnect_it__it_will_take_a"))

        cancelButton = rootView.findViewById(R.id.btn_cancel)
        cancelButton?.text = SkinUtils.getString("playview_No")

        confirmButton = rootView.findViewById(R.id.btn_ok)
        confirmButton?.text = SkinUtils.getString("playview_Yes")
        titleText.setTextColor(ThemeColors.sectionColor)
        descriptionText.setTextColor(ThemeColors.secondaryTextColor)
        cancelButton.setTextColor(ThemeColors.buttonColor)
        confirmButton.setTextColor(ThemeColors.buttonColor)
        // 设置按钮点击事件
        cancelButton.setOnClickListener {
            listener!!.onCancel()
            dismiss()
        }

        confirmButton.setOnClickListener {
            listener!!.onConfirm()
            dismiss()
        }

        // 设置分割线
        dividerHorizontal = rootView.findViewById(R.id.divider_h)
        // Both dividers get the same color at 36% alpha.
        dividerHorizontal?.setBackgroundColor(SkinUtils.getColorWithAlpha(0.36F, Color.parseColor("#3C3C43")))
        dividerVertical = rootView.findViewById(R.id.divider)
        dividerVertical?.setBackgroundColor(SkinUtils.getColorWithAlpha(0.36F, Color.parseColor("#3C3C43")))
    }

    // 设置监听器
    fun setListener(listener: WlanConfigListener?) {
        this.listener = listener
    }

    // 定义事件监听器接口
    interface WlanConfigListener {
        fun onConfirm()
        fun onCancel()
    }
}
