/*
 * Lets the user sign in to Pandora with an email, a password and an optional proxy host and port,
 * then moves to the station list on success. initView fills the fields from the active session or
 * from stored login info. bindSlots wires validation, the proxy section toggle and back
 * navigation, and the login button hands the credentials to PandoraLoginRequest together with
 * loginCallback. The callback maps the returned MarkSearch code to a localized toast. When
 * isLoginOK holds, it saves the credentials through PandoraLoginSessions and posts a switch to
 * FragTabPandoraContent.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;
import com.galsaza.action.pandora.PandoraLoginRequest;
import com.galsaza.action.pandora.PandoraLoginSessions;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

public class FragTabPandoraLogin extends FragTabPandoraBase{
    PTRScrollView scroller;
    EditText nameInput, passwordInput, proxyInput, portInput;
    TextView countryHint, proxyToggle;
    TextView labelView = null, registerView = null;
    Button loginButton, backButton, moreButton;
    TextView titleView;
    PandoraLoginRequest loginManager;
    /**
     * The right arrow marks the proxy section as collapsed and the down arrow marks it as
     * expanded.
     */
    final int iconDownRes = R.drawable.icon_pandora_down;
    final int iconRightRes = R.drawable.icon_pandora_right;
    LinearLayout proxyLayout;
    Handler handler = new Handler();
    private Resources resources = null;
    /**
     * These hold the email and password of the last request sent; they are set only after a login
     * has been started.
     */
    private String savedName = "";
    private String savedPassword = "";

    /**
     * The result is cast to SourceItemPandora, so the request must deliver that type.
     */
    PandoraLoginRequest.LoginCallback loginCallback = new PandoraLoginRequest.LoginCallback() {

        public void onSuccess(Object result) {
            dismissLoadingView();
            handler.removeCallbacksAndMessages(null);
            SourceItemPandora sip = (SourceItemPandora) result;
            // Codes "1" to "6" each pick a skin string key; for example, "3" selects the wrong
            // email or password message. Any other code leaves the key empty, and then no toast
            // appears.
            String str = sip.MarkSearch.trim();
            String toastStr = "";

            if (str.equals("1")) {
                toastStr = "pandora_Login_successful";
            } else if (str.equals("2")) {
                toastStr = "pandora_Login_failed";
            } else if (str.equals("3")) {
                toastStr = "pandora_Wrong_email_address_or_password";
            } else if (str.equals("4")) {
                toastStr = "pandora_Internal_error";
            } else if (str.equals("5")) {
                toastStr = "pandora_Pandora_is_not_available_in_your_country__Set_up_a_control_proxy_";
            } else if (str.equals("6")) {
                toastStr = "pandora_Invalid_Pandora_login";
            } else {
                toastStr = "";
            }

            // The toast appears whenever a key was chosen, whatever the login outcome.
            if (!StringUtils2.isBlank(toastStr)) {
                if (sip.isLoginOK()) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(toastStr));
                } else {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(toastStr));
                }
            }

            if (sip.isLoginOK()) {
                // The credentials and proxy are saved before leaving, so the station list and
                // later visits see the new session.
                PandoraLoginSessions.saveLoginInfo(sip.Login_username, sip.Login_password, sip.Http_proxy);
                if(handler!=null)handler.removeCallbacksAndMessages(null);
                // The fragment swap is posted to the handler's thread. getActivity is checked
                // inside because the fragment may be detached by the time the runnable runs.
                handler.post(new Runnable() {
                    public void run() {
                        FragTabPandoraContent f = new FragTabPandoraContent();
                        if(getActivity()==null) return;
                        FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, f, false);
                    }});
            }

        }

        // On a request failure this closes the loading view, cancels pending posts and shows a
        // generic failure toast.
        public void onFailure(Throwable error) {
            dismissLoadingView();
            if(handler!=null) {
                handler.removeCallbacksAndMessages(null);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("pandora_Fail"));
            }
        }
    };

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
     * minimum size; without bounds the icon would not be drawn.
     */
    private void setProxyToggleIcon(int iconRes) {
        Drawable drawable = getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        proxyToggle.setCompoundDrawables(drawable, null, null, null);
    }

    private void updateTheme() {
        nameInput.setTextColor(ThemeColors.sectionColor);
        passwordInput.setTextColor(ThemeColors.sectionColor);
        proxyInput.setTextColor(ThemeColors.sectionColor);
        portInput.setTextColor(ThemeColors.sectionColor);
        labelView.setTextColor(ThemeColors.sectionColor);
        proxyToggle.setTextColor(ThemeColors.sectionColor);
        countryHint.setTextColor(ThemeColors.sectionColor);
        registerView.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When no session is active, back leads to the login prompt screen; when a session
                // is active, back returns to the station list.
                if(!PandoraLoginSessions.isLoginOK()) {
                    FragTabPandoraLoginQuery f = new FragTabPandoraLoginQuery();
                    if(getActivity()==null) return;
                    FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, f, false);
                } else {
                    FragTabPandoraContent f = new FragTabPandoraContent();
                    if(getActivity()==null) return;
                    FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, f, false);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String pwd = passwordInput.getText().toString();

                // A blank email or password stops here with a toast, and no request is sent.
                if (StringUtils2.isBlank(name)) {
                    String string = SkinUtils.getString("pandora_Please_enter_your_Pandora_email_address");
                    WAApplication.instance.showToast(getActivity(), true, string);
                    return;
                }
                if (StringUtils2.isBlank(pwd)) {
                    String string = SkinUtils.getString("pandora_Please_enter_your_Pandora_password");
                    WAApplication.instance.showToast(getActivity(), true, string);
                    return;
                }
                String proxy = proxyInput.getText().toString();
                String port = portInput.getText().toString();
                // Host and port are joined with a colon, so "host" and "8080" give "host:8080".
                // With both fields empty the result is ":", which becomes "" so that no proxy is
                // sent. If only one field is empty, the colon stays, as in ":8080".
                String proxyInfo = proxy+":"+port;

                if(proxyInfo.trim().equals(":")) proxyInfo = "";
                if(name.trim().length()==0 ){
                    return;
                }
                if(pwd.trim().length()==0){
                    return;
                }
                // The loading view is given 60000, far more than the 5000 the station list uses,
                // and stays up until a callback dismisses it.
                showLoadingView(60000);
                loginManager.login(name, pwd, proxyInfo, loginCallback);
                savedName = name;
                savedPassword = pwd;
            }
        });

        proxyToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Collapses or expands the proxy host and port fields and swaps the arrow icon to
                // match.
                if(proxyLayout.getVisibility()==View.VISIBLE)
                {
                    proxyLayout.setVisibility(View.GONE);
                    setProxyToggleIcon(iconRightRes);
                }
                else
                {
                    proxyLayout.setVisibility(View.VISIBLE);
                    setProxyToggleIcon(iconDownRes);
                }
                cview.postInvalidate();
            }});
    }

    @Override
    public void initUtils() {
        ViewUtils.setStatusBarStyle(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        scroller = (PTRScrollView)cview.findViewById(R.id.vscroller);
        nameInput = (EditText)cview.findViewById(R.id.vpandora_name);
        passwordInput = (EditText)cview.findViewById(R.id.vpandora_pwd);
        labelView = (TextView)cview.findViewById(R.id.vpandora_label);
        proxyToggle = (TextView)cview.findViewById(R.id.vpandora_open);
        countryHint = (TextView)cview.findViewById(R.id.vpandora_country_hint_agent);
        registerView = (TextView)cview.findViewById(R.id.vpandora_reg_account);

        proxyInput = (EditText)cview.findViewById(R.id.vpandora_agent);
        portInput = (EditText)cview.findViewById(R.id.vpandora_port);
        proxyLayout = (LinearLayout)cview.findViewById(R.id.vpandora_agent_hide);

        loginButton = (Button)cview.findViewById(R.id.vpandora_login);

        titleView = (TextView)cview.findViewById(R.id.vtitle);
        backButton = (Button)cview.findViewById(R.id.vback);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
        nameInput.setHint(SkinUtils.getString("pandora_Your_email"));
        passwordInput.setHint(SkinUtils.getString("pandora_Password"));
        proxyToggle.setText(SkinUtils.getString("pandora_Proxy"));
        proxyInput.setHint(SkinUtils.getString("pandora_Proxy"));
        portInput.setHint(SkinUtils.getString("pandora_Port"));
        countryHint.setText(SkinUtils.getString("pandora_If_you_aren_t_in_the_US_or_New_Zealand__please_use_proxy_link"));
        labelView.setText(SkinUtils.getString("pandora_Please_login_with_your_Pandora_credentials"));
        registerView.setText(SkinUtils.getString("pandora_Create_an_account_for_free__Register"));
        loginButton.setText(SkinUtils.getString("pandora_Login"));
        titleView.setText(SkinUtils.getString("Pandora"));

        // The port field opens a numeric keyboard.
        portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        scroller.setMode(com.pulltorefresh.library.view.PullToRefreshBase.Mode.BOTH);
        scroller.setJustScrolling(true);
        scroller.getRefreshableView().setFillViewport(true);

        setProxyToggleIcon(iconRightRes);

        // With an active session the fields come from its Name, Pwd and proxy. getLoginProxyInfo()
        // is assumed to return at least two entries here, because [0] and [1] are read directly.
        if(PandoraLoginSessions.isLoginOK()) {
            passwordInput.setText(PandoraLoginSessions.Pwd);
            nameInput.setText(PandoraLoginSessions.Name);
            String []proxy = PandoraLoginSessions.getLoginProxyInfo();

            proxyInput.setText(proxy[0]);
            portInput.setText(proxy[1]);
        } else {
            // Without a session, stored login info is used: [0] is the email, [1] the password,
            // and an optional [2] proxy string is passed to getLoginProxyInfo. proxy starts as an
            // empty array, so the proxy fields stay empty when there is no third entry.
            String []proxy = new String[0];
            String [] atts = PandoraLoginSessions.getLoginInfo();
            if(atts.length>=2) {
                nameInput.setText(atts[0]);
                passwordInput.setText(atts[1]);
                if(atts.length>2) {
                    proxy = PandoraLoginSessions.getLoginProxyInfo(atts[2]);
                }
            }
            if(proxy!=null && proxy.length>=2) {
                proxyInput.setText(proxy[0]);
                portInput.setText(proxy[1]);
            }
        }
        // The window resizes for the soft keyboard, and the keyboard stays hidden when the screen
        // opens.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before onCreateView, so the login button always has
        // a request object to call.
        loginManager = new PandoraLoginRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. A reused view is first detached
        // from its old parent, because Android rejects adding a view that already has a parent.
        // initView then runs again and reloads the saved credentials into the fields.
        if(cview==null)
            cview = inflater.inflate(R.layout.frag_pandora_login, null);
        else {
            if(cview.getParent()!=null) {
                ((ViewGroup)cview.getParent()).removeView(cview);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    public void updateThemeWisound() {

    }
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if(data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }
    }
}
