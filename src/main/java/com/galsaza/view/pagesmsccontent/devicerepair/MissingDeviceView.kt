/*
 * Builds the missing-device page: createView inflates the layout and bindView fills it with skin
 * strings and theme colors. The first line names the device. A second line appears only for a
 * device not flagged offline, and it shows the router SSID as a colored link. Next reports to
 * callback as onConfirm(null), and Forget reports as onCancel().
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.zentalia.wiimu.common.utils.StringUtils2
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ViewUtils2
import config.ThemeColors

class MissingDeviceView(private val activity: FragmentActivity) {
    var deviceItem: DeviceItem? = null
    var callback: DeviceRepairCallback? = null
    /**
     * Link clicks do nothing; the link exists only to color the SSID.
     */
    private class NopListener : ClickableTextBuilder.LinkClickListener {
        override fun onLinkClick(i: Int) {

        }
    }

    fun createView(): View {
        val act = activity.applicationContext
        val inflater = LayoutInflater.from(act)
        return inflater.inflate(R.layout.layout_missing_device_view, null)
    }

    fun bindView(v: View?) {
        val tvInfo1 = v?.findViewById<TextView>(R.id.tv_info1)
        if (tvInfo1 != null) {
            val info = SkinUtils.getSkinString("NewDeviceList_Let_s_find_your_missing_device__Please_make_sure_it_s_plugged_in_and_powered_on_")
            val name = deviceItem?.Name
            // A null deviceItem still passes a null name as the format argument.
            val text = String.format(info, name)
            tvInfo1.text = text
            tvInfo1.setTextColor(ThemeColors.sectionColor)
        }
        // Otherwise tv_info2 keeps whatever visibility the layout gives it.
        if (deviceItem != null && !deviceItem!!.bOfflineDevice) {
            val tvInfo2 = v?.findViewById<TextView>(R.id.tv_info2)
            if (tvInfo2 != null) {
                tvInfo2.visibility = View.VISIBLE
                // Any link in this chain may be null, so ssid may be null before decoding.
                val data = deviceItem?.cloudDeviceStates?.result?.data
                val ssid = data?.routerssid
                val key = StringUtils2.decodeHex(ssid)
                val value = SkinUtils.getSkinString("NewDeviceList_Your_device_is_connected_to___")
                val text = String.format(value, key)
                val builder = ClickableTextBuilder()
                builder.setText(text)
                builder.setUnderline(false)
                // The decoded value is placed in the sentence and also named as the link word, so
                // that text is drawn in sliderColor.
                builder.setLinkWords(arrayOf(key), ThemeColors.sliderColor)
                builder.setLinkClickListener(NopListener())
                val span = builder.build()
                tvInfo2.text = span
                // A transparent highlight stops a tapped link from showing a colored selection
                // box.
                tvInfo2.highlightColor = Color.TRANSPARENT
                tvInfo2.setTextColor(ThemeColors.sectionColor)
                val fontStyle = R.dimen.font_16
                val res = WAApplication.appResources
                val fontSize = res.getDimension(fontStyle)
                // getDimension already returns pixels, so the size is set in PX; the default SP
                // unit would scale it a second time.
                tvInfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                // This is needed for the clickable span to receive taps at all.
                tvInfo2.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        val btnNext = v?.findViewById<Button>(R.id.btn_next)
        if (btnNext != null) {
            val chineseKey = "adddevice_Next"
            val skinString = SkinUtils.getSkinString(chineseKey)
            btnNext.text = skinString
            val bgKey1 = "btn_background"
            val bgKey2 = "btn_background"
            val bgColor1 = ThemeColors.progressColor
            val bgColor2 = ThemeColors.borderColor
            val bg = SkinUtils.getSkinBackground(bgKey1, bgColor1, bgKey2, bgColor2)
            btnNext.background = bg
            btnNext.setTextColor(ThemeColors.titleColor)
            // The callback is read at click time, so a callback assigned after bindView is still
            // used.
            ViewUtils2.setClickListener(btnNext, object : ViewUtils2.ViewClickListener {
                override fun onClick(v: View) {
                    callback?.onConfirm(null)
                }
            })
        }
        val btnForget = v?.findViewById<Button>(R.id.btn_forget)
        if (btnForget != null) {
            val chineseKey = "NewDeviceList_Forget_this_device"
            val skinString = SkinUtils.getSkinString(chineseKey)
            btnForget.text = skinString
            btnForget.setTextColor(ThemeColors.sliderColor)
            ViewUtils2.setClickListener(btnForget, object : ViewUtils2.ViewClickListener {
                override fun onClick(v: View) {
                    callback?.onCancel()
                }
            })
        }
    }
}
