/*
 * Runs the Wi-Fi password step of the device-add flow. It reads the phone's current SSID, fills
 * the password field from a PasswordStore keyed by that SSID, and shows the network name. While
 * the fragment is resumed, a broadcast receiver watches Wi-Fi state and reloads both when Wi-Fi
 * becomes enabled. Continue saves the password for the SSID, passes it to LinkDeviceAddActivity
 * and moves to step 3, while prev pops the back stack. onCreate must build the PasswordStore
 * before onCreateView runs initView, then bindSlots and updateTheme, which all use the views
 * initView looks up.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import com.skin.SkinUtils;
import config.ThemeColors;

public class FragFabriqEasyLinkAddStep2 extends FragEasyLinkBackBase{
    View stepBottomView;
    private View rootView = null;

    private ImageView topImage = null;
    private ImageView middleImage = null;
    private ImageView bottomImage = null;
    private ImageView spareImage = null;
    private TextView titleText = null;

    private Resources resources = null;

    private Button continueButton = null;
    private Button prevButton = null;

    private ToggleButton passwordToggle = null;
    private EditText passwordInput = null;

    private Drawable showPasswordDrawable = null;
    private Drawable hidePasswordDrawable = null;

    private TextView passwordPromptText;
    private TextView networkHintText;
    private TextView ssidText;
    private TextView passwordLabel;

    /**
     * SSID string exactly as WifiInfo.getSSID returns it, set by initView and by the receiver. It
     * stays null until a connection is seen, and the continue button does nothing while it is
     * null.
     */
    private String ssid = null;

    /**
     * Created in onCreate and used with ssid as the key, both to load a stored password into the
     * field and to save the typed one on continue.
     */
    private PasswordStore passwordStore = null;

    private IntentFilter wifiStateFilter;

    /**
     * Applies skin images and theme colors to views found by initView, so it must run after
     * initView. Each skin image that fails to load falls back to a transparent background instead
     * of being left unset.
     */
    private void updateTheme(){
        if(rootView == null)
            return;

        stepBottomView.setBackgroundColor(ThemeColors.toolbarColor);

        Drawable setupImage = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_setup_fabriq_006");
        if(setupImage != null){
            topImage.setBackgroundDrawable(setupImage);
        } else {
            topImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable passwordFieldImage = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_passwordinput_fabriq_001");
        if(passwordFieldImage != null){
            middleImage.setBackgroundDrawable(passwordFieldImage);
        } else {
            middleImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable passwordLabelImage = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_passwordinput_fabriq_002");
        if(passwordLabelImage != null){
            bottomImage.setBackgroundDrawable(passwordLabelImage);
        } else {
            bottomImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // Kept in fields so the toggle's listener in bindSlots can swap between them later without
        // reloading.
        showPasswordDrawable = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_passwordinput_fabriq_004");
        hidePasswordDrawable = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_passwordinput_fabriq_003");

        // Picks the image that matches the toggle's current checked state; if that image is null
        // the toggle keeps whatever background it already had.
        if(passwordToggle.isChecked()){
            if(showPasswordDrawable != null)
                passwordToggle.setBackgroundDrawable(showPasswordDrawable);
        }else{
            if(hidePasswordDrawable != null)
                passwordToggle.setBackgroundDrawable(hidePasswordDrawable);
        }

        Drawable mainButtonBackground = SkinUtils.mutateDrawable(resources.getDrawable(R.drawable.alexa_button8));
        ColorStateList mainButtonTintState = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        // The tint from progressColor and borderColor is applied only when a ColorStateList could
        // be built; otherwise the button gets the untinted drawable.
        if(mainButtonTintState != null)
            mainButtonBackground = SkinUtils.tintDrawable(mainButtonBackground, mainButtonTintState);
        if(mainButtonBackground != null){
            if(continueButton != null)
                continueButton.setBackground(mainButtonBackground);
        }


        Drawable prevButtonImage = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        if(prevButtonImage != null){
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // back icon would have zero size and not appear.
            prevButtonImage.setBounds(0, 0, prevButtonImage.getMinimumWidth(), prevButtonImage.getMinimumHeight());
            prevButton.setCompoundDrawables(prevButtonImage, null, null, null);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only updates the views while the
     * fragment is in the foreground.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null)
                return;

            if(context == null)
                return;

            // A missing extra yields 0, which is not WIFI_STATE_ENABLED, so such an intent changes
            // nothing.
            int wantState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            if(wantState == WifiManager.WIFI_STATE_ENABLED){
                WifiInfo connectionInfo = WifiUtils.getWifiInfo();
                if(connectionInfo == null)
                    return;

                ssid = connectionInfo.getSSID();
                if(ssid == null)
                    return;

                // Overwrites anything the user already typed with the password stored for the
                // newly seen SSID.
                String savedPassword = passwordStore.load(ssid);
                passwordInput.setText(savedPassword);

                // Formats the label through WifiUtils.getNetworkLabel, while initView uses
                // WAApplication.stripQuotes for the same text.
                String displayedSsid = WifiUtils.getNetworkLabel(ssid);

                ssidText.setText(displayedSsid);
            }
        }
    };

    /**
     * Runs once per fragment instance, before onCreateView, so passwordStore exists when initView
     * first loads from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        passwordStore = new PasswordStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but initView, bindSlots and
        // updateTheme still run every time to look up views and attach listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_add_step2, null);
        }

        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with unregisterReceiver in onPause; the registration only lasts while the
        // fragment is resumed.
        getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(wifiStateReceiver);
    }

    public void bindSlots() {
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it, and each state
                // gets its own skin image when one loaded.
                if(isChecked){
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if(showPasswordDrawable != null)
                        passwordToggle.setBackgroundDrawable(showPasswordDrawable);
                }else{
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if(hidePasswordDrawable != null)
                        passwordToggle.setBackgroundDrawable(hidePasswordDrawable);
                }

                // Changing the input type can move the caret, so focus is restored and the caret
                // placed at the end, e.g. after "abc" the selection is set to 3.
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity can be null once the fragment is detached, so the pop is skipped in
                // that case.
                if (FragFabriqEasyLinkAddStep2.this.getActivity() != null)
                    FragFabriqEasyLinkAddStep2.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();

                // With no known SSID the click is ignored: nothing is saved and the flow does not
                // advance.
                if(ssid != null){
                    // The password is stored under the SSID before the activity receives it, so
                    // returning to this step with the same SSID prefills it.
                    passwordStore.save(ssid, password);
                    ((LinkDeviceAddActivity) getActivity()).setWifiPassword(password);
                    ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_ADD_STEP3, true);
                }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Looks up every view the other methods use, sets skinned texts, then reads the current SSID
     * and prefills the password and network name.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();

        stepBottomView = rootView.findViewById(R.id.easy_link_fabriq_step_btm);
        networkHintText = (TextView)rootView.findViewById(R.id.vtxt1);
        ssidText = (TextView)rootView.findViewById(R.id.vtxt2);
        topImage = (ImageView)rootView.findViewById(R.id.vimg1);
        middleImage = (ImageView)rootView.findViewById(R.id.vimg2);
        bottomImage = (ImageView)rootView.findViewById(R.id.vimg3);
        continueButton = (Button)rootView.findViewById(R.id.vbtn1);
        prevButton = (Button)rootView.findViewById(R.id.veasy_link_prev);
        titleText = (TextView)rootView.findViewById(R.id.vtxt_title);
        passwordToggle = (ToggleButton)rootView.findViewById(R.id.pwd_shower);
        passwordInput = (EditText)rootView.findViewById(R.id.vedit1);
        passwordPromptText = (TextView)rootView.findViewById(R.id.vtxt3);
        passwordLabel = (TextView)rootView.findViewById(R.id.vtxt4);

        // These three labels are null-checked and skipped if missing from the layout; the other
        // views are used without a check.
        if(passwordPromptText != null)
            passwordPromptText.setText(SkinUtils.getSkinString("adddevice_Please_enter_Wi_Fi_password"));

        if(networkHintText != null)
            networkHintText.setText(SkinUtils.getSkinString("Your speaker will be configured on the following network:"));

        if(passwordLabel != null)
            passwordLabel.setText(SkinUtils.getSkinString("adddevice_Password"));

        passwordInput.setHint(SkinUtils.getSkinString("adddevice_Password"));
        continueButton.setText(SkinUtils.getSkinString("adddevice_Continue").toUpperCase());

        titleText.setText(SkinUtils.getSkinTitle(SkinUtils.getSkinString("adddevice_setup")));

        // ssid is only replaced when connection info is available, so a null result keeps any
        // earlier value.
        WifiInfo connectionInfo = WifiUtils.getWifiInfo();
        if(connectionInfo != null){
            ssid = connectionInfo.getSSID();
        }

        if(ssid != null){
            String savedPassword = passwordStore.load(ssid);
            passwordInput.setText(savedPassword);

            String displayedSsid = WAApplication.stripQuotes(ssid);
            ssidText.setText(displayedSsid);
        }
    }

    /**
     * Same action as the prev button: pops the fragment back stack when attached to an activity.
     */
    @Override
    public void onClickPrev() {
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }
}
