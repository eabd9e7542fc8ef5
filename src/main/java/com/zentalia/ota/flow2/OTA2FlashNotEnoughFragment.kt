/*
 * Shows an error screen saying the device is faulty, with a hint whose "contact us" phrase opens
 * FeedbackActivity and a Done button that calls proceedToNextStep. onCreateView inflates the
 * layout, then initView looks up the views and sets their texts, bindSlots attaches the click
 * handler and initUtils applies fonts, colours, icons and the header theme. That order matters
 * because bindSlots and applyStyles act on the view fields through safe calls, so before initView
 * they would silently do nothing.
 */
package com.zentalia.ota.flow2

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.ota.view.BaseOTAFragment
import com.skin.SkinUtils
import com.skin.font.LPFontUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.view.pagesmsccontent.FeedbackActivity
import config.ThemeColors

class OTA2FlashNotEnoughFragment : BaseOTAFragment() {
    private var rootView: View? = null
    private var errorImage: ImageView? = null
    private var errorText: TextView? = null
    private var errorHintText: TextView? = null
    private var doneButton: Button? = null

    /**
     * Sent to the feedback screen as the HW_Error_Device_UUID extra; the nested listener reads it
     * through getDeviceUuid because it holds only a fragment reference.
     */
    private var deviceUuid: String = ""

    fun getDeviceUuid(): String = deviceUuid

    override fun bindSlots() {
        doneButton?.setOnClickListener {
            proceedToNextStep()
        }
    }

    override fun initUtils() {
        // Fonts and colours set here apply to the views found in initView, so this must run after
        // it.
        applyStyles()
        setHeaderBackground(rootView)
        applyPageTheme(rootView)
    }

    override fun initView() {
        errorImage = rootView?.findViewById(R.id.img_error)
        errorText = rootView?.findViewById(R.id.tv_error)
        errorHintText = rootView?.findViewById(R.id.tv_error_hint)
        doneButton = rootView?.findViewById(R.id.btn_done)

        setHeaderTitle(rootView, SkinUtils.getString(""))
        errorText?.text = SkinUtils.getString("newadddevice_Device_is_faulty")

        // Only the contact phrase inside the longer message becomes a clickable span, drawn in the
        // link colour without underline; the listener receives the index of the tapped word in the
        // array given to setClickableWords.
        errorHintText?.let { hintText ->
            val sContact = SkinUtils.getString("NewDeviceList_contact_us")
            val sProfix = SkinUtils.getString("newadddevice_Your_device_is_faulty_and_won_t_update_to_the_latest_firmware__Please_contact_us_for_a_replacement_")
            val clickableTextBuilder = ClickableTextBuilder()
            clickableTextBuilder.setContent(sProfix)
            clickableTextBuilder.setUnderlineEnabled(false)
            clickableTextBuilder.setClickableWords(arrayOf(sContact), ThemeColors.linkTextColor)
            clickableTextBuilder.setLinkClickListener(FeedbackChoiceListener(hintText, this))
            hintText.text = clickableTextBuilder.build()
            // A transparent highlight keeps the tapped link from showing a coloured press
            // background.
            hintText.highlightColor = Color.TRANSPARENT
            hintText.setTextColor(ThemeColors.defaultTextColor)
            // getDimension returns pixels, so the size unit is set to pixels to match.
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
            // Without LinkMovementMethod, taps on the clickable span would not reach the listener.
            hintText.movementMethod = LinkMovementMethod.getInstance()
        }

        doneButton?.text = SkinUtils.getString("devicelist_Done")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_ota_2_flash_not_enough, null)
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    fun applyStyles() {
        LPFontUtils.getInstance().setTextFont(errorText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title)
        LPFontUtils.getInstance().setTextFont(errorHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().setTextFont(doneButton, LPFontUtils.LP_Enum_Text_Type.Text_Button)

        errorText?.setTextColor(ThemeColors.titleTextColor)
        errorHintText?.setTextColor(ThemeColors.bodyTextColor)

        // The layout's own image stays when no tinted drawable is returned.
        val bmpError = SkinUtils.getTintedDrawable("deviceaddflow_addfail_001_an_2", ThemeColors.iconTintColor)
        if(bmpError != null){
            errorImage?.setImageDrawable(bmpError)
        }

        val colorList = SkinUtils.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor)

        // The background is wrapped and tinted with a normal/pressed colour list; if the list is
        // null, the untinted wrapped drawable is used instead.
        val pressedDrawable = resources.getDrawable(R.drawable.btn_background)
        var drawableNew: Drawable? = SkinUtils.wrapDrawable(pressedDrawable)
        if (colorList != null) {
            drawableNew = SkinUtils.tintDrawable(drawableNew, colorList)
        }
        if (drawableNew != null) {
            // Bounds are set to the drawable's minimum size before it becomes the button
            // background.
            drawableNew.setBounds(0, 0, drawableNew.getMinimumWidth(), drawableNew.getMinimumHeight())
            doneButton?.setBackground(drawableNew)
            doneButton?.setTextColor(ThemeColors.buttonTextColor)
        }
    }

    // Opens the feedback screen when the "contact us" link is tapped
    private class FeedbackChoiceListener(private val view: TextView, private val fragment: OTA2FlashNotEnoughFragment) : ClickableTextBuilder.LinkClickListener {
        override fun onOptionSelected(index: Int) {
            // Index 0 is the contact phrase, the only word passed to setClickableWords.
            if (index == 0) {
                val intent = Intent(view.context, FeedbackActivity::class.java)
                intent.putExtra("HW_Error_Device_UUID", fragment.getDeviceUuid())
                view.context.startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
