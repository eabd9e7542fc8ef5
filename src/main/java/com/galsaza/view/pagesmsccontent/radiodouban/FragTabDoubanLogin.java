/*
 * Login page: it fills in the saved username and password, checks that both are non-empty, then
 * asks DoubanPlaylistLoader to log in through a device while a loading view shows for up to 60
 * seconds. The result comes back through loginCallback, which maps the returned status code to a
 * toast. On success it saves the credentials and replaces this page with the channel list.
 * onCreateView reuses one cached root view and runs initView, bindSlots and initUtils in that
 * order, because the listeners and the theming need the widgets that initView finds.
 */
package com.galsaza.view.pagesmsccontent.radiodouban;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.vifa.home.R;
import com.galsaza.action.u.DoubanCredentialStore;
import com.galsaza.action.u.DoubanPlaylistLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import com.skin.SkinUtils;
import config.ThemeColors;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * 登录
 */
public class FragTabDoubanLogin extends FragTabDoubanBase {
    private Button backButton = null;
    private Button moreButton;
    private Button confirmButton = null;
    private TextView titleView = null;
    private EditText nameEdit = null;
    private EditText passwordEdit = null;
    private TextView registerView = null;
    /**
     * Created in onCreate, which runs before onCreateView, so the confirm listener always has a
     * loader to call.
     */
    private DoubanPlaylistLoader loginService = null;
    /**
     * Created with the fragment, so it posts to that thread's looper. It is used to defer
     * navigation and to cancel navigation that is still pending.
     */
    Handler handler = new Handler();
    private Resources resources = null;
    /**
     * Holds the array from loadCredentials: index 0 is the username and index 1 is the password,
     * and either may be null.
     */
    private String[] savedCredentials;
    /**
     * Receives the outcome of createPlaylist. Both methods return at once when the fragment is
     * detached (getActivity() is null), so no toast or navigation is attempted without an
     * activity.
     */
    DlnaServiceProvider.BrowseDoubanQueueCallback loginCallback = new DlnaServiceProvider.BrowseDoubanQueueCallback() {

        @Override
        public void onSuccess(final SourceItemDouban sourceItem) {
            if (getActivity() == null) {
                return;
            }
            dismissLoadingView();
            String infoKey = "";
            // The code is trimmed first, so a value such as " 1" still matches. Any code not
            // listed (for example "5") leaves infoKey empty, and no toast is shown.
            String string = sourceItem.MarkSearch.trim();
            switch (string) {
                case "1":
                    infoKey = "douban_Success";
                    break;
                case "2":
                    infoKey = "douban_Fail";
                    break;
                case "3":
                    infoKey = "douban_Wrong_email_address_or_password";
                    break;
                case "4":
                    infoKey = "douban_Internal_error";
                    break;
                case "6":
                    infoKey = "douban_Invalid_Pandora_login";
                    break;
            }
            if (!StringUtils2.isBlank(infoKey)) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(infoKey));
            }
            // Navigation depends on isLoginOK, not on the status code above, so the toast and the
            // page change are decided separately.
            if (sourceItem.isLoginOK()) {
                DoubanCredentialStore.saveCredentials(sourceItem.Login_username, sourceItem.Login_password);
                // Drops any navigation runnable still queued, so two quick successes lead to one
                // page replacement, not two.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // Posting runs the fragment transaction on a later pass of the looper, after this
                // callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragTabDoubanAppChls fragMyMusicChannelsList = new FragTabDoubanAppChls();
                        // Checked again because the activity can go away between the post and the
                        // run.
                        if (getActivity() == null)
                            return;
                        fragMyMusicChannelsList.setSourceItem(sourceItem);
                        // In alarm mode the host is cast to AlarmMusicSelectActivity and its back
                        // stack is cleared, so the channel list becomes the root page. The replace
                        // passes false, so it is not pushed onto the back stack.
                        if (bAlarmMode) {
                            ((AlarmMusicSelectActivity) getActivity()).clearFragmentBackStack();
                            FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, fragMyMusicChannelsList, false);
                        } else {
                            FragMenuContentCT.showMenu(getActivity());
                            FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, fragMyMusicChannelsList, false);
                        }
                    }
                });
            }

        }

        @Override
        public void onFailure(Throwable error) {
            if (getActivity() == null) {
                return;
            }
            // On failure the loading view is closed, pending navigation is dropped and a generic
            // failure toast is shown.
            dismissLoadingView();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("douban_Fail"));
        }
    };

    /**
     * Tints the confirm button with a state list built from the progress and border colours. The
     * left icons and text of both fields and the register link use the section colour. An icon is
     * replaced only when tinting returns a drawable.
     */
    private void updateTheme() {
        Drawable background = SkinUtils.mutateDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        background = SkinUtils.applyStateTint(background, SkinUtils.createStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (background != null) {
            confirmButton.setBackground(background);
        }

        // Set drawableLeft tint for name and password
        Drawable userIcon = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_003);
        Drawable tintedUserIcon = SkinUtils.applyTint(WAApplication.instance, userIcon, ThemeColors.sectionColor);
        if (tintedUserIcon != null) {
            nameEdit.setCompoundDrawables(tintedUserIcon, null, null, null);
        }
        nameEdit.setTextColor(ThemeColors.sectionColor);

        Drawable passIcon = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_005);
        Drawable tintedPassIcon = SkinUtils.applyTint(WAApplication.instance, passIcon, ThemeColors.sectionColor);
        if (tintedPassIcon != null) {
            passwordEdit.setCompoundDrawables(tintedPassIcon, null, null, null);
        }
        passwordEdit.setTextColor(ThemeColors.sectionColor);
        registerView.setTextColor(ThemeColors.sectionColor);
    }

    /**
     * Clears the view's focus first, then hides the soft keyboard for that view's window. The
     * isActive check skips the call when no input method is active.
     */
    private void hideKeyboard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Pops the top fragment while the back stack has entries. With an empty stack it falls back to
     * goBack to leave the page.
     */
    private void handleBack() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        int num = fragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
        if (num > 0) {
            FragmentUtils.popTop(getActivity());
        } else {
            goBack();
        }
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(nameEdit);
                hideKeyboard(passwordEdit);
                handleBack();
            }
        });
        // Touching the background drops focus and hides the keyboard. Returning false lets the
        // touch continue. This listener is later replaced by the one set in onViewCreated.
        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cview.hasFocus()) {
                    cview.clearFocus();
                    hideKeyboard(nameEdit);
                    hideKeyboard(passwordEdit);
                }
                return false;
            }
        });
        // Hands the sign-up page to whatever app handles ACTION_VIEW for that URI, usually a
        // browser.
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(nameEdit);
                hideKeyboard(passwordEdit);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("https://accounts.douban.com/register");
                intent.setData(uri);
                startActivity(intent);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked before the password. Each failure shows a one-button
                // hint dialog and returns before any network call.
                String name = nameEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();
                if (StringUtils2.isBlank(name)) {
                    MessageDlgItem dlgItem = new MessageDlgItem();
                    dlgItem.activity = getActivity();
                    dlgItem.title = SkinUtils.getString("douban_Hint");
                    dlgItem.message = SkinUtils.getString("douban_The_username_can_t_be_empty");
                    dlgItem.btnConfimText = SkinUtils.getString("douban_Confirm");
                    dlgItem.btnConfimColor = ThemeColors.sliderColor;
                    DialogHelper.showDialog(dlgItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismiss();
                        }
                    });
                    return;
                }

                if (StringUtils2.isBlank(pwd)) {
                    MessageDlgItem dlgItem = new MessageDlgItem();
                    dlgItem.activity = getActivity();
                    dlgItem.title = SkinUtils.getString("douban_Hint");
                    dlgItem.message = SkinUtils.getString("douban_The_password_can_t_be_empty");
                    dlgItem.btnConfimText = SkinUtils.getString("douban_Confirm");
                    dlgItem.btnConfimColor = ThemeColors.sliderColor;
                    DialogHelper.showDialog(dlgItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismiss();
                        }
                    });
                    return;
                }

                // The timeout is in milliseconds: 60 * 1000 = 60000, which is one minute.
                showLoadingView(60 * 1000);
                hideKeyboard(nameEdit);
                hideKeyboard(passwordEdit);
                // Alarm selection logs in through the backup device. Normal browsing uses the
                // current device.
                DeviceItem deviceItem = bAlarmMode ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
                // The result always arrives in loginCallback, which closes this loading view.
                loginService.createPlaylist(deviceItem, name, pwd, 1, 10, loginCallback);
            }
        });

    }

    @Override
    public void initUtils() {
        ViewUtils.adjustForStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        // Runs on every onCreateView, even when the cached view is reused, so the fields are
        // refilled from storage each time.
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        confirmButton = (Button) cview.findViewById(R.id.vdouban_login_confirm);
        nameEdit = (EditText) cview.findViewById(R.id.vdouban_login_edit_name);
        passwordEdit = (EditText) cview.findViewById(R.id.vdouban_login_edit_pwd);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        registerView = (TextView) cview.findViewById(R.id.vdouban_login_register);
        // INVISIBLE hides the button but keeps its space, so the title stays in place.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(cview);

        passwordEdit.setHint(SkinUtils.getString("douban_Please_input_your_password"));
        nameEdit.setHint(SkinUtils.getString("douban_Login_in_with_Douban_account") + "/" + SkinUtils.getString("douban_Email_Username"));
        confirmButton.setText(SkinUtils.getString("douban_Login"));
        titleView.setText(SkinUtils.getString("douban_Douban_FM_login"));
        registerView.setText(SkinUtils.getString("douban_Don_t_have_an_account__Sign_up_now"));

        // A stored null leaves the field empty so its hint shows.
        savedCredentials = DoubanCredentialStore.loadCredentials();
        if (savedCredentials[0] != null) {
            nameEdit.setText(savedCredentials[0]);
        }

        if (savedCredentials[1] != null) {
            passwordEdit.setText(savedCredentials[1]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginService = new DoubanPlaylistLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. A reused view must be detached from its
        // old parent, because Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_douban_login, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the host activity to ActivityCleaner when the fragment is destroyed.
        ActivityCleaner.cleanActivity(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 防止穿透
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cview.hasFocus()) {
                    cview.clearFocus();
                    hideKeyboard(nameEdit);
                    hideKeyboard(passwordEdit);
                }
                // Returning true consumes every touch on the root, so it does not reach views
                // beneath. This replaces the listener set in bindSlots, because a view keeps only
                // one touch listener and onViewCreated runs after onCreateView.
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}
