/*
 * Shows the outcome of the audio latency measurement. Success shows the measured latency with a
 * Done button. Failure shows troubleshooting text with Retry and Later. The caller sets the
 * outcome and the latency through the setters, and initView reads them once when the view is
 * created. The next button then either ends the flow through the base class or pushes
 * FragCalibrationTips to measure again. The skip button always ends the flow.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragCalibrationComplete : FragBaseCalibration() {

    /**
     * Inflated once and reused on later onCreateView calls; initView, bindSlots and styling run
     * again on the same view each time.
     */
    private var rootView: View? = null

    /**
     * These defaults (success, 100 ms) are shown if the setters are never called.
     */
    private var measurementSuccess: Boolean = true
    private var latencyMs: Int = 100

    private var iconImage: ImageView? = null
    private var latencyText: TextView? = null
    private var instructionText: TextView? = null
    private var titleText: TextView? = null
    private var nextButton: TextView? = null
    private var skipButton: TextView? = null

    /**
     * Call before onCreateView so the texts match. The click handler reads the field at click
     * time, so a later change alters only what the next button does, not what is displayed.
     */
    fun setMeasurementSuccess(flag: Boolean) {
        this.measurementSuccess = flag
    }

    fun setLatencyMs(ms: Int) {
        this.latencyMs = ms
    }

    fun initView() {
        iconImage = rootView?.findViewById(R.id.iv1)
        latencyText = rootView?.findViewById(R.id.tv2)
        instructionText = rootView?.findViewById(R.id.tv3)
        titleText = rootView?.findViewById(R.id.tv1)
        skipButton = rootView?.findViewById(R.id.btn_skip)
        nextButton = rootView?.findViewById(R.id.btn_next)
        if (this.measurementSuccess) {
            iconImage?.setImageResource(R.drawable.deviceaddflow_alternateaddsucess_001_2)
            latencyText?.let {
                val str = SkinUtils.getSkinString("devicelist_Audio_path_latency____ms")
                // The skin string is used as a format template with latencyMs as its only
                // argument.
                val formatted = String.format(str, this.latencyMs)
                it.setText(formatted)
            }
            titleText?.setText(SkinUtils.getSkinString("devicelist_Measurement_is_completed_successfully_"))
            // The menu path is wrapped in <b> tags before substitution, so Html.fromHtml below
            // renders it bold inside the sentence.
            val instr = String.format(
                SkinUtils.getSkinString("devicelist_If_you_want_to_adjust_the_latency_manually__please_go_to_____to_adjust_the_audio_latency_manually_"),
                "<b>" + SkinUtils.getSkinString("devicelist_Device__Settings__Sync_Audio__Manual_Sync") + "</b>"
            )
            instructionText?.setText(Html.fromHtml(instr))
            nextButton?.setText(SkinUtils.getSkinString("devicelist_Done"))
            // INVISIBLE hides the button but keeps its layout space.
            skipButton?.visibility = View.INVISIBLE
        } else {
            titleText?.setText(SkinUtils.getSkinString("devicelist_Measurement_Failed"))
            val instr = String.format(
                SkinUtils.getSkinString("devicelist_1__Ensure_WiiM_Mini_is_connected_with_your_audio_system_through_AUX_OUT__not_AUX_IN__or_SPDIF__n_n2__Ensure_your_speaker_is_loud__n_n3__Or_you_could_press_Later_button_below__go_to____to_adjust_the_audio_latency_manually_"),
                "<b>" + SkinUtils.getSkinString("devicelist_Device__Settings__Sync_Audio__Manual_Sync") + "</b>"
            )
            // On failure the troubleshooting text takes the latency line's place. The instruction
            // line is removed from layout with GONE.
            latencyText?.setText(Html.fromHtml(instr))
            instructionText?.visibility = View.GONE
            iconImage?.setImageResource(R.drawable.deviceaddflow_addfail_001_an_2)
            nextButton?.setText(SkinUtils.getSkinString("adddevice_Retry"))
            skipButton?.visibility = View.VISIBLE
            skipButton?.setText(SkinUtils.getSkinString("devicelist_Later"))
        }
    }

    /**
     * Wraps the alexa_button1 drawable and tints it with a state list built from progressColor and
     * borderColor. Only the next button is styled; the skip button keeps its layout appearance.
     */
    fun applyButtonStyle() {
        val context = WAApplication.instance
        val backgroundDrawable = context.resources.getDrawable(R.drawable.alexa_button1)
        val wrapped = SkinUtils.wrapDrawable(backgroundDrawable)
        val colorStates = SkinUtils.buildColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        val tinted = SkinUtils.tintDrawable(wrapped, colorStates)
        nextButton?.background = tinted
        nextButton?.setTextColor(ThemeColors.titleColor)
    }

    /**
     * initView must run first, because bindSlots and applyButtonStyle act on the view fields it
     * looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_oobe_calibration_complete, null)
        }
        initView()
        bindSlots()
        initUtils()
        return this.rootView
    }

    fun initUtils() {
        applyButtonStyle()
    }

    fun bindSlots() {
        nextButton?.setOnClickListener {
            // Success ends the flow; failure sends the user to the tips screen before another
            // attempt.
            if (this.measurementSuccess) {
                finishCalibrationFlow()
            } else {
                val frag = FragCalibrationTips()
                FragmentUtils.addFragment(activity, R.id.activity_container, frag, false)
            }
        }

        skipButton?.setOnClickListener {
            finishCalibrationFlow()
        }
    }
}
