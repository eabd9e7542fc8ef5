/*
 * Shows a settings screen with the usage-report switch for the device held in dataFragInfo, and
 * lets the user change that setting. onCreateView inflates the layout, then runs initView,
 * bindSlots and initUtils in that order. initView finds and styles the views, bindSlots sets the
 * switch from devStatus.cast_usage_report and then attaches its listener, and initUtils applies
 * the theme. When the user toggles the switch, the new value is written into devStatus first and
 * then sent through DeviceSettingAction. The shared callback undoes both the stored value and the
 * switch if the request fails. The back and Done buttons both pop this fragment.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.skin.SkinUtils
import config.ThemeColors

class FragChromecastHelpCastEnable : FragChromecastBase() {
    private var header: View? = null
    private var backButton: Button? = null

    private var logoImage: ImageView? = null
    private var titleLabel: TextView? = null
    private var descriptionLabel: TextView? = null
    private var reportLabel: TextView? = null
    private var accountLabel: TextView? = null
    private var homeAppLabel: TextView? = null
    private var onOffSwitch: Switch? = null
    private var onOffLayout: LinearLayout? = null
    private var enableButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so layout attributes on its root are not
        // resolved against container. cview must be assigned before initView, because every view
        // is looked up from it.
        cview = inflater.inflate(R.layout.frag_chromecast_help_cast_enable, null)
        // The order matters: bindSlots reads onOffSwitch and the buttons, which initView fills in.
        // If bindSlots ran first, it would find nulls and attach no listeners.
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        super.initView()
        header = cview?.findViewById(R.id.vheader)
        backButton = cview?.findViewById(R.id.vback)
        logoImage = cview?.findViewById(R.id.iv_logo)
        titleLabel = cview?.findViewById(R.id.tv_label_1)
        descriptionLabel = cview?.findViewById(R.id.tv_label_2)
        reportLabel = cview?.findViewById(R.id.tv_label_3)
        accountLabel = cview?.findViewById(R.id.tv_label_4)
        homeAppLabel = cview?.findViewById(R.id.tv_label_5)
        onOffLayout = cview?.findViewById(R.id.onoff_layout)
        onOffSwitch = cview?.findViewById(R.id.vonoff)
        enableButton = cview?.findViewById(R.id.btn_enable)

        logoImage?.setImageDrawable(SkinUtils.getDrawable("icon_chromecast_built_in_logo"))

        titleLabel?.run {
            text = SkinUtils.getString("NewDeviceList_Help_Improve_Chromecast_built_in")
            setTextColor(ThemeColors.sectionColor)
        }

        descriptionLabel?.run {
            text = SkinUtils.getString("NewDeviceList_Cast_is_enabled_")
            setTextColor(ThemeColors.sectionColor)
        }

        reportLabel?.run {
            text = SkinUtils.getString("NewDeviceList_Send_device_usage_and_crash_reports_to_Google")
            setTextColor(ThemeColors.sectionColor)
        }

        accountLabel?.run {
            text = SkinUtils.getString("NewDeviceList_This_selection_does_not_affect_your_Google_Account_controls_at__my_account__google_com")
            setTextColor(ThemeColors.sectionColor)
            alpha = 0.75f
        }

        // The app name is used twice: it is part of the sentence and it is the single clickable
        // word. The listener's index 0 matches that one entry in the array passed to
        // setClickableWords.
        SkinUtils.getString("NewDeviceList_Google_Home_App").also { appName ->
            homeAppLabel?.run {
                text = ClickableTextBuilder().run {
                    setContent(SkinUtils.getString("NewDeviceList_Set_up_voice_control_and_multiroom_in_the_Google_Home_App_"))
                    setUnderline(false)
                    setClickableWords(arrayOf(appName), ThemeColors.sliderColor)
                    setOnLinkClickListener(object : ClickableTextBuilder.LinkClickListener {
                        override fun onLinkClick(i: Int) {
                            if (i == 0) {
                                launchCastApp()
                            }
                        }
                    })
                    build()
                }
                // A transparent highlight stops the default tap highlight from flashing over the
                // link text.
                highlightColor = Color.TRANSPARENT
                setTextColor(ThemeColors.cardBackgroundColor)
                alpha = 0.75f
                setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
                // Without LinkMovementMethod, the clickable spans built above would never receive
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // The thumb uses a fixed resource, and the track is tinted from secondaryTextColor and
        // accentColor. If no color state list is produced, the track stays untinted. If the track
        // drawable is null, the switch keeps its default track.
        onOffSwitch?.let { onOff ->
            onOff.background = null
            var thumbTintColor = ThemeColors.accentColor
            onOff.setThumbResource(R.drawable.global_switch_thumb)
            var trackDrawable: Drawable? = SkinUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track")
            val trackColorStateList: ColorStateList? =
                SkinUtils.createSwitchColorStateList(
                    ThemeColors.secondaryTextColor,
                    thumbTintColor
                )
            if (trackColorStateList != null) {
                trackDrawable = SkinUtils.tintDrawable(trackDrawable, trackColorStateList)
            }
            if (trackDrawable != null) {
                onOff.trackDrawable = trackDrawable
            }
        }
        // This gives the switch row a rounded, faintly tinted panel; its corner radius comes from
        // R.dimen.width_10.
        onOffLayout?.background = createRoundedBackground()

        enableButton?.text = SkinUtils.getString("devicelist_Done")
    }

    private fun createRoundedBackground(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(SkinUtils.colorWithAlpha(0.04f, ThemeColors.sectionColor))
            cornerRadius = WAApplication.appResources.getDimension(R.dimen.width_10)
        }
    }

    override fun bindSlots() {
        super.bindSlots()
        backButton?.setOnClickListener {
            onBackKeyDown()
        }
        enableButton?.setOnClickListener {
            onBackKeyDown()
        }

        // A null deviceItem or devStatus, or any value other than 1, leaves the switch unchecked.
        val deviceSettings = dataFragInfo?.deviceItem?.devStatus
        // The checked state is set before the listener is attached, so this first sync does not
        // send a request.
        onOffSwitch?.isChecked = deviceSettings?.cast_usage_report == 1
        onOffSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                setUsageReport(isChecked)
            }
        }
    }

    override fun initUtils() {
        super.initUtils()

        applyThemeBackground(header)

        // The Done button gets a tinted background built from a color state list for progressColor
        // and borderColor.
        enableButton?.run {
            background = SkinUtils.tintDrawable(
                SkinUtils.wrapDrawable(WAApplication.instance.resources.getDrawable(R.drawable.btn_background)),
                SkinUtils.createButtonColorStateList(
                    ThemeColors.progressColor,
                    ThemeColors.borderColor
                )
            )
            setTextColor(ThemeColors.titleColor)
        }
    }


    /**
     * Launches the app named in getCastAppIntent when it can be launched. Because also returns the
     * non-null intent, the elvis branch runs only when getCastAppIntent returns null. That branch
     * opens the app's store listing with a VIEW intent, and any exception, such as no activity
     * handling the URL, is caught and printed.
     */
    private fun launchCastApp() {
        getCastAppIntent()?.also {
            activity?.startActivity(it)
        } ?: let {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app")
                activity?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity; that null sends launchCastApp to the store link.
     */
    private fun getCastAppIntent(): Intent? {
        return WAApplication.instance.applicationContext.packageManager
            .getLaunchIntentForPackage("com.google.android.apps.chromecast.app")
    }

    // Slot
    override fun onBackKeyDown() {
        super.onBackKeyDown()
        // Both the back button and the Done button arrive here, so either one removes this
        // fragment from the top of the stack.
        FragmentUtils.popTop(activity)
    }

    /**
     * One callback is shared by the enable and disable requests. A success only logs; a failure
     * restores the switch and cast_usage_report, shows a toast and logs.
     */
    private val usageReportCallback = object : NoOpCallback() {
        override fun onSuccess7(paramObject: Any?) {
            super.onSuccess7(paramObject)
            dismissLoadingView()
            val message = (paramObject as? HttpResult)?.body ?: ""
            AppLogger.appLog.e("Device-Setting", "setUsageReport:Success: $message")
        }

        override fun onError2(localException: Exception?) {
            super.onError2(localException)
            dismissLoadingView()
            // The request did not change the device, so undo the value set before it was sent.
            val status = dataFragInfo?.deviceItem?.devStatus
            if (status != null) {
                // The stored value is flipped rather than re-read. For example, if the user turns
                // the switch on, setUsageReport stores 1; a failure flips it to 0 and the switch
                // is unchecked again. If status is null, the switch simply ends up unchecked.
                status.cast_usage_report = if (status.cast_usage_report == 1) 0 else 1
            }
            onOffSwitch?.isChecked = status?.cast_usage_report == 1
            WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Fail"))
            AppLogger.appLog.e("Device-Setting", "setUsageReport:Failed: ${localException?.localizedMessage}")
        }
    }

    /**
     * The new value is written into devStatus before the request, so the local state matches the
     * switch right away. usageReportCallback reverts it only if the request fails.
     */
    private fun setUsageReport(enable: Boolean) {
        showLoadingView()
        if (enable) {
            dataFragInfo?.deviceItem?.devStatus?.cast_usage_report = 1
            DeviceSettingAction.enableCastUsageReport(dataFragInfo?.deviceItem, usageReportCallback)
        } else {
            dataFragInfo?.deviceItem?.devStatus?.cast_usage_report = 0
            DeviceSettingAction.disableCastUsageReport(dataFragInfo?.deviceItem, usageReportCallback)
        }
    }
}
