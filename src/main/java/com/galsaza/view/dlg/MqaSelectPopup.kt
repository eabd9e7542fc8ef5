/*
 * Builds the popup's views once in init: a title, four read-only state lines made from the strings
 * passed in, and one clickable row for each entry of modes. A row click dismisses the popup first,
 * then sends the chosen mode to the device held as WAApplication's backupDevice. The popup itself
 * never shows the result. Only a success whose response is an HttpResult posts the status event;
 * any other outcome is only logged.
 */
package com.galsaza.view.dlg

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.skin.SkinUtils
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting.EnumMQA
import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting.MqaStatusEvent
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

/**
 * MQA calibration popup of FragMQASetting: shows the device state the mode depends on (EQ, preset,
 * channel mode, volume control) and lets the user pick the MQA mode. A pick is sent with
 * SetMQAReceiverCap; on success an MqaStatusEvent is posted, which updates the settings page.
 */
class MqaSelectPopup(
    context: Context?,
    anchor: View?,
    private val current: EnumMQA,
    eqState: String,
    channelMode: String,
    volumeControl: String,
    presetName: String
) : PopupWindow() {

    /**
     * Pairs each selectable mode with its text key; the list order is the row order on screen.
     */
    private val modes = listOf(
        EnumMQA.NO_MQA_SUPPORT to "mqa_mode_no_mqa",
        EnumMQA.RENDERER to "mqa_mode_renderer",
        EnumMQA.DECODER_AND_RENDERER to "mqa_mode_decoder_renderer"
    )

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ThemeColors.listItemColor)
        root.addView(line(context, SkinUtils.getString("mqa_select_title"), ThemeColors.titleColor))
        root.addView(line(context, SkinUtils.getString("mqa_state_eq") + ": " + eqState, ThemeColors.sectionColor))
        root.addView(line(context, SkinUtils.getString("mqa_state_preset") + ": " + presetName, ThemeColors.sectionColor))
        root.addView(line(context, SkinUtils.getString("mqa_state_channel") + ": " + channelMode, ThemeColors.sectionColor))
        root.addView(line(context, SkinUtils.getString("mqa_state_volume") + ": " + volumeControl, ThemeColors.sectionColor))
        for ((mode, key) in modes) {
            // Only the row equal to current gets the marker prefix, so the user can see which mode
            // is active.
            val marker = if (mode == current) "\u2713 " else ""
            val item = line(context, marker + SkinUtils.getString(key), ThemeColors.titleColor)
            item.setOnClickListener {
                dismiss()
                select(mode)
            }
            root.addView(item)
        }
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(ThemeColors.listItemColor))
    }

    private fun line(context: Context?, text: String, color: Int): TextView {
        val view = TextView(context)
        // Padding is 16 dp converted to pixels, for example 48 px at density 3, with half of that
        // above and below. A null context falls back to density 1.
        val pad = (16 * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()
        view.setPadding(pad, pad / 2, pad, pad / 2)
        view.gravity = Gravity.CENTER_VERTICAL
        view.text = text
        view.setTextColor(color)
        return view
    }

    /** Sends the mode (its ordinal, as FragMQASetting does) and announces it once the device accepts. */
    private fun select(mode: EnumMQA) {
        // With no backup device, the pick is dropped without any message.
        val device = WAApplication.instance.backupDevice ?: return
        // The ordinal depends on EnumMQA's declaration order, so reordering that enum changes the
        // value sent.
        DeviceSettingAction.setMqaReceiverCap(device, mode.ordinal.toString(), object : NoOpCallback() {
            override fun onSuccess(responseObject: Any?) {
                if (responseObject !is HttpResult) {
                    // A response that is not an HttpResult is treated as a failure, which only
                    // logs and posts nothing.
                    onError(Exception("fail"))
                    return
                }
                val event = MqaStatusEvent()
                event.mode = mode
                // Only the no-MQA mode carries a text; the other modes send an empty one.
                event.text = if (mode == EnumMQA.NO_MQA_SUPPORT) SkinUtils.getString("NewDeviceList_No_MQA") else ""
                EventBus.getDefault().post(event)
            }

            override fun onError(e: Exception?) {
                AppLogger.appLog.e("NOVA-UI", "MqaSelectPopup SetMQAReceiverCap e=$e")
            }
        })
    }
}
