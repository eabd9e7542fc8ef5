/*
 * Shows a non-cancelable prompt asking the user to rate the app, using skin strings and theme
 * colors. "Rate our app" calls the RateListener's onRate and then dismisses. "No, thanks" only
 * dismisses.
 */
package com.galsaza.view.dlg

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

class RateDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private val rootView: View
    private val titleText: TextView
    private val subtitleText: TextView
    private val cancelButton: TextView
    private val okButton: TextView
    private var listener: RateListener? = null

    private val dividerH: View?
    private val divider: View?

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_rate, null)

        // The title feature has to be requested before setContentView, because Android rejects
        // requestFeature once content is added. A default ColorDrawable is transparent, which
        // clears the window background.
        val dlgWindow = window!!
        dlgWindow.requestFeature(Window.FEATURE_NO_TITLE)
        dlgWindow.setBackgroundDrawable(ColorDrawable())
        setCancelable(false)
        setContentView(rootView)

        titleText = rootView.findViewById(R.id.tv1)
        subtitleText = rootView.findViewById(R.id.tv2)
        cancelButton = rootView.findViewById(R.id.btn_cancel)
        okButton = rootView.findViewById(R.id.btn_ok)

        titleText.setText(SkinUtils.getString("setting_Your_opinion_is_very_important_to_us_"))
        subtitleText.setText(SkinUtils.getString("setting_If_you_love_using_WiiM_Home_app__would_you_mind_rating_our_app_on_the_Google_Play_"))
        cancelButton.setText(SkinUtils.getString("setting_No__thanks"))
        okButton.setText(SkinUtils.getString("setting_Rate_our_app"))

        titleText.setTextColor(ThemeColors.sectionColor)
        subtitleText.setTextColor(ThemeColors.secondaryTextColor)
        cancelButton.setTextColor(ThemeColors.buttonColor)
        okButton.setTextColor(ThemeColors.buttonColor)

        cancelButton.setOnClickListener { this.dismiss() }
        okButton.setOnClickListener {
            // Precondition: setRateListener must be called with a non-null listener before this
            // button is tapped.
            listener!!.onRate()
            this.dismiss()
        }

        // Both dividers are optional in the layout. Each found one is tinted with the same color
        // at 36% alpha.
        dividerH = rootView.findViewById(R.id.divider_h)
        divider = rootView.findViewById(R.id.divider)

        dividerH?.setBackgroundColor(SkinUtils.withAlpha(0.36f, Color.parseColor("#3C3C43")))
        divider?.setBackgroundColor(SkinUtils.withAlpha(0.36f, Color.parseColor("#3C3C43")))
    }

    fun setRateListener(listener: RateListener?) {
        this.listener = listener
    }

    interface RateListener { fun onRate() }
}
