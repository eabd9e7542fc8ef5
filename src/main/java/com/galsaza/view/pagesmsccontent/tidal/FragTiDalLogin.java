/*
 * Tidal login page for the device in the inherited selectedUUID. Pressing confirm checks both
 * fields, passes the password through WiimuNDK.encryptPwd and calls login, which may show a
 * loading dialog and hands loginCallback to TidalAccountAction. A successful login saves the login
 * item, then fetchUserInfo requests the account details. On an Auto_Define reply it stores them
 * and replaces this page with FragTiDalMain. Callback work is posted through handler, and
 * onCreateView reuses one inflated view, re-running initView, bindSlots and initUtils on each
 * call.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.action.tidal.TidalAccountAction;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;
import com.galsaza.model.tidal.TiDalLoginItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Observable;

public class FragTiDalLogin extends FragTidalBase {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private EditText usernameEdit = null;
    private EditText passwordEdit = null;
    private Button confirmButton;
    /**
     * Last saved login for selectedUUID, read in initView to prefill the fields.
     */
    TiDalLoginBaseItem loginItem = null;
    private Resources resources = null;
    /**
     * Created with no looper argument, so it runs posted work on the thread that constructed this
     * fragment.
     */
    private Handler handler = new Handler();
    ImageView tidalIcon;

    /**
     * Only an Auto_Define reply moves on; not login and action timeout replies do nothing, and a
     * failure shows the login-failed toast.
     */
    private void fetchUserInfo() {
        TidalAccountAction.getInstance().requestUserInfo(selectedUUID, "Tidal", new TidalAccountAction.UserInfoCallback() {
            @Override
            public void onSuccess(TiDalGetUserInfoItem item) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item.msg.equals("Auto_Define")) {
                            TidalUserManager.getInstance().saveUserInfo(selectedUUID, item);
                            if (item == null) {
                                return;
                            }

                            // The reply can arrive after the fragment has left its activity, so
                            // navigation stops here when there is none.
                            if (getActivity() == null) {
                                return;
                            }
                            FragTiDalMain frag = new FragTiDalMain();
                            frag.setUserInfo(item);
                            FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, frag, false);
                            // The host activity's type depends on the mode. In alarm mode it is
                            // cast to AlarmMusicSelectActivity and its back stack is cleared;
                            // otherwise it is cast to MusicContentPagersActivity and all fragments
                            // are popped.
                            if (bAlarmMode) {
                                ((AlarmMusicSelectActivity) getActivity()).clearFragmentBackStack();
                            } else {
                                ((MusicContentPagersActivity) getActivity()).popAllFragments();
                            }
                            FragmentUtils.onFragmentShown(getActivity(), FragTiDalLogin.this);
                        } else if (item.msg.equals("not login")) {

                        } else if (item.msg.equals("action timeout")) {

                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Login_failed"));
                    }
                });
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back clears focus, closes the keyboard for both fields and, with the feature flag
            // on, dismisses the loading dialog before goBack.
            if (v == backButton) {
                cview.clearFocus();
                hideKeyboard(usernameEdit);
                hideKeyboard(passwordEdit);
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                goBack();
                return;
            } else if (v == moreButton) {
                // the more button has no action
            } else if (v == confirmButton) {
                // The blank checks run in order, username first. Each shows a one-button hint
                // dialog and returns, so login is reached only when both fields are non-blank.
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                cview.clearFocus();
                hideKeyboard(usernameEdit);
                hideKeyboard(passwordEdit);
                if (StringUtils2.isBlank(username)) {
                    MessageDlgItem item = new MessageDlgItem();
                    item.activity = getActivity();
                    item.title = SkinUtils.getString("tidal_Hint");
                    item.message = SkinUtils.getString("tidal_The_username_can_t_be_empty");
                    item.btnConfimText = SkinUtils.getString("tidal_Confirm");
                    item.btnConfimColor = ThemeColors.sliderColor;
                    DialogHelper.showMessageDialog(item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismissDialog();
                        }
                    });
                    return;
                }
                if (StringUtils2.isBlank(password)) {
                    MessageDlgItem item = new MessageDlgItem();
                    item.activity = getActivity();
                    item.title = SkinUtils.getString("tidal_Hint");
                    item.message = SkinUtils.getString("tidal_The_password_can_t_be_empty");
                    item.btnConfimText = SkinUtils.getString("tidal_Confirm");
                    item.btnConfimColor = ThemeColors.sliderColor;
                    DialogHelper.showMessageDialog(item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismissDialog();
                        }
                    });
                    return;
                }
                // login receives only the value returned by encryptPwd, never the typed password.
                WiimuNDK ndk = new WiimuNDK();
                String pwdMd5 = ndk.encryptPwd(password);
                login(username, pwdMd5);
            }
        }
    };


    /**
     * Handles the result of TidalAccountAction.login. onSuccess casts the result to
     * TiDalLoginItem, so any other subtype would throw ClassCastException.
     */
    TidalAccountAction.AccountCallback loginCallback = new TidalAccountAction.AccountCallback() {

        @Override
        public void onSuccess(TiDalLoginBaseItem item) {
            AppLogger.instance.log("MUZO-UI", "tidal: login onSuccess");
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            }
            TiDalLoginItem loginBaseItem = (TiDalLoginItem) item;
            // Sub-status 3001 or 1002 shows the server's userMessage as a toast and saves nothing,
            // so no user-info request follows.
            if (loginBaseItem.subStatus.equals("3001") || loginBaseItem.subStatus.equals("1002")) {
                WAApplication.instance.showToast(getActivity(), true, loginBaseItem.userMessage);
            } else {
                loginBaseItem.userName = usernameEdit.getText().toString();
                // The password is blanked before saving, so the stored item keeps only the
                // username. initView later puts this empty string back into the password field.
                loginBaseItem.userpwd = "";
                TidalUserManager.getInstance().saveLoginItem(selectedUUID, item);
                if (handler == null)
                    return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.instance.log("MUZO-UI", "tidal: clickTidal");
                        // User info is requested only after the login item has been saved for
                        // selectedUUID.
                        fetchUserInfo();
                    }

                });
            }
        }

        @Override
        public void onFailure(Throwable error) {
            AppLogger.instance.log("MUZO-UI", "tidal: login onFailure");
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The toast is shown before the loading dialog is dismissed, and both happen
                    // on the handler's thread.
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Login_failed"));
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                }

            });
        }
    };

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View v) {
        // Focus is cleared first so the field does not reopen the keyboard.
        v.clearFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
// 得到InputMethodManager的实例
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
// 如果开启
        }
    }

    private void login(final String username, String pwdMd5) {
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Each call posts its own 20000 ms (20 * 1000) task that closes the loading dialog even if
        // no callback has arrived yet. The task is not cancelled when a callback closes the dialog
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 20 * 1000);


        // Hides the empty-result view before the request starts.
        showEmptyView(false);
        TidalAccountAction action = new TidalAccountAction();
        action.login(selectedUUID, "Tidal", username, pwdMd5, "", loginCallback);

    }

    /**
     * The confirm background is tinted with a colour state list built from progressColor and
     * borderColor. The field icons and text use sectionColor, and an icon is set only when tinting
     * returns a drawable.
     */
    private void updateTheme() {
        Drawable drawable = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        drawable = SkinUtils.applyTintList(drawable, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        confirmButton.setBackground(drawable);
        confirmButton.setTextColor(ThemeColors.titleColor);

        Drawable drawable1 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_003);
        Drawable drawable2 = SkinUtils.tintDrawable(WAApplication.instance, drawable1, ThemeColors.sectionColor);
        if (drawable2 != null) {
            usernameEdit.setCompoundDrawables(drawable2, null, null, null);
        }
        usernameEdit.setTextColor(ThemeColors.sectionColor);
        Drawable drawable3 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_005);
        Drawable drawable4 = SkinUtils.tintDrawable(WAApplication.instance, drawable3, ThemeColors.sectionColor);
        if (drawable4 != null) {
            passwordEdit.setCompoundDrawables(drawable4, null, null, null);
        }
        passwordEdit.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN makes the window slide instead of resizing when the keyboard opens, keeping
        // the focused field in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to another container, so a reused cview
        // is detached from its old one first.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_login, null);
        } else {
            ViewGroup parent = (ViewGroup) cview.getParent();
            if (parent != null) {
                parent.removeView(cview);
            }
        }
        // Setup runs on every call, including for a reused view, so the fields are refilled from
        // the stored login each time.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // Touching the page background clears focus and closes the keyboard. Returning false lets
        // the touch carry on to normal handling.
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
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The more button is hidden, and its click does nothing.
        moreButton.setVisibility(View.INVISIBLE);
        usernameEdit = (EditText) cview.findViewById(R.id.veditname);
        passwordEdit = (EditText) cview.findViewById(R.id.veditpwd);
        confirmButton = (Button) cview.findViewById(R.id.vconfirm);
        tidalIcon = (ImageView) cview.findViewById(R.id.iv_tidal_icon);
        titleView.setText(SkinUtils.getString("tidal_Please_login_tidal_"));

        initPageView(cview);

        if (usernameEdit != null) {
            usernameEdit.setHint(SkinUtils.getString("tidal_Email_Username"));
        }
        if (passwordEdit != null) {
            passwordEdit.setHint(SkinUtils.getString("tidal_Password"));
        }
        if (confirmButton != null) {
            confirmButton.setText(SkinUtils.getString("tidal_Login"));
        }
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);
        // Only a stored TiDalLoginItem prefills the fields; anything else, or nothing stored,
        // clears both.
        loginItem = TidalUserManager.getInstance().getLoginItem(selectedUUID);
        if (loginItem != null && loginItem instanceof TiDalLoginItem) {
            usernameEdit.setText(((TiDalLoginItem) loginItem).userName);
            passwordEdit.setText(((TiDalLoginItem) loginItem).userpwd);
        } else {
            usernameEdit.setText("");
            passwordEdit.setText("");
        }
    }

    /**
     * A skin change calls updateThemeWisound rather than updateTheme.
     */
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
