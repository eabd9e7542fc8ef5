/*
 * Shows the screen that comes before IoT account login. It has a hint text, a "Later" button that
 * opens the instruction helper page, and a login button that opens either sign-in or account
 * switching. onCreateView builds the view once, in this order: initView finds the views, bindSlots
 * attaches the click handlers, initUtils sets the labels and the tint, and then the base class
 * wires the step prev/next controls. Pages are opened by their string key through
 * AccountLoginActivity.showPage. Going back from this screen finishes the hosting activity.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;

import config.ThemeColors;

public class FragIOTBeforeLoginEDGE extends FragIOTAccountLoginBase {
    private final String logTag = " FragIOTBeforeLoginEDGE ";
    private View rootView = null;

    private Button laterButton;
    private TextView hintTitle;
    private Button loginButton;
    private Handler handler = new Handler();
    /**
     * Opens the IoT instruction helper page.
     */
    private void onHelperClicked(View view) {
        ((AccountLoginActivity)getActivity()).showPage("iot instruction helper", true);
    }
    /**
     * Opens sign-in when no account is stored, otherwise the account switch page.
     */
    private void onLoginClicked(View view) {
        // The choice rests only on the locally stored user name: a blank name leads to "SIGN IN",
        // and any other name leads to "SWITCH ACCOUNT".
        if (StringUtils2.isBlank(IOTLocalPreference.Companion.getUserName())) {
            ((AccountLoginActivity)getActivity()).showPage("SIGN IN", true);
        } else {
            ((AccountLoginActivity)getActivity()).showPage("SWITCH ACCOUNT", true);
        }
    }

    /**
     * Tints the login button background with the theme colors.
     */
    private void applyLoginButtonBackground()
    {
        // The normal state takes the progress color and the pressed state the border color, and
        // the resulting color state list tints the shared login shape drawable.
        int normalColor=ThemeColors.progressColor;
        int pressedColor=ThemeColors.borderColor;
        Drawable content = SkinUtils.tintDrawable(SkinUtils.getDrawable("shape_iot_login_bg"), SkinUtils.createColorStateList(normalColor, pressedColor));
        // When the skin drawable can't be resolved or the button isn't in the layout, the layout's
        // own background stays.
        if(loginButton!=null&&content!=null)
        {
            loginButton.setBackground(content);
        }
    }

    public void bindSlots() {
        // The null checks let binding go ahead even if the layout lacks one of the buttons; the
        // "Later" button goes to the helper page rather than just closing.
        if (laterButton != null) {
            laterButton.setOnClickListener(view -> onHelperClicked(view));
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(view -> onLoginClicked(view));
        }
    }

    public void initUtils() {
        // Both buttons are used without null checks, so initView must have run first and found
        // them.
        laterButton.setText(SkinUtils.getString("Later"));
        loginButton.setText(SkinUtils.getString("Login"));
        applyLoginButtonBackground();
    }

    public void initView() {
        laterButton = rootView.findViewById(R.id.bt_iot_cancel);
        loginButton = rootView.findViewById(R.id.bt_iot_login);
        hintTitle = rootView.findViewById(R.id.tv_hint_title);
        hintTitle.setText(SkinUtils.getString("You can bind the device with your IoT account. After successful login you can use alexa voice command to control the light of the speaker"));

        // The base class helpers set up the shared step header; this page passes true for the prev
        // control, while the binding pages pass false.
        showPrevViewInVisible(rootView, true);
        setHeaderTitle(rootView, SkinUtils.getString("IoT Login").toUpperCase());
    }



    @Override
    public void onClickPrev() {
        // After the base handling, finishing the activity ends the whole login flow instead of
        // returning to an earlier page.
        super.onClickPrev();
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflating and binding listeners happen only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_before_login, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

}
