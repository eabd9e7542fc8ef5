/*
 * Shows the screen that plays a test signal during SPDIF output resolution setup and lets the user
 * cancel or continue. It keeps the sample rate and bit depth strings set through setFormat and
 * passes them to FragSPDIFSuc when the user continues. onCreateView wires the page in a fixed
 * order: find views, bind click handlers, then apply colors. Each of the three buttons leaves the
 * page and then calls stopPlayback, which asks the current device's service to pause.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceServiceManager
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragPlayTestAudio : FragBaseAudioOutput() {
    private var vheader: View? = null
    private var vback: Button? = null
    private var vtitle: TextView? = null
    private var tv_tips: TextView? = null
    private var btnCancel: TextView? = null
    private var btn_next: TextView? = null
    private var isStart: Boolean = false
    /**
     * These default values stay in use until setFormat replaces them. They are read only when the
     * next button is clicked, so setFormat may run at any point before that.
     */
    private var sampleRate = "48"
    private var bitDepth = "16"
    private var mode = RateBitSource.getDefaultMode()

    override fun bindSlots() {
        // The back and cancel buttons act the same way: pop this page, then pause playback.
        vback?.setOnClickListener(View.OnClickListener {
            FragmentUtils.pop(getActivity())
            stopPlayback()
        })
        this.btnCancel?.setOnClickListener(View.OnClickListener {
            FragmentUtils.pop(getActivity())
            stopPlayback()
        })
        this.btn_next?.setOnClickListener(View.OnClickListener {
            val frag = FragSPDIFSuc()
            // The format must reach the success screen before that screen is added, because it
            // builds its label from these values when its view is created.
            frag.setFormat(this@FragPlayTestAudio.sampleRate, this@FragPlayTestAudio.bitDepth)
            FragmentUtils.addFragment(
                requireActivity(),
                R.id.activity_container,
                frag,
                true
            )
            // Playback is paused after navigation, so the test audio stops however the user
            // continues.
            stopPlayback()
        })
    }

    override// com.galsaza.view.pagesdevcenter.audioOutput.FragBaseAudioOutput
    fun initUtils() {
        applyButtonTheme()
        vheader?.setBackgroundColor(Color.parseColor("#00000000"))
        vtitle?.setTextColor(ThemeColors.titleText)
    }

    override// com.galsaza.view.pagesdevcenter.audioOutput.FragBaseAudioOutput
    fun initView() {
        // The back and title views are looked up inside the header view rather than the whole
        // layout.
        vheader = cview?.findViewById<View>(R.id.vheader)
        vback = vheader?.findViewById<View>(R.id.vback) as Button?
        vtitle = vheader?.findViewById<View>(R.id.vtitle) as TextView?
        tv_tips = cview?.findViewById<View>(R.id.tv_tips) as TextView?
        btnCancel = cview?.findViewById<View>(R.id.btnCancel) as TextView?
        btn_next = cview?.findViewById<View>(R.id.btn_next) as TextView?
        vtitle?.setText(SkinUtils.getString("SPDIF Output Resolution"))
    }

    /**
     * The layout is inflated only once and kept in cview, but views, listeners and colors are set
     * up again on each call. initView must run first because bindSlots and initUtils use the
     * fields it fills.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (this.cview == null) {
            this.cview = inflater.inflate(R.layout.frag_bit_perfect_play_test_audio, null)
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
            "page=" + FragPlayTestAudio::class.java.simpleName
        )
    }

    fun setTesting(testing: Boolean) {
        this.isStart = testing
    }

    /**
     * The strings are passed to FragSPDIFSuc without change. For example, ("44.1", "24") later
     * reads as "24 bits,44.1 kHz".
     */
    fun setFormat(sampleRate: String, bitDepth: String, fixedString: String) {
        this.sampleRate = sampleRate
        this.bitDepth = bitDepth
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * Returns without doing anything if no device is selected or no service is found for its uuid.
     */
    fun stopPlayback() {
        val devIns = WAApplication.me.deviceItem ?: return
        val dlnaService = DeviceServiceManager.getInstance().getService(devIns.uuid)
        dlnaService?.makeDlnaPause()
    }

    fun applyButtonTheme() {
        btnCancel?.setTextColor(ThemeColors.buttonNormal)
        val mContext = WAApplication.me
        // The background drawable is loaded from the application's resources, not from the
        // fragment's context.
        val mDrawable = mContext.getResources().getDrawable(
            R.drawable.btn_background
        )
        var mDrawableTmp = SkinUtils.wrapDrawable(mDrawable)
        val choiceColor = SkinUtils.createColorStateList(ThemeColors.buttonNormal, ThemeColors.buttonPressed)
        // If no color state list can be built, the wrapped drawable is used untinted.
        if (choiceColor != null) {
            mDrawableTmp = SkinUtils.tintDrawable(mDrawableTmp, choiceColor)
        }
        // The background is applied only when both the drawable and the next button exist.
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
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
