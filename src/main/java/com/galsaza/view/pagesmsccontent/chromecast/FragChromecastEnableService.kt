/*
 * Shows a Chromecast opt-in page whose text and button labels depend on whether dataFragInfo marks
 * setup or settings. onCreateView inflates the layout, then initView finds the views and fills
 * their text, bindSlots wires the clicks and initUtils applies theme colors; bindSlots and
 * initUtils use the fields that initView sets, so they must run after it. Accepting sends
 * DeviceSettingAction.enableCast, and only on success sets cast_enable to 1 and pushes
 * FragChromecastImprove with the same dataFragInfo. Declining sets cast_enable to 0 at once, fires
 * the disable request without waiting for it, and calls openExploreOrExit.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DataFragInfo
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ProjectConfigLoader
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragChromecastEnableService : FragChromecastBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against container; cview is kept so initView can look up the child views.
        cview = inflater.inflate(R.layout.frag_chromecast_enable_service, null)
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindSlots() {
        super.bindSlots()
        enableButton?.setOnClickListener { enableCast() }
        ViewUtils2.setClickListener(laterButton) { disableCast() }
        backButton?.setOnClickListener { onBackKeyDown() }
    }

    private fun openImproveFragment() {
        val fragment = FragChromecastImprove()
        // The next page gets this same dataFragInfo object, so it sees the cast_enable value
        // written on success.
        fragment.dataFragInfo = dataFragInfo
        // With no frameId nothing is pushed, and the user stays on this page after the loading
        // view is dismissed.
        dataFragInfo?.frameId?.let { frameId ->
            FragmentUtils.addFragment(activity, frameId, fragment, true)
        }
    }

    private fun enableCast() {
        // Without a device there is nothing to enable, so the tap does nothing and no loading view
        // appears.
        if (dataFragInfo == null || dataFragInfo?.deviceItem == null) return
        showLoadingView()
        DeviceSettingAction.enableCast(dataFragInfo?.deviceItem, object: NoOpCallback(){
            override fun onSuccess7(obj: Any?) {
                super.onSuccess7(obj)
                dismissLoadingView()
                // The local status changes only after the server reports success, so a failed
                // request leaves cast_enable as it was.
                dataFragInfo?.deviceItem?.devStatus?.cast_enable = 1
                // The message is read only from an HttpResult; any other result is logged with
                // empty text.
                val successText = if (obj is HttpResult) obj.message else ""
                AppLogger.appLog.e("Device-Setting", "setEnableCast:Success: $successText")
                openImproveFragment()
            }

            override fun onError2(e: Exception?) {
                super.onError2(e)
                dismissLoadingView()
                // On failure the page stays open, so the user can tap again to retry.
                WAApplication.Instance.showToast(activity, true, SkinUtils.getString("content_Fail"))
                AppLogger.appLog.e("Device-Setting", "setEnableCast:Failed: ${e?.localizedMessage}")
            }
        })
    }

    private fun disableCast() {
        // The local status is set before the request's result is known, and DisableCastCallback
        // only logs, so a failed request does not restore it.
        dataFragInfo?.deviceItem?.devStatus?.cast_enable = 0
        DeviceSettingAction.disableCast(dataFragInfo?.deviceItem, DisableCastCallback())
        // Navigation goes ahead at once and does not wait for the disable request.
        openExploreOrExit()
    }

    override fun onBackKeyDown() {
        super.onBackKeyDown()
        // Opened from settings: just close; during setup: decline and move on
        if(dataFragInfo?.type == DataFragInfo.typeSettings()){
            FragmentUtils.popTop(activity)
        }else{
            disableCast()
        }
    }

    /**
     * Logs the outcome of the disable request and touches no views or fragment state.
     */
    class DisableCastCallback internal constructor() : NoOpCallback() {
        override fun onSuccess7(obj: Any?) {
            super.onSuccess7(obj)
            val successText = if (obj is HttpResult) obj.message else ""
            AppLogger.appLog.e("Device-Setting", "setDisableCast:Success: $successText")
        }

        override fun onError2(e: Exception?) {
            super.onError2(e)
            AppLogger.appLog.e("Device-Setting", "setDisableCast:Failed: ${e?.localizedMessage}")
        }
    }

    private fun openUrl(url: String?) {
        // A null or empty URL, for example a missing config key, is ignored. Nothing opens if the
        // fragment has no activity.
        if (TextUtils.isEmpty(url)) return
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        activity?.startActivity(intent)
    }

    override fun initView() {
        super.initView()
        headerView = cview?.findViewById(R.id.vheader)
        backButton = cview?.findViewById(R.id.vback)
        logoView = cview?.findViewById(R.id.iv_logo)
        titleView = cview?.findViewById(R.id.tv_label_1)
        subtitleView = cview?.findViewById(R.id.tv_label_2)
        enableButton = cview?.findViewById(R.id.btn_enable)
        laterButton = cview?.findViewById(R.id.btn_later)

        logoView?.setImageDrawable(SkinUtils.loadDrawable("icon_chromecast_built_in_logo"))
        titleView?.apply {
            if (dataFragInfo?.type == DataFragInfo.typeSetup()) {
                // If the type is neither setup nor settings, the title keeps whatever text the
                // layout gives it.
                text = SkinUtils.getString("NewDeviceList_Stream_the_music_you_love_using_your_favorite_apps_on_your_phone__tablet__or_laptop_to_this_device_")
            }else if(dataFragInfo?.type == DataFragInfo.typeSettings()){
                // Swap the sample model name in the text for this device's model name
                text = SkinUtils.getString("NewDeviceList_Stream_music_from_hundreds_of_apps_to_your_WiiM_Pro_via_Chromecast_built_in_")
                    .replace("WiiM Pro", DeviceResourceUtil.findDeviceInfo(dataFragInfo?.deviceItem?.project)?.name ?: "", true)
            }
            setTextColor(ThemeColors.sectionColor)
        }

        enableButton?.apply {
            if (dataFragInfo?.type == DataFragInfo.typeSetup()) {
                text = SkinUtils.getString("NewDeviceList_Accept")
            }else if(dataFragInfo?.type == DataFragInfo.typeSettings()){
                text = SkinUtils.getString("NewDeviceList_Enable_Service")
            }
        }

        laterButton?.apply {
            if (dataFragInfo?.type == DataFragInfo.typeSetup()) {
                text = SkinUtils.getString("NewDeviceList_Skip")
            }else if(dataFragInfo?.type == DataFragInfo.typeSettings()){
                text = SkinUtils.getString("NewDeviceList_Later")
            }
        }

        subtitleView?.apply {
            val terms = SkinUtils.getString("NewDeviceList_Google_Terms_of_Service")
            val privacy = SkinUtils.getString("NewDeviceList_Google_Privacy_Policy")
            // For any type other than setup or settings the subtitle text is empty, so no links
            // can be shown.
            val content = when (dataFragInfo?.type) {
                DataFragInfo.typeSetup() -> SkinUtils.getString("NewDeviceList_By_clicking___Accept___below__you_are_indicating_your_agreement_to_the_Google_Terms_of_Service_and_G")
                DataFragInfo.typeSettings() -> SkinUtils.getString("NewDeviceList_By_clicking___Enable_Service___below__you_are_indicating_your_agreement_to_the_Google_Terms_of_servi")
                else -> ""
            }
            val builder = ClickableTextBuilder().apply {
                setText(content)
                setLinkUnderline(false)
                // Index 0 in the click listener below opens the terms URL and index 1 opens the
                // privacy URL, matching the order of terms and privacy in this array.
                setLinkColors(arrayOf(terms, privacy), ThemeColors.sliderColor)
                setLinkClickListener { which ->
                    when(which){
                        0 -> {
                            openUrl(ProjectConfigLoader.getInstance().getValue("google_terms_service_url"))
                        }
                        1 -> {
                            openUrl(ProjectConfigLoader.getInstance().getValue("google_privacy_policy_url"))
                        }
                    }
                }
            }
            text = builder.build()
            // A transparent highlight stops a tapped link from showing a colored block behind it.
            highlightColor = Color.TRANSPARENT
            setTextColor(ThemeColors.cardBackgroundColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
            // LinkMovementMethod lets the TextView pass taps on to the clickable spans; without it
            // the links would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * These views are set in initView and stay null if the layout lacks the id; every use goes
     * through a safe call.
     */
    private var headerView: View? = null
    private var backButton: Button? = null
    private var logoView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var enableButton: Button? = null
    private var laterButton: Button? = null

    override fun initUtils() {
        super.initUtils()
        applyThemeBackground(headerView)
        enableButton?.apply {
            background = SkinUtils.applyTint(SkinUtils.mutateDrawable(WAApplication.Instance.resources.getDrawable(R.drawable.btn_background)), SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor))
            setTextColor(ThemeColors.titleColor)
        }
        laterButton?.apply {
            // Clearing the background leaves the later/skip button as plain tinted text beside the
            // filled enable button.
            background = null
            setTextColor(ThemeColors.sliderColor)
        }
    }
}
