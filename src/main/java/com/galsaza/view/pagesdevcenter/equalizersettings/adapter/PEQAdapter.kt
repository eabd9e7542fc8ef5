/*
 * Binds each parametric EQ filter row: type, frequency, gain and Q text in theme colours, a row
 * number, and a highlight for the row at selectedPosition. Taps on the value fields, and on the
 * filter type for rows 0 and 3 only, are forwarded to OnItemActionListener. All of them are
 * ignored while setLockState(true) is in effect. Selection and lock state are plain fields read
 * during binding or on tap, so the highlight only changes on rows bound afterwards.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQItemType
import com.galsaza.view.pagesdevcenter.equalizersettings.model.WPEQInfo
import config.ThemeColors
import java.math.BigDecimal
import java.math.RoundingMode

class PEQAdapter:BaseQuickAdapter<WPEQInfo, BaseViewHolder>(R.layout.item_peq_info){
    interface OnItemActionListener {
        fun onParamClick(item: WPEQInfo, type: EQItemType)
        fun onFilterClick(v: View, item: WPEQInfo)
    }

    // -2 means no row is highlighted
    private var selectedPosition = -2
    private var locked = false
    private var listener: OnItemActionListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: WPEQInfo) {
        // The index comes from looking the item up in the adapter's data, not from the holder, and
        // it drives the row number and the highlight.
        val position = getItemPosition(item)
        val tvFilter = holder.getView<TextView>(R.id.tv_filter)
        val tvFreq = holder.getView<TextView>(R.id.tv_freq)
        val tvGain = holder.getView<TextView>(R.id.tv_gain)
        val tvQ = holder.getView<TextView>(R.id.tv_q)
        val tvNum = holder.getView<TextView>(R.id.tv_num)
        val llPeqContent = holder.getView<LinearLayout>(R.id.ll_peq_content)
        val llFilter = holder.getView<LinearLayout>(R.id.ll_filter)
        val ivFilter = holder.getView<ImageView>(R.id.iv_filter)
        tvFilter.text = item.type
        tvFilter.setTextColor(ThemeColors.sectionColor)
        tvFreq.text = formatValue(item.frequency, 2, "Hz")
        tvFreq.setTextColor(ThemeColors.sectionColor)
        tvFreq.setOnClickListener {
            if (!locked) {
                listener?.onParamClick(item, EQItemType.Freq)
            }
        }
        // Only the first and fourth rows expose the filter picker. Other rows hide the arrow but
        // keep its space, and they drop any click listener left by a recycled view.
        if (position == 0 || position == 3) {
            ivFilter.visibility = View.VISIBLE
            llFilter.setOnClickListener { v ->
                if (!locked) {
                    listener?.onFilterClick(llFilter, item)
                }
            }
        } else {
            ivFilter.visibility = View.INVISIBLE
            llFilter.setOnClickListener(null)
        }
        underlineText(tvFreq)
        tvGain.text = formatValue(item.gain, 1, "dB")
        tvGain.setTextColor(ThemeColors.sectionColor)
        tvGain.setOnClickListener { v ->
            if (!locked) {
                listener?.onParamClick(item, EQItemType.Gain)
            }
        }
        underlineText(tvGain)
        tvQ.text = formatValue(item.q, 2, "")
        underlineText(tvQ)
        tvQ.setTextColor(ThemeColors.sectionColor)
        tvQ.setOnClickListener { v ->
            if (!locked) {
                listener?.onParamClick(item, EQItemType.Q)
            }
        }
        tvNum.text = "${position + 1}"
        tvNum.setTextColor(ThemeColors.sectionColor)
        if(selectedPosition==position){
            llPeqContent.setBackgroundColor(SkinUtils.withAlpha(0.1f,ThemeColors.accentColor))
            tvNum.background = SkinUtils.getDrawable("alarm_rate_checked_bg")
        }else{
            llPeqContent.setBackgroundColor(0)
            tvNum.background = SkinUtils.getDrawable("alarm_rate_bg")
        }
    }

    /**
     * Frequencies of 1000 Hz or more become kHz with two decimals, and lower ones keep Hz with one
     * decimal. Other units use the given scale. Examples: 1250.0 gives "1.25 kHz", 63.0 gives
     * "63.0 Hz", and gain -3.46 at scale 1 gives "-3.5 dB". BigDecimal(double) takes the exact
     * binary value before HALF_UP rounding.
     */
    fun formatValue(d: Double, scale: Int, unit: String): String {
        var newScale = scale
        var newD = d
        var newUnit = unit
        if (unit == "Hz" && newD >= 1000) {
            newD /= 1000.0
            newUnit = "kHz"
            newScale = 2
        } else if (unit == "Hz" && newD < 1000) {
            newScale = 1
        }
        return BigDecimal(newD).setScale(newScale, RoundingMode.HALF_UP).toString() + " " + newUnit
    }

    /**
     * Only stores the index, so rows show the change when they are next bound.
     */
    fun setSelectedItem(position: Int) {
        selectedPosition = position
    }

    fun setLockState(locked: Boolean) {
        this.locked = locked
    }

    fun setOnItemActionListener(listener: OnItemActionListener) {
        this.listener = listener
    }

    fun underlineText(view: TextView) {
        view.paint.apply {
            // Assigning flags replaces every existing paint flag with the underline flag alone.
            // Anti-aliasing is then switched back on.
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
    }
}
