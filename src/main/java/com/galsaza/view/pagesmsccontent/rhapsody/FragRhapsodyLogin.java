/*
 * Shows a login form, checks that both fields are filled, encrypts the password and passes the
 * credentials to the account manager singleton. A successful login stores the credentials and then
 * requests the user info for selectedUUID. That result is posted through the handler and decides
 * whether to report back through loginListener or to open the main content page. Failures dismiss
 * the loading view and show a toast. initView reads saved credentials back into the fields under
 * the getSourceName key, and onCreateView runs initView, bindSlots and initUtils once, in that
 * order.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.callback.LoginCallback;
import com.lib.helper.LoginCallbacksHelper;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem;
import com.galsaza.model.rhapsody.RhapsodyLoginItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.rhapsody.c.DialogHelper;
import config.ThemeColors;

public class FragRhapsodyLogin extends FragRhapsodyBase {
    private Button backButton = null;
    private Button moreButton;
    private TextView titleView = null;

    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private ImageView passwordToggle;

    private Button loginButton = null;

    private TextView signUpText = null;

    /**
     * Last values read by attemptLogin; the login callback saves these when the request succeeds.
     */
    String userName,password;

    /**
     * Optional caller callback: when set, leaving the page reports onError and a completed login
     * reports onSuccess, instead of the page navigating on its own.
     */
    private LoginCallback loginListener;

    /**
     * Sets the prefix text plus a space, then appends the sign-up text as a clickable span, so
     * only that part opens the sign-up page.
     */
    private void setupSignUpText() {
        String p = SkinUtils.getString(WAApplication.instance, 0, "napster_Don_t_have_an_account_");
        String t = SkinUtils.getString(WAApplication.instance, 0, "napster_Sign_up_now");

        signUpText.setText(p + " ");
        signUpText.setTextColor(ThemeColors.sectionColor);

        SpannableString spannableString = new SpannableString(t);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openSignUpPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ThemeColors.sliderColor);
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole appended string, from index 0 to its length.
        spannableString.setSpan(clickableSpan, 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUpText.append(spannableString);
        // A transparent highlight stops a tap on the link from showing a colored background.
        signUpText.setHighlightColor(Color.TRANSPARENT);
        // Without a LinkMovementMethod, the ClickableSpan would not receive clicks.
        signUpText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Every alert on this page uses dismissClickListener, so its button only closes the dialog.
     */
    private void showAlert(String title, String summary, String cancelTitle) {
        DialogHelper.showDialog(getActivity(), title, summary, cancelTitle, dismissClickListener);
    }

    /**
     * Opens the sign-up address in an external viewer, choosing the address by the current mode;
     * any exception from startActivity, such as no activity handling the intent, is caught here.
     */
    private void openSignUpPage() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = FragRhapsodyBase.isRhapsodyMode() ? Uri.parse("https://order.rhapsody.com/checkout/rdp") : Uri.parse("https://www.aldilife.com/de/aktion");
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void attemptLogin() {

        // Both inputs are normalized first, and the checks below use the normalized values, so
        // input that normalizes to null or empty is rejected with an alert.
        userName = CryptoUtils.normalizeInput(usernameInput.getText().toString());
        password = CryptoUtils.normalizeInput(passwordInput.getText().toString());

        if (userName == null || userName.length() == 0) {
            String title = SkinUtils.getString(WAApplication.instance, 0, "napster_Hint");
            String summary = SkinUtils.getString(WAApplication.instance, 0, "napster_The_username_can_t_be_empty");
            String cancelTitle = SkinUtils.getString(WAApplication.instance, 0, "napster_Confirm");
            this.showAlert(title, summary, cancelTitle);
            return;
        }

        if (password == null || password.length() == 0) {
            String title = SkinUtils.getString(WAApplication.instance, 0, "napster_Hint");
            String summary = SkinUtils.getString(WAApplication.instance, 0, "napster_The_password_can_t_be_empty");
            String cancelTitle = SkinUtils.getString(WAApplication.instance, 0, "napster_Confirm");
            this.showAlert(title, summary, cancelTitle);
            return;
        }
        // The native helper encrypts the password; the encrypted string goes to the login call,
        // while the password field keeps the normalized value for saving later.
        WiimuNDK dllInst = new WiimuNDK();
        String strPwd = dllInst.encryptPwd(password);
        // Loading view with a 20000 ms (20 s) limit; the callbacks dismiss it earlier on failure
        // or on an error response.
        this.showLoadingView(20000L, SkinUtils.getString(WAApplication.
                instance, 0, "napster_Log_in____"));


        // Sends selectedUUID, the source name, the username, the encrypted password and an empty
        // string; the result arrives in loginCallback.
        RhapsodyAccountManager.getInstance().login(selectedUUID, getSourceName(),
                userName, strPwd, "", loginCallback);
    }

    OnClickListener dismissClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            DialogHelper.dismissDialog();
        }
    };


    OnClickListener actionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden first. With a listener, the page pops itself and reports an
            // exception whose message is "go back", so the caller learns that login was left;
            // without one, goBack is used.
            if (v == backButton) {
                hideKeyboard();
                if (loginListener != null) {
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                    loginListener.onError(new Exception("go back"));
                } else {
                    FragRhapsodyLogin.this.goBack();
                }
            } else if (v == loginButton) {
                attemptLogin();
            } else if (v == passwordToggle) {
                // HideReturnsTransformationMethod means the password is currently shown, so it is
                // masked again and the icon changes to the hidden one; otherwise the reverse
                // happens.
                if (passwordInput.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_invisible);
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_visible);
                }
            }
        }
    };

    RhapsodyAccountManager.UserLoginCallback loginCallback = new RhapsodyAccountManager.UserLoginCallback() {
        @Override
        public void onSuccess(RhapsodyLoginBaseItem item) {
            RhapsodyLoginItem item1 = (RhapsodyLoginItem) item;
            AppLogger.e("MUZO-UI", "RHAPSODY getUserLogin Success item: " + item1.toString());
            // A response with a blank code or a blank message counts as success: a blank code with
            // any message takes this branch. The credentials are then stored and user info is
            // fetched, and the loading view stays up meanwhile.
            if (StringUtils2.isBlank(item.code) || StringUtils2.isBlank(item.message)) {
                //拿取是否有登录信息
            	saveLoginInfo(userName, password, getSourceName());
                fetchUserInfo();
            } else {
                // On an error response, the stored credentials are cleared and the server's
                // message is shown centered.
                saveLoginInfo("", "", getSourceName());
                dismissLoadingView();
                WAApplication.instance.showToastWithDuration(getActivity(), true,
                		item.message, Gravity.CENTER);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            dismissLoadingView();
            String tipError = SkinUtils.getString(WAApplication.
                    instance, 0, "napster_Login_failed");
            WAApplication.instance.showToastWithDuration(getActivity(), true,
            		tipError, Gravity.CENTER);
        }
    };

    private void fetchUserInfo() {
        RhapsodyAccountManager.getInstance().fetchUserInfo(selectedUUID, getSourceName(), new RhapsodyAccountManager.UserInfoCallback() {
            @Override
            public void onSuccess(RhapsodyGetUserInfoItem userInfo) {
            	// With no handler, the result is dropped here.
            	if(handler==null) {
            		return;
            	}
                // The UI work is posted to the handler instead of running inside the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        LoginCallbacksHelper.clear(getActivity());
                        // Stops if the fragment no longer has an activity, since the navigation
                        // below needs it.
                        if (getActivity() == null) return;
                        // Only three msg values are handled: "Auto_Define" is treated as success,
                        // the timeout and not-login values show a failure toast, and any other
                        // value only dismisses the loading view.
                        if (userInfo.msg.equals("Auto_Define")) {
                            AppLogger.e("MUZO-UI", "RHAPSODY 盒子已经有RHAPSODY用户登录！！！      msg: " + userInfo.toString());
                            RhapsodyUserInfoManager.getInstance().saveUserInfo(userInfo, selectedUUID, getSourceName());
                            RhapsodyApi.fetchUserData("",999,0,null,false);
                            if (loginListener != null) {
                                if (getParentFragment() != null) {
                                	FragmentHelper.popBackStack(getParentFragment());
                                } else {
                                    FragmentUtils.popTop(getActivity());
                                }
                                loginListener.onSuccess();
                            } else {
                                // Without a listener, the page moves on to the main content page.
                                // Nested pages add it through the parent fragment; otherwise it
                                // replaces R.id.vfrag in the activity and the host's fragment
                                // stack is cleared.
                                FragRhapsodyMainContent frag = new FragRhapsodyMainContent();
                                if(getParentFragment()!=null) {
                                	FragmentHelper.addFragment(getParentFragment(), frag, true);
                                }else {
                                    FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, frag, false);
                                    // bAlarmMode selects which host activity type is assumed when
                                    // clearing its stack.
                                    if (bAlarmMode)
                                        ((AlarmMusicSelectActivity) getActivity()).clearFragmentBackStack();
                                    else
                                        ((MusicContentPagersActivity) getActivity()).popAllFragments();
                                }
                            }
                        } else if (userInfo.msg.equals("action timeout")) {
                            AppLogger.e("MUZO-UI", "RHAPSODY 用户登录超时！！！");
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString
                                    (WAApplication.instance, 0, "napster_Login_failed"));
                        } else if (userInfo.msg.equals("not login")) {
                            AppLogger.e("MUZO-UI", "RHAPSODY 盒子没有RHAPSODY用户登录！！！");
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString
                                    (WAApplication.instance, 0, "napster_Login_failed"));
                        }

                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
            	// On failure, the toast is shown and the loading view dismissed directly in the
            	// callback, without going through the handler.
            	AppLogger.e("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
            	WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString
                  (WAApplication.instance, 0, "napster_Login_failed"));
            	dismissLoadingView();
            }
        });
    }

    /**
     * Reads stored user info for the given key; initView passes getSourceName, the same key that
     * saveLoginInfo is given.
     */
    private RhapsodyGetUserInfoItem loadUserInfo(String uuid) {
        return RhapsodyUserInfoManager.getInstance().getUserInfo(uuid);
    }

    private void saveLoginInfo(String username,
                               String passwd,
                               String uuid) {
        RhapsodyUserInfoManager.getInstance().saveLoginInfo(username, passwd, uuid);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(actionClickListener);
        loginButton.setOnClickListener(actionClickListener);
        passwordToggle.setOnClickListener(actionClickListener);

        // Tapping the page background clears focus from the fields and hides the keyboard;
        // returning false lets the view's own touch handling still run.
        cview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hasFocus is true when the root or any field inside it holds focus.
                if (cview.hasFocus()) {
                    cview.clearFocus();
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initUtils() {
        StatusBarUtils.fitStatusBar(cview, true);
        super.initUtils();

        {
            // The username and password fields each get a tinted leading icon when tinting returns
            // a drawable, and their text takes the section color.
            Drawable icon = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_003);
            Drawable d = SkinUtils.tintDrawableColor(WAApplication.instance, icon, ThemeColors.sectionColor);
            if (d != null) {
                usernameInput.setCompoundDrawables(d, null, null, null);
            }
            usernameInput.setTextColor(ThemeColors.sectionColor);
        }

        {
            Drawable icon = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_005);
            Drawable d = SkinUtils.tintDrawableColor(WAApplication.instance, icon, ThemeColors.sectionColor);
            if (d != null) {
                passwordInput.setCompoundDrawables(d, null, null, null);
            }
            passwordInput.setTextColor(ThemeColors.sectionColor);
        }

        {
            // The login button background is tinted with a two-color state list built from the
            // progress and border colors.
            Drawable bg = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
            bg = SkinUtils.mutateDrawable(bg);
            Drawable d = SkinUtils.tintDrawableStates(bg, SkinUtils.createStateList(ThemeColors.progressColor, ThemeColors.borderColor));
            loginButton.setBackground(d);
            loginButton.setTextColor(ThemeColors.titleColor);
        }

        // The title text depends on the mode check from the base class.
        if(isRhapsodyMode()) {
        String title = SkinUtils.getString(WAApplication.instance,0,"napster_Napster_Login");
        titleView.setText(title);
        }else {
        	titleView.setText("ALDI LIFE MUSIK LOGIN");
        }
    }

    @Override
    public void initView() {
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);
        titleView = cview.findViewById(R.id.vtitle);
        usernameInput = cview.findViewById(R.id.et_username);
        passwordInput = cview.findViewById(R.id.et_passwd);
        passwordToggle = cview.findViewById(R.id.pw_visibility);
        loginButton = cview.findViewById(R.id.vconfirm);
        signUpText = cview.findViewById(R.id.vsignup);
        // Hints and the button label come from the skin's string lookup.
        usernameInput.setHint(SkinUtils.getString(WAApplication.instance, 0, "napster_Email_Username"));
        passwordInput.setHint(SkinUtils.getString(WAApplication.instance, 0, "napster_Password"));
        loginButton.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Login"));
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(cview);

        setupSignUpText();

        // Saved credentials prefill the fields only when both the username and the password are
        // non-blank.
        RhapsodyGetUserInfoItem userItem = loadUserInfo(getSourceName());
        if (userItem != null && !StringUtils2.isBlank(userItem.username) && !StringUtils2.isBlank(userItem.passwd)) {
            usernameInput.setText(userItem.username);
            passwordInput.setText(userItem.passwd);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same once-only setup as above: later calls return the cached view as is.
        if (cview == null) {
            cview = inflater
                    .inflate(R.layout.frag_rhapsody_login, null);
            this.initView();
            this.bindSlots();
            this.initUtils();
        }

        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes the window token from the username field if that field is activated, else from the
     * password field; HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
     */
    protected void hideKeyboard() {
        Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            View currentFocus = (usernameInput.isActivated() ? usernameInput : passwordInput);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must be set before the user acts, so that back and a successful login report to the caller
     * instead of navigating.
     */
    public void setLoginListener(LoginCallback loginListener) {
        this.loginListener = loginListener;
    }
}
