/*
 * Edits the frequency, gain and Q of one parametric EQ band held in a WPEQInfo. Each value has an
 * EditText between step-down and step-up buttons, and its bounds come from getItemInfo, which
 * builds a new PEQItemInfo on each call. EqValueWatcher filters typed text and turns the step
 * buttons on or off, and each step reports its value through onValueChanged. The WPEQInfo is
 * written back only on dismiss, where readValue clamps each field before onInfoUpdated receives
 * the same object. The listener has to be set before the dialog is dismissed for that update to be
 * delivered.
 */
package com.galsaza.view.dlg

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQItemType
import com.galsaza.view.pagesdevcenter.equalizersettings.model.PEQItemInfo
import com.galsaza.view.pagesdevcenter.equalizersettings.model.WPEQInfo
import config.ThemeColors
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 文件用途: PEQ 项（频率、增益、Q值）设置弹窗
 */
class EqItemDialog(
    private val context: Context,
    private val eqInfo: WPEQInfo
) : Dialog(context, R.style.CustomDialog) {

    /**
     * onValueChanged fires only from the step buttons and gets an unrounded double string.
     * onInfoUpdated fires once per dismiss.
     */
    interface EqItemListener {
        fun onValueChanged(value: String, viewtype: EQItemType)
        fun onInfoUpdated(info: WPEQInfo)
    }

    private var freqInput: EditText? = null
    private var freqUp: ImageView? = null
    private var freqDown: ImageView? = null

    private var qInput: EditText? = null
    private var qUp: ImageView? = null
    private var qDown: ImageView? = null

    private var gainInput: EditText? = null
    private var gainUp: ImageView? = null
    private var gainDown: ImageView? = null

    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var freqTitle: TextView? = null
    private var gainTitle: TextView? = null
    private var qTitle: TextView? = null
    private var listener: EqItemListener? = null

    init {
        val dialogWindow = window!!
        // requestFeature has to run before setContentView or Android throws, which is why it comes
        // before inflation.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE)
        // A ColorDrawable with no colour is transparent, so only the layout's own background
        // shows.
        dialogWindow.setBackgroundDrawable(ColorDrawable())
        setCanceledOnTouchOutside(false)
        val view = LayoutInflater.from(context).inflate(R.layout.dlg_set_eq_item, null)
        setContentView(view)
        bindViews(view)
    }

    @SuppressLint("SetTextI18n")
    fun bindViews(root: View) {
        closeButton = root.findViewById(R.id.iv_close)
        titleView = root.findViewById(R.id.tv_title)
        freqTitle = root.findViewById(R.id.tv_title_freq)
        freqDown = root.findViewById(R.id.iv_down_freq)
        freqInput = root.findViewById(R.id.ed_value_freq)
        freqUp = root.findViewById(R.id.iv_up_freq)
        gainTitle = root.findViewById(R.id.tv_title_gain)
        gainDown = root.findViewById(R.id.iv_down_gain)
        gainInput = root.findViewById(R.id.ed_value_gain)
        gainUp = root.findViewById(R.id.iv_up_gain)
        qTitle = root.findViewById(R.id.tv_title_q)
        qDown = root.findViewById(R.id.iv_down_q)
        qInput = root.findViewById(R.id.ed_value_q)
        qUp = root.findViewById(R.id.iv_up_q)

        closeButton?.setOnClickListener { dismiss() }

        // The band number is 1-based, so index 2 is shown as "3" followed by the type.
        titleView?.text = "${eqInfo.index + 1} ${eqInfo.type}"
        titleView?.setTextColor(ThemeColors.sectionColor)
        freqTitle?.text = SkinUtils.getString("light_freq____")
        freqTitle?.setTextColor(ThemeColors.sectionColor)
        gainTitle?.text = SkinUtils.getString("light_gain____")
        gainTitle?.setTextColor(ThemeColors.sectionColor)
        qTitle?.text = SkinUtils.getString("light_q_factor____")
        qTitle?.setTextColor(ThemeColors.sectionColor)

        // Each field gets its step buttons and input handling. bindValueInput also writes the
        // field's starting value, which triggers the watcher once.
        bindDownButton(freqDown, freqInput, EQItemType.Freq)
        bindDownButton(qDown, qInput, EQItemType.Q)
        bindDownButton(gainDown, gainInput, EQItemType.Gain)
        bindUpButton(freqUp, freqInput, EQItemType.Freq)
        bindUpButton(gainUp, gainInput, EQItemType.Gain)
        bindUpButton(qUp, qInput, EQItemType.Q)
        bindValueInput(qInput, qDown, qUp, EQItemType.Q)
        bindValueInput(gainInput, gainDown, gainUp, EQItemType.Gain)
        bindValueInput(freqInput, freqDown, freqUp, EQItemType.Freq)

        // Runs for the close button, IME Done and any other dismissal. If any step throws, the
        // exception is logged and onInfoUpdated is not called.
        setOnDismissListener {
            try {
                com.galsaza.action.log.AppLogger.appLog.error("MUZO-UI", "SetEQDismiss")
                eqInfo.q = readValue(EQItemType.Q)
                eqInfo.gain = readValue(EQItemType.Gain)
                eqInfo.frequency = readValue(EQItemType.Freq)
                listener?.onInfoUpdated(eqInfo)
            } catch (e: Exception) {
                com.galsaza.action.log.AppLogger.appLog.error("MUZO-UI", "SetEQDismiss e:$e")
                e.printStackTrace()
            }
        }
    }

    fun bindDownButton(button: ImageView?, input: EditText?, viewtype: EQItemType) {
        button?.setOnClickListener {
            // Empty or non-numeric text makes the tap do nothing.
            val currentValue = input?.text?.let {
                if (it.isNotEmpty()) it.toString().toDoubleOrNull() else null
            } ?: return@setOnClickListener
            val itemInfo = getItemInfo(viewtype)
            // Frequency steps by 10 above 1000 and by 1 at or below it, while gain and Q step by
            // 0.1. For example, 1005 goes down to 995, but 1000 goes down to 999.
            itemInfo.steplen = if (viewtype == EQItemType.Freq) {
                if (currentValue > 1000) 10.0 else 1.0
            } else {
                0.1
            }
            var newValue = currentValue - itemInfo.steplen
            // Reaching or passing the minimum snaps to it and disables this button. The watcher
            // turns it back on once the text rises above the minimum.
            if (newValue <= itemInfo.valueMin) {
                newValue = itemInfo.valueMin
                button.isEnabled = false
            }
            // Here the text is set before the listener is told, while the up handler does the
            // reverse.
            setFormattedText(input, newValue.toString(), viewtype)
            listener?.onValueChanged(newValue.toString(), viewtype)
        }
    }

    fun bindUpButton(button: ImageView?, input: EditText?, viewtype: EQItemType) {
        button?.setOnClickListener {
            val currentText = input?.text ?: return@setOnClickListener
            if (currentText.isEmpty()) return@setOnClickListener
            val itemInfo = getItemInfo(viewtype)
            val currentValue = currentText.toString().toDoubleOrNull() ?: return@setOnClickListener
            itemInfo.steplen = if (viewtype == EQItemType.Freq) {
                if (currentValue > 1000) 10.0 else 1.0
            } else {
                0.1
            }
            var newValue = currentValue + itemInfo.steplen
            // A step that lands on or past valueMax is replaced by valueMax, and the button is
            // disabled.
            if (newValue >= itemInfo.valueMax) {
                newValue = itemInfo.valueMax
                button.isEnabled = false
            }
            // The listener gets the raw sum: 0.2 + 0.1 is sent as "0.30000000000000004", while the
            // field shows "0.3".
            listener?.onValueChanged(newValue.toString(), viewtype)
            setFormattedText(input, newValue.toString(), viewtype)
        }
    }

    fun bindValueInput(
        input: EditText?,
        downButton: ImageView?,
        upButton: ImageView?,
        viewtype: EQItemType
    ) {
        if (input == null) return
        val itemInfo = getItemInfo(viewtype)
        showValue(itemInfo.nowValue, input, viewtype)
        input.setTextColor(ThemeColors.sectionColor)
        // The watcher allows two decimals for all three fields, while showValue and
        // setFormattedText round frequency and gain to one.
        input.addTextChangedListener(EqValueWatcher(input, itemInfo, 2, this, viewtype, downButton, upButton))
        // On focus loss, the text is replaced by its clamped value.
        input.onFocusChangeListener = EqFocusListener(input, itemInfo)
        // Returning false lets the editor's default handling run after Done has dismissed the
        // dialog.
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dismiss()
            }
            false
        }
    }

    /**
     * Q shows two decimals and the others one, rounded HALF_UP. For example, Q 0.7 shows "0.70"
     * and frequency 1000 shows "1000.0".
     */
    fun showValue(value: Double, view: EditText, viewtype: EQItemType) {
        val scale = if (viewtype == EQItemType.Q) 2 else 1
        val formatted = BigDecimal(value).setScale(scale, RoundingMode.HALF_UP)
        view.setText(formatted.toString())
    }

    fun setListener(listener: EqItemListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * BigDecimal(String) throws on non-numeric text. The callers pass Double.toString output.
     */
    fun setFormattedText(text: EditText?, value: String, viewtype: EQItemType) {
        val scale = if (viewtype == EQItemType.Q) 2 else 1
        val formatted = BigDecimal(value).setScale(scale, RoundingMode.HALF_UP)
        text?.setText(formatted.toString())
    }

    /**
     * Empty or unparsable text reads as 0.0, and any value outside the field's bounds is replaced
     * by the nearer bound.
     */
    fun readValue(viewtype: EQItemType): Double {
        val itemInfo = getItemInfo(viewtype)
        val text = when (viewtype) {
            EQItemType.Freq -> freqInput
            EQItemType.Gain -> gainInput
            EQItemType.Q -> qInput
        }
        var value = text?.text?.let { if (it.isNotEmpty()) it.toString().toDoubleOrNull() ?: 0.0 else 0.0 } ?: 0.0
        if (value < itemInfo.valueMin) {
            value = itemInfo.valueMin
        } else if (value > itemInfo.valueMax) {
            value = itemInfo.valueMax
        }
        return value
    }

    /**
     * Each call returns a new object, so the steplen set by a step handler is not kept between
     * taps. The watcher and focus listener keep the instance made at bind time, whose nowValue
     * does not follow later edits.
     */
    fun getItemInfo(viewtype: EQItemType): PEQItemInfo {
        return when (viewtype) {
            EQItemType.Freq -> PEQItemInfo(22000.0, 10.0, eqInfo.frequency, 1.0)
            EQItemType.Gain -> PEQItemInfo(12.0, -12.0, eqInfo.gain, 0.1)
            EQItemType.Q -> PEQItemInfo(24.0, 0.1, eqInfo.q, 0.1)
        }
    }

    /**
     * Replaces the text with a Double.toString form, so "5" becomes "5.0" even for fields that
     * otherwise show different decimals. That setText also passes through the watcher.
     */
    private class EqFocusListener(
        private val text: EditText,
        private val info: PEQItemInfo
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(p0: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                val value = text.text?.let { if (it.isNotEmpty()) it.toString().toDoubleOrNull() ?: 0.0 else 0.0 } ?: 0.0
                if (value < info.valueMin) {
                    text.setText(info.valueMin.toString())
                } else if (value > info.valueMax) {
                    text.setText(info.valueMax.toString())
                } else {
                    text.setText(value.toString())
                }
            }
        }
    }

    /**
     * Runs on every text change, including its own setText calls and those from the step buttons
     * and showValue. Each correction re-enters onTextChanged, which then checks the corrected text
     * again.
     */
    private class EqValueWatcher(
        private val text: EditText,
        private val info: PEQItemInfo,
        private val decimals: Int,
        private val dialog: EqItemDialog,
        private val viewtype: EQItemType,
        private val downButton: ImageView?,
        private val upButton: ImageView?
    ) : TextWatcher {

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            p0?.let {
                var sequence: CharSequence = it
                val rawText = it.toString()
                // Text that does not parse, such as "" or "-", counts as 0.0 when setting the
                // button states.
                val value = rawText.toFloatOrNull()?.toDouble() ?: 0.0

                if (value <= info.valueMin) {
                    downButton?.isEnabled = false
                } else if (value > info.valueMin) {
                    downButton?.isEnabled = true
                }

                if (value < info.valueMax) {
                    upButton?.isEnabled = true
                } else if (value >= info.valueMax) {
                    upButton?.isEnabled = false
                }

                // 限制小数位数
                if (rawText.contains(".")) {
                    // With decimals 2, "1.234" is cut to "1.23" and the cursor moves to the end.
                    if (sequence.length - 1 - rawText.indexOf(".") > decimals) {
                        sequence = rawText.subSequence(0, rawText.indexOf(".") + decimals + 1)
                        text.setText(sequence)
                        text.setSelection(sequence.length)
                    }
                }

                // A lone "." becomes "0." with the cursor after the dot.
                if (rawText.trim() == ".") {
                    sequence = "0$sequence"
                    text.setText(sequence)
                    text.setSelection(2)
                }

                // 去掉前导0
                if (rawText.startsWith("0") && rawText.trim().length > 1) {
                    val next = rawText.substring(1, 2)
                    if (next != ".") {
                        val trimmed = sequence.subSequence(1, sequence.length)
                        text.setText(trimmed)
                        text.setSelection(trimmed.length)
                    }
                }
            }
        }

        override fun afterTextChanged(p0: Editable?) {}
    }
}
