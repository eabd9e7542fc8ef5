/*
 * Builds a confirmation step asking the user to turn the phone's Wi-Fi off and on again. It also
 * shows a link to the system Wi-Fi settings, an illustration, a check toggle and a Next button.
 * After createView inflates the layout, bindView wires everything; device must be set before
 * binding because its Name is formatted into the texts only then. Checking the toggle enables
 * Next, and Next reports onConfirm to the listener, which is looked up at click time.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.ViewUtils2
import config.ThemeColors

class WifiRepairView(private val activity: FragmentActivity) {
    var device: DeviceItem? = null
    var listener: DeviceRepairCallback? = null

    fun createView(): View {
        val context = activity.applicationContext
        return LayoutInflater.from(context).inflate(R.layout.layout_wifi_setting_view, null)
    }

    fun bindView(view: View?) {
        // Found first so the toggle's change listener, set further down, can enable it.
        val btnNext: Button? = view?.findViewById(R.id.btn_next)

        val tvInfo1: TextView? = view?.findViewById(R.id.tv_info1)
        tvInfo1?.let {
            val text = String.format(SkinUtils.getString("NewDeviceList_Please_toggle_your_phone_s_Wi_Fi_off_and_then_on__Wait_for_it_to_reconnect_to_the_network_"), device?.Name)
            it.setText(text)
            it.setTextColor(ThemeColors.sectionColor)
        }

        val tvInfo2: TextView? = view?.findViewById(R.id.tv_info2)
        tvInfo2?.let {
            // Also formatted with the device name, and drawn in the placeholder color because this
            // text is clickable.
            val txt = String.format(SkinUtils.getString("NewDeviceList_Go_to_Wi_Fi_settings_"), device?.Name)
            it.setText(txt)
            it.setTextColor(ThemeColors.sectionaColorPlaceholder)
            ViewUtils2.setClickListener(it, object : ViewUtils2.ViewClickListener {
                override fun onClick(v: View?) {
                    // Opens the system Wi-Fi settings screen through its action string. It starts
                    // from the activity rather than the application context used for inflating, so
                    // no new-task flag is needed.
                    activity.startActivity(Intent("android.settings.WIFI_SETTINGS"))
                }
            })
        }
        val ivLogo: ImageView? = view?.findViewById(R.id.iv_logo)
        ivLogo?.let{
            val drawable = SkinUtils.getDrawable("icon_repair_device_wifi_setting")
            it.setImageDrawable(drawable)
        }

        val tbChecked: ToggleButton? = view?.findViewById(R.id.tb_checked)
        tbChecked?.let {
            val drawable = SkinUtils.tintDrawable(
                SkinUtils.wrapDrawable(SkinUtils.loadDrawable(WAApplication.instance, 0, "select_icon_operate_device_checked")),
                SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.accentColor))
            drawable?.let { dw ->
                it.setBackground(dw)
            }
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                btnNext?.isEnabled = isChecked
            }
        }

        val tvInfo3: TextView? = view?.findViewById(R.id.tv_info3)
        tvInfo3?.let {
            it.setText(SkinUtils.getString("NewDeviceList_Confirm_above_operations"))
            it.setTextColor(ThemeColors.sectionColor)
        }

        //next
        btnNext?.let{
            // Initially mirrors the toggle; if no toggle is present, Next stays disabled.
            it.setEnabled(tbChecked != null && tbChecked.isChecked)
            it.text = SkinUtils.getString("adddevice_Next")
            it.setBackground(SkinUtils.createStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor))
            it.setTextColor(ThemeColors.titleColor)
            it.setOnClickListener {
                this.listener?.onConfirm(null)
            }
        }
    }
}
