/*
 * Inflates a hi-res badge with two labels. For a QobuzNewReleasesItem it fills the bit-depth label
 * and the sampling-rate label from the item's string fields, and hides each label whose field is
 * null or empty. Any other item type leaves the layout as inflated.
 */
package com.galsaza.view.pagesmsccontent.qobuz.detail.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lib.app.AppContext
import com.vifa.home.R
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem

/**
 * Lint is suppressed because the constructors take an item rather than a Context.
 */
@SuppressLint("ViewConstructor")
class QobuzHiResView : RelativeLayout {

    constructor(item: QobuzBaseItem?) : super(AppContext.context) {
        init(item)
    }

    constructor(item: QobuzBaseItem?, attrs: AttributeSet?) : super(AppContext.context, attrs) {
        init(item)
    }

    constructor(item: QobuzBaseItem?, attrs: AttributeSet?, defStyleAttr: Int) : super(AppContext.context, attrs, defStyleAttr) {
        init(item)
    }

    @SuppressLint("SetTextI18n")
    fun init(item: QobuzBaseItem?) {
        val itemView: View? = inflate(AppContext.context, R.layout.view_qobuz_hires, this)
        if (itemView != null && item is QobuzNewReleasesItem) {

            // bit
            if (item.maximum_bit_depth.isNullOrEmpty())
                // GONE rather than INVISIBLE, so the missing label takes no space in the layout.
                itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_bit)?.visibility = View.GONE
            else
                itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_bit)?.text = "${item.maximum_bit_depth}-Bit"

            // khz
            if (item.maximum_sampling_rate.isNullOrEmpty())
                itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_khz)?.visibility = View.GONE
            else {
                // Whole-number rates gain ".0" so they still show a decimal part: "96" becomes
                // "96.0 kHz", while "44.1" only gains " kHz".
                val suffix: String = if (item.maximum_sampling_rate?.contains(".", false) == true) " kHz" else ".0 kHz"
                itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_khz)?.text = item.maximum_sampling_rate + suffix
            }
        }
    }
}
