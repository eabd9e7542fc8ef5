/*
 * Asks for the password of the phone's current Wi-Fi network during BLE setup and passes control
 * to FragBLEConnConfig. onCreate builds the PasswordStore that initView and the connect listener
 * use, so the password of a network seen before is filled in and a new entry is saved under the
 * raw SSID. A Wi-Fi state receiver, registered in onResume and removed in onPause, disables the
 * connect view while Wi-Fi is off and reloads the name and stored password when another network
 * appears. The fragment also registers as an observer of SmartLinkObservable from onCreate to
 * onDestroy, but update ignores every notification. setConfigInfo must be called before connect is
 * tapped, because that value is handed to FragBLEConnConfig as is.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lp.ble.entity.BleDeviceInfo;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.android.SmartLinkObservable;

public class FragBLEInputPwd extends FragBLEBase implements Observer {
    private View rootView = null;

    // wifi name
    private TextView wifiNameView = null;
    // password hint
    private TextView warningHint = null;
    // hint tip
    private TextView tip2View = null;
    // router password
    private EditText passwordInput = null;
    // connect button
    private TextView connectView = null;

    private TextView titleView = null;

    private ToggleButton showPasswordToggle = null;

    private AnimationDrawable loadingAnimation = null;

    private RelativeLayout tipLayout;
    private View tipTextView1;
    private View tipTextView2;
    private ScrollView scrollBox;

    /**
     * Stays null unless setConfigInfo was called, and is passed unchanged to FragBLEConnConfig.
     */
    private BleDeviceInfo configInfo;

    /**
     * The raw SSID as WifiInfo returns it, possibly still quoted; it is the key for saving and
     * loading the password.
     */
    private String ssid = null;

    private PasswordStore passwordStore = null;

    /**
     * When true, prev closes the activity; otherwise only the top fragment is popped.
     */
    boolean finishOnBack = false;

    public void setConfigInfo(BleDeviceInfo info) {
        this.configInfo = info;
    }

    public void setFinishOnBack(boolean finish) {
        finishOnBack = finish;
    }

    public void bindSlots() {
        connectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The password is saved even when empty, replacing any stored value for this SSID;
                // nothing is saved when no SSID was found.
                String pwd = passwordInput.getText().toString();
                // save wifi password
                if (null != ssid)
                    passwordStore.savePassword(ssid, pwd);

                FragBLEConnConfig f = new FragBLEConnConfig();
                f.setDevice(configInfo);
                ((LinkDeviceAddActivity) getActivity()).showFragment(f, true);
            }
        });

        showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean looks) {
                // Toggling swaps between a visible and a masked text password, then puts the focus
                // back and moves the cursor to the end of the text.
                hideKeyboard();
                if (looks) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });
    }

    protected void hideKeyboard() {
        // The keyboard is hidden through passwordInput's window token, and only when the input
        // manager reports it active.
        final InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if keyboard is active
        if( inputMgr != null & inputMgr.isActive() )
            inputMgr.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void initUtils() {
        updateTheme();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {
        showPasswordToggle = (ToggleButton) rootView.findViewById(R.id.pwd_shower);
        // 绑定输入框
        wifiNameView = (TextView) rootView.findViewById(R.id.vtxt_wifi_name);
        warningHint = (TextView) rootView.findViewById(R.id.vwarningHint);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_router_pwd);
        connectView = (TextView) rootView.findViewById(R.id.vtxt_connect);
        tip2View = (TextView) rootView.findViewById(R.id.tip2);
        tipTextView1 = rootView.findViewById(R.id.line1);
        tipTextView2 = rootView.findViewById(R.id.line2);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.rltip);
        scrollBox = (ScrollView) rootView.findViewById(R.id.vezlink_config_scrollbox);

        connectView.setVisibility(View.VISIBLE);
        tip2View.setText(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
        SpannableString ss = new SpannableString(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
        // The hint is shrunk to 13 dip; true means the size is in density-independent pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(new SpannedString(ss));

        connectView.setText(SkinUtils.getString("adddevice_Next"));

        // Header Bar Titlebar
        setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Info").toUpperCase());
        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);

        // When no WifiInfo is available, ssid stays null, and the name and password fields keep
        // their layout contents.
        WifiInfo info = WifiUtils.getWifiInfo();
        if (info != null) {
            ssid = info.getSSID();
        }
        if (ssid != null) {
            // 获取密码
            String pwd = passwordStore.getPassword(ssid);
            passwordInput.setText(pwd);
            wifiNameView.setText(WAApplication.stripQuotes(ssid));
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        if (getActivity() != null) {
            hideKeyboard();
            if (finishOnBack) {
                getActivity().finish();
            } else {
                FragmentUtils.popTop(getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This action string is the value of WifiManager.WIFI_STATE_CHANGED_ACTION.
        wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        SmartLinkObservable.a().addObserver(this);
        // Builds the store before onCreateView, since initView reads from it.
        passwordStore = new PasswordStore(getActivity());
        // Pan the window so the focused input stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, but initView and bindSlots run
        // again each time, reloading the stored password into the field.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_ble_input_pwd, null);
        }
        // Setup views
        initView();
        // Setup slots
        bindSlots();
        // utils
        initUtils();
        // 设置默认的prev next slots
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        SmartLinkObservable.a().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so each unregister matches an earlier
        // register.
        getActivity().unregisterReceiver(wifiStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);
    }

    @Override
    public synchronized void update(Observable observable, Object data) {
    }

    /**
     * All tinted parts share one color list built from progressColor and borderColor, and each
     * keeps the minimum size of its untinted source.
     */
    public void updateTheme() {
        updateBaseTheme(rootView);

        Drawable drawable = SkinUtils.getDrawable("deviceaddflow_wpstips_001_an");
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tip2View.setCompoundDrawables(drawable, null, null, null);
        }

        ColorStateList colors = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable icon_id = getResources().getDrawable(R.drawable.deviceaddflow_passwordinput_002);
        Drawable d = icon_id;
        d = SkinUtils.wrapDrawable(d);
        if (colors != null) {
            d = SkinUtils.tintWithList(d, colors);
        }

        if (d != null && wifiNameView != null) {
            {
                d.setBounds(0, 0, icon_id.getMinimumWidth(), icon_id.getMinimumHeight());
                wifiNameView.setCompoundDrawables(d, null, null, null);
            }
        }

        icon_id = getResources().getDrawable(R.drawable.deviceaddflow_passwordinput_005);
        d = icon_id;
        d = SkinUtils.wrapDrawable(d);
        if (colors != null) {
            d = SkinUtils.tintWithList(d, colors);
        }

        if (d != null && passwordInput != null) {
            {
                d.setBounds(0, 0, icon_id.getMinimumWidth(), icon_id.getMinimumHeight());
                passwordInput.setCompoundDrawables(d, null, null, null);
            }
        }

        Drawable drawable_btn = getResources().getDrawable(R.drawable.btn_background);
        Drawable d_btn = drawable_btn;
        d_btn = SkinUtils.wrapDrawable(d_btn);
        if (colors != null) {
            d_btn = SkinUtils.tintWithList(d_btn, colors);
        }

        if (d_btn != null && connectView != null) {
            {
                d_btn.setBounds(0, 0, drawable_btn.getMinimumWidth(), drawable_btn.getMinimumHeight());
                connectView.setBackground(d_btn);
                connectView.setTextColor(ThemeColors.titleColor);
            }
        }

        if (showPasswordToggle != null && showPasswordToggle.getBackground() != null) {
            // setTint on a Drawable needs API 21 or newer.
            showPasswordToggle.getBackground().setTint(ThemeColors.buttonColor);
        }
    }

    /**
     * 监听wifi信号
     */
    private IntentFilter wifiStateFilter;
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null)
                return;
            // A missing extra falls back to 0, which is WIFI_STATE_DISABLING and lands in the
            // default case.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (connectView.isEnabled()) {
                        connectView.setEnabled(false);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (!connectView.isEnabled()) {
                        connectView.setEnabled(true);
                    }
                    // 获取wifi ssid
                    WifiInfo info = WifiUtils.getWifiInfo();
                    // Returns when the network is unchanged, so a password the user has typed is
                    // kept.
                    if (info == null || (ssid != null && ssid.equals(info.getSSID())))
                        return;
                    // Re-reads the SSID on enable. For another network the stored password then
                    // replaces whatever was typed. The name is shown via formatSsid here, whereas
                    // initView uses stripQuotes.
                    ssid = info.getSSID();
                    if (null == ssid)
                        return;

                    // 获取密码
                    String pwd = passwordStore.getPassword(ssid);
                    passwordInput.setText(pwd);

                    // 显示wifi名称
                    wifiNameView.setText(WifiUtils.formatSsid(ssid));
                    break;
                default:
                    break;
            }
        }
    };
}
