/*
 * Second page shown after DuerOS setup succeeds. It shows the device name, a tip about closing the
 * microphone, and either an animation or still device images. Next then ends the flow in a way
 * chosen by where the setup started. initView looks up and fills the views, styles the page
 * through initPageView and picks the animation; bindSlots and initUtils follow from onCreateView.
 * The setter overrides only forward to the base class, so the three info objects are stored as on
 * any other page.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.app.Activity;
import android.content.res.ColorStateList;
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
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosProfileInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.FeatureFlags;
import config.theme.colors.ColorConfig;

public class FragDuerosFarSuccess_Tips2 extends FragDuerosBase {
    private TextView deviceNameText;
    private ImageView settingIcon;
    private TextView closeMicrophoneText;
    private ImageView image1 = null;
    private ImageView image2 = null;
    private ImageView image3 = null;
    Button nextButton;

    private void initImageViews() {
        // Fallback when no animation drawable is found: AlexaAppHelper fills the three image views
        // for the device item.
        AlexaAppHelper.showDeviceImages(mDataInfo.deviceItem, image1, image2, image3);
    }

    private void chooseAnimation() {
        // Looks up a drawable by name at run time. getIdentifier returns 0 when the build has no
        // such drawable, and the code then moves on to the next candidate.
        int idx = WAApplication.instance.getResources().getIdentifier("alexa_anim_far", "drawable", WAApplication.instance.getPackageName());
        if (idx != 0) {
            showGifAnimation(idx);
            return;
        }

        // Second candidate. The still images are used only when both lookups return 0.
        idx = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
        if (idx != 0) {
            showGifAnimation(idx);
            return;
        }

        initImageViews();
    }

    private void showGifAnimation(int resourceId) {
        // Hides all three still images so that only the GIF view shows.
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);

        GifView gif = (GifView) cview.findViewById(R.id.gif);
        gif.setVisibility(View.VISIBLE);
        gif.setMovieResource(resourceId);
    }

    private void updateTheme() {
        Drawable bg_btn = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        bg_btn = SkinUtils.wrapDrawable(bg_btn);
        ColorStateList clist = SkinUtils.createColorStateList(ColorConfig.buttonNormalColor, ColorConfig.buttonPressedColor);
        bg_btn = SkinUtils.tintDrawable(bg_btn, clist);
        if (nextButton != null && bg_btn != null) {
            nextButton.setBackground(bg_btn);
            nextButton.setTextColor(ColorConfig.buttonTextColor);
        }
        // INVISIBLE keeps the icon's space in the layout when the feature flag is off.
        settingIcon.setVisibility(FeatureFlags.showDuerosSetting ? View.VISIBLE : View.INVISIBLE);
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
        deviceNameText = (TextView) cview.findViewById(R.id.device_name);
        settingIcon = (ImageView) cview.findViewById(R.id.dueros_setting);
        closeMicrophoneText = (TextView) cview.findViewById(R.id.vtxt_close_microphone);
        image1 = (ImageView) cview.findViewById(R.id.vimg1);
        image2 = (ImageView) cview.findViewById(R.id.vimg2);
        image3 = (ImageView) cview.findViewById(R.id.vimg3);
        nextButton = (Button) cview.findViewById(R.id.vbtn1);
        // Styles the page background and header before the texts are filled in.
        initPageView(cview);
        closeMicrophoneText.setText(SkinUtils.getString("dueros_far_tips2_tips1"));
        nextButton.setText(SkinUtils.getString("dueros_Next"));

        DeviceItem alexaDevice = mDataInfo.deviceItem;
        if (alexaDevice != null && alexaDevice != null) {
            String name = alexaDevice.Name;
            // Falls back to the SSID name when StringUtils2 reports the device Name as blank.
            if (StringUtils2.isBlank(name)) {
                name = mDataInfo.deviceItem.ssidName;
            }
            TextView deviceNameTextView = deviceNameText;
            if (deviceNameTextView != null) {
                SkinViewHelper.setText(deviceNameTextView, name, 0);
            }
        }
        // Runs last, after the image views are found, because both animation paths write to them.
        chooseAnimation();
    }

    @Override
    public void setDataInfo(DuerosDataInfo dataInfo) {
        super.setDataInfo(dataInfo);
    }

    @Override
    public void setLogininfo(DuerosLoginInfo logininfo) {
        super.setLogininfo(logininfo);
    }

    @Override
    public void setProfileInfo(DuerosProfileInfo profileInfo) {
        super.setProfileInfo(profileInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cview = inflater.inflate(R.layout.frag_dueros_login_success_tips2, container, false);

        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The activity is read once per click; Next does nothing when the fragment is
            // detached.
            Activity activity = getActivity();
            if (view == nextButton) {
                if (activity == null)
                    return;
                // fromAddr picks how the flow ends. A value of 1 either switches network or closes
                // the activity, 0 returns to the device tab, and 2 closes the activity; any other
                // value makes Next do nothing.
                if (mDataInfo.fromAddr == 1) {
                    // The direct network switch needs the feature flag, Android O or later, and
                    // the device-add activity. For example, with the flag off, fromAddr 1 simply
                    // finishes the activity.
                    if (FeatureFlags.directSwitchNetworkEnabled && WifiUtils.isAndroidOOrLater() && activity instanceof LinkDeviceAddActivity) {
                        FragDirectSwitchNetwork_Android_O fragment = new FragDirectSwitchNetwork_Android_O();
                        ((LinkDeviceAddActivity) activity).showFragment(fragment, false);
                    } else {
                        activity.finish();
                    }
                } else if (mDataInfo.fromAddr == 0) {
                    // The device tab is selected only inside the music content activity; in any
                    // other activity nothing happens.
                    if (activity instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) activity).selectDeviceTab(true);
                    }
                } else if (mDataInfo.fromAddr == 2) {
                    activity.finish();
                }
            } else if (view == settingIcon) {
                // The settings icon opens the extension page, carrying only the data object.
                gotoExtension();
            }
        }
    };
}
