/*
 * Warns the user during BLE device setup that the chosen Wi-Fi looks like a guest network, shows
 * that network's SSID highlighted in the prompt, and shows the product image. The caller injects
 * the AP list, the device info and the selected AP with its password through the setters before
 * the view is built, because initView reads them only once. Confirming saves the password under
 * the SSID and hands the credentials to the connecting page. The other button reopens network
 * selection with the same AP list, and both moves go through the hosting LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lp.ble.entity.BleDeviceInfo
import com.lp.ble.manager.ApItem
import com.styleables.storage.PasswordStore
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.skin.SkinUtils
import com.skin.SkinViewHelper
import config.FeatureFlags
import config.ThemeColors

/**
 * 访客网络提示界面
 */
class FragBLELink3GuestNetWork : FragBLELink3Base() {

    /**
     * Created in onCreate, so it is null before then, and the confirm handler skips saving while
     * it is null.
     */
    private var linkManager: PasswordStore? = null

    /**
     * Starts as an empty list, so openSelectNetworkPage still passes a non-null list if setApList
     * was never called.
     */
    private var apList: List<ApItem> = ArrayList()
    private var selectedAp: ApItem? = null
    private var password: String? = null

    private var deviceInfo: BleDeviceInfo? = null
    private var progressBar: SimpleProgressBar? = null

    private var yesButton: Button? = null
    private var changeButton: Button? = null
    private var labelText: TextView? = null
    private var productImage: ImageView? = null

    private var titleText: String? = ""
    private var subtitleText: String? = ""

    fun setApList(list: List<ApItem>) {
        this.apList = list
    }

    fun setDeviceInfo(deviceInfo: BleDeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    /**
     * The password is only held here; it is saved and forwarded only when the yes button is
     * pressed.
     */
    fun setSelectedAp(ap: ApItem?, password: String?) {
        this.selectedAp = ap
        this.password = password
    }

    override fun bindSlots() {
        super.bindSlots()
        // Both click handlers dereference selectedAp with !!, so setSelectedAp must have been
        // given a non-null AP before either button is tapped.
        yesButton?.setOnClickListener {

            /** 保存密码  */
            if (!TextUtils.isEmpty(selectedAp!!.ssid) && linkManager != null) {
                linkManager?.savePassword(selectedAp!!.ssid, password)
            }
            val page = FragBLELink3Connecting()
            page.setDeviceInfo(deviceInfo)
            // When the device info reports isValid, the connecting page gets the raw ssid;
            // otherwise it gets displaySSID. The stored password is keyed by ssid in both cases.
            if (deviceInfo != null && deviceInfo!!.isValid) {
                page.setSsidAndPassword(selectedAp!!.ssid, password)
            } else {
                page.setSsidAndPassword(selectedAp!!.displaySSID, password)
            }
            page.setApItem(selectedAp)
            (activity as LinkDeviceAddActivity?)!!.showFragment(page, false)
        }
        changeButton?.setOnClickListener {
            openSelectNetworkPage()
        }
    }

    override fun initUtils() {
        super.initUtils()
        /**根据皮肤色值动态生成按钮背景图片 */
        applyTheme(rootView)
        // Builds a color state list from the progress and border theme colors, and uses it below
        // to tint the skinned button drawable.
        val csl =
            SkinUtils.colorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        var btnDrawable: Drawable? = WAApplication.appResources.getDrawable(R.drawable.btn_background)
        btnDrawable = SkinUtils.getSkinDrawable(btnDrawable)
        if (csl != null) {
            btnDrawable = SkinUtils.applyTint(btnDrawable, csl)
        }

        if (btnDrawable != null && yesButton != null) {
            // Sets the drawable's bounds to its minimum size.
            btnDrawable.setBounds(
                0, 0,
                btnDrawable.minimumWidth,
                btnDrawable.minimumHeight
            )

            // The themed background replaces the default only when the feature flag is on, but the
            // title text color is applied whenever the drawable and button exist.
            if (FeatureFlags.skinButtonBackground) {
                if (yesButton != null) {
                    yesButton!!.background = btnDrawable
                }
            }
            yesButton?.setTextColor(ThemeColors.titleColor)
        }
    }

    override fun initView() {
        super.initView()
        // Either shows the next arrow or hides the next view, depending on the flag.
        if (FeatureFlags.showNextArrow) {
            showNextArrow(rootView, true)
        } else {
            showNextViewInVisible(rootView, false)
        }

        showPrevViewInVisible(rootView, false)
        showHeaderTitleView(rootView, false)
        val tv_title = SkinUtils.getSkinString("")
        setHeaderTitle(rootView, tv_title)
        yesButton =
            rootView?.findViewById<View>(R.id.btn_yes) as Button?
        changeButton =
            rootView?.findViewById<View>(R.id.btn_change) as Button?
        labelText =
            rootView?.findViewById<View>(R.id.tv_label_1) as TextView?
        productImage =
            rootView?.findViewById<View>(R.id.iv_product) as ImageView?
        progressBar =
            rootView?.findViewById<View>(R.id.anim_load) as SimpleProgressBar?
        yesButton?.text = SkinUtils.getSkinString("devicelist_Yes")
        if (changeButton != null) {
            changeButton!!.background = null
            changeButton!!.text =
                SkinUtils.getSkinString("newadddevice_Choose_a_different_Wi_Fi")
            changeButton!!.setTextColor(ThemeColors.titleColor)
        }
        if (labelText != null) {
            // Falls back to an empty string with no AP, so both the format call and the highlight
            // receive a non-null value.
            var ssid = if (selectedAp != null) selectedAp!!.displaySSID else ""
            /* 提示文字中高亮显示SSID */
            val labelTxt = SkinUtils.getSkinString("newadddevice_It_seems_that_you_re_connecting_your_device_to_a_guest_Wi_Fi_")
            // The localized string is used as a format pattern, with the SSID as its single
            // argument.
            val termsAndCond = String.format(labelTxt, ssid)
            val builder = ClickableTextBuilder()
            builder.setText(termsAndCond)
            builder.setHighlight(ssid, ThemeColors.accentColor)
            builder.setTextSize(WAApplication.me.resources.getDimension(R.dimen.font_14).toFloat())
            builder.setUnderline(false)
            // With no click listener, the span only highlights the SSID in the accent color. The
            // transparent highlight color keeps taps from painting a selection background.
            builder.setClickListener(null)
            SkinViewHelper.setClickableText(labelText, builder.build(), 0)
            labelText?.setHighlightColor(Color.TRANSPARENT)
            labelText?.movementMethod = LinkMovementMethod.getInstance()
            labelText?.setTextColor(ThemeColors.cardBackgroundColor)

        }
        if (productImage != null) {
            productImage!!.setImageDrawable(getProductDrawable(deviceInfo))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        linkManager = PasswordStore(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The calls after inflation run in a fixed order. initView finds the buttons, bindSlots
        // then attaches listeners to them, and initUtils last styles yesButton, so both later
        // calls depend on initView having run first.
        rootView = inflater.inflate(R.layout.frag_blelink3_guest_network, null)
        initView()
        bindSlots()
        initUtils()
        bindSlots4StepPrevNext(rootView)
        onPageReady()
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openSelectNetworkPage() {
        val page = FragBLELink3SelectNetwork()
        // The raw ssid is passed as the target, and skipPassword is false so the selection page
        // still asks for a password.
        page.setTargetSsid(selectedAp!!.ssid)
        page.setBleDevice(deviceInfo)
        page.setApItems(apList)
        page.skipPassword = false
        (activity as LinkDeviceAddActivity?)!!.showFragment(page, false)
    }
}
