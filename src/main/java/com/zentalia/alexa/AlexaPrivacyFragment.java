/*
 * Shows the privacy step of the Alexa setup: device name, privacy note, device animation, a
 * learn-more link to the Alexa app, a settings icon and a Next button. The view is inflated and
 * filled once. refreshContent reads the device from the hosting AlexaActivity, and the lambdas it
 * installs keep that same DeviceItem. Next either ends the Alexa flow at once or first starts a
 * rename or account-login screen, chosen by feature flags and the device's status fields, and then
 * ends the flow. The caller sets fromEzlink through setFromEzlink, and the value is forwarded to
 * the rename screen.
 */
package com.zentalia.alexa;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.setup.RenameActivity;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.VersionUtils;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;

import config.FeatureFlags;
import config.ThemeColors;

public class AlexaPrivacyFragment extends BaseAlexaFragment {
    private boolean fromEzlink = false;

    private TextView deviceNameView;
    private TextView privacyView;
    private TextView moreView;
    private ImageView settingsIcon;
    private Button nextButton;
    private GifView gifView;
    private ImageView alexaImage;
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // rootView comes from the base class. While it is set, later calls return the built view
        // without filling it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_alexa_privacy, null);
            deviceNameView = rootView.findViewById(R.id.tv_device_name);
            settingsIcon = rootView.findViewById(R.id.img_setting);
            privacyView = rootView.findViewById(R.id.tv_privacy);
            moreView = rootView.findViewById(R.id.tv_more);
            nextButton = rootView.findViewById(R.id.btn_next);
            gifView = rootView.findViewById(R.id.alexa_gif);
            alexaImage = rootView.findViewById(R.id.iv_alexa);
            LPFontUtils.getInstance().setFont(deviceNameView, LPFontUtils.LP_Enum_Text_Type.Text_Title);
            LPFontUtils.getInstance().setFont(privacyView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
            LPFontUtils.getInstance().setFont(moreView, LPFontUtils.LP_Enum_Text_Type.Text_Caption);
            LPFontUtils.getInstance().setFont(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
            refreshContent();
            // applyPageTheme runs after refreshContent, so it works on views that already have
            // their texts and colors.
            applyPageTheme(rootView);
        }

        return rootView;
    }

    private void refreshContent() {
        // Everything below needs a device from an AlexaActivity host. With another host or no
        // device item, the views keep their layout defaults and neither Next nor the settings icon
        // gets a click listener.
        if (getActivity() != null && getActivity() instanceof AlexaActivity && ((AlexaActivity) getActivity()).getDeviceItem() != null) {
            DeviceItem currentDeviceItem = ((AlexaActivity) getActivity()).getDeviceItem();

            if (deviceNameView != null) {
                deviceNameView.setText(currentDeviceItem.getSpeakerName());
                deviceNameView.setTextColor(ThemeColors.sectionColor);
            }
            if (privacyView != null) {
                privacyView.setTextColor(ThemeColors.sectionColor);

                String string = SkinUtils.getString("alexa_We_value_your_privacy__so_you_can_disable_your_microphone_as_shown_in_the_image_above_");

                privacyView.setText(string);
            }
            if (nextButton != null) {
                nextButton.setText(SkinUtils.getString("alexa_Next"));
                Drawable btnBg = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)),
                        SkinUtils.createColorSelector(ThemeColors.progressColor, ThemeColors.borderColor));
                if (FeatureFlags.featureFlag268) {
                    nextButton.setBackground(btnBg);
                }
                nextButton.setTextColor(ThemeColors.titleColor);
                // The lambda captures currentDeviceItem, so a tap uses the device read here even
                // if the activity's item changes later.
                nextButton.setOnClickListener((v)->{
                    onNextClicked(currentDeviceItem, v);
                });
            }
            if (settingsIcon != null) {
                int color = ThemeColors.sectionColor;
                int secondColor = ThemeColors.secondaryTextColor;
                Drawable icon = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting)),
                        SkinUtils.createColorSelector(color, secondColor));

                settingsIcon.setImageDrawable(icon);
                settingsIcon.setOnClickListener((v) -> {
                    openSettings(currentDeviceItem, v);
                });
            }
            setDeviceImage(currentDeviceItem);
            setLearnMoreText();
        }
    }

    /**
     * Every path ends with finishAlexaFlow, and the paths differ only in whether another activity
     * starts first. Example: with featureFlag166 off, featureFlag093 on, mqtt_support "1" and
     * featureFlag214 off, AccountLoginActivity starts with the device, then the flow finishes.
     */
    private void onNextClicked(DeviceItem currentDeviceItem, View v) {
        {
            boolean featureOn = FeatureFlags.featureFlag166;
            // When featureFlag166 is on and checkRelease accepts the device's release against the
            // fixed value, the flow ends with no further screen. devStatus is read directly here
            // and below, so it must be non-null.
            if (featureOn && currentDeviceItem != null && VersionUtils.checkRelease(currentDeviceItem.devStatus.release, "20201028")) {
                finishAlexaFlow();
                return;
            }
            else if (currentDeviceItem != null) {
                // TextUtils.equals accepts a null mqtt_support, which simply fails the match and
                // goes straight to finishAlexaFlow.
                if (FeatureFlags.featureFlag093 && TextUtils.equals(currentDeviceItem.devStatus.mqtt_support, "1")) {
                    if (FeatureFlags.featureFlag214)
                    {
                        Intent it = new Intent(getActivity(), RenameActivity.class);
                        // The rename screen receives only the fromEZLink extra, not the device.
                        it.putExtra("fromEZLink", isFromEzlink());
                        startActivity(it);
                    }
                    else {
                        Intent it = new Intent(getActivity(), AccountLoginActivity.class);
                        it.putExtra("IOT_CURRENT_DEVICE", currentDeviceItem);
                        it.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                        it.putExtra("iot from easylink", true);
                        startActivity(it);
                    }

                }
            }
            finishAlexaFlow();
        }
    }

    private void openSettings(DeviceItem currentDeviceItem, View v) {
        AlexaSettingsActivity.setDeviceItem(currentDeviceItem);
        Intent it = new Intent(getActivity(), AlexaSettingsActivity.class);
        startActivity(it);
    }

    /**
     * Builds the same learn-more sentence as the options page. The launchAlexaApp check with false
     * picks the open or download wording, and the link handler checks again at tap time.
     */
    private void setLearnMoreText() {
        if (moreView == null) return;

        moreView.setTextColor(ThemeColors.secondaryTextColor);

        String hexColor = HtmlUtils.toHexColor(ThemeColors.accentColor);

        String amazonAlexa = SkinUtils.getString("alexa__Amazon_Alexa_App");
        CharSequence text;
        boolean isInstalled = AlexaAppHelper.launchAlexaApp(getActivity(), false);
        if (isInstalled) {
            String to = SkinUtils.getString("alexa_To_learn_more_and_access_additional");
            String amazon = SkinUtils.getString("alexa__features__open_the");
            String string = to.trim() + " " + amazon.trim() + " ";
            text = Html. fromHtml(String.format("%s %s.", string, "<font color=" + hexColor + ">" + amazonAlexa + "</font>"));
        } else {
            String to = SkinUtils.getString("alexa_To_learn_more_and_access_additional");
            String amazon = SkinUtils.getString("alexa__features__download_the");
            String string = to.trim() + " " + amazon.trim() + " ";
            text = Html. fromHtml(String.format("%s %s.", string, "<font color=" + hexColor + ">" + amazonAlexa + "</font>"));
        }

        ClickableTextBuilder builder = new ClickableTextBuilder();
        // toString drops the fromHtml spans, so the visible accent color on the app name comes
        // from setLinkText.
        builder.setText(text.toString());
        builder.setLinkText(amazonAlexa, ThemeColors.accentColor);
        builder.setUnderline(false);
        builder.setOnLinkClickListener(new ClickableTextBuilder.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                if (AlexaAppHelper.launchAlexaApp(getActivity(), false)) {
                    AlexaAppHelper.launchAlexaApp(getActivity(), true);
                } else {
                    AlexaAppHelper.downloadAlexaApp(getActivity());
                }
            }
        });
        moreView.setText(builder.build());
        // A transparent highlight avoids a tap box over the link, and LinkMovementMethod lets the
        // clickable span receive taps.
        moreView.setHighlightColor(0);
        moreView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Tries three sources in order: the device-specific GIF from AlexaAppHelper, then a drawable
     * named amazon_alexa_001 looked up by name, then a skin drawable set as the background. A 0 id
     * from either lookup means nothing was found.
     */
    private void setDeviceImage(DeviceItem deviceItem) {
        if (gifView == null) return;
        if (deviceItem == null) return;
        int res = AlexaAppHelper.getGifResource(deviceItem);
        if (res != 0) {
            gifView.setMovieResource(res);
            return;
        }
        // getIdentifier returns 0 when the package has no drawable of that name, which sends
        // control to the skin fallback.
        res = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
        if (res != 0) {
            gifView.setMovieResource(res);
        }
        else {
            Drawable drawable = SkinUtils.getDrawable("sourcemanage_alexa_success_01");
            if (null != drawable) {gifView.setBackground(drawable);}
        }
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    /**
     * Must be called before the fragment is shown, as AlexaOptions_Far does on Next. The value is
     * read only when Next starts the rename screen.
     */
    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }
}
