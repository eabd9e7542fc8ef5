/*
 * Shows the terms-of-service step of the cast setup flow: a logo, a title and a description with
 * two inline links to the terms and privacy pages, plus Accept and Skip buttons. onCreateView
 * inflates the layout and runs initView, bindSlots and initUtils in that order, since the last two
 * use the view fields initView assigns. Accept and Skip both push FragChromecastReady with this
 * page's dataFragInfo, so the choice does not change where the flow goes. The link URLs are read
 * from ProjectConfigLoader each time a link is tapped, not when the page is built.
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
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ProjectConfigLoader
import com.galsaza.utils.ViewUtils2
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

class FragChromecastTos : FragChromecastBase() {
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleLabel: TextView? = null
    private var descriptionLabel: TextView? = null
    private var logoImage: ImageView? = null
    private var acceptButon: Button? = null
    private var skipButton: Button? = null

    /**
     * Does exactly what acceptToReady does; nothing about the skip is recorded here.
     */
    private fun skipToReady() {
        openReadyPage()
    }

    private fun acceptToReady() {
        openReadyPage()
    }

    /**
     * The ready page gets this page's dataFragInfo, so it sees the same device and frame; if
     * dataFragInfo is null, the new fragment is created but never added, and the tap has no
     * visible effect.
     */
    private fun openReadyPage() {
        val fragment = FragChromecastReady()
        fragment.dataFragInfo = this.dataFragInfo
        this.dataFragInfo?.let { FragmentUtils.addFragment(activity, it.frameId, fragment, true) }
    }

    private fun openUrl(url: String?) {
        // A null or empty URL, for example a config key with no value, ends the tap here instead
        // of firing a VIEW intent with no data.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        activity?.startActivity(intent)
    }



    override fun bindSlots() {
        super.bindSlots()
        this.backButton?.setOnClickListener { onBackKeyDown() }
        this.acceptButon?.setOnClickListener { acceptToReady() }
        // Skip goes through ViewUtils2.setClickListener while Accept uses a plain listener, but
        // both end in openReadyPage.
        ViewUtils2.setClickListener(skipButton) {
            skipToReady()
        }
    }

    override fun initUtils() {
        super.initUtils()
        // Runs after initView, so headerView is already bound when the theme background is
        // applied.
        applyThemeBackground(this.headerView)

        acceptButon?.let { button ->
            val buttonDrawable = WAApplication.me.resources.getDrawable(R.drawable.btn_background)
            // Accept gets the tinted button drawable with the progress and border theme colours,
            // marking it as the main action.
            button.background = SkinResourcesUtils.tintDrawable(SkinResourcesUtils.wrapDrawable(buttonDrawable),
                SkinResourcesUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor))
            button.setTextColor(ThemeColors.titleColor)
        }

        skipButton?.let { button ->
            button.background = null
            button.setTextColor(ThemeColors.sliderColor)
        }

    }

    override fun initView() {
        super.initView()

        headerView = cview?.findViewById(R.id.vheader)
        backButton = cview?.findViewById(R.id.vback)
        logoImage = cview?.findViewById(R.id.iv_logo)
        titleLabel = cview?.findViewById(R.id.tv_label_1)
        descriptionLabel = cview?.findViewById(R.id.tv_label_2)
        acceptButon = cview?.findViewById(R.id.btn_yes)
        skipButton = cview?.findViewById(R.id.btn_no)

        // This page always uses the same logo, unlike the ready page, which picks one per device
        // and colour.
        logoImage?.let { it.setImageDrawable(SkinResourcesUtils.getDrawableByName("icon_chromecast_built_in_logo")) }
        titleLabel?.let { label ->
            label.text = SkinResourcesUtils.getStringByKey("Cast_Terms_of_Service")
            label.setTextColor(ThemeColors.sectionColor)
        }

        descriptionLabel?.let { label ->
            val google_terms_service_str = SkinResourcesUtils.getStringByKey("NewDeviceList_Google_Terms_of_Service")
            val google_privacy_policy_str = SkinResourcesUtils.getStringByKey("NewDeviceList_Google_Privacy_Policy")
            val str = SkinResourcesUtils.getStringByKey("NewDeviceList_By_clicking___Accept___below__you_are_indicating_your_agreement_to_the_Google_Terms_of_Service_and_G")

            val builder = ClickableTextBuilder()
            builder.setText(str)
            builder.setUnderline(false)
            // The order of this array sets the indices the listener receives: 0 for the terms
            // label and 1 for the privacy label, each matched against str.
            builder.setLinks(arrayOf(google_terms_service_str, google_privacy_policy_str), ThemeColors.sliderColor)
            // Any index other than 0 or 1 falls through both branches, and the tap does nothing.
            builder.setLinkClickListener { idx: Int ->
                if (idx == 0) {
                    // The URL is looked up by key in the project config on every tap, so each
                    // project build can point to its own pages.
                    val url = ProjectConfigLoader.getInstance().getValue("google_terms_service_url")
                    openUrl(url)
                } else if (idx == 1) {
                    val url = ProjectConfigLoader.getInstance().getValue("google_privacy_policy_url")
                    openUrl(url)
                }
            }
            label.text = builder.build()

            // A transparent highlight keeps a coloured box from showing over a link while it is
            // pressed.
            label.highlightColor = Color.TRANSPARENT
            label.setTextColor(ThemeColors.cardBackgroundColor)
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
            // Without LinkMovementMethod, taps would not reach the clickable spans, and neither
            // link would open.
            label.setMovementMethod(LinkMovementMethod.getInstance())
        }

        acceptButon?.let { it.text = SkinResourcesUtils.getStringByKey("NewDeviceList_Accept") }
        skipButton?.let { it.text = SkinResourcesUtils.getStringByKey("NewDeviceList_Skip") }
    }

    override fun onBackKeyDown() {
        super.onBackKeyDown()
        // Pops this page after the base handling, returning to the previous step.
        FragmentUtils.popTop(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        cview = inflater.inflate(R.layout.frag_chromecast_tos, null)
        // initView must come first, because bindSlots and initUtils use the fields it sets; in
        // another order they would find nulls and skip their work.
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
