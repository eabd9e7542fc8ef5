/*
 * Shows a sign-up form for the radio service and, once the account is created, logs the selected
 * device into it and reads back that device's user state. onCreateView inflates the layout once
 * and wires it through initView, bindSlots and initUtils. A shared text watcher and the agree
 * checkbox keep the sign-up button enabled only while all four fields hold non-blank text and the
 * terms box is checked. A click validates the input and calls IHeartRadioRequestAction.signUp; on
 * success it chains into signUpCallback (device login, saving credentials) and then
 * userInfoCallback, which decides where to navigate. Whether listener is set decides between
 * popping back to a caller and replacing the page with another fragment.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioUserInfo;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.NIHRSignUpItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartRadioDialogs;
import com.zentalia.baseui.FragmentHelper;
import com.lib.app.AppContext;
import com.common.callback.LoginCallback;
import com.skin.SkinUtils;

import config.ThemeColors;

import java.util.Calendar;

/**
 * Sign-up page built on IHeartRadioBase, whose cview, handler, itemInfo, resources, bAlarmMode and
 * selectedUUID fields it reads throughout.
 */
public class NFragTabSignUp extends IHeartRadioBase {

    private Button backButton;
    private TextView titleView;
    private Button moreButton;

    private Button signUpButton;
    private EditText accountEdit;
    private EditText passwordEdit;

    private TextView genderLabel;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText zipCodeEdit;
    private EditText birthYearEdit;
    private CheckBox agreeCheckBox;
    private TextView agreeText;

    /**
     * Optional caller callback. When set, back and success pop the page stack; when null,
     * navigation replaces the page with the index page or the main content page instead.
     */
    private LoginCallback listener;
    /**
     * Starts true to match the male default and is kept in step by the gender RadioGroup listener;
     * any checked id other than the female button sets it back to true.
     */
    private boolean maleSelected = true;
    /**
     * Filled on each sign-up click just before the request is sent, so onResponse can log the
     * device in with the same email and the encrypted password. Both start empty.
     */
    String pendingEmail = "";
    String pendingEncryptedPassword = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in cview, so view lookup, listener wiring and styling run
        // only once even when the fragment's view is requested again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_niheartradio_sign_up, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(cview);
        }
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the button starts in the disabled state while the fields are
        // still empty. This also replaces the enabled background set in initUtils.
        updateSignUpButton();
    }

    protected void onSetup() {

    }

    protected boolean interceptBack() {
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {
        // View.setBackground needs API 16, which is why the method carries the TargetApi
        // annotation.
        cview.findViewById(R.id.vheader).setBackground(null);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE, so the button still takes its layout space in the header.
        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText(SkinUtils.getString("iheartradio_Sign_Up"));

        backButton = (Button)cview.findViewById(R.id.vback);

        signUpButton = (Button)cview.findViewById(R.id.btn_sign_in);
        accountEdit = (EditText)cview.findViewById(R.id.iheart_accont_edit);
        passwordEdit = (EditText)cview.findViewById(R.id.iheart_password_edit);

        genderLabel = (TextView)cview.findViewById(R.id.tv_label);
        genderGroup = (RadioGroup)cview.findViewById(R.id.vradio_group);
        maleRadio = (RadioButton)cview.findViewById(R.id.radio_male);
        femaleRadio = (RadioButton)cview.findViewById(R.id.radio_female);

        zipCodeEdit = (EditText)cview.findViewById(R.id.et_zip_code);
        birthYearEdit = (EditText)cview.findViewById(R.id.et_birth_year);
        agreeCheckBox = (CheckBox)cview.findViewById(R.id.cb_agree);
        agreeText = (TextView)cview.findViewById(R.id.tv_agree);

        // Every label and hint is read from skin strings, so changing the text means changing the
        // skin keys, not this layout.
        signUpButton.setText(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Sign_Up"));
        accountEdit.setHint(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Email_Address"));
        passwordEdit.setHint(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Password"));
        zipCodeEdit.setHint(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_ZIP_Code"));
        birthYearEdit.setHint(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Birth_Year"));
        genderLabel.setText(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Gender__optional_"));
        maleRadio.setText(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Male"));
        femaleRadio.setText(SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Female"));
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.fitStatusBar(cview, true);
        setupAgreementText();

        signUpButton.setBackgroundResource(R.drawable.iheart_button_4_select);
        // tinted back icon: white normally, gray when pressed
        Drawable icon = resources.getDrawable(R.drawable.select_icon_menu_back);
        icon = SkinUtils.wrapDrawable(icon);
        icon = SkinUtils.tintDrawable(icon, SkinUtils.createColorStateList(resources.getColor(R.color.white), resources.getColor(R.color.gray)));
        // Both null checks guard against the skin helpers returning no drawable. In that case the
        // back button keeps its layout background.
        if (backButton != null && icon != null) {
            backButton.setBackground(icon);
        }
    }

    private void setupAgreementText() {
        String iagreeto = SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_I_agree_to_the_");
        String tos = SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Terms_of_Service");
        String and = SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio__and_");
        String privacyPolicy = SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Privacy_Policy") + ".";

        // setText resets the view first, so the later appends always start from the plain lead-in
        // text.
        agreeText.setText(iagreeto);
        SpannableString endSpanString = new SpannableString(tos);
        ClickableSpan clickspan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsOfUse();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole substring, and the exclusive flags keep text added at its
        // edges, such as the "and" part, out of the link.
        endSpanString.setSpan(clickspan1, 0, tos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.append(endSpanString);
        agreeText.append(and);

        endSpanString = new SpannableString(privacyPolicy);
        ClickableSpan clickspan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        };
        endSpanString.setSpan(clickspan2, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.append(endSpanString);
        // A transparent highlight hides the coloured box that LinkMovementMethod would otherwise
        // draw over a tapped link.
        agreeText.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan onClick
        // methods, so neither link would open.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden for all four fields because any one of them may hold
                // focus when back is pressed.
                hideKeyboard(accountEdit);
                hideKeyboard(passwordEdit);
                hideKeyboard(zipCodeEdit);
                hideKeyboard(birthYearEdit);
                // With a caller listener the page just pops itself. Without one it swaps in a
                // fresh index page, pointed at the same itemInfo.
                if (listener != null) {
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                } else {
                    NFragTabIndexPage fg = new NFragTabIndexPage();
                    // Without itemInfo or its activity there is nowhere to place the index page,
                    // so the click does nothing.
                    if (itemInfo == null) return;
                    if (itemInfo.getFragmentActivity() == null) return;
                    fg.setItemInfo(itemInfo);
                    if (getParentFragment() != null) {
                        FragmentHelper.popAllAndReplace(getParentFragment(), fg, true);
                    } else {
                        FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fg, false);
                    }
                }
            }
        });

        // One shared watcher re-checks all four fields on every edit, so the button state never
        // depends on which field changed.
        accountEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        zipCodeEdit.addTextChangedListener(inputWatcher);
        birthYearEdit.addTextChangedListener(inputWatcher);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String zipCode = zipCodeEdit.getText().toString();
                String birthYear = birthYearEdit.getText().toString();
                // With no handler the click is ignored entirely, with no toast and no request,
                // because the later callbacks post their work through that handler.
                if (handler == null) return;
                // The pattern needs at least one character before and after an @ across the whole
                // string. For example, "a@b" passes, while "@b" and "ab" fail.
                if (!email.matches(".+[@].+")) {
                    WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Invalid_Email_"));
                    return;
                }
                // Length is counted in Java chars. For example, "abc" fails, and both "abcd" and a
                // 32-char password pass.
                if (!isPasswordValid(password)) {
                    WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Password_must_be_4_32_characters_"));
                    return;
                }
                if (!isBirthYearValid(birthYear)) {
                    WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance,0,"iheartradio_Please_enter_a_valid_birth_year_"));
                    return;
                }

                // The loading view is dismissed in onError, in a failed onResponse, in
                // signUpCallback.onFailure, or in one of the userInfoCallback methods.
                showLoadingView();
                WiimuNDK wiimuNDK = new WiimuNDK();
                // Only the encrypted form is kept for the later device login. The sign-up request
                // itself is given the password field text.
                String encryptedPwd = wiimuNDK.encryptPwd(password);
                pendingEmail = email;
                pendingEncryptedPassword = encryptedPwd;

                IHeartRadioRequestAction.signUp(email, passwordEdit.getText().toString(), zipCode, birthYear, new IHeartRadioRequestAction.SignUpCallback() {
                    @Override
                    public void onError(String message) {
                        dismissLoadingView();
                        String displayMessage;
                        // A null or empty server message falls back to a generic skin error
                        // string.
                        if (TextUtils.isEmpty(message)) {
                            displayMessage = SkinUtils.getString("sourcemanage_iheart_custom_032");
                        }
                        else {
                            displayMessage = message;
                        }

                        showMessageDialog("", displayMessage, SkinUtils.getString("iheartradio_OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IHeartRadioDialogs.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(NIHRSignUpItem item) {
                        // The same rule appears in signUpCallback and getUserInfo: the backup
                        // device is used in alarm mode or when AppContext.useBackupDevice is set,
                        // and the current device otherwise.
                        DeviceItem device = bAlarmMode || AppContext.useBackupDevice ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
                        if (item != null && item.success) {
                            // account created: log the device in with the new credentials
                            IHeartRadioApi.getInstance().login(device, "iHeartRadio", pendingEmail, pendingEncryptedPassword, "", signUpCallback);
                        } else {
                            dismissLoadingView();
                            MessageDlgItem msgItem = new MessageDlgItem();
                            msgItem.activity = itemInfo.getFragmentActivity();
                            msgItem.title = "";
                            // The server's error description is shown when present. A null item or
                            // an empty description shows the generic skin error instead.
                            if (item != null && !TextUtils.isEmpty(item.errors_description)) {
                                msgItem.message = item.errors_description;
                            } else {
                                msgItem.message = SkinUtils.getString("sourcemanage_iheart_custom_032");
                            }
                            msgItem.btnConfimText = SkinUtils.getString("iheartradio_OK");
                            msgItem.btnConfimColor = ThemeColors.sliderColor;
                            DialogHelper.show(msgItem, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the female id clears the flag. The male id and any unexpected id both
                // select male.
                switch (checkedId) {
                    case R.id.radio_female:
                        maleSelected = false;
                        break;
                    case R.id.radio_male:
                    default:
                        maleSelected = true;
                        break;
                }
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking or unchecking the terms box re-runs the same enable rule as the text
                // watcher.
                updateSignUpButton();
            }
        });

        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hasFocus is true when cview or any of its children has focus, so a tap anywhere
                // on the page while a field is focused drops the focus and the keyboard.
                if (cview.hasFocus()) {
                    cview.clearFocus();
                    hideKeyboard(accountEdit);
                    hideKeyboard(passwordEdit);
                    hideKeyboard(zipCodeEdit);
                    hideKeyboard(birthYearEdit);
                }
                // Returning false lets the touch carry on to the normal handlers, so taps on
                // buttons and fields still work.
                return false;
            }
        });
    }

    /**
     * Asks the chosen device for its current user state, with the result going to
     * userInfoCallback. It is called only after a successful device login.
     */
    private void getUserInfo() {
        String service = "iHeartRadio";
        DeviceItem device = bAlarmMode || AppContext.useBackupDevice ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        IHeartRadioApi.getInstance().fetchUserInfo(device, service, userInfoCallback);
    }

    /**
     * Handles the device login that follows a successful sign-up: on success it saves the
     * credentials and then fetches user info; on failure it shows a login-failed dialog.
     */
    private IHeartRadioApi.LoginCallback signUpCallback = new IHeartRadioApi.LoginCallback() {
        @Override
        public void onLoginSuccess(IHeartRadioUserInfo loginInfo) {
            if (NFragTabSignUp.this.handler == null) return;
            // The field reads, the save and the next request are posted to the handler instead of
            // running directly in the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((IHeartRadioLoginInfo)loginInfo).userName = accountEdit.getText().toString();
                    ((IHeartRadioLoginInfo)loginInfo).password = passwordEdit.getText().toString();
                    DeviceItem loginDevice = bAlarmMode || AppContext.useBackupDevice ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
                    DeviceInfoExt deviceInfoExt = loginDevice != null ? loginDevice.devInfoExt : null;
                    // Credentials are saved under the device UUID only when the device has
                    // extended info. getUserInfo runs in either case.
                    if (deviceInfoExt != null) {
                        IHeartRadioSettings.getInstance().saveLoginData(loginInfo, deviceInfoExt.getDeviceUUID());
                    }
                    getUserInfo();
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            AppLog.e("MUZO-UI","从盒子登录失败！！！");
            // The loading view is dismissed before the handler check, so it is cleared even when
            // the handler is gone and no dialog can be posted.
            dismissLoadingView();
            if (handler == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMessageDialog("", SkinUtils.getString("iheartradio_Login_failed"), SkinUtils.getString("iheartradio_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IHeartRadioDialogs.dismiss();
                        }
                    });
                }
            });
        }
    };

    /**
     * Decides the outcome of the whole flow from the msg text the device reports.
     */
    private IHeartRadioApi.UserInfoCallback userInfoCallback = new IHeartRadioApi.UserInfoCallback() {
        @Override
        public void onUserInfoReceived(NIHeartRadioGetUserInfoItem info) {
            AppLog.e("MUZO-UI","从盒子获取用户信息成功！！！");
            // The loading view is dismissed on arrival, so a msg other than the three handled
            // values leaves the page idle with no dialog.
            dismissLoadingView();
            if (handler == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // "Auto_Define" is treated as a logged-in account, "not login" and "action
                    // timeout" show different failure dialogs, and string matching is exact and
                    // case-sensitive.
                    if (info.msg.equals("Auto_Define")) {
                        AppLog.e("MUZO-UI","盒子已经有iHeartRadio用户登录！！！      msg: " + info.msg + ", name: " + info.name + ", profileId: " + info.profileId);
                        // The user info is stored under the inherited selectedUUID rather than the
                        // device UUID used by signUpCallback.
                        IHeartRadioSettings.getInstance().saveUserInfo(info, selectedUUID);
                        // With a caller listener the pop step runs twice before listener.onSuccess
                        // is called. Without one the page is replaced by the main content
                        // fragment.
                        if (listener != null) {
                            if (getParentFragment() != null) {
                                FragmentHelper.popBackStack(getParentFragment());
                            } else {
                                FragmentUtils.popTop(getActivity());
                            }
                            if (getParentFragment() != null) {
                                FragmentHelper.popBackStack(getParentFragment());
                            } else {
                                FragmentUtils.popTop(getActivity());
                            }
                            listener.onSuccess();
                        } else {
                            NFragPrivateMainContent fg = new NFragPrivateMainContent();
                            // Without an activity there is nowhere to place the new fragment, so
                            // navigation is skipped.
                            if (itemInfo.getFragmentActivity() == null) return;
                            fg.setItemInfo(itemInfo);
                            if (getParentFragment() != null) {
                                FragmentHelper.popAllAndReplace(getParentFragment(), fg, true);
                            } else {
                                FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fg, false);
                            }
                        }
                    } else if (info.msg.equals("not login")) {
                        AppLog.e("MUZO-UI","盒子没有iHeartRadio用户登录！！！");
                        if (handler == null)return;
                        // The dialog is posted a second time, so it appears on a later pass of the
                        // handler's queue, after the current runnable finishes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingView();
                                MessageDlgItem msgItem = new MessageDlgItem();
                                msgItem.activity = itemInfo.getFragmentActivity();
                                msgItem.title = "";
                                msgItem.message = SkinUtils.getString("iheartradio_Login_failure");
                                msgItem.btnConfimText = SkinUtils.getString("iheartradio_OK");
                                msgItem.btnConfimColor = ThemeColors.sliderColor;
                                DialogHelper.show(msgItem, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.dismiss();
                                    }
                                });
                            }
                        });
                    } else if (info.msg.equals("action timeout")) {
                        AppLog.e("MUZO-UI","用户登录超时！！！");
                        if (handler == null)return;
                        // A timeout is reported with the same login-failed text that
                        // signUpCallback.onFailure uses.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingView();
                                MessageDlgItem msgItem = new MessageDlgItem();
                                msgItem.activity = itemInfo.getFragmentActivity();
                                msgItem.title = "";
                                msgItem.message = SkinUtils.getString("iheartradio_Login_failed");
                                msgItem.btnConfimText = SkinUtils.getString("iheartradio_OK");
                                msgItem.btnConfimColor = ThemeColors.sliderColor;
                                DialogHelper.show(msgItem, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable t) {
            AppLog.e("MUZO-UI","从盒子获取用户信息失败！！！");
            // A failed fetch only clears the loading view. No dialog is shown and no navigation
            // happens.
            dismissLoadingView();
        }
    };

    /**
     * The enabled flag and the background drawable are always changed together, so the look of the
     * button always matches whether it can be clicked.
     */
    private void setSignUpEnabled(boolean enabled) {
        if (enabled) {
            signUpButton.setEnabled(true);
            signUpButton.setBackgroundResource(R.drawable.iheart_button_4_select);
        } else {
            signUpButton.setEnabled(false);
            signUpButton.setBackgroundResource(R.drawable.iheart_button_3_default);
        }
    }

    /**
     * The button is enabled only when all four trimmed fields are non-empty and the agree box is
     * checked.
     */
    private void updateSignUpButton() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String zipCode = zipCodeEdit.getText().toString().trim();
        String birthYearText = birthYearEdit.getText().toString().trim();
        boolean agreeChecked = agreeCheckBox.isChecked();

        // Trimming makes whitespace-only input count as empty here, while the click handler
        // validates the untrimmed text.
        boolean enable = !account.equals("") && !password.equals("") && !zipCode.equals("") && !birthYearText.equals("") && agreeChecked;
        if (enable)
            setSignUpEnabled(true);
        else
            setSignUpEnabled(false);
    }

    /**
     * All dialogs shown through here are attached to itemInfo's activity.
     */
    private void showMessageDialog(String title, String message, String button, View.OnClickListener listener) {
        IHeartRadioDialogs.show(itemInfo.getFragmentActivity(), title, message, button, listener);
    }

    public boolean isPasswordValid(String password) {
        // The range is inclusive at both ends, 4 to 32.
        return password.length() >= 4 && password.length() <= 32;
    }

    /**
     * Age is the current calendar year minus the parsed year, and must be 1 to 100 inclusive. If
     * the current year is Y, birth years Y-100 through Y-1 pass, while Y itself gives age 0 and
     * fails.
     */
    public boolean isBirthYearValid(String birthYearText) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        try {
            int birthYear = Integer.parseInt(birthYearText);
            int age = currentYear - birthYear;
            return age >= 1 && age <= 100;
        } catch (Exception e) {
            return false;
        }
    }

    private void hideKeyboard(View view) {
        // Focus is cleared first so the field does not keep focus and bring the keyboard back.
        view.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method service exists and is active. A zero
        // flag means no special hide behaviour.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only onTextChanged does work. The other two methods are empty because the state
            // check needs the text only after it has changed.
            updateSignUpButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Opens the privacy notice with a plain ACTION_VIEW intent, leaving the choice of app to the
     * system.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://www.iheart.com/content/privacy-and-cookie-notice/");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Same pattern as openPrivacyPolicy, for the terms of use page.
     */
    private void openTermsOfUse() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://www.iheart.com/content/terms-of-use/");
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Set this before the page is shown, since the back button and userInfoCallback read listener
     * at click and response time to choose their navigation.
     */
    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }
}
