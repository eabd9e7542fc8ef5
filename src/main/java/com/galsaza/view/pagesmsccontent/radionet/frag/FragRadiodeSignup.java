/*
 * Shows an account registration form with email, username, password and confirmation fields and
 * three checkboxes. The text watcher and checkbox listener re-run updateSignupButton, which
 * enables the sign-up button only when all four fields are non-empty, the email passes
 * StringUtils2.isEmail, and the terms and privacy boxes are checked. Pressing the button validates
 * the input again, shows a loading view and posts the values as HTTP headers through
 * registerAccount. On success, a message carrying the credentials goes to RadioNetMessenger and
 * the fragment pops itself. onCreateView must call initView before bindSlots and initUtils,
 * because both of those use the views that initView looks up.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetMessenger;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class FragRadiodeSignup extends FragTabRadioNetBase {
    private Button backButton = null, moreButton = null;
    private TextView titleText = null, nameText = null;
    private EditText emailEdit = null, passwordEdit = null;
    private Resources resources = null;

    private TextView continueWithoutButton, signupLink;
    private TextView name1Text, name2Text, name3Text;
    private EditText usernameEdit, confirmPasswordEdit;
    CheckBox newsletterCheckBox, termsCheckBox, privacyCheckBox;
    private Button signupButton;

    private FragmentActivity activity;

    /**
     * Attached to all four edit fields in initView. Only afterTextChanged acts, so each edit,
     * including a programmatic setText, re-evaluates whether the sign-up button is enabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSignupButton();
        }
    };

    /**
     * Registered only on the terms and privacy boxes. The newsletter box is optional, so toggling
     * it never changes the button state.
     */
    CheckBox.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateSignupButton();
        }
    };

    /**
     * Clears focus first, then asks the input method manager to hide the soft keyboard for the
     * view's window token. Nothing happens when the service is unavailable or no input is active.
     */
    private void hideKeyboard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) (view.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is stored once here, and the pop calls and the registration callback use
        // this stored reference.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in cview and reused when the fragment's view is created again.
        // A view can have only one parent, so it is detached from any previous parent before being
        // returned; otherwise the container would throw IllegalStateException when adding it.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_signup, null);
        } else {
            if (cview.getParent() != null) {
                ViewGroup vp = (ViewGroup) cview.getParent();
                vp.removeView(cview);
            }
        }

        // The order matters: bindSlots and initUtils dereference the widgets that initView
        // assigns, so calling either one first would throw NullPointerException.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        signupButton.setOnClickListener(clickListener);
        continueWithoutButton.setOnClickListener(clickListener);
        signupLink.setOnClickListener(clickListener);
        termsCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        privacyCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void initUtils() {
        ViewUtils.applyToViews(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        backButton = (Button) cview.findViewById(R.id.vback);
        titleText = (TextView) cview.findViewById(R.id.vtitle);
        nameText = (TextView) cview.findViewById(R.id.vtxt_name);

        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The more button is hidden on this page, and its click branch does nothing.
        moreButton.setVisibility(View.GONE);

        initPageView(cview);
        continueWithoutButton = cview.findViewById(R.id.continuewithoutregistration);
        signupLink = cview.findViewById(R.id.signup);
        name1Text = cview.findViewById(R.id.vName1);
        name2Text = cview.findViewById(R.id.vName2);
        name3Text = cview.findViewById(R.id.vName3);
        emailEdit = cview.findViewById(R.id.email);
        usernameEdit = cview.findViewById(R.id.username);
        passwordEdit = cview.findViewById(R.id.veditpwd);
        confirmPasswordEdit = cview.findViewById(R.id.comfirmpass);

        // The watchers are added before the checkboxes and button are looked up, but they do not
        // fire until the setText calls further down. By then termsCheckBox, privacyCheckBox and
        // signupButton are assigned, so updateSignupButton can run without a null reference.
        emailEdit.addTextChangedListener(textWatcher);
        usernameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);


        newsletterCheckBox = cview.findViewById(R.id.onOff1);
        termsCheckBox = cview.findViewById(R.id.onOff2);
        privacyCheckBox = cview.findViewById(R.id.onOff3);
        signupButton = cview.findViewById(R.id.btn_signup);
        continueWithoutButton.setText(SkinUtils.getString("radiode_Continue_without_registration"));
        signupButton.setText(SkinUtils.getString("radionet_Sign_Up"));
        titleText.setText("radio.net " + SkinUtils.getString("radionet_register"));
        name1Text.setText(SkinUtils.getString("radionet_I_would_like_to_get_the_newsletter_"));
        name2Text.setText(SkinUtils.getString("radionet_By_creating_an_account_you_agree_to_the_following_Terms_and_conditions_"));
        name3Text.setText(SkinUtils.getString("radionet_I_agree_to_the_processing_of_my_personal_data_for_the_purposes_set_out_in_the_Privacy_Policy_"));
        setEmptyText(cview, SkinUtils.getString("radionet_No_Result"));
        showEmptyView(false);
        // Clearing email and password on a reused view triggers the watcher, which recomputes the
        // button state for the now-empty fields and so disables it.
        emailEdit.setText("");
        passwordEdit.setText("");

        emailEdit.setHint(SkinUtils.getString("radionet_Email"));
        usernameEdit.setHint(SkinUtils.getString("radionet_Username"));
        passwordEdit.setHint(SkinUtils.getString("radionet_Password"));
        confirmPasswordEdit.setHint(SkinUtils.getString("radionet_Confirm_your_password"));
    }

    private void updateSignupButton() {
        boolean isEmailEditEmpty = emailEdit.getText().length() == 0;
        boolean isUsernameEditEmpty = usernameEdit.getText().length() == 0;
        boolean isPasswordEditEmpty = passwordEdit.getText().length() == 0;
        boolean isConfirmPasswordEditEmpty = confirmPasswordEdit.getText().length() == 0;
        boolean isEmail = StringUtils2.isEmail(emailEdit.getText().toString());

        if (!(isEmailEditEmpty || isUsernameEditEmpty || isPasswordEditEmpty || isConfirmPasswordEditEmpty)
                && isEmail && termsCheckBox.isChecked() && privacyCheckBox.isChecked()) {
            signupButton.setEnabled(true);
            signupButton.setBackgroundResource(R.drawable.btn_background);
        } else {
            signupButton.setEnabled(false);
            signupButton.setBackgroundResource(R.drawable.global_button_001_highlighted_an);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One listener is shared by five views and dispatches by comparing the clicked view's identity
     * against each field.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Focus is cleared and the keyboard hidden for the email and password fields
                // before the page is popped, so the keyboard does not stay on screen over the
                // previous page.
                cview.clearFocus();
                hideKeyboard(emailEdit);
                hideKeyboard(passwordEdit);
                FragmentUtils.popTop(activity);
            } else if (v == moreButton) {

            } else if (v == continueWithoutButton) {
                FragmentUtils.popTop(activity);
            } else if (v == signupLink) {
                // Pushes a new instance of this same fragment into the R.id.vfrag container with
                // the flag set to true.
                FragRadiodeSignup fragment = new FragRadiodeSignup();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            } else if (v == signupButton) {
                String email = emailEdit.getText().toString();
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String confirmPassword = confirmPasswordEdit.getText().toString();

                // The checks run in order, and the first failure shows a toast and stops.
                // Blankness is judged by StringUtils2.isBlank, not by the plain length test used
                // in updateSignupButton.
                if (StringUtils2.isBlank(email)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_The_username_can_t_be_empty"));
                    return;
                }
                if (StringUtils2.isBlank(username)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_The_username_can_t_be_empty"));
                    return;
                }
                if (StringUtils2.isBlank(password)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_The_password_can_t_be_empty"));
                    return;
                }
                if (StringUtils2.isBlank(confirmPassword)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_The_password_can_t_be_empty"));
                    return;
                }
                // Uses exact, case-sensitive string equality between the two password fields.
                if (!confirmPassword.equals(password)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_The_passwords_don_t_match__Please_enter_same_password_in_both_fields_and_try_again_"));
                    return;
                }

                boolean newsletter = newsletterCheckBox.isChecked();

                // These return without any toast. Normally they cannot trigger, because the button
                // stays disabled unless both boxes are checked.
                if (!termsCheckBox.isChecked()) return;

                if (!privacyCheckBox.isChecked()) return;

                showLoadingView(SkinUtils.getString("radionet_Registering____"));

                // newsletterHtml is always false. dataProtect and termsOfUse are passed as true
                // because the two guards above have just confirmed both boxes are checked.
                registerAccount(email, password, username, newsletter, false, true, true, new NoOpCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The loading view is dismissed on both the failure and the success path.
                        // When the exception or its message is null, String.valueOf(e) supplies
                        // the toast text, for example "null" for a null exception.
                        dismissLoadingView();
                        WAApplication.instance.showToast(activity, true,
                                (e != null && e.getMessage() != null) ? e.getMessage() : String.valueOf(e));
                    }

                    @Override
                    public void onSuccess(Object t) {
                        dismissLoadingView();
                        // A null result dismisses the loading view but sends no message, and the
                        // fragment stays open.
                        if (t == null) return;
                        HttpResult result = (HttpResult) t;

                        // Sends what = 0 with a map holding the entered username as "login", the
                        // password as "pass" and "state" set to "logout", then pops this page.
                        Message msg = new Message();
                        msg.what = 0;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("login", username);
                        map.put("pass", password);
                        map.put("state", "logout");
                        msg.obj = map;

                        RadioNetMessenger.getInstance().send(msg);

                        FragmentUtils.popTop(activity);
                    }
                });
            }
        }
    };

    private void registerAccount(String email,
                                 String password,
                                 String username,
                                 boolean newsletter,
                                 boolean newsletterHtml,
                                 boolean dataProtect,
                                 boolean termsOfUse,
                                 NoOpCallback callback) {
        // The host comes from RadioNetLoader.host. Every value travels as a header: the booleans
        // as the literal strings "true" or "false", plus RadioNetLoader.apiKey under "apikey".
        String url = String.format("https://%s/info/partner_v3/user/register", RadioNetLoader.host);
        List<HttpClient.Header> headers = new ArrayList<HttpClient.Header>();

        headers.add(new HttpClient.Header("email", email));
        headers.add(new HttpClient.Header("password", password));
        headers.add(new HttpClient.Header("login", username));
        headers.add(new HttpClient.Header("newsletter", newsletter ? "true" : "false"));
        headers.add(new HttpClient.Header("newsletterhtml", newsletterHtml ? "true" : "false"));
        headers.add(new HttpClient.Header("dataprotect", dataProtect ? "true" : "false"));
        headers.add(new HttpClient.Header("termsofuse", termsOfUse ? "true" : "false"));

        headers.add(new HttpClient.Header("apikey", RadioNetLoader.apiKey));

        // The callback receives the outcome of the post, and the caller's onSuccess and onFailure
        // handle the loading view and navigation.
        DefaultHttpClient.getInstance().postFormFields(url, callback, headers);
    }

    private void updateTheme() {
        emailEdit.setTextColor(ThemeColors.sectionColor);
        passwordEdit.setTextColor(ThemeColors.sectionColor);
        nameText.setTextColor(ThemeColors.sectionColor);

        // The button drawable is tinted with a state list built from progressColor and
        // borderColor. Any later call to updateSignupButton replaces this tinted background with a
        // plain drawable resource.
        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        d = SkinUtils.copyDrawable(d);
        ColorStateList stateList = SkinUtils.colorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        d = SkinUtils.tintDrawable(d, stateList);
        signupButton.setBackground(d);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }
    }

    @Override
    public void updateThemeWisound() {
    }
}
