/*
 * Shows and edits the maximal output (or line-in input) resolution of the current device for the
 * optical, coax or line-in mode held in modeType. On resume it reads the device's
 * "rate:bits[:fixed]" value, checks the matching radio buttons and copies them into sampleRate and
 * bitDepth. Touch-driven changes to the two sample-rate groups, the bit-depth group or the fixed
 * switch are written back at once through setSPDIFOutMaxCap, which also posts an EventBus message.
 * The action button either saves and closes (line-in) or opens a test-playback page and has the
 * device play a test file in the chosen format.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

class FragSPDIF : FragBaseAudioOutput() {
    private var backButton: Button? = null
    private var titleView: TitleTextView? = null
    /**
     * Third field of the "rate:bits:fixed" string sent to the device: "1" when the
     * fixed-resolution switch is on, "0" when off; it is overwritten by the value the device
     * reports in loadDeviceResolution.
     */
    private var fixedValue = "0"

    /**
     * When true, the back action finishes the whole activity instead of popping this fragment.
     */
    var finishOnBack = false
    private var standardRateGroup: RadioGroup? = null
    private var highRateGroup: RadioGroup? = null
    private var bitDepthGroup: RadioGroup? = null
    private var rate48Button: RadioButton? = null
    private var rate88Button: RadioButton? = null
    private var rate96Button: RadioButton? = null
    private var rate176Button: RadioButton? = null
    private var rate441Button: RadioButton? = null
    private var rate192Button: RadioButton? = null
    private var bit16Button: RadioButton? = null
    private var bit24Button: RadioButton? = null
    private var connectButton: TextView? = null
    private var headerHintView: TextView? = null
    private var hintView: TextView? = null
    private var headerView: View? = null
    private var sampleRateLabel: TextView? = null
    private var bitDepthLabel: TextView? = null
    private var summaryLabel: TextView? = null
    private var fixedLabel: TextView? = null
    private var fixedSwitch: Switch? = null
    private var descriptionView: TextView? = null
    private var fixedLayout: LinearLayout? = null
    /**
     * Decides the title, the hints, whether the fixed-resolution row can show and whether the
     * action button saves or plays a test file.
     */
    var modeType = RateBitSource.opticalMode()
    /**
     * The two %s slots are filled in order with the bit depth and then the sample rate in
     * playTestAudio.
     */
    private val testAudioUrl = "https://app-resource.example/music/July-MySoul_%sbits_%skHz.flac"
    /**
     * Display values in the short form ("44.1", "48", "96", "192" and "16", "24") once
     * updateSummaryValues has run; right after a load they briefly hold the device's raw form,
     * such as "96000".
     */
    var sampleRate = "48"
    var bitDepth = "16"
    /**
     * When true, the back button is invisible and onBackKeyDown does nothing.
     */
    private var hideBackButton = false

    /**
     * Must run after initView, because every listener is attached to a view found there; with a
     * null view the safe call attaches nothing.
     */
    override fun bindSlots() {
        // The two rate groups act as one choice: picking a rate in one group clears the other.
        // Because clearCheck also fires the other group's listener, the isPressed guards stop
        // those calls. For example, pressing 192 clears this group, and this listener then runs
        // with checkedId -1 while rate192Button is still pressed, so the -1 check below is what
        // keeps it from refreshing twice.
        standardRateGroup?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, checkedId ->
            //这个值只有当listener肯定是通过用户触发时，才能用。
            if (rate48Button?.isPressed == false
                && rate441Button?.isPressed == false
                && rate96Button?.isPressed == false
                && rate192Button?.isPressed == false
            ) {
                return@OnCheckedChangeListener
            }
            when (checkedId) {
                R.id.rbh_441 ->{
                    if(rate441Button?.isChecked == true){
                        highRateGroup?.clearCheck()
                    }
                }
                R.id.rbh_48 -> {
                    if(rate48Button?.isChecked == true){
                        highRateGroup?.clearCheck()
                    }
                }
                R.id.rbh_96 ->{
                    if(rate96Button?.isChecked == true){
                        highRateGroup?.clearCheck()
                    }
                }
                else -> {}
            }
            // Only a real selection triggers a refresh; the -1 sent by clearCheck is skipped.
            if (checkedId != -1 && isButtonChecked(checkedId)) {
                refreshResolutionLabel()
            }
        })
        // Pressing 48, 44.1 or 96 clears this group and fires this listener with rate192Button not
        // pressed, so it returns early.
        highRateGroup?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, checkedId ->
            if (rate192Button?.isPressed == false
            )
            {
                return@OnCheckedChangeListener
            }

            if(checkedId == R.id.rbh_192 && rate192Button?.isChecked == true){
                standardRateGroup?.clearCheck()
            }

            if (checkedId != -1 && isButtonChecked(checkedId)) {
                refreshResolutionLabel()
            }
        })
        // Only a touch on 16 or 24 gets past the guard, so applyCheckedState setting these buttons
        // from code does not write back to the device.
        bitDepthGroup?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, checkedId ->
            if (bit16Button?.isPressed == false
                && bit24Button?.isPressed == false) {
                return@OnCheckedChangeListener
            }

            refreshResolutionLabel()
        })
        connectButton?.setOnClickListener(View.OnClickListener {
            submitSelection()
        })
        backButton?.setOnClickListener(View.OnClickListener {
            onBackKeyDown()
        })
        // The guard keeps applyCheckedState's setChecked from sending a write; a touch stores "1"
        // or "0" and resends the current rate and depth with the new fixed flag.
        fixedSwitch?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (fixedSwitch?.isPressed == false) {
                return@OnCheckedChangeListener
            }
            fixedValue = if (isChecked) "1" else "0"
            setSPDIFOutMaxCap(bitDepth, sampleRate, false)
        })
    }

    override fun initUtils() {
        updateTheme()
    }

    /**
     * Looks up all views and fills their texts by mode. onCreateView calls it each time the view
     * is created, even when cview is reused.
     */
    override fun initView() {
        headerView = cview?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        standardRateGroup = cview?.findViewById(R.id.vrbg1)
        highRateGroup = cview?.findViewById(R.id.vrbg2)
        bitDepthGroup = cview?.findViewById(R.id.vrbg3)
        rate48Button = cview?.findViewById(R.id.rbh_48)
        rate88Button = cview?.findViewById(R.id.rbh_88)
        rate96Button = cview?.findViewById(R.id.rbh_96)
        rate176Button = cview?.findViewById(R.id.rbh_176)
        rate441Button = cview?.findViewById(R.id.rbh_441)
        rate192Button = cview?.findViewById(R.id.rbh_192)
        bit16Button = cview?.findViewById(R.id.rbb_16)
        bit24Button = cview?.findViewById(R.id.rbb_24)
        connectButton = cview?.findViewById(R.id.vtxt_connect)
        headerHintView = cview?.findViewById(R.id.tv_lab1)
        fixedLayout = cview?.findViewById(R.id.vlayout)

        if (modeType == RateBitSource.opticalMode()) {
            headerHintView?.text = SkinUtils.getString("devicelist_Choose_the_maximal_optical_output_resolution_")
        } else if (modeType == RateBitSource.coaxMode()) {
            headerHintView?.text = SkinUtils.getString("NewDeviceList_Choose_the_maximal_Coax_output_resolution")
        } else if(modeType == RateBitSource.lineInMode()){
            headerHintView?.text = SkinUtils.getString("NewDeviceList_Choose_the_Line_in_input_resolution_")
        }
        hintView = cview?.findViewById(R.id.tv_lab2)
        sampleRateLabel = cview?.findViewById(R.id.tvlab2)
        bitDepthLabel = cview?.findViewById(R.id.tvlab3)
        summaryLabel = cview?.findViewById(R.id.tvlab4)
        fixedLabel = cview?.findViewById(R.id.tv_lab5)
        fixedSwitch = cview?.findViewById(R.id.onOff)
        descriptionView = cview?.findViewById(R.id.tv_desc1)

        if (modeType == RateBitSource.opticalMode()) {
            titleView?.text = SkinUtils.getString("devicelist_SPDIF_Output_Resolution")
        } else if (modeType == RateBitSource.coaxMode()) {
            titleView?.text = SkinUtils.getString("NewDeviceList_Coax_Output_Resolution")
        } else if(modeType == RateBitSource.lineInMode()){
            titleView?.text = SkinUtils.getString("NewDeviceList_Line_In_Input_Resolution")
        }

        // Mode values other than the three handled here leave the hint, title and header texts
        // unset.
        if (modeType == RateBitSource.coaxMode() || modeType == RateBitSource.opticalMode()) {
            hintView?.text = SkinUtils.getString("devicelist_1__Choose_the_maximal_sample_rate_or_bit_depth__n2__Click_the__Play_Test_Audio__button_to_check_if_y")
        } else if (modeType == RateBitSource.lineInMode()) {
            hintView?.text = SkinUtils.getString("NewDeviceList_The_maximal_Coax_output_resolution_is_24_bit_96kHz")
        }
        sampleRateLabel?.text = SkinUtils.getString("devicelist_Sample_rate_")
        bitDepthLabel?.text = SkinUtils.getString("devicelist_Bit_depth_")
        // Line-in has nothing to test, so the button saves instead; submitSelection makes the same
        // split.
        var buttonTitle = SkinUtils.getString("devicelist_Play_test_audio")
        if (modeType == RateBitSource.lineInMode()) {
            buttonTitle = SkinUtils.getString("devicelist_Done")
        }
        connectButton?.text = buttonTitle
        //判断是否隐藏后退键
        if (hideBackButton) {
            backButton?.visibility = View.INVISIBLE
        } else {
            backButton?.visibility = View.VISIBLE
        }

        // hide "hint2" when Line-in
        if (isLineInMode()) {
            hintView?.visibility = View.GONE
        }

        /* 固定分辨率 start */
        fixedLabel?.text = SkinUtils.getString("devicesetting_fixed_resolution")
        var fixedDesc = SkinUtils.getString("devicesetting_fixed_resolution_on_the_wiim_device_ensures_consistent_audio_quality_through_its_optical_spdif_output_tailored_to_your_selected_sample_rate_and_bit_depth")
        if (modeType == RateBitSource.coaxMode()) {
            fixedDesc = SkinUtils.getString("devicesetting_fixed_resolution_on_the_wiim_device_ensures_consistent_audio_quality_through_its_coaxial_output_tailored_to_your_selected_sample_rate_and_bit_depth")
        }
        descriptionView?.text = fixedDesc

        // 固定分辨率控件隐藏显示
        val backupDevice = WAApplication.instance.backupDevice
        var hfiSrcVersion: String? = null
        if ((backupDevice != null) && (backupDevice.devStatus != null)) {
            hfiSrcVersion = backupDevice.devStatus.HiFiSRC_version
        }
        if (!TextUtils.isEmpty(hfiSrcVersion) && backupDevice != null) {
            if (backupDevice.devStatus != null && backupDevice.devStatus.isSupportFixedSPDIFResolution() && modeType != RateBitSource.lineInMode()) {
                fixedLayout?.visibility = View.VISIBLE
            } else {
                fixedLayout?.visibility = View.GONE
            }
        } else {
            fixedLayout?.visibility = View.GONE
        }
    }

    /**
     * Checked in this order: a hidden back button swallows the action, then finishOnBack ends the
     * activity, otherwise only this fragment is popped.
     */
    override fun onBackKeyDown() {
        if (hideBackButton) {
            // nothing

        } else if (finishOnBack) {
            getActivity()?.finish()

        } else {
            FragmentUtils.popTop(getActivity())
        }
    }

    /**
     * The inflated view is kept in cview and reused if the fragment view is recreated. The order
     * initView, bindSlots, initUtils is needed because both later steps work on the views initView
     * finds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_audio_spdif, null)
        }
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log.e("UI","page="+FragSPDIF::class.java.simpleName)
        // Reloaded on every resume, so the buttons reflect the device even after returning from
        // the test-audio page.
        loadDeviceResolution()
    }

    /**
     * Tints the header, labels, switch and action button from ThemeColors. It only touches views
     * that are already found, so calling it before initView has no effect.
     */
    fun updateTheme() {
        headerView?.setBackgroundColor(ThemeColors.listItemColor)
        titleView?.setTextColor(ThemeColors.sectionColor)
        hintView?.setTextColor(SkinUtils.adjustAlpha(0.55f, ThemeColors.sectionColor))
        sampleRateLabel?.setTextColor(ThemeColors.sectionColor)
        bitDepthLabel?.setTextColor(ThemeColors.sectionColor)
        summaryLabel?.setTextColor(SkinUtils.adjustAlpha(0.55f, ThemeColors.sectionColor))
        //原生open、close切换
        fixedSwitch?.background = null
        val accentColor = ThemeColors.accentColor
        fixedSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val trackDrawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "global_switch_track")
        val trackTint = SkinUtils.mixColors(ThemeColors.secondaryTextColor, accentColor)
        // The track is replaced only when tinting returns a drawable; otherwise the switch keeps
        // its current track.
        SkinUtils.tintDrawable(trackDrawable, trackTint)?.let {
            fixedSwitch?.trackDrawable = it
        }
        val app = WAApplication.instance
        val baseDrawable: Drawable = app.resources.getDrawable(R.drawable.btn_background)
        var tinted: Drawable? = SkinUtils.wrapDrawable(baseDrawable)
        val buttonTint = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        if (buttonTint != null) {
            tinted = SkinUtils.tintDrawable(tinted, buttonTint)
        }
        val button = connectButton
        if (tinted != null && button != null) {
            // The wrapped drawable gets the base drawable's minimum size as bounds before it is
            // set as the button background.
            tinted.setBounds(0, 0, baseDrawable.minimumWidth, baseDrawable.minimumHeight)
            button.background = tinted
            button.setTextColor(ThemeColors.titleColor)
        }
    }

    /**
     * Reads the stored maximal resolution for modeType. A reply such as "96000:24:1" sets
     * sampleRate "96000", bitDepth "24" and fixedValue "1", then applyCheckedState checks 96 kHz,
     * 24 bit and the switch, and turns sampleRate into "96".
     */
    fun loadDeviceResolution() {
        DeviceSettingAction.getOutputMaxCap(WAApplication.instance.backupDevice,modeType,
            object : NoOpCallback() {
                override fun onError2(e: Exception?) {
                    super.onError2(e)
                }

                override fun onSuccess7(result: Any?) {
                    super.onSuccess7(result)
                    if (result is HttpResult) {
                        val response = result.message
                        try {
                            val split = response.split(":")
                            // Replies with fewer than two fields are ignored and leave the current
                            // selection as it was; a missing third field passes "" so the switch
                            // is not changed.
                            if (split.size >= 2) {
                                sampleRate = split[0]
                                bitDepth = split[1]
                                var fixed = ""
                                if (split.size >= 3) {
                                    fixed = split[2]
                                    fixedValue = fixed
                                }
                                applyCheckedState(sampleRate, bitDepth, fixed)
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        // A non-HttpResult result is routed to onError2, which here only calls the
                        // base handler.
                        onError2(Exception("err"))
                    }
                }
            }
        )
    }

    /**
     * Runs after a touch on a rate or depth button: it copies the checked buttons into the fields,
     * shows them in the summary and writes them to the device straight away without closing the
     * page.
     */
    fun refreshResolutionLabel() {
        updateSummaryValues()
        var labelFormat = SkinUtils.getString("devicelist_Selected_output_resolution_________")
        if (modeType == RateBitSource.lineInMode()) {
            labelFormat = SkinUtils.getString("NewDeviceList_Selected_input_resolution________")
        }
        val text = String.format(labelFormat, "$bitDepth bits", "$sampleRate kHz")
        summaryLabel?.text = text
        // Line-in sends a 24-bit choice as "32"; for example 24 bit at 96 kHz on line-in goes out
        // as "96000:32:0" with the switch off.
        setSPDIFOutMaxCap(if (isLineInMode() && bitDepth == "24") "32" else bitDepth, sampleRate, false)
    }

    /**
     * Takes the device form of the values (rate in Hz, bits, fixed flag). The groups are cleared
     * only for a known rate, so an unknown rate keeps the current check; "32" is shown as 24 bit,
     * and any fixed value other than "1" or "0" leaves the switch alone.
     */
    fun applyCheckedState(hz: String, bit: String, fixed: String) {
        if (hz in listOf("44100", "48000", "88200", "96000", "176400", "192000")) {
            standardRateGroup?.clearCheck()
            highRateGroup?.clearCheck()
        }
        when (hz) {
            "44100" -> rate441Button?.isChecked = true
            "48000" -> rate48Button?.isChecked = true
            "88200" -> rate88Button?.isChecked = true
            "96000" -> rate96Button?.isChecked = true
            "176400" -> rate176Button?.isChecked = true
            "192000" -> rate192Button?.isChecked = true
        }
        when (bit) {
            "16" -> bit16Button?.isChecked = true
            "24", "32" -> {
                bit24Button?.isChecked = true
            }
        }
        when (fixed) {
            "1" -> fixedSwitch?.isChecked = true
            "0" -> fixedSwitch?.isChecked = false
        }
        updateSummaryValues()
    }

    /**
     * Only 44.1, 48, 96 and 192 kHz map to a value here; if none of them is checked sampleRate
     * keeps its previous value, and bitDepth likewise keeps its value when neither depth button is
     * checked.
     */
    fun updateSummaryValues() {
        if (rate441Button?.isChecked == true) {
            sampleRate = "44.1"
        } else if (rate48Button?.isChecked == true) {
            sampleRate = "48"
        } else if (rate96Button?.isChecked == true) {
            sampleRate = "96"
        } else if (rate192Button?.isChecked == true) {
            sampleRate = "192"
        }
        if (bit16Button?.isChecked == true) {
            bitDepth = "16"
        } else if (bit24Button?.isChecked == true) {
            bitDepth = "24"
        }
    }

    /**
     * Reads the buttons into locals that shadow the fields, with 48 kHz and 16 bit as defaults
     * when no listed button is checked.
     */
    fun submitSelection() {
        var sampleRate = "48"
        if (rate48Button?.isChecked == true) {
            sampleRate = "48"
        } else if (rate96Button?.isChecked == true) {
            sampleRate = "96"
        } else if (rate192Button?.isChecked == true) {
            sampleRate = "192"
        } else if (rate441Button?.isChecked == true) {
            // Sent as "44", which setSPDIFOutMaxCap turns into "44000" and then "44100".
            sampleRate = "44"
        }
        var bitDepth = "16"
        if (bit16Button?.isChecked == true) {
            bitDepth = "16"
        } else if (bit24Button?.isChecked == true) {
            bitDepth = "24"
            if (isLineInMode()) {
                bitDepth = "32"
            }
        }
        // Line-in saves and closes the page whether the write succeeds or fails; the other modes
        // open the test-audio page and start playback.
        if (modeType == RateBitSource.lineInMode()) {
            setSPDIFOutMaxCap(bitDepth, sampleRate, true)
        } else {
            playTestAudio(bitDepth, sampleRate)
        }
    }

    /**
     * Builds the device string by appending "000" to the rate: "48" becomes "48000"; "44" and
     * "44.1" become "44000" and "44.1000", and both are mapped to "44100". The result goes out as
     * "rate:bits:fixed".
     */
    private fun setSPDIFOutMaxCap(bitDepth: String, sampleRate: String, finishAfterSuccess: Boolean) {
        val device = WAApplication.instance.backupDevice

        var rate = "${sampleRate}000"
        if (rate == "44000" || rate == "44.1000") {
            rate = "44100"
        }
        // rate:bitDepth:fixed
        val channel = "$rate:$bitDepth:$fixedValue"
        AppLogger.log.e("Device-Setting","SetSpdifOutMaxCap parms:$channel")

        DeviceSettingAction.setOutputMaxCap(
            device, channel,modeType,
            object : NoOpCallback() {

                override fun onSuccess7(result: Any?) {
                    super.onSuccess7(result)
                    AppLogger.log.e("Device-Setting","SetSpdifOutMaxCap success")

                    // Listeners on the EventBus get "rate:bits" together with modeType; the fixed
                    // flag is not included.
                    val linkeMsg = SettingOptionEventMessageItem()
                    linkeMsg.type = "refresh_line-in_input_resolution"
                    linkeMsg.modeType = modeType
                    linkeMsg.message = "$rate:$bitDepth"
                    EventBus.getDefault().post(linkeMsg)

                    if (finishAfterSuccess) {
                        FragmentUtils.popTop(getActivity())
                    }
                }

                // A failure shows a "Failed" toast; when finishAfterSuccess is true the page is
                // still popped, so line-in saving always closes.
                override fun onError2(e: Exception?) {
                    super.onError2(e)
                    val failedString = SkinUtils.getString("Failed")
                    AppLogger.log.e("Device-Setting","SetSpdifOutMaxCap failed e:$e")
                    WAApplication.instance.showToast(getActivity(), true, failedString)
                    if (finishAfterSuccess) {
                        FragmentUtils.popTop(getActivity())
                    }
                }
            })
    }

    /**
     * Pushes the test page with the chosen format, the mode and the hideBackButton flag, then
     * sends a play command. For example bit "24" and hz "96" fill the URL's two slots in that
     * order.
     */
    fun playTestAudio(bit: String, hz: String) {
        val test = FragPlayTestAudio()
        test.setFormat(hz,bit,fixedValue)
        test.setMode(modeType)
        test.setTesting(hideBackButton)
        FragmentUtils.addFragment(requireActivity(), R.id.activity_container, test, true)
        // the speaker plays the test file of the chosen format
        DeviceSettingAction.setDeviceValue(WAApplication.instance.backupDevice, "play:" + testAudioUrl.format(bit, hz), NoOpCallback())
    }

    /**
     * Looks the id up in cview so that only a button that really ended up checked counts; requires
     * cview to be set.
     */
    fun isButtonChecked(checkedId: Int): Boolean {
        val btn = cview.findViewById<RadioButton>(checkedId)
        return btn != null && btn.isChecked
    }
    fun isLineInMode(): Boolean {
        return modeType == RateBitSource.lineInMode()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
