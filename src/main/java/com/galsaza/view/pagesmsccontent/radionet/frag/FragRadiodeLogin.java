/*
 * Shows a login form that checks both fields are not blank, then posts username, password and the
 * API key as form fields to the login path on RadioNetLoader.API_HOST, with the current language
 * in Accept-Language. On success it stores the credentials and the LOGGED_IN state through
 * RadioNetSettings, sends a what=1 message carrying them through RadioNetMessenger, and pops
 * itself. The "continue without registration" link instead sends what=3 and pops. The fragment
 * also observes RadioNetMessenger, and a what=0 message fills both fields. onCreateView runs
 * initView, bindSlots and initUtils on every call, even when it reuses the cached view.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.LocaleUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetMessenger;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioLoginState;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragRadiodeLogin extends FragTabRadioNetBase implements Observer {
    private FragmentActivity activity;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleTextView = null;
    private TextView nameTextView = null;
    private EditText usernameEdit = null;
    private EditText passwordEdit = null;
    private Button confirmButton;
    private Resources resources = null;
    private TextView continueTextView;
    private TextView signupTextView;
    private TextView leftTextView;


    /**
     * Dispatches on which view was clicked. Back clears focus and hides the keyboard for both
     * fields before goBack. The more button has no action and is hidden in initView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                cview.clearFocus();
                hideKeyboard(usernameEdit);
                hideKeyboard(passwordEdit);
                goBack();
            } else if (v == moreButton) {

            } else if (v == continueTextView) {
                // Carries no payload; what 3 means is up to the observers of RadioNetMessenger.
                Message msg = new Message();
                msg.what = 3;
                RadioNetMessenger.getInstance().send(msg);
                FragmentUtils.popTop(activity);
            } else if (v == signupTextView) {
                FragRadiodeSignup frag = new FragRadiodeSignup();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
            } else if (v == confirmButton){
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // The username is checked before the password. The first blank field shows a toast
                // and returns, so no loading view appears and no request is sent.
                if (StringUtils2.isBlank(username)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_The_username_can_t_be_empty"));
                    return;
                }

                if (StringUtils2.isBlank(password)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_The_password_can_t_be_empty"));
                    return;
                }
                // Shown just before the request; both login callbacks dismiss it.
                showLoadingView();
                login(username, password);

            }
        }
    };

    /**
     * Clears the field's focus, then hides the soft keyboard through the field's window token, but
     * only when an input manager exists and reports itself active.
     */
    private void hideKeyboard(View edit) {
        edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    private void login(final String username, final String password) {
        String url = String.format("https://%s/info/partner_v3/user/login", RadioNetLoader.API_HOST);
        // These pairs go out as form fields, as the last argument of postFormWithHeaders; the
        // headers list after it holds the real HTTP headers.
        List<HttpClient.Header> params = new ArrayList<>();
        params.add(new HttpClient.Header("login", username));
        params.add(new HttpClient.Header("password", password));
        params.add(new HttpClient.Header("apikey", RadioNetLoader.API_KEY));
        List<HttpClient.Header> headers = new ArrayList<>();
        headers.add(new HttpClient.Header("Accept-Language", LocaleUtils.getCurrentLanguage()));

        DefaultHttpClient.getInstance().postFormWithHeaders(url, new NoOpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Dismissed before the null check, so the loading view closes either way. A null
                // result returns early, leaving the user on the form with nothing saved.
                dismissLoadingView();
                if (data == null) {
                    return;
                }

                HttpResult result = (HttpResult) data;
                // The message map uses the keys login, pass and state; the what==0 branch of
                // update reads login and pass, while the stored credentials are read back under
                // username and password in initUtils.
                RadioNetSettings.saveRadioNetCredentials(activity, username, password);
                RadioNetSettings.saveRadioNetState(activity, RadioLoginState.LOGGED_IN);

                Message msg = new Message();
                msg.what = 1;
                HashMap<String, String> map = new HashMap<>();
                map.put("login", username);
                map.put("pass", password);
                map.put("state", RadioLoginState.LOGGED_IN);
                msg.obj = map;
                RadioNetMessenger.getInstance().send(msg);
                // The fragment pops only after the message is sent.
                FragmentUtils.popTop(activity);
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoadingView();
                e.printStackTrace();
                // Falls back to the exception's toString when it has no message, so the toast
                // always has text.
                WAApplication.instance.showToast(activity, true, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }, headers, params);
    }

    /**
     * Colours both fields and the name label with the section colour and the sign-up link with the
     * accent colour. The confirm button gets btn_background tinted with a blend of the progress
     * and border colours.
     */
    private void updateTheme() {
        this.usernameEdit.setTextColor(ThemeColors.sectionColor);
        this.passwordEdit.setTextColor(ThemeColors.sectionColor);
        this.nameTextView.setTextColor(ThemeColors.sectionColor);
        this.signupTextView.setTextColor(ThemeColors.accentColor);
        Drawable button = WAApplication.instance.getResources()
                .getDrawable(R.drawable.btn_background);
        Drawable all = SkinUtils.mutateDrawable(button);
        all = SkinUtils.tintDrawable(all, SkinUtils.blendColors(ThemeColors.progressColor, ThemeColors.borderColor));
        this.confirmButton.setBackground(all);
    }



    @Override
    public void bindSlots() {
        this.moreButton.setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.confirmButton.setOnClickListener(this.clickListener);
        continueTextView.setOnClickListener(this.clickListener);
        signupTextView.setOnClickListener(this.clickListener);
        // Touching the root clears focus and hides the keyboard only while the root holds focus.
        // Returning false leaves the touch unconsumed for other handlers.
        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cview.hasFocus()) {
                    cview.clearFocus();
                    hideKeyboard(usernameEdit);
                    hideKeyboard(passwordEdit);
                }
                return false;
            }
        });
        RadioNetMessenger.getInstance().addObserver(this);
    }

    @Override
    public void initUtils() {
        ViewUtils.fitStatusBar(cview, true);
        String state = RadioNetSettings.getRadioNetState(activity);
        if (state.equals(RadioLoginState.LOGIN) || state.equals(RadioLoginState.SAVED ) || state.equals(RadioLoginState.SIGNED_UP)) {
            HashMap<String, String> map = RadioNetSettings.getRadioNetCredentials(activity);
            String username = map.get("username");
            String password = map.get("password");
            usernameEdit.setText(username);
            passwordEdit.setText(password);
        }
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleTextView = (TextView) cview.findViewById(R.id.vtitle);
        nameTextView = (TextView)cview.findViewById(R.id.vtxt_name);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.GONE);
        initPageView(cview);
        continueTextView = (TextView) cview.findViewById(R.id.continuewithoutregistration);
        signupTextView = (TextView) cview.findViewById(R.id.signup);
        leftTextView = (TextView) cview.findViewById(R.id.left);
        usernameEdit = (EditText)cview.findViewById(R.id.veditname);
        passwordEdit = (EditText)cview.findViewById(R.id.veditpwd);
        confirmButton = (Button)cview.findViewById(R.id.vconfirm);
        titleTextView.setText(SkinUtils.getString("radionet_Login"));
        setEmptyText(cview,SkinUtils.getString("radionet_No_Result"));
        this.showEmptyView(false);
        usernameEdit.setHint(SkinUtils.getString("radionet_Username"));
        passwordEdit.setHint(SkinUtils.getString("radionet_Password"));
        confirmButton.setText(SkinUtils.getString("radionet_Login"));
        continueTextView.setText(SkinUtils.getString("radiode_Continue_without_registration"));
        leftTextView.setText(SkinUtils.getString("radionet_Don_t_have_an_account_"));
        signupTextView.setText(SkinUtils.getString("radionet_Sign_up_now"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here, before onCreateView, because initUtils and the login callbacks use it.
        activity = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused view is removed from its old parent first; otherwise adding it to the new
        // container fails, because a view can have only one parent.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_login, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // Runs on every call, so the listeners are bound again and the fields are refilled from
        // the stored settings each time the view is created or reused.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        RadioNetMessenger.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if(data instanceof SkinChangeEvent)
        {
            this.updateThemeWisound();
        }
        if (data instanceof Message) {
            Message msg = (Message)data;
            if(msg.what == 0) {
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                String login = map.get("login");
                String pass = map.get("pass");
                usernameEdit.setText(login);
                passwordEdit.setText(pass);
            }
        }

    }

    @Override
    public void updateThemeWisound() {

    }
}
