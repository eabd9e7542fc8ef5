/*
 * Lets the user type in a network's name, pick its security type and enter a password, then hands
 * these to the device-setup activity. onCreate seeds the shared view model with WPA2 and the SSID
 * hex from SsidProvider, and onCreateView builds the screen. Text watchers keep ssidHex and
 * password in step with the fields and re-check whether Next may be enabled. Tapping the security
 * row opens FragSelectSecurity, and Next packs the entries into an ApScanItem on
 * LinkDeviceAddActivity before moving to the connecting step.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.activityViewModels
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.ApScanItem
import com.galsaza.utils.SsidUtils
import com.galsaza.utils.WiFiUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.HexConverter
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.utils.SsidProvider
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model.SecurityItem
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.AuthKey
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.skin.SkinUtils
import config.ThemeColors
import config.text.SourceNameHelper

class FragOtherNetwork : FragDirectLinkBase() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this authLiveData and
     * securityList.
     */
    private val viewModel: APViewModel by activityViewModels()

    private lateinit var rootView: View
    private lateinit var linkActivity: LinkDeviceAddActivity

    lateinit var tvSecurity: TextView
    lateinit var etSsid: EditText
    lateinit var etPassword: EditText
    /**
     * Nullable and always used with safe calls, so a layout without btn_next leaves the button
     * steps as no-ops.
     */
    var btnNext: Button? = null

    /**
     * The SSID as hex of its UTF-8 bytes; this, not the field's text, is what isInputValid checks
     * and what Next sends.
     */
    var ssidHex = ""
    var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets the security type to WPA2 whenever a new instance is created.
        viewModel.authLiveData.value = AuthKey.getWpa2()
        ssidHex = HexConverter.toHex(SsidProvider.getSsid().toByteArray())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.frag_setup_other_network, null)
        // The cast throws if this fragment is hosted by any other activity.
        linkActivity = activity as LinkDeviceAddActivity
        bindSlots4StepPrevNext(rootView)

        showHeaderTitleView(rootView, true)
        showPrevViewInVisible(rootView, true)
        showNextViewInVisible(rootView, false)
        setHeaderTitle(rootView, SourceNameHelper.getSourceName("newadddevice_Other_Network"))

        // initView must run first: bindSlots and updateTheme read btnNext, etSsid and tvSecurity,
        // and touching an unset lateinit field throws.
        initView()
        bindSlots()


            updateTheme()


        return rootView
    }

    /**
     * The SSID must be set; the password requirement depends on the selected security type.
     */
    fun isInputValid(): Boolean {
        // Example: with WPA2 and the 7-character password "abc1234", the WPA-PSK branch needs at
        // least 8 characters, so this returns false. With WEP, any non-empty password passes, and
        // with None the password is ignored.
        val auth = viewModel.authLiveData.value
        val passwordLength = password.length
        if (ssidHex.length > 0) {
            if (auth == AuthKey.getNone() ||
                (auth == AuthKey.getWep() && passwordLength > 0) ||
                (AuthKey.isWpaPsk(auth) && passwordLength >= 8)
            ) {
                return true
            }
        }
        return false
    }

    fun initView() {
        etSsid = rootView.findViewById(R.id.et_ssid)
        etPassword = rootView.findViewById(R.id.et_password)
        tvSecurity = rootView.findViewById(R.id.tv_security)
        btnNext = rootView.findViewById(R.id.btn_next)

        val pwdToggle = rootView.findViewById<ToggleButton>(R.id.pwd_toggle)
        // Switches between shown and masked password text while keeping the text class.
        pwdToggle.setOnCheckedChangeListener { _, isChecked ->
            hideKeyboard(etPassword)
            if (isChecked) {
                etPassword.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                etPassword.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
            // Moves the cursor back to the end after the input type changes.
            etPassword.setSelection(etPassword.text.length)
        }

        // The field shows ssidHex decoded. The watchers are added after this call, so ssidHex is not
        // converted to hex a second time.
        etSsid.setText(SsidUtils.decodeSsid(ssidHex))
        etSsid.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged( s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is passed on as null to toHex.
                ssidHex = HexConverter.toHex(s?.toString()?.toByteArray())
                btnNext?.isEnabled = isInputValid()
            }
        })

        etPassword.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged( s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is stored as an empty password rather than null.
                password = s?.toString() ?: ""
                btnNext?.isEnabled = isInputValid()
            }
        })

        val auth = viewModel.authLiveData.value
        // With no security there is nothing to enter, so the password row is removed from the
        // layout, not just hidden.
        rootView.findViewById<View>(R.id.password_layout).visibility =
            if (auth == AuthKey.getNone()) View.GONE else View.VISIBLE

        tvSecurity.text = auth
    }

    fun bindSlots() {
        rootView.findViewById<TextView>(R.id.tv_security).setOnClickListener {
            // The four options are added only on the first tap, so later taps do not add them
            // again.
            if (viewModel.securityList.isEmpty()) {
                listOf(AuthKey.getNone(), AuthKey.getWep(), AuthKey.getWpa(), AuthKey.getWpa2())
                    .forEach { viewModel.securityList.add(SecurityItem(it)) }
            }
            linkActivity.replaceFragment(FragSelectSecurity(), true)
        }

        btnNext?.setOnClickListener {
            val act = activity as LinkDeviceAddActivity
            // Compares the network saved on LinkDeviceAddActivity with the phone's current one; if
            // they differ, only a reconnect toast is shown and nothing is stored.
            if (LinkDeviceAddActivity.currentSsid != WiFiUtils.getCurrentSsid()) {
                var message = (SkinUtils.getString("adddevice_Please_reconnect")) + " "
                message += (LinkDeviceAddActivity.currentSsid) + " "
                message += SkinUtils.getString("adddevice_to_continue_configure_process")
                WAApplication.instance.showToast(
                    act,
                    true,
                    message
                )
            } else {
                val authKey = viewModel.authLiveData.value
                // The security label is turned into the scan item's Auth value through getAuthMap;
                // a label missing from the map gives null.
                val scanItem = ApScanItem().apply {
                    SSID = ssidHex
                    Encry = ""
                    Auth = AuthKey.getAuthMap()[authKey]
                    Channel = -1
                }
                // selectedAp is kept on the LinkDeviceAddActivity class rather than on this
                // fragment, so it stays after the fragment is gone.
                LinkDeviceAddActivity.selectedAp = scanItem
                act.password = password
                act.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECTING)
            }
        }
    }

    /**
     * Also sets Next's starting enabled state, since the watchers only run once text changes.
     */
    fun updateTheme() {
        applyTheme(rootView)

        val bg0 = SkinUtils.getDrawable(
            "btn_background",
            ThemeColors.progressColor,
            "btn_background",
            ThemeColors.borderColor
        )
        // If no drawable is returned, the button keeps its layout background.
        bg0?.let { btnNext?.background = it }
        btnNext?.setTextColor(ThemeColors.titleColor)
        btnNext?.isEnabled = isInputValid()

        rootView.findViewById<TextView>(R.id.ssid_label).setTextColor(ThemeColors.cardBackgroundColor)
        rootView.findViewById<TextView>(R.id.security_label).setTextColor(ThemeColors.cardBackgroundColor)
        rootView.findViewById<TextView>(R.id.password_label).setTextColor(ThemeColors.cardBackgroundColor)
        etSsid.setTextColor(ThemeColors.cardBackgroundColor)
        etSsid.setHintTextColor(ThemeColors.hintTextColor)
        tvSecurity.setTextColor(ThemeColors.cardBackgroundColor)
        etPassword.setTextColor(ThemeColors.cardBackgroundColor)
        etPassword.setHintTextColor(ThemeColors.hintTextColor)
        rootView.findViewById<ImageView>(R.id.iv_more).setImageTintList(
            ColorStateList.valueOf(
                ThemeColors.cardBackgroundColor
            )
        )
        rootView.findViewById<ToggleButton>(R.id.pwd_toggle).setBackgroundTintList(
            ColorStateList.valueOf(
                ThemeColors.cardBackgroundColor
            )
        )
    }

    override fun onClickPrev() {
        super.onClickPrev()
        // Runs after the base handling and then removes the top fragment through FragmentUtils.
        FragmentUtils.popTop(activity)
    }
}
