/*
 * Shows a device's Alexa introduction page, with text and buttons that depend on whether the user
 * is already signed in. The caller must set the data info, the signed-in state and the setup-flow
 * flag before the view is created, because initView reads them. The sign-in button asks
 * AmazonLoginApi for the device's Alexa profile, using either the safe or the plain request. When
 * the returned profile is complete, the page pushes FragAmazonAlexaLogin into the data info's
 * frame. The skip button's action depends on whether the page was reached from device setup and on
 * which activity hosts it.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonAlexaReadyInfo extends FragAmazonBase {

    private ImageView vImg;

    private TextView vTxt1;

    private TextView vTxt2;

    private ImageView alexaSetting;

    /**
     * Chooses between the already-signed-in texts and the sign-in texts; it is read only in
     * initView, so changing it after the view exists has no visible effect.
     */
    private boolean isLoginIn = false;

    /**
     * The root view is inflated once and cached, so a later onCreateView runs initView, bindSlots
     * and initUtils again on the same view tree.
     */
    private View cview = null;

    /**
     * Assigned in initView; the safe-path failure callback returns without a toast while this is
     * still null.
     */
    private Resources mResources = null;

    private Button vBtnLogin = null;
    private Button vBtnSkip = null;

    private TextView deviceName = null;

    /**
     * Supplies the device and the frame id used to push the login page; many methods below
     * dereference it, so setDataInfo is expected before the view is built.
     */
    DataInfo dataInfo = null;

    /**
     * True when the page is part of the device-setup flow; it changes what Skip does and is passed
     * on to the login fragment.
     */
    private boolean fromEzlink = false;


    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        if (cview == null)
            cview = paramLayoutInflater.inflate(R.layout.frag_amazon_alexa_readyinfo, null);

        // Order matters: initView looks up the views that bindSlots and initUtils then use, so
        // running them first would hit null fields.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void initView() {
        mResources = WAApplication.instance.getResources();
        vTxt1 = (TextView) cview.findViewById(R.id.vtxt1);
        vTxt2 = (TextView) cview.findViewById(R.id.vtxt2);
        vImg = (ImageView) cview.findViewById(R.id.vimg1);
        vBtnLogin = (Button) cview.findViewById(R.id.vbtn_prev);
        vBtnSkip = (Button) cview.findViewById(R.id.vbtn_next);

        deviceName = (TextView) cview.findViewById(R.id.device_name);
        alexaSetting = (ImageView) cview.findViewById(R.id.alexa_setting);

        // The device name falls back to ssidName when Name is blank; for example, an empty Name
        // with ssidName "X" shows "X".
        if (dataInfo != null) {
            String name = null;
            DeviceItem item = dataInfo.deviceItem;
            if (item != null) {
                name = item.Name;
                if (StringUtils.isBlank(name)) {
                    name = item.ssidName;
                }

                if (deviceName != null) {
                    SkinViewHelper.setTextViewText(deviceName, name, 0);
                }
            }
        }

        // The settings icon starts hidden and becomes visible only in the signed-in branch below.
        if (alexaSetting != null)
            alexaSetting.setVisibility(View.GONE);

        LinearLayout ll = (LinearLayout) cview.findViewById(R.id.ll_devname);

        // Centres the device-name row in its parent; the cast assumes that parent is a
        // RelativeLayout.
        if (ll != null) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            rp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll.setLayoutParams(rp);
        }
        // Signed in: the first text suggests skipping, the second text is cleared, and the buttons
        // read Switch account and Skip.
        if (isLoginIn) {
            SkinViewHelper.setTextViewText(vTxt1,
                    SkinUtils.getString("alexa_You_are_logged_into_Amazon_Alexa__If_you_don_t_need_to_switch_accounts__please_skip_this_step_"), 0);
            SkinViewHelper.setTextViewText(vTxt2, "", -1);
            SkinViewHelper.setButtonText(vBtnLogin, SkinUtils.getString("alexa_Switch_account"), 0);
            SkinViewHelper.setButtonText(vBtnSkip, SkinUtils.getString("alexa_Skip"), 0);
            if (alexaSetting != null)
                alexaSetting.setVisibility(View.VISIBLE);

        } else {
            // Not signed in: the second text joins two paragraphs with a newline, and the buttons
            // read Sign in with Amazon and Cancel.
            SkinViewHelper.setTextViewText(vTxt1,
                    SkinUtils.getString("alexa_Your_device_includes_access_to_Alexa__Connect_your_Amazon_account_to_access_personalized_featu"), 0);
            String str1 = SkinUtils.getString("alexa_Alexa_allows_you_to_use_your_voice_to_play_music_and_get_news__sports_scores__weather_and_more");
            str1 += "\n" + SkinUtils.getString("alexa__All_you_have_to_do_is_ask_Alexa_");
            SkinViewHelper.setTextViewText(vTxt2, str1, -1);
            SkinViewHelper.setButtonText(vBtnLogin, SkinUtils.getString("alexa_Sign_in_with_Amazon"), 0);
            SkinViewHelper.setButtonText(vBtnSkip, SkinUtils.getString("alexa_Cancel"), 0);
        }

        // Applies the shared background, device-name colour and icon tints from FragAmazonBase.
        initPageView(cview);
    }

    @Override
    public void bindSlots() {
        // All three views share one listener, and clickBtnCall tells them apart by comparing the
        // view reference.
        vBtnLogin.setOnClickListener(listener);
        vBtnSkip.setOnClickListener(listener);
        if (alexaSetting != null)
            alexaSetting.setOnClickListener(listener);
    }

    @Override
    public void initUtils() {
        StatusBarUtils.initStatusBar(cview, true);
        updateTheme();
    }

    /**
     * Both button backgrounds are tinted with a selector built from the progress and border
     * colours, but they are applied only when featureFlag268 is on; the text colours are always
     * set.
     */
    private void updateNormalTheme() {
        vTxt1.setTextColor(ThemeColors.sectionColor);

        Drawable localDrawable = WAApplication.instance.getResources()
                .getDrawable(R.drawable.alexa_button1);
        localDrawable = SkinUtils.wrapDrawable(localDrawable);
        localDrawable = SkinUtils.tintDrawable(localDrawable,
                SkinUtils.createColorSelector(ThemeColors.progressColor, ThemeColors.borderColor));
        if (FeatureFlags.featureFlag268) {
            vBtnLogin.setBackground(localDrawable);
        }
        vBtnLogin.setTextColor(ThemeColors.titleColor);

        localDrawable = WAApplication.instance.getResources()
                .getDrawable(R.drawable.alexa_button2);
        localDrawable = SkinUtils.wrapDrawable(localDrawable);
        localDrawable = SkinUtils.tintDrawable(localDrawable,
                SkinUtils.createColorSelector(ThemeColors.progressColor, ThemeColors.borderColor));
        if (vBtnSkip != null && localDrawable != null) {
            if (FeatureFlags.featureFlag268) {
                vBtnSkip.setBackground(localDrawable);
            }
            vBtnSkip.setTextColor(ThemeColors.progressColor);
        }

    }

    private void updateTheme() {
        updateNormalTheme();
    }


    private void clickBtnCall(View paramView) {
        // Returns early when the fragment is detached, because every branch needs the activity.
        if (getActivity() == null) {
            return;
        }

        if (paramView == vBtnLogin) {
            clickLogin();

        } else if (paramView == vBtnSkip) {
            // In the setup flow, Skip acts only inside LinkDeviceAddActivity. If the local network
            // is down, it may open the account login and then always finishes the activity.
            // Otherwise it replaces the page with the network-switch fragment.
            if (isFromEzlink()) {
                if (getActivity() instanceof LinkDeviceAddActivity) {
                    if (WAApplication.instance.isLocalNetworkDown) {
                        DataInfo dataInfo = FragAmazonAlexaReadyInfo.this.dataInfo;
                        if (dataInfo != null) {
                            DeviceItem deviceItem = dataInfo.deviceItem;
                            if (deviceItem != null) {
                                // 配网后判断是否打开过IOT,如果打开, 就需要判断有没有登陆过
                                // 说明是IOT 模块而且是IOT配网
                                if (FeatureFlags.featureFlag093 && TextUtils.equals(deviceItem.devStatus.mqtt_support, "1")) {
                                    // The account login opens only when featureFlag093 is on, the
                                    // device reports mqtt_support "1" and no access token is
                                    // stored. The activity is finished afterwards in every case.
                                    if (StringUtils.isBlank(IOTLocalPreference.Companion.getLoginAccessToken())) {
                                        // 去登陆界面
                                        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                                        intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                                        intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
                                        intent.putExtra("iot from easylink", isFromEzlink());
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                        getActivity().finish();
                    } else {// direct连接时候，autoswitch一下
                        FragDirectSwitchNetwork_Android_O frag = new FragDirectSwitchNetwork_Android_O();
                        ((LinkDeviceAddActivity) getActivity()).replaceFragment(frag, false);
                    }
                }
            } else {
                // Outside the setup flow, a MusicContentPagersActivity host refreshes its menu
                // tabs instead of closing, and any other host is finished.
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                } else {
                    getActivity().finish();
                }
            }
        }

        // This is a separate check, not an else branch. The device is handed to
        // AlexaSettingsActivity through a static setter before the activity is started.
        if (paramView == alexaSetting) {
            AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
            Intent myIntent = new Intent(getActivity(), AlexaSettingsActivity.class);
            startActivity(myIntent);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickBtnCall(v);
        }
    };


    /**
     * Picks the profile request. The safe request runs only when featureFlag080 is on and the
     * device's alexa_ver, parsed as an integer, reaches the threshold. A missing or blank
     * alexa_ver leaves the flag false, so the plain request is used.
     */
    private void clickLogin() {
        AppLogger.e("AMAZON-ALEXA", "设备联网状态:" + dataInfo.deviceItem.devStatus.isInternetAccessed() + " netstat: " + dataInfo.deviceItem.devStatus.netstat);

        // 判断固件是否可以使用安全方式获取Alexa Profile
        boolean alexaVerIsSafe = false;
        DeviceItem deviceItem = dataInfo.deviceItem;
        if (deviceItem != null) {
            DeviceProperty property = deviceItem.devStatus;
            if (property != null && !StringUtils.isBlank(property.alexa_ver)) {
                int alexaVer = Integer.parseInt(property.alexa_ver);
                AppLogger.e("AMAZON-ALEXA", "alexaVer:  " + alexaVer);
                if (alexaVer >= 20180604) {
                    // 可以使用安全方式获取Alexa Profile
                    alexaVerIsSafe = true;
                }
            }
        }

        if (FeatureFlags.featureFlag080 && alexaVerIsSafe) {
            safeWayToGetAlexaProfile();
        } else {
            unsafeWayToGetAlexaProfile();
        }
    }

    // 安全方式获取Alexa Profile,成功后进入ALEXA登录界面
    private void safeWayToGetAlexaProfile() {
        // On failure, a timeout toast appears only while the fragment is attached and mResources
        // has been set.
        AmazonLoginApi.getAlexaProfileSafely(dataInfo.deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) {
                    return;
                }

                if (mResources == null) {
                    return;
                }

                if (getActivity() != null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("alexa_Time_out__please_retry"));
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // A null result or one of another type is ignored silently, leaving the user on
                // this page.
                if (obj == null) return;

                if (!(obj instanceof AlexaProfileInfo)) return;

                AlexaProfileInfo profileInfo = (AlexaProfileInfo) obj;
                // name, client_id, client_secert and url must all be non-empty; if any one is
                // empty, the same timeout toast is shown and no login page is opened.
                if (TextUtils.isEmpty(profileInfo.name) || TextUtils.isEmpty(profileInfo.client_id) || TextUtils.isEmpty(profileInfo.client_secert)
                        ||  TextUtils.isEmpty(profileInfo.url)) {
                    if (getActivity() != null) {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("alexa_Time_out__please_retry"));
                    }
                    return;
                }

                FragAmazonAlexaLogin frag = new FragAmazonAlexaLogin();
                frag.setProfileInfo(profileInfo);
                frag.setDataInfo(dataInfo);
                frag.setFromEzlink(isFromEzlink());
                // The login fragment receives the profile, the same data info and the setup-flow
                // flag, so it can return to the same frame and flow.
                FragmentUtils.addFragment(getActivity(), dataInfo.frameId, frag, true);

            }
        });
    }


    // 普通方式获取Alexa Profile,成功后进入ALEXA登录界面
    private void unsafeWayToGetAlexaProfile() {
        // The plain request logs the exception message, then shows the timeout toast if the
        // fragment is attached; its success handling matches the safe path.
        AmazonLoginApi.getAlexaProfile(dataInfo.deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                if (e != null) {
                    AppLogger.e("AMAZON-ALEXA", "get Alexa Profile faile: " + e.getMessage());
                }

                if (getActivity() == null) {
                    return;
                }

                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("alexa_Time_out__please_retry"));
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null) return;

                if (!(obj instanceof AlexaProfileInfo)) return;

                AlexaProfileInfo profileInfo = (AlexaProfileInfo) obj;
                if (TextUtils.isEmpty(profileInfo.name) || TextUtils.isEmpty(profileInfo.client_id) || TextUtils.isEmpty(profileInfo.client_secert)
                        ||  TextUtils.isEmpty(profileInfo.url)) {
                    if (getActivity() != null) {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("alexa_Time_out__please_retry"));
                    }
                    return;
                }

                //远程请求完成
                FragAmazonAlexaLogin frag = new FragAmazonAlexaLogin();
                frag.setProfileInfo(profileInfo);
                frag.setDataInfo(dataInfo);
                frag.setFromEzlink(isFromEzlink());
                FragmentUtils.addFragment(getActivity(), dataInfo.frameId, frag, true);
            }
        });

    }

    /**
     * Must be called before onCreateView to take effect, since only initView reads it.
     */
    public void setLoginIn(boolean loginIn) {
        isLoginIn = loginIn;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }


}
