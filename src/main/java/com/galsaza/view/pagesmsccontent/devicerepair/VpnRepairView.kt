/*
 * Shows a notice that an active phone VPN may disrupt communication with the device, followed by
 * step-by-step guidance and a Done button. createView inflates the layout without a parent, and
 * bindView then fills each text view with a skin string, the theme's section color and a text
 * size. The only outcome is a cancel reported to the listener when Done is pressed. Each lookup is
 * optional, so a null view or a missing id leaves that part untouched.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.ViewUtils2
import config.ThemeColors

class VpnRepairView(private val activity: FragmentActivity) {
    var device: DeviceItem? = null
    var listener: DeviceRepairCallback? = null

    fun createView(): View {
        val context = activity.applicationContext
        return LayoutInflater.from(context).inflate(R.layout.layout_vpn_view, null)
    }

    fun bindView(view: View?) {
        val tvTips1: TextView? = view?.findViewById(R.id.tv_info1)
        tvTips1?.let {
            val tips = SkinUtils.getString("NewDeviceList_It_appears_that_your_phone_s_VPN_is_currently_active__This_may_disrupt_the_communication_between_you")
            it.text = "$tips"
            it.setTextColor(ThemeColors.sectionColor)
            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
            // scaling it again as sp.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))

        }

        val tvTips2: TextView? = view?.findViewById(R.id.tv_info2)
        tvTips2?.let {
            val tips = SkinUtils.getString("NewDeviceList_Please_follow_these_steps_")
            it.text = "$tips"
            it.setTextColor(ThemeColors.sectionColor)
            // The steps heading uses the smaller font_14 size, while the other three texts use
            // font_16.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14))
        }

        val tvTips3: TextView? = view?.findViewById(R.id.tv_info3)
        tvTips3?.let {
            val tips = SkinUtils.getString("NewDeviceList_1__Explore_your_VPN_settings_for_an_option_that_permits_access_to_local_network_devices__This_should")
            it.text = "$tips"
            it.setTextColor(ThemeColors.sectionColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
        }

        val tvTips4: TextView? = view?.findViewById(R.id.tv_info4)
        tvTips4?.let {
            val tips = SkinUtils.getString("NewDeviceList_2__If_this_feature_isn_t_available_in_your_VPN__you_should_temporarily_disable_the_VPN_to_use_your_W")
            it.text = "$tips"
            it.setTextColor(ThemeColors.sectionColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
        }

        // The Done button uses the btn_cancel id and ends this step through onCancel rather than
        // onConfirm.
        val btnDone: Button? = view?.findViewById(R.id.btn_cancel)
        btnDone?.let{
            it.text = SkinUtils.getString("devicelist_Done")
            it.setTextColor(ThemeColors.sectionColor)

            ViewUtils2.setClickListener(it, object : ViewUtils2.ViewClickListener {
                override fun onClick(v: View?) {
                    // Qualified with this@VpnRepairView because a plain this inside the object
                    // expression would refer to the click listener; the listener is read at click
                    // time.
                    this@VpnRepairView.listener?.onCancel()
                }
            })
        }
    }
}
