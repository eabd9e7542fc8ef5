/*
 * Shows a full-screen popup saying a newer app version exists, with "later" and "now" buttons
 * whose texts come from SkinUtils strings. The caller builds it, may call setData with the update
 * reply to add the version to the message, then calls show with a live activity. Each button
 * dismisses the popup before calling the listener, so the listener can open another screen or
 * dialog.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.utils.cloudRequest.model.AppUpdateResponse
import config.ThemeColors

/**
 * Tells that a newer version of the app is in the store. Both buttons close the dialog first,
 * then the listener decides (the host opens the store page on confirm).
 */
class AppUpdateDialog(activity: Activity, private val listener: Listener?) : PopupWindow() {

    /**
     * Both callbacks default to doing nothing, so a caller overrides only the one it needs.
     */
    open class Listener {
        open fun onCancel() {}
        open fun onConfirm() {}
    }

    private val rootView: View = LayoutInflater.from(activity).inflate(R.layout.dlg_app_update, null)
    private val titleText: TextView = rootView.findViewById(R.id.app_update_title)!!
    private val messageText: TextView = rootView.findViewById(R.id.app_update_message)!!
    private val cancelButton: Button = rootView.findViewById(R.id.app_update_cancel)!!
    private val confirmButton: Button = rootView.findViewById(R.id.app_update_confirm)!!

    init {
        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable so the popup receives key events, including back. Outside touches do not
        // dismiss it, and since it fills the screen there is nothing outside to touch.
        isFocusable = true
        isOutsideTouchable = false
        // A semi-transparent black fill dims the screen behind the content.
        setBackgroundDrawable(ColorDrawable(0x99000000.toInt()))

        titleText.text = SkinUtils.getString("app_update_title")
        titleText.setTextColor(ThemeColors.sectionColor)
        messageText.setTextColor(ThemeColors.secondaryTextColor)
        messageText.text = SkinUtils.getString("app_update_message")
        cancelButton.text = SkinUtils.getString("app_update_later")
        confirmButton.text = SkinUtils.getString("app_update_now")

        cancelButton.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        confirmButton.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

    /** Shows the offered version, when the reply names one. */
    fun setData(response: AppUpdateResponse?) {
        val version = response?.result?.appVersion
        // A null reply, a null result or an empty version keeps the plain message; for example,
        // version "3.2" gives the message followed by " (3.2)".
        if (!TextUtils.isEmpty(version)) {
            messageText.text = SkinUtils.getString("app_update_message") + " (" + version + ")"
        }
    }

    fun show(activity: Activity) {
        // A finishing or destroyed activity has no usable window, so showing would fail; the call
        // is skipped silently instead.
        if (activity.isFinishing || activity.isDestroyed) return
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }
}
