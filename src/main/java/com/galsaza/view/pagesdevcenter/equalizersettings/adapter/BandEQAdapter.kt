/*
 * Shows one vertical slider per equalizer band in a RecyclerView. Rows 0 to 9 get fixed frequency
 * labels, and each band's gain in dB maps to slider progress in 0.1 dB steps offset by 120.
 * setBands fills the list, and onBindViewHolder pushes the stored gain into the slider and its
 * text. When the slider moves, the new gain is written back into the same BandEQInfo object before
 * it is passed to the registered OnBandChangeListener. Theme colours and the slider drawables are
 * rebuilt on every bind.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.custom_view.VerticalSeekBar
import com.galsaza.view.pagesdevcenter.equalizersettings.model.BandEQInfo
import config.ThemeColors
import java.text.DecimalFormat

/**
 * 均衡器
 */
class BandEQAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * setBands copies the entries into this list, so later adds or removes on the caller's list do
     * not show here, though the BandEQInfo objects themselves are shared.
     */
    private var bands: ArrayList<BandEQInfo>? = null
    private var listener: OnBandChangeListener? = null

    class BandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView:TextView = itemView.findViewById(R.id.tv_bass_name)
        val valueView:TextView = itemView.findViewById(R.id.tv_bass_value)
        val seekBar:VerticalSeekBar = itemView.findViewById(R.id.bass_seekbar)
    }

    /**
     * Rounds to one decimal place, then strips trailing zeros and appends the unit. "2.0" goes to
     * "2.0", then "2", giving "2dB", and "-3.5" stays "-3.5dB". Throws NumberFormatException when
     * num is not numeric.
     */
    fun formatDb(num:String):String{
        val borderline = DecimalFormat("#0.0")
        return trimZeros(borderline.format(num.toDouble()))+"dB"
    }

    init {
        bands = ArrayList<BandEQInfo>()
    }

    /**
     * Replaces the contents in place, and a null list just empties it. No notify call is made
     * here.
     */
    fun setBands(list: ArrayList<BandEQInfo>?) {
        bands?.clear()
        if (list != null) {
            bands?.addAll(list)
        }
    }

    /**
     * Rows past index 9 get an empty label.
     */
    fun setBandLabel(label: TextView,position: Int) {
        when (position) {
            0 -> {
                label.text = "31Hz"
            }
            1 -> {
                label.text = "63Hz"
            }
            2 -> {
                label.text = "125Hz"
            }
            3 -> {
                label.text = "250Hz"
            }
            4 -> {
                label.text = "500Hz"
            }
            5 -> {
                label.text = "1kHz"
            }
            6 -> {
                label.text = "2kHz"
            }
            7 -> {
                label.text = "4kHz"
            }
            8 -> {
                label.text = "8kHz"
            }
            9 -> {
                label.text = "16kHz"
            }
            else -> {
                label.text = ""
            }
        }
    }

    fun setOnBandChangeListener(listener: OnBandChangeListener) {
        this.listener = listener
    }

    /**
     * Only strings with a dot after the first character are trimmed. So "10" keeps its zero, while
     * "12.50" becomes "12.5" and "3.00" becomes "3".
     */
    fun trimZeros(`val`: String): String {
        var `val` = `val`
        if (`val`.indexOf(".") > 0) {
            `val` = `val`.replace("0+?$".toRegex(), "") //去掉多余的0
            `val` = `val`.replace("[.]$".toRegex(), "") //如最后一位是.则去掉
        }
        return `val`
    }

    fun styleSeekBar(viewHolder: BandViewHolder){
        viewHolder.nameView.setTextColor(SkinUtils.withAlpha(0.4f,ThemeColors.sectionColor))
        viewHolder.valueView.setTextColor(ThemeColors.sectionColor)
        val progressColor = Color.parseColor("#121212")
        val secondaryProgressColor = progressColor
        val thumbTintColor = ThemeColors.accentColor
        val background = ColorDrawable(progressColor)
        val secondaryProgress = ColorDrawable(secondaryProgressColor)
        // A negative scaleHeight leaves the height unscaled. With scaleWidth 1, the fill width
        // follows the drawable level that the SeekBar sets from its progress, drawn from the start
        // edge.
        val progress = ScaleDrawable(ColorDrawable(ThemeColors.accentColor), Gravity.START, 1f, -1f)
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(background, secondaryProgress, progress))
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.secondaryProgress)
        layerDrawable.setId(2, android.R.id.progress)
        // The old bounds are reapplied to the new drawable so it draws in the same area before the
        // next layout pass.
        val bounds = viewHolder.seekBar.progressDrawable.bounds
        viewHolder.seekBar.progressDrawable = layerDrawable
        viewHolder.seekBar.progressDrawable.bounds = bounds

        val thumbTintColors = intArrayOf(
            thumbTintColor,  // pressed状态颜色
            thumbTintColor // 默认状态颜色
        )
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed), // 定义pressed状态
            intArrayOf() // 定义默认状态
        )
        // Pressed and default states share the accent colour.
        val thumbTintList = ColorStateList(states, thumbTintColors)
        viewHolder.seekBar.setThumbTintList(thumbTintList)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_band_eq, null)
        return BandViewHolder(view)
    }


    override fun getItemCount(): Int {
        return if (bands != null) bands!!.size else 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val band = bands?.get(position)
        val viewHolder: BandViewHolder = holder as BandViewHolder

        setBandLabel(viewHolder.nameView, position)
        // The old listener is removed first so that setting progress on a recycled row does not
        // write into the band previously bound to it.
        viewHolder.seekBar.setOnSeekBarChangeListener(null)
        // seek bar progress is the gain in 0.1 dB steps, offset by 120
        if (band?.value != null) {
            // Example: -3.5 dB gives (int)(-35.0) + 120 = 85. The cast truncates, so -3.56 also
            // gives 85. When value is null, the slider keeps whatever progress the recycled view
            // had.
            viewHolder.seekBar.progress = ((10 * band.value!!.toDouble()).toInt() + 120)
            viewHolder.valueView.text = formatDb(band.value!!.toDouble().toString())
        }
        viewHolder.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for programmatic changes as well as user drags. Progress 85 maps back to
                // (85 - 120) / 10 = -3.5, which is stored in the object the caller passed in
                // through setBands.
                band?.value = (progress.toDouble()-120)/10
                if(listener != null){
                    listener!!.onBandChanged(seekBar, band)
                }
                viewHolder.valueView.text = formatDb(((progress-120)/10.0).toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        styleSeekBar(viewHolder)
    }


    /**
     * Receives the slider and the band after its value has already been updated.
     */
    interface OnBandChangeListener {
        fun onBandChanged(seekBar: SeekBar, band: BandEQInfo?)
    }
}
