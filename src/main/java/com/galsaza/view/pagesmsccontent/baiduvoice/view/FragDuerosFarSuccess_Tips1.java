/*
 * First page shown after DuerOS setup succeeds. It shows the device name, a title, a subtitle and
 * four example tips, plus a Next button and an optional settings icon. onCreateView calls three
 * steps in order: initView finds and fills the views, bindSlots attaches the listeners, and
 * initUtils tints the button. Next replaces this page with the second tip page and passes on all
 * three info objects; the settings icon leads to the extension page. mDataInfo must be set before
 * the view is created, because initView reads its device item.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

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
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.theme.colors.ColorConfig;

public class FragDuerosFarSuccess_Tips1 extends FragDuerosBase {
    private TextView deviceNameText;
    private ImageView settingIcon;
    private TextView titleLabel;
    private TextView subtitleLabel;
    private TextView tip1Text;
    private TextView tip2Text;
    private TextView tip3Text;
    private TextView tip4Text;
    /**
     * The click listener compares the clicked view against this field to recognise the Next
     * button.
     */
    Button nextButton;

    private void updateTheme() {
        Drawable bg_btn = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        bg_btn = SkinUtils.wrapDrawable(bg_btn);
        // The button background is the alexa_button1 drawable tinted with the normal and pressed
        // button colours, so it changes colour while pressed.
        ColorStateList clist = SkinUtils.createColorStateList(ColorConfig.buttonNormalColor, ColorConfig.buttonPressedColor);
        bg_btn = SkinUtils.tintDrawable(bg_btn, clist);
        if (nextButton != null && bg_btn != null) {
            nextButton.setBackground(bg_btn);
            nextButton.setTextColor(ColorConfig.buttonTextColor);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout when the feature flag is
        // off.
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
        nextButton = (Button) cview.findViewById(R.id.vbtn1);
        titleLabel = (TextView) cview.findViewById(R.id.vtxt_label);
        subtitleLabel = (TextView) cview.findViewById(R.id.vtxt_label2);
        tip1Text = (TextView) cview.findViewById(R.id.vtxt1);
        tip2Text = (TextView) cview.findViewById(R.id.vtxt2);
        tip3Text = (TextView) cview.findViewById(R.id.vtxt3);
        tip4Text = (TextView) cview.findViewById(R.id.vtxt4);

        // All texts are looked up by key through SkinUtils.
        titleLabel.setText(SkinUtils.getString("dueros_OK_title"));
        subtitleLabel.setText(SkinUtils.getString("dueros_you_can_ask_dueros"));
        tip1Text.setText(SkinUtils.getString("dueros_far_tips1_tips1"));
        tip2Text.setText(SkinUtils.getString("dueros_far_tips1_tips2"));
        tip3Text.setText(SkinUtils.getString("dueros_far_tips1_tips3"));
        tip4Text.setText(SkinUtils.getString("dueros_far_tips1_tips4"));
        nextButton.setText(SkinUtils.getString("dueros_Next"));

        DeviceItem alexaDevice = mDataInfo.deviceItem;
        if (alexaDevice != null && alexaDevice != null) {
            String name = alexaDevice.Name;
            // Falls back to the device's SSID name when StringUtils2 reports Name as blank. For
            // example, a device with no name set shows its network name.
            if (StringUtils2.isBlank(name)) {
                name = mDataInfo.deviceItem.ssidName;
            }
            TextView deviceNameTextView = deviceNameText;
            if (deviceNameTextView != null) {
                SkinViewHelper.setText(deviceNameTextView, name, 0);
            }
        }
        // Runs after the views are filled, and applies the base background and header styling to
        // this layout.
        initPageView(cview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cview = inflater.inflate(R.layout.frag_dueros_login_success_tips1, container, false);

        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    /**
     * One listener serves both the Next button and the settings icon, and tells them apart by
     * object identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == nextButton) {
                FragDuerosFarSuccess_Tips2 frag = new FragDuerosFarSuccess_Tips2();
                frag.setDataInfo(mDataInfo);
                frag.setLogininfo(mLoginInfo);
                frag.setProfileInfo(mProfileInfo);
                // Unlike the move to the extension page, this call passes false as the last
                // argument of replaceFragment.
                FragmentUtils.replaceFragment(getActivity(), mDataInfo.frameId, frag, false);
            } else if (view == settingIcon) {
                gotoExtension();
            }
        }
    };
}
