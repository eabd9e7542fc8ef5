/*
 * Shows the final page of the SPDIF output resolution flow, which reports the chosen bit depth and
 * sample rate. The host calls setFormat before adding the fragment. initView then writes the label
 * once from those values, so the format must be set before the view is created. onCreateView
 * inflates the layout once, then runs initView, bindSlots and initUtils in that order. Both the
 * back and done buttons finish the host activity.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import config.ThemeColors

class FragSPDIFSuc : FragBaseAudioOutput() {
    private var vheader: View? = null
    private var vback: Button? = null
    private var vtitle: TextView? = null
    private var tv_lab1: TextView? = null
    private var tv_lab2: TextView? = null
    private var vicon: ImageView? = null
    private var btn_next: TextView? = null
    /**
     * The first %s takes the bit depth and the second takes the sample rate. With the defaults the
     * label reads "Selected output resolution: 16 bits,48 kHz."
     */
    private var tips = "Selected output resolution: %s bits,%s kHz."

    /**
     * These values apply when setFormat is never called.
     */
    private var sampleRate = "48"
    private var bitDepth = "16"

    override fun bindSlots() {
        // Finishing the activity ends the whole flow at once rather than popping back to the
        // test-audio page.
        vback?.setOnClickListener(View.OnClickListener { getActivity()?.finish() })
        this.btn_next?.setOnClickListener(View.OnClickListener { getActivity()?.finish() })
    }

    override// com.galsaza.view.pagesdevcenter.audioOutput.FragBaseAudioOutput
    fun initUtils() {
        vheader?.setBackgroundColor(Color.parseColor("#00000000"))
        vtitle?.setTextColor(ThemeColors.titleText)
        applyTheme()
    }

    override// com.galsaza.view.pagesdevcenter.audioOutput.FragBaseAudioOutput
    fun initView() {
        // The label is formatted only here. A setFormat call after this point has no effect until
        // the view is built again.
        vheader = cview?.findViewById<View>(R.id.vheader)
        vback = vheader?.findViewById<View>(R.id.vback) as Button?
        vtitle = vheader?.findViewById<View>(R.id.vtitle) as TextView?
        tv_lab1 = cview?.findViewById<View>(R.id.tv_lab1) as TextView?
        vicon = cview?.findViewById<View>(R.id.vicon) as ImageView?
        tv_lab2 = cview?.findViewById<View>(R.id.tv_lab2) as TextView?
        btn_next = cview?.findViewById<View>(R.id.btn_next) as TextView?
        tv_lab2?.setText(String.format(this.tips, bitDepth, sampleRate))
        vtitle?.setText(SkinUtils.getString("SPDIF Output Resolution"))
    }

    fun setFormat(sampleRate: String, bitDepth: String) {
        this.sampleRate = sampleRate
        this.bitDepth = bitDepth
    }

    /**
     * The cached cview is reused on later calls, but initView runs again, so the label is
     * refreshed from the current format.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (this.cview == null) {
            this.cview = inflater.inflate(R.layout.frag_bit_perfect_suc, null)
        }
        this.initView()
        this.bindSlots()
        this.initUtils()
        return this.cview
    }

    override fun onResume() {
        super.onResume()
        AppLogger.e(
            "UI",
            "page=" + FragSPDIFSuc::class.java.simpleName
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The button gets a wrapped background tinted with the normal and pressed colors when a color
     * state list can be made. Its bounds are set to the source drawable's minimum size.
     */
    fun applyTheme() {
        val mContext = WAApplication.me
        val mDrawable = mContext.getResources().getDrawable(
            R.drawable.btn_background
        )
        var mDrawableTmp = SkinUtils.wrapDrawable(mDrawable)
        val choiceColor = SkinUtils.createColorStateList(ThemeColors.buttonNormal, ThemeColors.buttonPressed)
        if (choiceColor != null) {
            mDrawableTmp = SkinUtils.tintDrawable(mDrawableTmp, choiceColor)
        }
        if (mDrawableTmp != null && this.btn_next != null) {
            mDrawableTmp.setBounds(
                0,
                0,
                mDrawable.getMinimumWidth(),
                mDrawable.getMinimumHeight()
            )
            this.btn_next!!.setBackground(mDrawableTmp)
            this.btn_next!!.setTextColor(ThemeColors.buttonText)
        }
        // The success icon is loaded by resource name and tinted with the theme's icon color.
        this.vicon?.setImageDrawable(
            SkinUtils.loadTintedDrawable(
                "icon_bifperfect_suc",
                ThemeColors.iconTint
            )
        )
    }
}
