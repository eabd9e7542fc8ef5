/*
 * Shows a dialog that invites the user to pair a voice remote, with a pair button and a close
 * icon. The title is taken from the item passed to setRemoteDevice. The constructor inflates the
 * layout, and onViewCreated looks up the views and fills texts, tints and clicks. applyBackground
 * repaints the container's gradient from three theme colours. Pair reports onConfirm with an empty
 * string and close reports onCancel, and both dismiss the dialog.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.view.dlg.extenddlg.ExtendDialog
import config.ThemeColors

class PairRemoteDialog(activity: FragmentActivity) : ExtendDialog(activity) {
    private var progressBar: ProgressBar? = null
    private var connectButton: Button? = null
    private var closeIcon: ImageView? = null
    private var labelView: TextView? = null
    private var deviceIcon: ImageView? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var container: ConstraintLayout? = null

    /**
     * The only reader of this item is onViewCreated, which copies its name into the title once. A
     * null item leaves the title without text.
     */
    private var remoteDevice: LPRemoteDevItem? = null

    init {
        showDialog(R.layout.pair_remote_dialog)
    }

    /**
     * The repaint needs container to be set by onViewCreated first. Its background must be a
     * GradientDrawable or null, because any other drawable type makes the cast throw. With three
     * stops spread at 0, 0.5 and 1, menuTextColor sits at the middle of the gradient, between the
     * top and highlight colours.
     */
    override fun applyBackground(view: View?) {
        val colorTop = ThemeColors.menuHighlightColor
        val colorBottom = ThemeColors.menuTextColor
        val highlightColor = ThemeColors.menuIconColor

        val gradientDrawable = if (container != null) {
            container?.background as GradientDrawable?
        } else {
            null
        }
        gradientDrawable?.let {
            it.colors = intArrayOf(colorTop, colorBottom, highlightColor)
            // Eight radii form one x,y pair per corner: top-left, top-right, bottom-right,
            // bottom-left. The four trailing zeros keep the bottom edge square.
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
        progressBar = view?.findViewById(R.id.progressbar)
        connectButton = view?.findViewById(R.id.btn_connect)
        labelView = view?.findViewById(R.id.ble_label)
        titleView = view?.findViewById(R.id.ble_title)
        tipsView = view?.findViewById(R.id.ble_tips)
        container = view?.findViewById(R.id.cons_container)
        deviceIcon = view?.findViewById(R.id.iv_ble_device)

        labelView?.let {
            it.text = SkinUtils.getString("NewDeviceList_Pair_With_your_WiiM_Voice_Remote")
            it.setTextColor(ThemeColors.playerTextColor)
        }
        // Unlike the tips in the other remote dialog, these tips stay visible, so the sheet shows
        // both label and tips text.
        tipsView?.let {
            it.text = SkinUtils.getString("NewDeviceList_The_remote_works_with_WiiM_Mini_and_Pro__You_can_press_a_button_or_use_your_voice_to_control_your_de")
            it.setTextColor(ThemeColors.playerTextColor)
        }
        // in the colour of the sheet's texts (sectionColor, the other remote dialog's text colour, is dark on this dark sheet)
        val pairIcon =
            SkinUtils.tintDrawable(
                SkinUtils.getDrawable("close"),
                ThemeColors.playerTextColor
            )
        pairIcon?.let { closeIcon?.setImageDrawable(it) }

        deviceIcon?.setImageDrawable(SkinUtils.getDrawable("icon_remote_control"))

        titleView?.let {
            it.text = remoteDevice?.name
            it.setTextColor(ThemeColors.playerTextColor)
        }

        // post runs the styler after this method returns, so its background and text replace the
        // layout's own.
        connectButton?.apply {
            post(PairButtonStyler(this))
            setOnClickListener {
                // If no listener is set, the safe call skips the callback, but the dialog is
                // dismissed anyway.
                getListener()?.onConfirm("")
                dismiss()
            }
        }

        closeIcon?.setOnClickListener {
            getListener()?.onCancel()
            dismiss()
        }
    }

    /**
     * Only stores the item without touching any view. The title shows it only if onViewCreated
     * runs after this call.
     */
    fun setRemoteDevice(device: LPRemoteDevItem?) {
        this.remoteDevice = device
    }

    /**
     * Gives the pair button a state background built from btn_background with two theme colours,
     * along with its localised pair label and text colour.
     */
    class PairButtonStyler(private val button: Button) : Runnable {
        override fun run() {
            button.background = SkinUtils.getStateDrawable(
                "btn_background",
                ThemeColors.progressColor,
                "btn_background",
                ThemeColors.borderColor
            )
            button.text = SkinUtils.getString("NewDeviceList_Pair_The_Remote")
            button.setTextColor(ThemeColors.titleColor)
        }
    }

}
