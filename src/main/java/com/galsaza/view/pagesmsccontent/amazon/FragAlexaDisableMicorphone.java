/*
 * Shows the microphone-privacy step of the Alexa setup, with an animation, the device name and a
 * Next button. dataInfo must be set before the view is built, so the device name can be shown and
 * Next and the settings icon can read it. Next opens FragAmazonAlexaOption_FraField with the same
 * dataInfo and ezlink flag. It opens through LinkDeviceAddActivity.openFragment on the ezlink
 * path, and otherwise through FragmentUtils.addFragment into dataInfo.frameId. The settings icon
 * hands the device to AlexaSettingsActivity statically before starting it.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragAlexaDisableMicorphone extends FragAmazonBase {
    private View rootView = null;

    private Resources resources = null;

    private TextView deviceNameView;
    private TextView descriptionView = null;
    private Handler handler = new Handler();
    private Button nextButton;
    private ImageView settingsIcon;

    DataInfo dataInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = WAApplication.instance.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused across repeated onCreateView calls, but
        // initView, bindSlots and initUtils run again each time, so the views are bound again and
        // refreshed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_alexa_disable_microphone, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean fromEzlink = false;

    /**
     * Chooses which of the two navigation paths Next takes.
     */
    public boolean isFromEzlink() {
        return fromEzlink;
    }

    ImageView firstImage = null;
    ImageView thirdImage = null;
    ImageView secondImage = null;

    /**
     * Looks the drawables up by name at runtime; getIdentifier returns 0 when no such resource
     * exists. alexa_anim_far is preferred and amazon_alexa_001 is the fallback. If neither exists,
     * the three static images stay visible.
     */
    private void loadGifResource() {
        int resID = WAApplication.instance.getResources().getIdentifier("alexa_anim_far", "drawable", WAApplication.instance.getPackageName());
        if (resID != 0) {
            showGif(resID);
            return;
        }

        resID = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
        if (resID != 0) {
            showGif(resID);
        }
    }

    /**
     * Hides the three static images so the GIF view takes their place.
     */
    private void showGif(int checkPicId) {
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.GONE);

        GifView gif = (GifView) rootView.findViewById(R.id.gif);
        gif.setVisibility(View.VISIBLE);
        gif.setMovieResource(checkPicId);
    }

    /**
     * Tints the button background with a two-color state list built from ThemeColors; the text
     * color is set even when the tinted background is not applied.
     */
    private void updateTheme() {
        descriptionView.setTextColor(ThemeColors.sectionColor);
        Drawable btnEnable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        btnEnable = SkinUtils.copyDrawable(btnEnable);

        ColorStateList stateList = SkinUtils.createStateColorList(
                ThemeColors.progressColor, ThemeColors.borderColor);

        btnEnable = SkinUtils.applyStateTint(btnEnable, stateList);
        if (FeatureFlags.tintedAlexaButton) {
            nextButton.setBackground(btnEnable);
        }
        nextButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void bindSlots() {
        if (nextButton != null) {
            nextButton.setOnClickListener(clickListener);
        }
        if (settingsIcon != null) {
            settingsIcon.setOnClickListener(clickListener);
        }
    }

    /**
     * Must run after initView, because loadGifResource and updateTheme use the image, text and
     * button fields bound there.
     */
    @Override
    public void initUtils() {
        ViewUtils.adaptStatusBar(rootView, true);
        loadGifResource();
        updateTheme();
    }

    @Override
    public void initView() {
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        descriptionView = (TextView) rootView.findViewById(R.id.vtxt1);
        settingsIcon = rootView.findViewById(R.id.alexa_setting);
        firstImage = (ImageView) rootView.findViewById(R.id.vimg1);
		 thirdImage = (ImageView) rootView.findViewById(R.id.vimg3);
		 secondImage = (ImageView) rootView.findViewById(R.id.vimg2);
        descriptionView.setText(SkinUtils.getString("alexa_We_value_your_privacy__so_you_can_disable_your_microphone_as_shown_in_the_image_above_22"));
        SkinViewHelper.setSkinButtonText(nextButton, SkinUtils.getString("alexa_Next"), 0);
        // The device's Name is shown, and ssidName is used when Name is blank.
        if (dataInfo != null) {
            if (dataInfo.deviceItem != null) {
                String deviceName = dataInfo.deviceItem.Name;
                if (StringUtils2.isBlank(deviceName)) {
                    deviceName = dataInfo.deviceItem.ssidName;
                }
                if(deviceNameView!=null){
                    SkinViewHelper.setSkinText(deviceNameView, deviceName, 0);
                }
            }
        }

        initPageView(rootView);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == nextButton) {
                if (getActivity() == null) {
                    return;
                }

                // This path casts the host to LinkDeviceAddActivity, so the fragment must be
                // hosted by that activity when isFromEzlink is true.
                if (isFromEzlink()) {
                    FragAmazonAlexaOption_FraField fragAmazonAlexaOption_fraField = new FragAmazonAlexaOption_FraField();
                    fragAmazonAlexaOption_fraField.setDataInfo(dataInfo);
                    fragAmazonAlexaOption_fraField.setFromEzlink(isFromEzlink());
                    ((LinkDeviceAddActivity) getActivity()).openFragment(fragAmazonAlexaOption_fraField, false);
                } else {
                    FragAmazonAlexaOption_FraField fragAmazonAlexaOption_fraField = new FragAmazonAlexaOption_FraField();
                    fragAmazonAlexaOption_fraField.setDataInfo(dataInfo);
                    fragAmazonAlexaOption_fraField.setFromEzlink(isFromEzlink());
                    FragmentUtils.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexaOption_fraField, false);
                }
            } else if (v == settingsIcon) {
                // The device is passed through a static setter before the activity starts, so
                // dataInfo must be non-null when the settings icon is tapped.
                AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
            }
        }
    };
}
