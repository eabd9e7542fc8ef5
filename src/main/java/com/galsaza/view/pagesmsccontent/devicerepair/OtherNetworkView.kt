/*
 * Builds the page shown when the phone and the device are on different networks. bindView sets a
 * bold title naming the device, with the name colored as a link. It also sets a body made of two
 * skin strings and a Cancel button. There is no confirm path; the page only reports
 * callback.onCancel().
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.graphics.Color
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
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
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ViewUtils2
import config.ThemeColors

class OtherNetworkView(private val activity: FragmentActivity) {
    var deviceItem: DeviceItem? = null
    var callback: DeviceRepairCallback? = null
    /**
     * Link clicks are ignored; the link styling only colors the device name.
     */
    private class NopListener : ClickableTextBuilder.LinkClickListener {
        override fun onLinkClick(i: Int) {

        }
    }

    fun createView(): View {
        val act = activity.applicationContext
        val inflater = LayoutInflater.from(act)
        return inflater.inflate(R.layout.layout_other_network_view, null)
    }

    fun bindView(v: View?) {
        val tvTitle = v?.findViewById<TextView>(R.id.tv_info1)
        if (tvTitle != null) {
            val deviceName = deviceItem?.Name
            val localKey = "NewDeviceList____and_your_mobile_device_are_connected_to_two_different_networks_"
            val localizedKey = SkinUtils.getSkinString(localKey)
            // The name goes into the localized sentence, and the same value is passed to
            // setLinkWords, so the inserted name is the text that gets colored.
            val value = String.format(localizedKey, deviceName)
            val text = value
            val builder = ClickableTextBuilder()
            builder.setText(text)
            builder.setUnderline(false)
            builder.setTypeface(Typeface.DEFAULT_BOLD)
            builder.setLinkWords(arrayOf(deviceName), ThemeColors.sliderColor)
            builder.setLinkClickListener(NopListener())
            val span = builder.build()
            tvTitle.text = span
            // A transparent highlight hides the selection color when the link is tapped.
            tvTitle.highlightColor = Color.TRANSPARENT
            tvTitle.setTextColor(ThemeColors.sectionColor)
            val fontRes = R.dimen.font_16
            val resources = WAApplication.appResources
            val textSizePx = resources.getDimension(fontRes)
            // The size is set in PX because getDimension already returns pixels; SP would scale it
            // again.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
            // This lets the span receive taps.
            tvTitle.movementMethod = LinkMovementMethod.getInstance()
        }
        val tvInfo = v?.findViewById<TextView>(R.id.tv_info2)
        if (tvInfo != null) {
            val key1 = "NewDeviceList_If_the_two_different_networks_have_the_same_network_name__please_name_your_two_networks_differently_"

            val text1 = SkinUtils.getSkinString(key1)
            val key2 = "NewDeviceList_Please_connect_your_mobile_device_to_the_same_network_as_your_WiiM_device_when_using_it_"

            val text2 = SkinUtils.getSkinString(key2)
            // Two newlines leave a blank line between the paragraphs.
            tvInfo.text = text1 + "\n\n" + text2
            val textColor = ThemeColors.sectionColor
            tvInfo.setTextColor(textColor)
            val fontRes = R.dimen.font_14
            val resources = WAApplication.appResources
            val textSizePx = resources.getDimension(fontRes)
            // The body uses font_14, which sets it apart from the title's font_16.
            tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }
        val btnCancel = v?.findViewById<Button>(R.id.btn_cancel)
        if (btnCancel != null) {
            val key = "devicelist_Cancel"
            val text = SkinUtils.getSkinString(key)
            btnCancel.text = text
            btnCancel.setTextColor(ThemeColors.sectionColor)
            // The callback is read on each click, so it may be set after bindView.
            ViewUtils2.setClickListener(btnCancel, object : ViewUtils2.ViewClickListener {
                override fun onClick(v: View) {
                    callback?.onCancel()
                }
            })
        }
    }
}
