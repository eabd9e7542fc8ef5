/*
 * Deezer login form. The page prefills stored credentials. On confirm it passes both inputs
 * through CryptoUtils.encrypt, rejects blanks, further transforms the password with
 * WiimuNDK.encryptPwd and sends it to DeezerLoginManager with a shared LoginCallback. A response
 * without error or message stores the credentials and user info, then replaces the page stack with
 * FragDeezerMainContent. Any other outcome clears the stored credentials, shows a toast and
 * empties the password field. The page also has a password visibility toggle and a clickable
 * sign-up span that opens an external viewer.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerLoginUserInfoItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import config.ThemeColors;

public class FragDeezerLogin extends FragDeezerBase {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private View headerView;

    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private Button loginButton = null;
    private ImageView passwordToggle;
    private TextView signupText = null;

    String username;
    String password;

    LoginCallback loginCallback;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One listener serves the back, login and toggle views and tells them apart by reference.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == backButton) {

                hideKeyboard();
                goBack();

            } else if (v == loginButton) {

                attemptLogin();

            } else if (v == passwordToggle) {

                TransformationMethod method = passwordInput.getTransformationMethod();

                // HideReturnsTransformationMethod means the text is currently shown, so a tap
                // masks it. Any other method, including the field's initial one, makes the next
                // tap reveal the text, and the icon changes to match.
                if (method instanceof HideReturnsTransformationMethod) {

                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_invisible);

                } else {

                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_visible);

                }
            }

        }
    };

    private DeezerUserInfoItem getSavedUser() {
        DeezerUserInfoStore store = DeezerUserInfoStore.getInstance();
        return store.getLoginInfo();
    }

    /**
     * Writes whatever strings it is given into the DeezerUserInfoStore singleton. LoginCallback
     * passes the username and password fields, which hold the CryptoUtils.encrypt results set in
     * attemptLogin, and passes empty strings to clear the store.
     */
    private void saveCredentials(String user_name, String user_password) {
        DeezerUserInfoStore.getInstance().saveLoginInfo(user_name, user_password);
    }

    /**
     * The hint is plain text with a trailing space, and the title is appended as a span covering
     * its full length. LinkMovementMethod is what lets the ClickableSpan receive taps. The
     * transparent highlight hides the pressed background, and updateDrawState recolours the span
     * and removes its underline.
     */
    private void setupSignupText() {
        String accountHint = SkinUtils.getString(WAApplication.instance,0,"deezer_Don_t_have_an_account_");
        String signupTitle = SkinUtils.getString(WAApplication.instance,0,"deezer_Sign_up_now");

        signupText.setText(accountHint + " ");

        signupText.setTextColor(ThemeColors.sectionColor);

        SpannableString text = new SpannableString(signupTitle);

        text.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                openSignupPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ThemeColors.sliderColor);
                ds.setUnderlineText(false);
            }

        }, 0, signupTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        signupText.append(text);
        signupText.setHighlightColor(Color.TRANSPARENT);
        signupText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showErrorDialog(String title, String message, String buttonText) {
        // Shows a dialog with only a confirm button. Cancel, outside touches and back are all
        // disabled, so the confirm button is the only way to dismiss it.
        final ConfirmDialog3 dlg = new ConfirmDialog3(
                getActivity(), R.style.CustomDialog);

        dlg.show();
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setButtonText(buttonText);
        dlg.setCancelVisible(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);

        dlg.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }

        });
    }

    private void openSignupPage() {
        // Any exception from starting the view intent is swallowed, for example when no activity
        // can handle it, so the tap then does nothing.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://dzr.fm/airable");
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void attemptLogin() {
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();

        // Both values are replaced by their CryptoUtils.encrypt output before the blank checks, so
        // those checks test the encrypted strings. These fields are also what saveCredentials
        // later stores.
        username = CryptoUtils.encrypt(username);
        password = CryptoUtils.encrypt(password);
        if (StringUtils2.isBlank(username)) {
            showErrorDialog(SkinUtils.getString(WAApplication.instance,0,"deezer_Hint"),
                    SkinUtils.getString(WAApplication.instance,0,"deezer_The_username_can_t_be_empty"), SkinUtils.getString(WAApplication.instance,0,"deezer_Confirm"));
            return;
        }

        if (StringUtils2.isBlank(password)) {
            showErrorDialog(SkinUtils.getString(WAApplication.instance,0,"deezer_Hint"),
                    SkinUtils.getString(WAApplication.instance,0,"deezer_The_password_can_t_be_empty"), SkinUtils.getString(WAApplication.instance,0,"deezer_Confirm"));
            return;
        }

        // Only the request password gets this second transformation; the password field keeps the
        // CryptoUtils form for storage.
        String md5password = new WiimuNDK().encryptPwd(password);

        // The loading view shown here is dismissed in every branch of LoginCallback.
        showLoadingView();

        // Created once and reused for every attempt; the callback reads the username and password
        // fields at the time its response arrives.
        if (loginCallback == null) {
            loginCallback = new LoginCallback();
        }

        DeezerLoginManager.getInstance().login(
                "Deezer",
                username,
                md5password,
                "",
                loginCallback);
    }

    class LoginCallback implements
            DeezerLoginManager.DeezerLoginCallback {

        @Override
        public void onSuccess(DeezerUserInfoItem response) {
            // The cast requires the manager to deliver a DeezerLoginUserInfoItem; any other
            // subtype would throw here.
            DeezerLoginUserInfoItem item = (DeezerLoginUserInfoItem) response;
            // Success needs both error and message to be blank; a response carrying either one
            // goes to the failure branch.
            if (StringUtils2.isBlank(item.error) && StringUtils2.isBlank(item.message)) {
                // 登录成功之后
                saveCredentials(username, password);
                DeezerUserInfoStore.getInstance().saveUserInfo(response);
                dismissLoadingView();
                // Credentials and user info are already stored, so a detached fragment still
                // records the login but skips navigation.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FragDeezerMainContent frag = new FragDeezerMainContent();
                        // When nested, the parent's whole stack is replaced by the main content.
                        // Otherwise the main content replaces vfrag without a back-stack entry,
                        // and a MusicContentPagersActivity also pops all of its fragments.
                        if (getParentFragment() != null) {
                            FragmentHelper.popAllAndReplace(getParentFragment(), frag, true);
                        } else {
                            FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, frag, false);
                            if (getActivity() instanceof MusicContentPagersActivity) {
                                ((MusicContentPagersActivity) getActivity()).popAllFragments();
                            }

                        }
                    }
                });
            } else {
                // 登录失败清除之前保存的用户名、密码
                saveCredentials("", "");
                // The toast shows the server's message, which may be blank when only error was
                // set.
                dismissLoadingView();
                WAApplication.instance.showToastWithDuration(getActivity(), true, item.message, Gravity.CENTER);
                // Clearing the field is posted to the main-looper handler so the EditText is
                // changed on the UI thread; the null check covers a view that was never bound.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (passwordInput != null) {
                            passwordInput.setText("");
                        }
                    }
                });
            }

        }

        @Override
        public void onFailure(Throwable error) {
            // A transport failure clears any stored credentials like a rejected login does, but it
            // shows the generic localized failure text instead of a server message.
            error.printStackTrace();
            // 登录失败清除之前保存的用户名、密码
            saveCredentials("", "");
            dismissLoadingView();
            String message = SkinUtils.getString(WAApplication.instance,0,"deezer_Login_failed");

            WAApplication.instance.showToastWithDuration(getActivity(), true, message, Gravity.CENTER);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (passwordInput != null) {
                        passwordInput.setText("");
                    }
                }
            });
        }
    }

    protected void hideKeyboard() {
        // getActivity must be non-null here. The window token is taken from usernameInput only
        // when it is activated; otherwise it comes from passwordInput.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            View v = usernameInput.isActivated() ? usernameInput : passwordInput;
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * moreButton gets no listener because initView hides it.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        passwordToggle.setOnClickListener(clickListener);
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.initStatusBar(cview, true);
        // The background is a mutable copy of the drawable, tinted with a colour state list built
        // from progressColor and borderColor. loginButton must already be set by initView.
        Drawable originDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable mutableDrawable = SkinUtils.mutableDrawable(originDrawable);
        Drawable drawable = SkinUtils.tintDrawable(mutableDrawable, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        loginButton.setBackground(drawable);
        loginButton.setTextColor(ThemeColors.titleColor);

        if (usernameInput != null) {
            usernameInput.setTextColor(ThemeColors.sectionColor);
            Drawable emailDrawable = SkinUtils.getTintedDrawable("sourcemanage_iheartlogin_003",ThemeColors.sectionColor);
            if (emailDrawable!=null) {
                // setCompoundDrawables draws nothing without bounds, so each icon gets its
                // intrinsic minimum size first; a missing icon leaves the field without one.
                emailDrawable.setBounds(0,0,emailDrawable.getMinimumWidth(),emailDrawable.getMinimumHeight());
                usernameInput.setCompoundDrawables(emailDrawable,null,null,null);
            }
        }
        if (passwordInput != null) {
            passwordInput.setTextColor(ThemeColors.sectionColor);
            Drawable pwdDrawable = SkinUtils.getTintedDrawable("sourcemanage_iheartlogin_005",ThemeColors.sectionColor);
            if (pwdDrawable!=null) {
                pwdDrawable.setBounds(0,0,pwdDrawable.getMinimumWidth(),pwdDrawable.getMinimumHeight());
                passwordInput.setCompoundDrawables(pwdDrawable,null,null,null);
            }
        }
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        titleView = (TextView) cview.findViewById(R.id.vtitle);

        usernameInput = (EditText) cview.findViewById(R.id.et_username);
        usernameInput.setHint(SkinUtils.getString(WAApplication.instance,0,"deezer_Email_Username"));

        passwordInput = (EditText) cview.findViewById(R.id.et_passwd);
        passwordToggle = (ImageView) cview.findViewById(R.id.pw_visibility);
        passwordInput.setHint(SkinUtils.getString(WAApplication.instance,0,"deezer_Password"));

        loginButton = (Button) cview.findViewById(R.id.vconfirm);
        loginButton.setText(SkinUtils.getString(WAApplication.instance,0,"deezer_Login"));

        signupText = (TextView) cview.findViewById(R.id.vsignup);

        titleView.setText(SkinUtils.getString(WAApplication.instance,0,"deezer_Deezer_Login"));
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);

        setupSignupText();

        // Prefill happens only when both the stored name and the stored password are non-blank, so
        // a cleared store leaves both fields empty.
        DeezerUserInfoItem user = getSavedUser();
        if (user != null && !StringUtils2.isBlank(user.user_name)
                && !StringUtils2.isBlank(user.user_password)) {
            usernameInput.setText(user.user_name);
            passwordInput.setText(user.user_password);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_login;
    }
}
