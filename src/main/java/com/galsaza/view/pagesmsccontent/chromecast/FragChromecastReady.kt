/*
 * Shows the final setup page saying the device's built-in casting is ready, with a device-specific
 * logo and a description whose inline link opens the cast companion app. onCreateView inflates the
 * layout, then runs initView, bindSlots and initUtils in that order, because the last two read the
 * view fields that initView fills. The OK button defers to openExploreOrExit from the base class,
 * and the back button pops the top fragment. The shared dataFragInfo, set by the page that opens
 * this one, supplies the device project, module colour and name used for the logo and text.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragChromecastReady : FragChromecastBase() {
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleLabel: TextView? = null
    private var descriptionLabel: TextView? = null
    private var logoImage: ImageView? = null
    private var okButton: Button? = null

    /**
     * Confirming only calls the base class's openExploreOrExit; this page adds no step of its own.
     */
    private fun confirmReady() {
        openExploreOrExit()
    }


    private fun openCastApp() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, so the Elvis branch builds a VIEW intent for the store page and
        // returns early; the launch below runs only when the app is installed.
        val intent: Intent = getCastLaunchIntent() ?: run {
            //跳转到Google Play中的应用页面
            val homeUrl: String = "https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app"
            val intent = Intent()
            intent.action=Intent.ACTION_VIEW
            intent.data= Uri.parse(homeUrl)
            activity?.startActivity(intent)
            return
        }
        // activity is null once the fragment is detached, and then the safe call does nothing.
        activity?.startActivity(intent)
    }

    /**
     * Uses the application context's package manager, so the lookup does not depend on this
     * fragment being attached.
     */
    private fun getCastLaunchIntent(): Intent? {
        //获取具有指定包名的清单文件的Activity
        return WAApplication.me.applicationContext.packageManager.getLaunchIntentForPackage("com.google.android.apps.chromecast.app")
    }

    override fun bindSlots() {
        super.bindSlots()
        this.backButton?.setOnClickListener { onBackKeyDown() }
        this.okButton?.setOnClickListener { confirmReady() }
    }

    override fun initUtils() {
        super.initUtils()
        // Runs after initView, so headerView is already bound when the theme background is
        // applied.
        applyThemeBackground(this.headerView)

        okButton?.let { button ->
            val buttonDrawable = WAApplication.me.resources.getDrawable(R.drawable.btn_background)
            // The drawable is wrapped before tinting, and the tint is a colour state list built
            // from the progress and border theme colours.
            button.background = SkinResourcesUtils.tintDrawable(SkinResourcesUtils.wrapDrawable(buttonDrawable),
                SkinResourcesUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor))
            button.setTextColor(ThemeColors.titleColor)
        }
    }

    override fun initView() {
        super.initView()

        headerView = cview?.findViewById(R.id.vheader)
        backButton = cview?.findViewById(R.id.vback)
        logoImage = cview?.findViewById(R.id.iv_logo)
        titleLabel = cview?.findViewById(R.id.tv_label_1)
        descriptionLabel = cview?.findViewById(R.id.tv_label_2)
        okButton = cview?.findViewById(R.id.btn_yes)

        logoImage?.let { iv ->
            val deviceInfo = DeviceResourceUtil.findImageByColor(this.dataFragInfo?.deviceItem?.project, this.dataFragInfo?.deviceItem?.devStatus?.ModuleColorNumber)
            val logoName = deviceInfo?.chromecast_info?.built_in_cast_to_ready
            iv.setImageDrawable(SkinResourcesUtils.getDrawableByName(logoName))
        }
        titleLabel?.let { label ->
            label.text = SkinResourcesUtils.getStringByKey("NewDeviceList_Chromecast_built_in_is_Ready")
            label.setTextColor(ThemeColors.sectionColor)
        }
        descriptionLabel?.let { label ->
            var keyStr: String = SkinResourcesUtils.getStringByKey("NewDeviceList_Google_Home_App___")
            var str: String = SkinResourcesUtils.getStringByKey("NewDeviceList_Now_you_can_stream_music_to_your_WiiM_Pro_via_Chromecast_built_in__Learn_more_from_Google_Home_App__")
            // The localized sentence carries a format placeholder that receives the link label,
            // so, for a sentence "Learn more from %s" and a label "App", the result is "Learn more
            // from App".
            str = String.format(str, keyStr)
            val deviceInfo = DeviceResourceUtil.findDeviceInfo(this.dataFragInfo?.deviceItem?.project)
            // The text names one fixed product, which is replaced, ignoring case, with this
            // device's name; with no device info it is replaced by an empty string.
            str = str.replace("WiiM Pro", deviceInfo?.name ?: "", true)

            val builder = ClickableTextBuilder()
            builder.setText(str)
            builder.setUnderline(false)
            // keyStr is the same label substituted above, so the builder can locate it in str; it
            // becomes the only link and takes the slider colour.
            builder.setLinks(arrayOf(keyStr), ThemeColors.sliderColor)
            // There is only one link, so the index is always 0 and is ignored.
            builder.setLinkClickListener { _: Int ->
                openCastApp()
            }
            label.text = builder.build()

            // A transparent highlight keeps a coloured box from showing over the link while it is
            // pressed.
            label.highlightColor = Color.TRANSPARENT
            label.setTextColor(ThemeColors.cardBackgroundColor)
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
            // Without LinkMovementMethod the TextView does not pass taps to the clickable spans,
            // and the link would not open the app.
            label.setMovementMethod(LinkMovementMethod.getInstance())
        }
        okButton?.text = SkinResourcesUtils.getStringByKey("devicelist_OK")

    }

    override fun onBackKeyDown() {
        super.onBackKeyDown()
        // Pops this page after the base handling, so the previous setup step shows again.
        FragmentUtils.popTop(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        cview = inflater.inflate(R.layout.frag_chromecast_ready, null)
        // initView must come first: bindSlots and initUtils act on the fields it assigns, and with
        // it run later they would see only nulls and do nothing.
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
