/*
 * Shows the last tip page of the near sign-in flow, with the device name and a themed Next button.
 * Next leaves the flow in a way that depends on mDataInfo.fromAddr. For 1, it switches to the
 * direct network-switch page when the feature flag is on, Wi-Fi is connected and the host is
 * LinkDeviceAddActivity; otherwise it finishes the activity. For 0, it selects the device tab, and
 * for 2 it finishes. Any other value does nothing. onCreateView runs initView, bindSlots and
 * initUtils in that order.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.FeatureFlags;
import config.theme.colors.ColorConfig;

public class FragDuerosNearSuccess_Tips2 extends FragDuerosBase {
    Button nextButton;
    private TextView tvDeviceName;
    private ImageView settingIcon;

    private void updateTheme() {
        Resources resources = WAApplication.instance.getResources();
        Drawable drawable = SkinUtils.copyDrawable(resources.getDrawable(R.drawable.alexa_button1));
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.colorStateList(ColorConfig.themeColor, ColorConfig.themePressedColor));
        if (nextButton != null && drawable != null) {
            nextButton.setBackground(drawable);
            nextButton.setTextColor(ColorConfig.btnTextColor);
        }
        // This runs in initUtils after initView has hidden the icon, so the feature flag decides
        // the icon's final visibility.
        settingIcon.setVisibility(FeatureFlags.showExtensionEntry?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void bindSlots() {
        nextButton.setOnClickListener(clickListener);
        settingIcon.setOnClickListener(clickListener);
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        tvDeviceName = (TextView) cview.findViewById(R.id.device_name);
        settingIcon = (ImageView) cview.findViewById(R.id.dueros_setting);
        nextButton = (Button) cview.findViewById(R.id.vbtn1);

        initPageView(cview);

        nextButton.setText(SkinUtils.getString("dueros_Next"));
        // This is overridden later: updateTheme runs after initView and sets the icon from
        // FeatureFlags.showExtensionEntry.
        settingIcon.setVisibility(View.INVISIBLE);
        if (mDataInfo.deviceItem != null) {
            String name = "";
            if (mDataInfo.deviceItem != null) {
                name = mDataInfo.deviceItem.Name;
            }
            // Blank names fall back to ssidName, the same way as on the previous tip page.
            if (StringUtils2.isBlank(name)) {
                name = mDataInfo.deviceItem.ssidName;
            }
            if (tvDeviceName != null){
                SkinViewHelper.setText(tvDeviceName, name, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container; cview must be set before
        // initView reads it.
        cview = inflater.inflate(R.layout.frag_dueros_login_success_final, container, false);

        initView();

        bindSlots();

        initUtils();

        return cview;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The activity is read once per click. A detached fragment makes Next do nothing,
            // while the settings branch does not check the activity.
            Activity act = getActivity();
            if (v == nextButton) {
                if (act == null) {
                    return;
                }
                if (mDataInfo.fromAddr == 1) {
                    // All three conditions must hold; otherwise the flow ends with finish(), so
                    // the user is never left on this page.
                    if(FeatureFlags.enableDirectSwitchNetwork && WifiUtils.isWifiConnected() && act instanceof LinkDeviceAddActivity){
                        FragDirectSwitchNetwork_Android_O fragDirectSwitchNetworkAndroidO = new FragDirectSwitchNetwork_Android_O();
                        ((LinkDeviceAddActivity) act).switchFragment(fragDirectSwitchNetworkAndroidO,false);
                    }else {
                        act.finish();
                    }
                } else if (mDataInfo.fromAddr == 0) {
                    // With fromAddr 0 but a different host activity, Next has no effect.
                    if (act instanceof MusicContentPagersActivity) {
                        MusicContentPagersActivity mainAct = (MusicContentPagersActivity) act;
                        mainAct.selectDeviceTab(true);
                    }
                } else if (mDataInfo.fromAddr == 2) {
                    act.finish();
                }
            } else if (v == settingIcon){
                gotoExtension();
            }
        }
    };

}
