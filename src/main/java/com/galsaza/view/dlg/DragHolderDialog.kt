/*
 * Shows a full-screen dialog built from one inflated layout, with a background drawable on its
 * root and a back button that dismisses it. The constructor runs setup in a fixed order: content
 * view, then view lookup and window sizing, then click binding, then background. Binding has to
 * follow lookup because the back listener is attached through the field that lookup fills.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.vifa.home.R

/**
 * 文件用途: 设备拖拽操作全屏弹窗
 */
class DragHolderDialog(context: Context) : Dialog(context, R.style.ShareDialog) {

    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.dlg_device_dragholder, null)
    private var dragHolder: ImageView? = null
    private var backButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var header: RelativeLayout? = null

    init {
        setContentView(rootView)
        initViews()
        bindBackClick()
        applyBackground()
    }

    private fun initViews() {
        // Each "as" cast throws if the id is missing or names another view type, so construction
        // fails instead of leaving a field null.
        dragHolder = rootView.findViewById<View>(R.id.vdev_drag_holder) as ImageView
        backButton = rootView.findViewById<View>(R.id.vback) as ImageView
        moreButton = rootView.findViewById<View>(R.id.vmore) as ImageView
        header = rootView.findViewById<View>(R.id.vheader) as RelativeLayout

        // Width and height are both MATCH_PARENT, so BOTTOM gravity only matters if the window
        // ends up smaller than the screen.
        val dialogWindow: Window = window!!
        val layoutParams: WindowManager.LayoutParams = dialogWindow.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM
        dialogWindow.attributes = layoutParams
    }

    private fun applyBackground() {
        rootView.setBackgroundResource(R.drawable.global_backgound_an)
    }

    private fun bindBackClick() {
        backButton?.setOnClickListener {
            dismiss()
        }
    }
}
