/*
 * Builds a confirmation step with a restart instruction for the device, a check toggle and a Next
 * button. Callers inflate the layout with createView, set device, then pass that view to bindView.
 * The toggle's checked state gates Next, and Next reports onConfirm to the listener.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import config.ThemeColors

open class DeviceRepairView(private val activity: FragmentActivity) {
    /**
     * Read only inside bindView, so it must be set beforehand for its Name to appear in the first
     * instruction.
     */
    var device: DeviceItem? = null
    var listener: DeviceRepairCallback? = null

    fun createView(): View {
        val context = activity.applicationContext
        return LayoutInflater.from(context).inflate(R.layout.layout_unable_determine_cause_view, null)
    }

    fun bindView(view: View?) {
        // Looked up before the toggle so the toggle's change listener can enable or disable it.
        val btnNext: Button? = view?.findViewById(R.id.btn_next)

        val tvInfo1: TextView? = view?.findViewById(R.id.tv_info1)
        tvInfo1?.let {
            val text = String.format(SkinUtils.getString("NewDeviceList_Please_restart_your_device_and_wait_for_it_to_be_on_"), device?.Name)
            it.setText(text)
            it.setTextColor(ThemeColors.sectionColor)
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

        val tvInfo2: TextView? = view?.findViewById(R.id.tv_info2)
        tvInfo2?.let {
            it.setText(SkinUtils.getString("NewDeviceList_Confirm_above_operations"))
            it.setTextColor(ThemeColors.sectionColor)
        }

        //next
        btnNext?.let{
            // Starts in step with the toggle; if the layout has no toggle, Next stays disabled.
            it.setEnabled(tbChecked != null && tbChecked.isChecked)
            val drawable = SkinUtils.createStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor)
            it.text = SkinUtils.getString("adddevice_Next")
            it.setBackground(drawable)
            it.setTextColor(ThemeColors.titleColor)
            it.setOnClickListener {
                // The listener is read at click time, so it may be assigned after binding; when it
                // is null the click does nothing.
                this.listener?.onConfirm(null)
            }
        }
    }
}
