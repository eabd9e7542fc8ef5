/*
 * Collects the Wi-Fi password for the phone's current network before the device-link flow moves
 * on. initView reads the SSID from WifiUtils, prefills the password field from a PasswordStore
 * keyed by that raw SSID and shows the SSID in vtxt1. On Next the typed password is saved under
 * the same key, handed to LinkDeviceAddActivity and the flow advances to the WPS step; Back either
 * finishes the activity when DeviceManager already has devices or returns to the search step.
 * Between onResume and onPause a receiver for Wi-Fi state changes refreshes the SSID and the
 * prefilled password when the network changes.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyNewLinkPwd extends FragEasyNewLinkBackBase {
    private View rootView = null;

    private ToggleButton vtoggle1 = null;
    private EditText vedit1 = null;
    private ImageView vimg1 = null;

    private TextView vtxt0 = null;
    private TextView vtxt1 = null;
    private TextView vtxt2 = null;
    private Resources resources = null;

    private String ssid = null;
    private IntentFilter wifiStateFilter;
    private PasswordStore passwordStore = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and reused by every registration in onResume.
        wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        passwordStore = new PasswordStore(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the inflated view across view re-creation, detaching it from its old parent first
        // since a view can belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_link_password, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);

        return rootView;
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        resources = WAApplication.instance.getResources();

        vtxt0 = (TextView) rootView.findViewById(R.id.vtxt0);
        vtxt1 = (TextView) rootView.findViewById(R.id.vtxt1);
        vtxt2 = (TextView) rootView.findViewById(R.id.vtxt2);
        vedit1 = (EditText) rootView.findViewById(R.id.vedit1);
        vtoggle1 = (ToggleButton) rootView.findViewById(R.id.vtoggle1);
        vimg1 = (ImageView) rootView.findViewById(R.id.vimg1);

        // vtxt0 and vtxt2 are null-checked so the layout may omit them; vtxt1, vedit1 and vtoggle1
        // are dereferenced unchecked and must exist in the layout.
        if (vtxt0 != null) {
            vtxt0.setText(SkinUtils.getString("dev_curr_hint_router") + "  ");
        }
        vedit1.setHint(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
        if (vtxt2 != null) {
            vtxt2.setText(SkinUtils.getString("deviceflow_passwordinput_005"));
        }
        setPrevTitle(rootView, SkinUtils.toDisplayText(SkinUtils.getString("adddevice_BACK")));
        setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Info").toUpperCase());

        // When no WifiInfo is available ssid stays null, so nothing is prefilled and onClickNext
        // later does nothing beyond the base call.
        WifiInfo info = WifiUtils.getWifiInfo();
        if (info != null) {
            ssid = info.getSSID();
        }

        if (ssid != null) {
            // The unmodified SSID is the store key, matching the key used by onClickNext and the
            // receiver; only the label gets the stripQuotes form.
            String password = passwordStore.getPassword(ssid);
            vedit1.setText(password);
            vtxt1.setText(WAApplication.stripQuotes(ssid));
        }
    }

    public void bindSlots() {
        vtoggle1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                hideKeyboard();
                // Checked shows the password in clear text and unchecked masks it; both keep
                // TYPE_CLASS_TEXT so only the variation flag changes.
                if (isChecked == true) {
                    vedit1.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    vedit1.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                vedit1.requestFocus();
                // Places the cursor after the last character so typing continues at the end, e.g.
                // index 8 for an eight-character password.
                vedit1.setSelection(vedit1.getText().toString().length());
            }
        });
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        // getActivity returns null once the fragment is detached; the early return avoids a
        // NullPointerException in the calls below.
        if (getActivity() == null) {
            return;
        }

        // With devices already known the whole add flow is closed; otherwise the user is sent back
        // to the search step.
        if (DeviceManager.getInstance().hasDevices()) {
            getActivity().finish();
        } else {
            ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_DEVICES_SEARCH);
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        String password = vedit1.getText().toString();

        // Without a known SSID the click does nothing beyond the base handler and the typed
        // password is neither saved nor passed on; an empty password is saved and passed as it is.
        if (ssid != null) {
            passwordStore.savePassword(ssid, password);
            ((LinkDeviceAddActivity) getActivity()).setPassword(password);
            ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_STEP_WPS);
        }
    }

    public void updateTheme() {
        if (rootView == null) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only fires while this page is
        // in the foreground.
        getActivity().unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(wifiReceiver, wifiStateFilter);
    }

    protected void hideKeyboard() {
        // Hides the soft keyboard attached to vedit1's window; called before the toggle changes
        // the input type.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null & inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(vedit1.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (context == null) {
                return;
            }

            // A missing extra reads as 0, which is not WIFI_STATE_ENABLED, so such broadcasts are
            // ignored; only the enabled state is acted on.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                WifiInfo info = WifiUtils.getWifiInfo();
                if (info == null) {
                    return;
                }

                String newSsid = info.getSSID();
                // An unchanged SSID returns early so a password the user has already edited is not
                // overwritten.
                if (newSsid != null && newSsid.equals(ssid)) {
                    return;
                }
                // A null SSID is stored before the check, so a later Next click does nothing while
                // the fields keep showing the previous network.
                ssid = newSsid;
                if (ssid == null) {
                    return;
                }

                String password = passwordStore.getPassword(ssid);
                vedit1.setText(password);

                // The label here is formatted by WifiUtils.getSsidDisplay, while initView uses
                // WAApplication.stripQuotes.
                String strippedSsid = WifiUtils.getSsidDisplay(ssid);
                vtxt1.setText(strippedSsid);
            }
        }
    };
}
