package com.galsaza.view.pagesmsccontent.devicerepair

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.DeviceItem
import com.galsaza.utils.ViewUtils2
import config.ThemeColors

/**
 * One hint step of the repair dialog: a logo, a text naming the device, an optional second line,
 * a Next button that reports onConfirm and an optional second button that reports onCancel.
 */
open class RepairHintView<L : Any>(
    private val activity: FragmentActivity,
    private val logoKey: String,
    private val infoKey: String,
    private val detailKey: String?,
    private val nextKey: String,
    private val cancelKey: String?
) {
    var device: DeviceItem? = null
    /** A DeviceRepairCallback for most steps; a subclass with another listener overrides onNext. */
    var listener: L? = null

    fun createView(): View {
        val context = activity.applicationContext
        return LayoutInflater.from(context).inflate(R.layout.layout_repair_hint_view, null)
    }

    fun bindView(view: View?) {
        view?.findViewById<ImageView>(R.id.iv_logo)?.setImageDrawable(SkinUtils.getDrawable(logoKey))

        view?.findViewById<TextView>(R.id.tv_info1)?.let {
            // The key's text may hold a %s for the device name; a null name shows as "null".
            it.text = String.format(SkinUtils.getString(infoKey), device?.Name)
            it.setTextColor(ThemeColors.sectionColor)
        }

        view?.findViewById<TextView>(R.id.tv_info2)?.let {
            if (detailKey == null) {
                it.visibility = View.GONE
            } else {
                it.text = SkinUtils.getString(detailKey)
                it.setTextColor(ThemeColors.sectionColor)
            }
        }

        view?.findViewById<Button>(R.id.btn_next)?.let {
            it.text = SkinUtils.getString(nextKey)
            it.background = SkinUtils.createStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor)
            it.setTextColor(ThemeColors.titleColor)
            it.setOnClickListener { onNext() }
        }

        view?.findViewById<Button>(R.id.btn_cancel)?.let {
            if (cancelKey == null) {
                it.visibility = View.GONE
            } else {
                it.text = SkinUtils.getString(cancelKey)
                it.setTextColor(ThemeColors.sliderColor)
                ViewUtils2.setClickListener(it, object : ViewUtils2.ViewClickListener {
                    override fun onClick(v: View?) {
                        (listener as? DeviceRepairCallback)?.onCancel()
                    }
                })
            }
        }
    }

    protected open fun onNext() {
        (listener as? DeviceRepairCallback)?.onConfirm(null)
    }
}
