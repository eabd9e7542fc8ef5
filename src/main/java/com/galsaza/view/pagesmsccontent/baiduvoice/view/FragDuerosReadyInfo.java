package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.WifiUtils;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosProfileInfo;
import com.galsaza.view.pagesmsccontent.dueros.AlexaCommands;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartRadioDialogs;

import config.FeatureFlags;
import config.theme.colors.ColorConfig;

/**
 * Shows the voice service account status for a device in one of three views. refreshLogin is the
 * signed-out view. When signed in, refreshChecketAccount is used if fromAddr is not 0, and
 * refreshLogout if it is 0. The view is chosen on each onResume from bLogin through the uihd
 * handler. Each refresh method tags vBtn1 and vBtn2 with a string, and the click handlers dispatch
 * on that tag. Sign-in fetches a profile through DuerosAccount and then opens FragDuerosLogin.
 * Sign-out asks for confirmation, calls AmazonLoginApi.logout and goes back to the signed-out view
 * on success.
 */
public class FragDuerosReadyInfo extends FragDuerosBase {
    View headerView;
    ImageView vLogo;
    Button vBack;
    TextView vTitle;

    TextView vLabel0, vLabel1;
    Button vBtn1, vBtn2;
    Button vmore;

    /**
     * The refresh methods set these tags on vBtn1 and vBtn2, and btn1Clicked and btn2Clicked read
     * them back. The handlers call equals on the tag, so a refresh must have run before a click.
     */
    private static final String BTN_LOGIN_TAG = "login";
    private static final String BTN_SWITCH_TAG = "switch_account";
    private static final String BTN_SKIP_TAG = "skip";
    private static final String BTN_LOGOUT_TAG = "logout";
    private static final String BTN_CLOSE_TAG = "close";

    /**
     * These are message codes for uihd; onResume sends only LOGIN or NOTLOGIN.
     */
    private static final int LOGIN = 0;
    private static final int NOTLOGIN = 1;
    private static final int FAILED = -1;

    private LinearLayout mDialog;
    /**
     * Defaults to false, so the page shows the sign-in view unless setLoginStatus(true) is called
     * before onResume; a successful logout resets it.
     */
    private boolean bLogin = false;

    TextView vtxt1,vtxt2,vtxt3,vtxt4;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Its
     * messages update views, so that must be the main thread.
     */
    public Handler uihd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN:
                    // For example, if bLogin is true and fromAddr is 0, the page shows the
                    // sign-out view with tips; if fromAddr is 1 or 2, it shows the check-account
                    // view.
                    if (mDataInfo != null && mDataInfo.fromAddr == 0) {
                        refreshLogout();
                    } else {
                        refreshChecketAccount();
                    }
                    break;

                case NOTLOGIN:
                    refreshLogin();
                    break;
                case FAILED:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void bindSlots() {
        vBtn1.setOnClickListener(btnListener);
        vBtn2.setOnClickListener(btnListener);
        vBack.setOnClickListener(btnListener);
        vmore.setOnClickListener(btnListener);
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {

        headerView = cview.findViewById(R.id.vheader);
        vLogo = (ImageView) cview.findViewById(R.id.iv_logo);
        vBack = (Button) cview.findViewById(R.id.vback);
        vTitle = (TextView) cview.findViewById(R.id.vtitle);
        vBtn1 = (Button) cview.findViewById(R.id.vbtn1);
        vBtn2 = (Button) cview.findViewById(R.id.vbtn2);
        vLabel0 = (TextView) cview.findViewById(R.id.tv_label0);
        vLabel1 = (TextView) cview.findViewById(R.id.tv_label1);
        mDialog = (LinearLayout) cview.findViewById(R.id.dialogue);

        vtxt1 = (TextView) cview.findViewById(R.id.vtxt1);
        vtxt2 = (TextView) cview.findViewById(R.id.vtxt2);
        vtxt3 = (TextView) cview.findViewById(R.id.vtxt3);
        vtxt4 = (TextView) cview.findViewById(R.id.vtxt4);

        // The tips panel starts hidden; only refreshLogout makes it visible again.
        if (mDialog != null) {
            mDialog.setVisibility(View.GONE);
        }
        initPageView(cview);

        // vmore is looked up after initPageView, and bindSlots and updateTheme then dereference it
        // without a null check.
        vmore = (Button) cview.findViewById(R.id.vmore);

        // The title shows Name, or ssidName when Name is blank.
        if (mDataInfo.deviceItem != null) {
            String name = "";
            if (mDataInfo.deviceItem != null) {
                name = mDataInfo.deviceItem.Name;
            }
            if (StringUtils2.isBlank(name)) {
                name = mDataInfo.deviceItem.ssidName;
            }
            if (vTitle != null){
                SkinViewHelper.setText(vTitle, name, 0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cview = inflater.inflate(R.layout.frag_dueros_ready_info, container, false);

        initView();

        bindSlots();

        initUtils();

        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login page re-evaluates bLogin. sendMessage
        // queues the refresh, so it runs after onResume returns rather than inside it.
        Message msg = Message.obtain();
        if (bLogin) {
            msg.what = LOGIN;
        } else {
            msg.what = NOTLOGIN;
        }
        uihd.sendMessage(msg);
    }

    private void updateTheme() {
        // The primary button gets a tinted background with btnTextColor text. The secondary button
        // and vmore use themeColor text, and the settings drawable is tinted with the icon colors
        // instead of the theme colors.
        vLabel0.setTextColor(ColorConfig.titleTextColor);
        vLabel1.setTextColor(ColorConfig.contentTextColor);

        Resources resources = WAApplication.instance.getResources();
        Drawable drawable = SkinUtils.copyDrawable(resources.getDrawable(R.drawable.alexa_button1));
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.colorStateList(ColorConfig.themeColor, ColorConfig.themePressedColor));
        if (vBtn1 != null && drawable != null) {
            vBtn1.setBackground(drawable);
            vBtn1.setTextColor(ColorConfig.btnTextColor);
        }

        drawable = SkinUtils.copyDrawable(resources.getDrawable(R.drawable.alexa_button2));
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.colorStateList(ColorConfig.themeColor, ColorConfig.themePressedColor));
        if (vBtn2 != null && drawable != null) {
            vBtn2.setBackground(drawable);
            vBtn2.setTextColor(ColorConfig.themeColor);
        }

        drawable = SkinUtils.copyDrawable(resources.getDrawable(R.drawable.select_icon_dev_setting));
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.colorStateList(ColorConfig.iconNormalColor, ColorConfig.iconPressedColor));
        if (vmore != null && drawable != null) {
            vmore.setBackground(drawable);
            vmore.setTextColor(ColorConfig.themeColor);
        }
    }

    View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Buttons are matched by identity against the fields set in initView.
            if (v == vBack) {
                btnBackClicked();
            } else if (v == vBtn1) {
                btn1Clicked();
            } else if (v == vBtn2) {
                btn2Clicked();
            }else if (v == vmore){
                gotoExtension();
            }
        }
    };

    /**
     * With a null activity or mDataInfo, nothing happens. When fromAddr is 0 inside
     * MusicContentPagersActivity, the menu tabs are refreshed and the activity stays open; in
     * every other case the activity finishes.
     */
    private void btnBackClicked() {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        if (mDataInfo == null) {
            return;
        }

        if (mDataInfo.fromAddr == 0 && act instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity mainAct = (MusicContentPagersActivity) act;
            mainAct.refreshMenuTabs(true);
            return;
        }
        act.finish();
    }

    private void btn1Clicked() {
        if (getActivity() == null) {
            return;
        }

        // The login and switch-account tags both start sign-in; the logout tag opens the
        // confirmation dialog first.
        String tag = (String) vBtn1.getTag();
        if (tag.equals(BTN_LOGIN_TAG)) {
            clickLogin();
        } else if (tag.equals(BTN_LOGOUT_TAG)) {
            clickLogout();
        } else if (tag.equals(BTN_SWITCH_TAG)) {
            clickLogin();
        }

    }

    private void btn2Clicked() {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        // Close and skip act the same way. For 0, the device tab is selected; for 1, the page
        // switches to the direct network page or finishes. Other values, such as 2, do nothing.
        String tag = (String) vBtn2.getTag();
        if (tag.equals(BTN_CLOSE_TAG)) {
            if (mDataInfo.fromAddr == 0) {
                if (act instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity mainAct = (MusicContentPagersActivity) act;
                    mainAct.selectDeviceTab(true);
                }
            } else if (mDataInfo.fromAddr == 1) {
                if(FeatureFlags.enableDirectSwitchNetwork && WifiUtils.isWifiConnected() && act instanceof LinkDeviceAddActivity){
                    FragDirectSwitchNetwork_Android_O fragDirectSwitchNetworkAndroidO = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) act).switchFragment(fragDirectSwitchNetworkAndroidO,false);
                }else {
                    act.finish();
                }
            }
        } else if (tag.equals(BTN_SKIP_TAG)) {
            if (mDataInfo.fromAddr == 0) {
                if (act instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity mainAct = (MusicContentPagersActivity) act;
                    mainAct.selectDeviceTab(true);
                }
            } else if (mDataInfo.fromAddr == 1) {
                if(FeatureFlags.enableDirectSwitchNetwork && WifiUtils.isWifiConnected() && act instanceof LinkDeviceAddActivity){
                    FragDirectSwitchNetwork_Android_O fragDirectSwitchNetworkAndroidO = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) act).switchFragment(fragDirectSwitchNetworkAndroidO,false);
                }else {
                    act.finish();
                }
            }
        }
    }

    private void clickLogin() {
        // The profile request is asynchronous, so both callbacks first check that the fragment is
        // still attached before touching UI.
        DuerosAccount.getProfile(mDataInfo.deviceItem, new DuerosAccount.ProfileCallback() {
            @Override
            public void onSuccess(DuerosProfileInfo info) {
                if (getActivity() == null) {
                    return;
                }
                // All four profile fields must be non-empty. If any one is empty, the result is
                // treated like a failure and shows the retry toast.
                if (TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.client_id) || TextUtils.isEmpty(info.client_secert) || TextUtils.isEmpty(info.url)) {
                    Toast.makeText(getActivity(), SkinUtils.getString("time_out_please_retry"), Toast.LENGTH_SHORT).show();
                } else {
                    FragDuerosBase prev;
                    // For fromAddr 1, the host is cast to LinkDeviceAddActivity with no type
                    // check, so this path relies on that host. Other values replace the fragment
                    // in mDataInfo.frameId instead.
                    if (mDataInfo.fromAddr == 1) {
                        prev = new FragDuerosLogin();
                        ((FragDuerosLogin) prev).setProfileInfo(info);
                        prev.setDataInfo(mDataInfo);
                        ((LinkDeviceAddActivity) getActivity()).switchFragment(prev, true);
                    } else {
                        prev = new FragDuerosLogin();
                        ((FragDuerosLogin) prev).setProfileInfo(info);
                        prev.setDataInfo(mDataInfo);
                        FragmentUtils.replaceFragment(getActivity(), mDataInfo.frameId, prev, false);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, Exception error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), SkinUtils.getString("time_out_please_retry"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clickLogout() {
        // The title is empty; confirming runs onLogout before the dialog is dismissed, and
        // cancelling only dismisses it.
        IHeartRadioDialogs.showConfirmDialog(getActivity(),
                "",
                SkinUtils.getString("dueros_Would_you_like_to_Sign_Out_"),
                SkinUtils.getString("dueros_Cancel"),
                SkinUtils.getString("dueros_Sign_Out"),
                new ConfirmDialog3.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onLogout();
                        IHeartRadioDialogs.dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        IHeartRadioDialogs.dismissDialog();
                    }
                }
        );
    }

    private void onLogout() {
        // The loading view stays up until one of the logout callbacks dismisses it.
        showLoadingView(SkinUtils.getString("dueros_Logging_out___"));
        AmazonLoginApi.logout(mDataInfo.deviceItem, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                AppLogger.e("MUZO-UI", "DuerosLogOut success");
                dismissLoadingView();
                // Clears the flag first, so a later onResume also shows the signed-out view. The
                // refresh is posted through uihd so that it runs on the handler's thread.
                bLogin = false;
                if (uihd == null) {
                    return;
                }
                uihd.post(() -> refreshLoginState());
            }

            @Override
            public void onFailure(Exception error) {
                // On failure, bLogin and the current view stay unchanged, so the user is still
                // shown as signed in.
                AppLogger.e("MUZO-UI", "alexaLogOut onFailure ");
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("alexa_Log_out_failed") + " Code = " + -1003);
                dismissLoadingView();
            }

            private void refreshLoginState() {
                refreshLogin();
            }
        });

    }

    private void refreshLogin() {

        // Both strings are format patterns; the "dueros_voice" string fills their placeholder.
        vLabel0.setText(String.format(SkinUtils.getString("dueros_your_device_support"), SkinUtils.getString("dueros_voice")));
        vLabel1.setText(String.format(SkinUtils.getString("dueros_get_information"), SkinUtils.getString("dueros_voice")));
        vBtn1.setText(SkinUtils.getString("dueros_login"));
        vBtn2.setText(SkinUtils.getString("dueros_close"));

        vBtn1.setTag(BTN_LOGIN_TAG);
        vBtn2.setTag(BTN_CLOSE_TAG);

        vBack.setVisibility(View.GONE);
        vLabel1.setVisibility(View.VISIBLE);
        mDialog.setVisibility(View.GONE);
        vBtn2.setVisibility(View.VISIBLE);
        // The settings entry is always hidden while signed out, whatever the feature flag says.
        vmore.setVisibility(View.INVISIBLE);
    }

    /**
     * This only stores the flag; the page changes at the next onResume.
     */
    public void setLoginStatus(boolean isLogin) {
        bLogin = isLogin;
    }

    private void refreshChecketAccount() {
        vLabel0.setText(String.format(SkinUtils.getString("dueros_you_have_login"), SkinUtils.getString("dueros_voice")));
        vBtn1.setText(SkinUtils.getString("dueros_check_account"));
        vBtn2.setText(SkinUtils.getString("dueros_skip"));

        vBtn1.setTag(BTN_SWITCH_TAG);
        vBtn2.setTag(BTN_SKIP_TAG);

        vBack.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the second label's space, so the layout matches the
        // signed-out view.
        vLabel1.setVisibility(View.INVISIBLE);
        mDialog.setVisibility(View.GONE);
        vBtn2.setVisibility(View.VISIBLE);
        vmore.setVisibility(FeatureFlags.showExtensionEntry?View.VISIBLE:View.INVISIBLE);

    }

    private void refreshLogout() {
        vLabel0.setText(SkinUtils.getString("dueros_login_title"));
        vBtn1.setText(SkinUtils.getString("dueros_logout"));
        vBtn1.setTag(BTN_LOGOUT_TAG);
        // vBtn2 is tagged close but hidden here, so only vBtn1 and the back button are usable in
        // this view.
        vBtn2.setTag(BTN_CLOSE_TAG);

        vBack.setVisibility(View.VISIBLE);
        vLabel1.setVisibility(View.GONE);
        vBtn2.setVisibility(View.GONE);
        vmore.setVisibility(FeatureFlags.showExtensionEntry?View.VISIBLE:View.INVISIBLE);

        // With no device item, the tips panel keeps whatever visibility it had before.
        if (mDialog != null && mDataInfo != null && mDataInfo.deviceItem != null) {
            mDialog.setVisibility(View.VISIBLE);
            // Far-field devices get their own set of usage tips
            if (AlexaCommands.getAlexaVersion(mDataInfo.deviceItem) == 4) {
                vtxt1.setText(SkinUtils.getString("dueros_far_tips1_tips1"));
                vtxt2.setText(SkinUtils.getString("dueros_far_tips1_tips2"));
                vtxt3.setText(SkinUtils.getString("dueros_far_tips1_tips3"));
                vtxt4.setText(SkinUtils.getString("dueros_far_tips1_tips4"));
            } else {
                vtxt1.setText(SkinUtils.getString("dueros_near_tips1"));
                vtxt2.setText(SkinUtils.getString("dueros_near_tips2"));
                vtxt3.setText(SkinUtils.getString("dueros_near_tips3"));
                vtxt4.setText(SkinUtils.getString("dueros_near_tips4"));
            }
        }

    }
}
