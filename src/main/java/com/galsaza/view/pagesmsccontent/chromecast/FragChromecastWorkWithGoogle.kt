/*
 * Shows the step that offers to continue setup in the cast companion app, with two logos, a title,
 * a description and two buttons. onCreateView inflates the layout and runs initView, bindSlots and
 * initUtils in that order, since the last two read the fields initView sets. The enable button
 * launches the app by its package name or, if it is not installed, opens its store page. The later
 * button pushes FragChromecastReady with the shared dataFragInfo, and back pops the top fragment.
 * Opening the app leaves this page in place, so the user comes back to it afterwards.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.ViewUtils2
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragChromecastWorkWithGoogle : FragChromecastBase() {
    private var headerView: View? = null
    private var backButton: Button? = null
    private var logoImage: ImageView? = null
    private var workWithGoogleImage: ImageView? = null
    private var titleLabel: TextView? = null
    private var descriptionLabel: TextView? = null
    private var enableButton: Button? = null
    private var laterButton: Button? = null

    private fun openHomeApp() {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity; the Elvis branch then opens the store page and returns, so the launch below
        // runs only for an installed app.
        val intent: Intent = getHomeLaunchIntent() ?: run {
            //跳转到Google Play中的应用页面
            val homeUrl: String = "https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app"
            val intent = Intent()
            intent.action=Intent.ACTION_VIEW
            intent.data= Uri.parse(homeUrl)
            activity?.startActivity(intent)
            return
        }
        // activity is null once the fragment is detached, and then nothing is started.
        activity?.startActivity(intent)
    }

    /**
     * Uses the application context's package manager, so the lookup works even while this fragment
     * is detached.
     */
    private fun getHomeLaunchIntent(): Intent? {
        //获取具有指定包名的清单文件的Activity
        return WAApplication.me.applicationContext.packageManager.getLaunchIntentForPackage("com.google.android.apps.chromecast.app")
    }

    /**
     * Passes dataFragInfo on so the ready page shows the same device; with a null dataFragInfo the
     * fragment is created but never added.
     */
    private fun openReadyPage() {
        val fragment = FragChromecastReady()
        fragment.dataFragInfo = this.dataFragInfo
        this.dataFragInfo?.let { FragmentUtils.addFragment(activity, it.frameId, fragment, true) }
    }

    override fun bindSlots() {
        super.bindSlots()
        this.enableButton?.setOnClickListener { openHomeApp() }
        // The later button uses ViewUtils2.setClickListener, while enable and back use plain
        // listeners.
        ViewUtils2.setClickListener(laterButton) {
            openReadyPage()
        }
        this.backButton?.setOnClickListener { onBackKeyDown() }
    }

    override fun initUtils() {
        super.initUtils()
        applyThemeBackground(this.headerView)
        // Enable gets the tinted filled background in the progress and border colours, marking it
        // as the main action.
        enableButton?.let { button ->
            val buttonDrawable = WAApplication.me.resources.getDrawable(R.drawable.btn_background)
            button.background = SkinResourcesUtils.tintDrawable(SkinResourcesUtils.wrapDrawable(buttonDrawable),
                SkinResourcesUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor))
            button.setTextColor(ThemeColors.titleColor)
        }
        laterButton?.let { button ->
            button.background = null
            button.setTextColor(ThemeColors.sliderColor)
        }
    }

    override fun initView() {
        super.initView()

        headerView = cview?.findViewById(R.id.vheader)
        backButton = cview?.findViewById(R.id.vback)
        logoImage = cview?.findViewById(R.id.iv_logo)
        workWithGoogleImage = cview?.findViewById(R.id.iv_work_with_google)
        titleLabel = cview?.findViewById(R.id.tv_label_1)
        descriptionLabel = cview?.findViewById(R.id.tv_label_2)
        enableButton = cview?.findViewById(R.id.btn_enable)
        laterButton = cview?.findViewById(R.id.btn_later)

        logoImage?.let { it.setImageDrawable(SkinResourcesUtils.getDrawableByName("icon_chromecast_built_in_logo")) }
        // Two fixed logos are shown: the built-in cast logo and a second one for working with the
        // assistant.
        workWithGoogleImage?.let { it.setImageDrawable(SkinResourcesUtils.getDrawableByName("icon_chromecast_work_with_google_logo")) }
        titleLabel?.let { label ->
            label.text = SkinResourcesUtils.getStringByKey("NewDeviceList_You_are_ready_to_start_casting__Look_for_the_Cast_button_in_hundreds_of_apps_")
            label.setTextColor(ThemeColors.sectionColor)
        }
        enableButton?.let { it.text = SkinResourcesUtils.getStringByKey("NewDeviceList_Open_Home_app") }
        // The later button reads as "Next" and continues the flow without leaving the app.
        laterButton?.let { it.text = SkinResourcesUtils.getStringByKey("newadddevice_Next") }
        descriptionLabel?.let { label ->
            label.text = SkinResourcesUtils.getStringByKey("NewDeviceList_To_setup_voice_control_from_a_Google_Assistant_enabled_speaker_and_multiroom_groups_with_Chromecast_")
            label.setTextColor(ThemeColors.sectionColor)
        }

    }

    override fun onBackKeyDown() {
        super.onBackKeyDown()
        FragmentUtils.popTop(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        cview = inflater.inflate(R.layout.frag_chromecast_work_with_google, null)
        // initView must run before bindSlots and initUtils, which only act on the fields it has
        // set; otherwise listeners and styling would apply to nulls.
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
