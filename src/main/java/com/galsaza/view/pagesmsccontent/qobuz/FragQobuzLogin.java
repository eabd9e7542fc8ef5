/*
 * Shows a login form for a music streaming account, prefills it from saved user info, and on
 * confirm validates the fields, shows a loader and sends the username with an encrypted password
 * to the chosen device through QobuzApi.login. One shared click listener tells buttons apart by
 * comparing the clicked view with the widget fields, so initView must assign them before bindSlots
 * registers the listener. On success the returned user info gets the device UUID and the typed
 * credentials, is saved, and navigation is posted to a handler. On failure the loader is dismissed
 * and a toast is shown. When a LoginCallback is set, leaving the page or logging in pops this page
 * and reports to that callback instead of using the page's own navigation.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.common.callback.LoginCallback;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.FeatureFlags;
import config.ThemeColors;

/**
 * Widget fields stay null until initView runs, and both bindSlots and the click listener
 * dereference them.
 */
public class FragQobuzLogin extends FragQobuzBase {
    private TextView titleView = null;
    private TextView signUpView = null;
    private TextView signUpTipView = null;
    private Button confirmButton = null;
    private Button backButton = null;
    private Button moreButton = null;
    /**
     * Bound to the looper of the thread that constructs the fragment. The success path posts
     * navigation through it, so fragment transactions run on that looper whatever thread delivers
     * the login result.
     */
    private Handler handler4 = new Handler();
    private EditText usernameEdit = null;
    private EditText passwordEdit = null;
    private ImageView passwordToggle;
	/**
	 * Read once in initView to prefill the form. It is not refreshed after a successful login.
	 */
	private QobuzGetUserInfoItem userInfo = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    protected int getLayoutId() {
        return R.layout.frag_qobuz_login;
    }

    /**
     * Clears focus first, then hides the keyboard using this view's window token. It does nothing
     * when the input method service is missing or not active.
     */
    private void hideKeyboard(View view) {
        view.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void setSignUpText() {
        String tips = SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Don_t_have_an_account_");
        String signNow = SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Sign_up_now");
        signUpTipView.setText(tips);
        signUpTipView.setTextColor(ThemeColors.sectionColor);
        signUpView.setText(signNow);
        signUpView.setTextColor(ThemeColors.sliderColor);
        
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        passwordToggle.setOnClickListener(clickListener);
        // Returning false lets the touch continue to the views underneath. Focus is dropped and
        // the keyboard hidden only when the container itself holds focus.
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
        signUpView.setOnClickListener(clickListener);
    }

    @Override
    public void initUtils() {
        ViewUtils.applyStyle(cview, true);
        // The confirm button background is tinted through a two-colour state list built from theme
        // colours, so pressed and normal states differ.
        Drawable selBgDrawable = SkinUtils.wrapDrawable(
                WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        selBgDrawable = SkinUtils.applyTintList(selBgDrawable,
                SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        confirmButton.setBackground(selBgDrawable);
        confirmButton.setTextColor(ThemeColors.titleColor);
        // 设置icon颜色
        Drawable mDrawable;
        mDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_003);
        mDrawable = SkinUtils.getTintedDrawable(WAApplication.instance, mDrawable, ThemeColors.sectionColor);
        if (mDrawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds rather than its intrinsic
            // size. The null check skips the icon if tinting returns nothing.
            usernameEdit.setCompoundDrawables(mDrawable, null, null, null);
        }
        usernameEdit.setTextColor(ThemeColors.sectionColor);
        
        mDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_005);
        mDrawable = SkinUtils.getTintedDrawable(WAApplication.instance, mDrawable, ThemeColors.sectionColor);
        if (mDrawable != null) {
            passwordEdit.setCompoundDrawables(mDrawable, null, null, null);
        }
        passwordEdit.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void initView() {
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        usernameEdit = (EditText) cview.findViewById(R.id.veditname);
        passwordEdit = (EditText) cview.findViewById(R.id.veditpwd);
        passwordToggle = (ImageView) cview.findViewById(R.id.pw_visibility);
        confirmButton = (Button) cview.findViewById(R.id.vconfirm);
        signUpView = (TextView) cview.findViewById(R.id.vsignup);
        signUpTipView = (TextView) cview.findViewById(R.id.sign_up_tip);
        confirmButton.setText(SkinUtils.getString("qobuz_Login"));
        titleView.setText(SkinUtils.getString("qobuz_Qobuz"));

        initPageView(cview);
        // INVISIBLE keeps the more button's space in the title bar, so the title layout does not
        // shift.
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.selector_icon_qobuz_more);
        usernameEdit.setHint(SkinUtils.getString("qobuz_Email_Username"));
        passwordEdit.setHint(SkinUtils.getString("qobuz_Password"));

		// Prefills both fields from the last saved record. After a successful login that record
		// holds the typed username and the plain password, as set in onUserInfo.
		userInfo = PlaybackSettingsManager.getInstance().getUserInfo();
		if (userInfo != null) {
			usernameEdit.setText(userInfo.username);
			passwordEdit.setText(userInfo.password);
		}

		setSignUpText();
    }

	/**
	 * Stores the callback in the inherited loginHelper. When it is non-null, back and success
	 * report to it instead of this page navigating by itself.
	 */
	public void setLoginCallback(LoginCallback loginCallback) {
		this.loginHelper = loginCallback;
	}
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            if (backButton == v) {
                cview.clearFocus();
                hideKeyboard(usernameEdit);
                hideKeyboard(passwordEdit);
                // With a callback, this page is popped from the parent fragment's back stack, or
                // from the activity when there is no parent. The callback then gets onError with a
                // "go back" exception, so the caller learns the login was abandoned.
                if (loginHelper != null) {
					if (getParentFragment() != null) {
						FragmentHelper.popBackStack(getParentFragment());
					} else {
						FragmentUtils.popTop(getActivity());
					}
					loginHelper.onError(new Exception("go back"));
				} else {
					goBack();
				}
            } else if (moreButton == v) {
                // the more button has no action on this page
            } else if (confirmButton == v) {

                // Both inputs are sanitized before the blank checks. The username is checked
                // first, so if both fields are blank only the username dialog appears. Each check
                // returns before any loader is shown.
                final String userName = CryptoUtils.sanitize(usernameEdit.getText().toString());
                final String pwd = CryptoUtils.sanitize(passwordEdit.getText().toString());

                if (StringUtils2.isBlank(userName)) {
                    MessageDlgItem item = new MessageDlgItem();
                    item.activity = getActivity();
                    item.title = SkinUtils.getString("qobuz_Hint");
                    item.message = SkinUtils.getString("qobuz_The_username_can_t_be_empty");
                    item.btnConfimText = SkinUtils.getString("qobuz_Confirm");
                    item.btnConfimColor = ThemeColors.sliderColor;
                    DialogHelper.showMessageDialog(item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismissDialog();
                        }
                    });
                    return;
                }
                if (StringUtils2.isBlank(pwd)) {
                    MessageDlgItem item = new MessageDlgItem();
                    item.activity = getActivity();
                    item.title = SkinUtils.getString("qobuz_Hint");
                    item.message = SkinUtils.getString("qobuz_The_password_can_t_be_empty");
                    item.btnConfimText = SkinUtils.getString("qobuz_Confirm");
                    item.btnConfimColor = ThemeColors.sliderColor;
                    DialogHelper.showMessageDialog(item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismissDialog();
                        }
                    });
                    return;
                }

                String tmpHint = SkinUtils.getString("qobuz_Loading____");
                // The same flag decides which loader to dismiss in both login callbacks, so the
                // show and dismiss paths stay paired.
                if (FeatureFlags.useSpecialLoadingDialog) {
                    loadingDialogItem.cxt = getActivity();
                    loadingDialogItem.message = SkinUtils.getString("");
                    loadingDialogItem.visible = true;
                    loadingDialogItem.bNavigationBackClick = true;
                    loadingDialogItem.bAutoDefineDialog = true;
                    FragQobuzLogin.this.showMusicSourceSpecialLoadingDialog(loadingDialogItem);
                } else {
                    showLoadingView();
                }

                final DeviceItem device;
                // Only the encrypted form is sent to the device. The sanitized plain value stays
                // in pwd for the saved user info.
                WiimuNDK encrypDES = new WiimuNDK();
                String encrypt = encrypDES.encryptPwd(pwd);
                // The device comes from the backup or current device depending on
                // AppContext.useBackupDevice. The login call then looks it up again by uuid
                // through DeviceServiceManager. It is final because onUserInfo later reads its
                // devInfoExt.
                if (AppContext.useBackupDevice) {
                    device = WAApplication.instance.backupDevice;
                } else {
                    device = WAApplication.instance.currentDevice;
                }
                QobuzApi.login(DeviceServiceManager.getInstance().getDeviceByUuid(device.uuid), "Qobuz", userName, encrypt, "", new QobuzApi.UserInfoListener() {

                    @Override
                    public void onFailure(Throwable error) {
                        // On failure the form is left as typed, so the user can retry after the
                        // toast.
                        if (FeatureFlags.useSpecialLoadingDialog) {
                            FragQobuzLogin.this.dismissMusicSourceSpecialDialog();
                        } else {
                            dismissLoadingView();
                        }
                        String showText = SkinUtils.getString("qobuz_Login_failed");
                        WAApplication.instance.showToastWithDuration(getActivity(), true, showText, 17);
                    }

                    @Override
                    public void onUserInfo(QobuzGetUserInfoItem item) {

                        if (FeatureFlags.useSpecialLoadingDialog) {
                            FragQobuzLogin.this.dismissMusicSourceSpecialDialog();
                        } else {
                            dismissLoadingView();
                        }
                        // The returned item is overwritten with the device UUID and the entered
                        // credentials before it is stored. That is why initView can later prefill
                        // exactly what was typed.
                        item.guid = device.devInfoExt.getDeviceUUID();
                        item.password = pwd;
                        item.username = userName;

                        PlaybackSettingsManager.getInstance().saveUserInfo(item);
                        PlaybackSettingsManager.getInstance().updateUserInfo(item);
                        handler4.post(new Runnable() {

                            @Override
                            public void run() {
                                // With a callback, the page is popped the same way as the back
                                // button, then onSuccess is called. Without one, the main content
                                // page replaces the login. Inside a parent fragment that parent's
                                // stack is cleared and replaced. Otherwise R.id.vfrag is replaced
                                // in the activity and onFragmentShown is told about this fragment.
                                if (loginHelper != null) {
									if (getParentFragment() != null) {
										FragmentHelper.popBackStack(getParentFragment());
									} else {
										FragmentUtils.popTop(getActivity());
									}
									loginHelper.onSuccess();
								} else {
									FragQobuzMainContent f = new FragQobuzMainContent();
									if (getParentFragment() != null) {
										FragmentHelper.popAllAndReplace(getParentFragment(), f, true);
									} else {
										FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, f, false);
										FragmentUtils.onFragmentShown(getActivity(), FragQobuzLogin.this);
									}
								}
                            }
                        });
                    }
                });

            } else if (v == passwordToggle) {
                // HideReturnsTransformationMethod means the password is currently readable, so a
                // tap masks it and shows the invisible icon. Any other state, including whatever
                // the layout sets initially, counts as masked. For example, if the layout sets
                // PasswordTransformationMethod, the first tap reveals the text and the second
                // hides it again.
                if (passwordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_invisible);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_visible);
                }
            } else if (v == signUpView) {
                // Opens the sign-up page with a VIEW intent. Any exception, such as no activity
                // able to handle the link, is swallowed so the tap does nothing instead of
                // crashing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://www.qobuz.com/signup");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
            }

        }
    };

}
