/*
 * Shows a dialog that asks whether the user has a voice remote to pair. The constructor inflates
 * the layout through showDialog. onViewCreated then looks up the views, fills in texts and theme
 * colours, and wires the three controls. Yes reports onConfirm with an empty string, while no and
 * close both report onCancel. Each of the three then dismisses the dialog.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.view.dlg.extenddlg.ExtendDialog
import config.ThemeColors

class HaveRemoteDialog(activity: FragmentActivity) : ExtendDialog(activity) {
    private var yesButton: Button? = null
    private var noButton: Button? = null
    private var closeIcon: ImageView? = null
    private var labelView: TextView? = null
    private var deviceIcon: ImageView? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var container: ConstraintLayout? = null

    init {
        showDialog(R.layout.have_remote_dialog)
    }

    /**
     * The repaint has an effect only after onViewCreated has set container. The container's
     * background must be a GradientDrawable or null, because the nullable cast throws on any other
     * drawable type. The first two colour stops are equal, and three stops sit at 0, 0.5 and 1. So
     * the fill stays flat over the first half and blends toward highlightColor over the second
     * half.
     */
    override fun applyBackground(view: View?) {
        val colorTop = Color.parseColor("#000A12")
        val colorBottom = Color.parseColor("#000A12")
        val highlightColor = Color.parseColor("#003C43")
        val gradientDrawable = if (container != null) {
            container?.background as GradientDrawable?
        } else {
            null
        }
        gradientDrawable?.let {
            it.colors = intArrayOf(colorTop, colorBottom, highlightColor)
            // cornerRadii takes an x,y pair per corner in the order top-left, top-right,
            // bottom-right, bottom-left, so the last four zeros leave both bottom corners square.
            val radius = WAApplication.appResources.getDimension(R.dimen.width_15)
            // 只设置上方两个角的圆角半径
            it.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            (container as? ViewGroup)?.let { card ->
                card.background = gradientDrawable
            }
        }
    }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        closeIcon = view?.findViewById(R.id.iv_close)
        yesButton = view?.findViewById(R.id.btn_yes)
        noButton = view?.findViewById(R.id.btn_no)
        labelView = view?.findViewById(R.id.ble_label)
        titleView = view?.findViewById(R.id.ble_title)
        tipsView = view?.findViewById(R.id.ble_tips)
        container = view?.findViewById(R.id.cons_container)
        deviceIcon = view?.findViewById(R.id.iv_ble_device)

        labelView?.let {
            it.text = SkinUtils.getString("NewDeviceList_Do_you_have_a_WiiM_Voice_Remote_to_pair_with_your_device_")
            it.setTextColor(ThemeColors.sectionColor)
        }
        // Both tips and title are set to GONE, so the label, the device icon and the two buttons
        // are the only visible content.
        tipsView?.let {
            it.text = SkinUtils.getString("")
            it.setTextColor(ThemeColors.sectionColor)
            it.visibility = View.GONE
        }
        closeIcon?.let { icon ->
            val pairIcon =
                SkinUtils.tintDrawable(
                    SkinUtils.getDrawable("close"),
                    ThemeColors.sectionColor
                )
            pairIcon?.let { icon.setImageDrawable(it) }
        }

        deviceIcon?.setImageDrawable(SkinUtils.getDrawable("icon_remote_control"))

        titleView?.let {
            it.text = ""
            it.setTextColor(ThemeColors.playerTextColor)
            it.visibility = View.GONE
        }

        // post defers the styling until the view's message queue runs it after this method
        // returns, so it replaces whatever background and text the layout gave the button.
        yesButton?.apply {
            post(YesButtonStyler(this))
            setOnClickListener {
                // With no listener set, the safe call skips the callback, but the dialog still
                // closes.
                getListener()?.onConfirm("")
                dismiss()
            }
        }

        noButton?.let {
            it.text = SkinUtils.getString("playview_No")
            it.setTextColor(ThemeColors.titleColor)
            it.setOnClickListener {
                getListener()?.onCancel()
                dismiss()
            }
        }
        // Close sends the same onCancel as the no button, so a listener cannot tell the two apart.
        closeIcon?.setOnClickListener {
            getListener()?.onCancel()
            dismiss()
        }
    }

    /**
     * Gives the confirm button a state background built from the btn_background drawable paired
     * with two theme colours, along with its localised yes text and text colour.
     */
    class YesButtonStyler(private val button: Button) : Runnable {
        override fun run() {
            button.background = SkinUtils.getStateDrawable(
                "btn_background",
                ThemeColors.progressColor,
                "btn_background",
                ThemeColors.borderColor
            )
            button.text = SkinUtils.getString("devicelist_Yes")
            button.setTextColor(ThemeColors.titleColor)
        }
    }

}
