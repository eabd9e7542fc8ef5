/*
 * A screen for manually entering a Wi-Fi network during BLE device setup: the SSID, the security
 * type, the password, and a username when an enterprise type is chosen. onCreate sets the shared
 * auth value to WPA2 and seeds ssidHex from the current SSID. onCreateView then calls initView,
 * bindSlots, initUtils and updateTheme in that order. Text watchers mirror the fields into
 * password, ssidHex and identity and recompute whether Next is enabled. Next packs these values
 * into an ApItem and switches to FragBLELink3Connecting.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.lp.ble.entity.BleDeviceInfo
import com.lp.ble.manager.ApItem
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.HexConverter
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.FragSelectSecurity
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.utils.SsidProvider
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model.SecurityItem
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.AuthKey
import config.FeatureFlags
import config.ThemeColors
import config.text.SourceNameHelper

/**
 * 手动添加网络
 */
class FragBLELink3OtherNetwork : FragBLELink3Base() {

    private lateinit var cview: View
    private lateinit var mActivity: LinkDeviceAddActivity
    /**
     * Scoped to the activity, so authLiveData and securityList outlive this fragment and are
     * shared with other fragments of LinkDeviceAddActivity, such as the security picker opened
     * from this screen.
     */
    private val viewModel: APViewModel by activityViewModels()
    private var ssidLabel: TextView? = null
    private var securityLabel: TextView? = null
    private var passwordLabel: TextView? = null
    private var usernameLabel: TextView? = null
    private var securityView: TextView? = null
    private var usernameLayout: ConstraintLayout? = null
    private var usernameEdit: EditText? = null
    var ssidEdit: EditText? = null
        private set
    var passwordEdit: EditText? = null
        private set
    var nextButton: Button? = null
        private set
    var bleDevice : BleDeviceInfo? = null
        private set

    /**
     * Raw password text, kept in step with passwordEdit by its watcher.
     */
    var password : String = ""
    /**
     * Hex of the SSID's UTF-8 bytes; this, not the visible text, is what goes into ApItem.ssid.
     */
    var ssidHex : String = ""
    /**
     * Username for enterprise security, mirrored from usernameEdit.
     */
    var identity : String = ""

    /**
     * Tints the named skin drawable with the hint color for both states. It replaces the toggle's
     * background only when the tint step returns a drawable.
     */
    private fun applyPasswordToggleIcon() {
        val base = SkinUtils.getDrawable(WAApplication.instance, 0, "select_icon_pwd_shower_ggmm")
        val mutable = SkinUtils.mutate(base)
        val color = ThemeColors.hintTextColor
        val tinted = SkinUtils.tint(mutable, SkinUtils.createColorStateList(color, color))
        if (tinted != null) {
            cview.findViewById<ToggleButton>(R.id.pwd_toggle)?.background = tinted
        }
    }

    /**
     * Stores the device handed to the connecting fragment on Next; if this is never called, null
     * is passed.
     */
    fun updateBleDevice(bleDevice: BleDeviceInfo) {
        this.bleDevice = bleDevice
    }

    /** 企业级加密还需要用户名 */
    fun isNextEnabled(): Boolean {
        // A null auth matches none of the branches below, so Next stays disabled.
        val auth = viewModel.authLiveData.value
        val len = password.length
        // Examples: None needs only a non-empty SSID; WEP also needs at least 1 password
        // character; a type accepted by isWpaPsk needs at least 8, so a 7-character password gives
        // false.
        val ssidReady = ssidHex.isNotEmpty() && when {
            auth == AuthKey.getNone() -> true
            auth == AuthKey.getWep() && len > 0 -> true
            AuthKey.isWpaPsk(auth) && len >= 8 -> true
            else -> false
        }
        // For either enterprise type this check replaces the one above: SSID, username and
        // password must all be non-empty, with no minimum length.
        val enterpriseReady = auth == AuthKey.getWpaEnterprise() || auth == AuthKey.getWpa2Enterprise()
        return if (enterpriseReady) {
            ssidHex.isNotEmpty() && identity.isNotEmpty() && password.isNotEmpty()
        } else {
            ssidReady
        }
    }

    override fun bindSlots() {
        // Security
        cview.findViewById<TextView>(R.id.tv_security).setOnClickListener {
            // The six options are added only while the list is empty, so repeated taps don't add
            // duplicates.
            if (viewModel.securityList.isEmpty()) {
                listOf(AuthKey.getNone(), AuthKey.getWep(), AuthKey.getWpa(), AuthKey.getWpa2(),
                    AuthKey.getWpaEnterprise(), AuthKey.getWpa2Enterprise())
                    .forEach { viewModel.securityList.add(SecurityItem(it)) }
            }
            mActivity.switchFragment(FragSelectSecurity(), true)
        }
        // Next
        nextButton?.setOnClickListener {
            // The password is also stored on the activity, besides being passed to the next
            // fragment.
            val activity = activity as LinkDeviceAddActivity
            val authKey = viewModel.authLiveData.value
            activity.password = password
            val ap = ApItem()
            ap.ssid = ssidHex
            ap.setEncry("")
            // Converts the displayed auth key into the value ApItem expects through the map from
            // AuthKey.
            ap.setAuth(AuthKey.getAuthMap().get(authKey) as String)
            ap.channel = -1
            // displaySSID keeps the readable name, while ssid holds the hex form.
            ap.displaySSID = ssidEdit?.text.toString()
            ap.identity = identity
            val frag = FragBLELink3Connecting()
            frag.setDeviceInfo(bleDevice)
            frag.setSsidAndPassword(ssidHex, password)
            frag.setApItem(ap)
            frag.setOtherNetwork(true)
            mActivity.switchFragment(frag, false)
        }
    }

    override fun initUtils() {
        super.initUtils()
    }

    override fun initView() {
        ssidEdit = cview.findViewById(R.id.et_ssid)
        passwordEdit = cview.findViewById(R.id.et_password)
        securityView = cview.findViewById(R.id.tv_security)
        nextButton = cview.findViewById(R.id.btn_next)

        ssidLabel = cview.findViewById(R.id.ssid_label)
        securityLabel = cview.findViewById(R.id.security_label)
        passwordLabel = cview.findViewById(R.id.password_label)
        usernameLayout = cview.findViewById(R.id.username_layout)
        usernameLabel = cview.findViewById(R.id.username_label)
        usernameEdit = cview.findViewById(R.id.et_username)

        ssidLabel?.text = SkinUtils.text("newadddevice_Network_name_")
        ssidEdit?.hint = SkinUtils.text("adddevice_Please_enter_name")
        securityLabel?.text = SkinUtils.text("newadddevice_Security_")
        passwordLabel?.text = SkinUtils.text("adddevice_Password_")
        passwordEdit?.hint = SkinUtils.text("newadddevice_Enter_password_")
        nextButton?.text = SkinUtils.text("adddevice_Next")
        usernameLabel?.apply {
            setTextColor(ThemeColors.cardBackgroundColor)
            text = SkinUtils.text("newadddevice_Username_")
        }

        // 设置密码显示隐藏
        cview.findViewById<ToggleButton>(R.id.pwd_toggle).setOnCheckedChangeListener { compoundButton, b ->
            hideKeyboard(passwordEdit)
            // Switching inputType between visible and masked password text is what shows or hides
            // the characters.
            if (b) {
                passwordEdit?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                passwordEdit?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // Puts the cursor back at the end of the text after the input type changes.
            passwordEdit?.setSelection(passwordEdit?.length() ?: 0)
        }

        // The watcher is added only after this call, so it does not fire here; ssidHex already
        // holds the same SSID from onCreate.
        ssidEdit?.setText(SsidProvider.getCurrentSsid())

        ssidEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun afterTextChanged(p0: Editable?) {
                // Each SSID edit recomputes the hex form and then the Next state.
                ssidHex = HexConverter.toHex(p0?.toString()?.toByteArray())
                nextButton?.isEnabled = isNextEnabled()
            }
        })

        passwordEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun afterTextChanged(p0: Editable?) {
                // A null Editable is treated as an empty password.
                password = p0?.toString() ?: ""
                nextButton?.isEnabled = isNextEnabled()
            }
        })

        usernameEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // The username only affects the Next state when an enterprise type is selected.
                identity = p0?.toString() ?: ""
                nextButton?.isEnabled = isNextEnabled()
            }
        })

        // Visibility follows the auth value at the time the view is built: no password row for
        // None, and a username row only for the enterprise types.
        val auth = viewModel.authLiveData.value
        cview.findViewById<View>(R.id.password_layout).visibility = if (auth == AuthKey.getNone()) View.GONE else View.VISIBLE
        usernameLayout?.visibility = if (auth == AuthKey.getWpaEnterprise() || auth == AuthKey.getWpa2Enterprise()) View.VISIBLE else View.GONE
        // Shows the auth key itself as the security label.
        securityView?.text = auth
    }

    override fun onClickPrev() {
        super.onClickPrev()
        // Removes this fragment from the activity's stack after the base handling.
        FragmentUtils.popTop(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the shared auth to WPA2 each time this fragment is created, overwriting any earlier
        // choice in the view model.
        viewModel.authLiveData.value = AuthKey.getWpa2()
        // Seeds ssidHex so the enabled check is correct before any SSID edit.
        ssidHex = HexConverter.toHex(SsidProvider.getCurrentSsid().toByteArray())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in cview; every later lookup in this class reads from it.
        cview = inflater.inflate(R.layout.frag_setup_other_network, null)
        mActivity = activity as LinkDeviceAddActivity
        bindSlots4StepPrevNext(cview)
        showHeaderTitleView(cview, true)
        showPrevViewInVisible(cview, true)
        // The feature flag chooses between a visible next arrow in the step header and a hidden
        // next view.
        if (FeatureFlags.featureFlag274) {
            showNextArrow(cview, true)
        } else {
            showNextViewInVisible(cview, false)
        }
        setHeaderTitle(cview, SourceNameHelper.translate("newadddevice_Other_Network"))
        // initView must run before bindSlots, because bindSlots attaches its click listener to
        // nextButton, which is still null until initView finds it.
        initView()
        bindSlots()
        initUtils()
        updateTheme()
        return cview
    }

    /** 刷新步骤页头与页面内容的皮肤 */
    fun updateTheme() {
        applyTheme(cview)
        applyPasswordToggleIcon()
        cview.findViewById<View>(R.id.easy_link_step_btm)?.setBackgroundColor(ThemeColors.toolbarColor)
        cview.findViewById<TextView>(R.id.vtxt_title)?.setTextColor(ThemeColors.tabBackgroundColor)

        // Builds a two-state button background from the same drawable name in two theme colors.
        val nextDrawable = SkinUtils.stateDrawable(
            "btn_background", ThemeColors.progressColor,
            "btn_background", ThemeColors.borderColor
        )
        // The background is replaced only when the drawable exists and the feature flag is on.
        if (nextDrawable != null && FeatureFlags.featureFlag268) {
            nextButton?.background = nextDrawable
        }
        nextButton?.setTextColor(ThemeColors.titleColor)
        // Sets the initial enabled state, because the watchers only run after an edit.
        nextButton?.isEnabled = isNextEnabled()

        // Field text, labels and the security value all use the card background color.
        ssidEdit?.setTextColor(ThemeColors.cardBackgroundColor)
        passwordEdit?.setTextColor(ThemeColors.cardBackgroundColor)
        securityView?.setTextColor(ThemeColors.cardBackgroundColor)
        ssidLabel?.setTextColor(ThemeColors.cardBackgroundColor)
        securityLabel?.setTextColor(ThemeColors.cardBackgroundColor)
        passwordLabel?.setTextColor(ThemeColors.cardBackgroundColor)
    }
}
