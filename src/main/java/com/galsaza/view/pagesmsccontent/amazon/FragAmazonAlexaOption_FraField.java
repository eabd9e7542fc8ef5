/*
 * Fragment that shows the far-field Alexa option page. On view creation it looks up its views and
 * fills in the privacy tip, the button text and the device name, then builds a clickable
 * learn-more sentence, picks a GIF or device images and applies theme colours. The Next button
 * chooses its route from fromEzlink, the local-network-down state, feature flags, the firmware
 * release and the host activity type. setDataInfo and setFromEzlink only take effect on screen if
 * they are called before onCreateView, because initView, showDeviceAnimation and the click handler
 * read them.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.UserInfoStore;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FabriqDevSettingActivity;

import config.FeatureFlags;
import config.ThemeColors;

/**
 * Alexa far-field option screen: shows the device animation, the microphone
 * privacy note and a link to the Amazon Alexa app.
 *
 * showDeviceAnimation() prefers bundled GIFs.
 * Fallback chain: alexa_anim_far -> amazon_alexa_001 -> AlexaAppHelper.getAnimationResId -> device images.
 */
public class FragAmazonAlexaOption_FraField extends FragAmazonBase {

    /**
     * Kept across onCreateView calls, so the layout is inflated only once, but initView, bindSlots
     * and initUtils still run again on each call and rebuild text, listeners and animation.
     */
    private View rootView = null;
    private Resources resources = null;
    private Button settingButton;
    private TextView deviceNameView;

    private TextView learnMoreView =null;
    private TextView tipTextView = null;
    private ImageView settingView;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * is used to post the main-image colour swap 500 ms after a pulse ends.
     */
    private Handler handler = new Handler();


    /**
     * When false, the colour swap writes the main image's background instead of its image source.
     */
    private boolean useImageDrawable = false;
    /**
     * Every access is null-checked. With no data there is no device name and no animation, and the
     * Next and settings paths skip device-specific steps.
     */
    DataInfo dataInfo = null;
    /**
     * Selects the ezlink branch of the Next button, which returns before the generic navigation.
     */
    private boolean fromEzlink = false;

 
    Animation  animationV2 =null;
    Animation  animationAux =null;
    Animation  animationV1 =null;
    /**
     * Chooses the colour for the next swap and starts with blue. It flips only when the skin
     * drawable was found, so a missing variant is retried on the next pulse instead of being
     * skipped.
     */
    boolean  blueState= true;
 
    
    
 
    /**
     * These three images are hidden whenever a GIF is shown.
     */
    ImageView mainImage=null;
    ImageView firstImage=null;
    ImageView secondImage=null;

    
    /**
     * Each end of a pulse restarts animationV1 on firstImage, so the pulse loops. It also
     * schedules one blue/red swap of mainImage half a second later.
     */
    private Animation.AnimationListener pulseAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {};
        @Override
        public void onAnimationRepeat(Animation animation){};
        @Override
        public void onAnimationEnd(Animation animation){

            firstImage.startAnimation(animationV1);

            // Alternate the main image between the blue and red variants
            handler.postDelayed(new Runnable() {
                public void run() {
                        Drawable db= null;
                    if(blueState)
                    {                        db = SkinUtils.getDrawableByName(WAApplication.instance, 0, "sourcemanage_alexa_success_01_blue");
                    }else
                        {db = SkinUtils.getDrawableByName(WAApplication.instance, 0, "sourcemanage_alexa_success_01_red");

                    }


                    if(db!=null)
                    {
                        if(useImageDrawable)
                            mainImage.setImageDrawable(db);
                            else
                            mainImage.setBackgroundDrawable(db);

                        blueState= !blueState;

                    }
                }
            },500);


        };
    };

    
    /**
     * Restarts animationV2 on secondImage each time it ends, so the second image keeps looping
     * until its animation is cleared.
     */
    private Animation.AnimationListener restartV2Listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {};
        @Override
        public void onAnimationRepeat(Animation animation){};
        @Override
        public void onAnimationEnd(Animation animation){
      
            secondImage.startAnimation(animationV2);
            
            
        }
    };

    
    /**
     * Has the same body as restartV2Listener and also loops animationV2 on secondImage.
     */
    private Animation.AnimationListener restartV2ListenerAlt = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {};
        @Override
        public void onAnimationRepeat(Animation animation){};
        @Override
        public void onAnimationEnd(Animation animation){
      
            secondImage.startAnimation(animationV2);
            
            
        }
    };
    



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = WAApplication.instance.getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not resolved against
        // a container.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_amazon_alexa_option_far_field, null);
        // Order matters: bindSlots and initUtils read the views that initView looks up.
        // updateTheme uses tipTextView and settingButton without null checks.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * Must be called before onCreateView for the device name and animation to reflect this data.
     */
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    @Override
    public void initView() {
        settingButton = (Button) rootView.findViewById(R.id.vbtn1);
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        learnMoreView = (TextView) rootView.findViewById(R.id.tv_learnMore);
        tipTextView = (TextView) rootView.findViewById(R.id.vtxt1);
        settingView = (ImageView) rootView.findViewById(R.id.alexa_setting);
       


        mainImage=(ImageView)rootView.findViewById(R.id.vimg1);
        firstImage=(ImageView)rootView.findViewById(R.id.vimg3);
        secondImage=(ImageView)rootView.findViewById(R.id.vimg2);
     

        tipTextView.setText( SkinUtils.getString("alexa_We_value_your_privacy__so_you_can_disable_your_microphone_as_shown_in_the_image_above_") );

        SkinViewHelper.setButtonText(settingButton, SkinUtils.getString("alexa_Next"), 0);

        // Falls back to ssidName when Name is blank by StringUtils2.isBlank. For example, an empty
        // Name with ssidName "Speaker_AB12" shows "Speaker_AB12".
        if (this.dataInfo != null && this.dataInfo.deviceItem != null) {
            String name = this.dataInfo.deviceItem.Name;
            if (StringUtils2.isBlank(name)) name = this.dataInfo.deviceItem.ssidName;
            if (deviceNameView != null) {
                SkinViewHelper.setText(deviceNameView, name, 0);
            }
        }

        initPageView(rootView);
        initLearnMoreText();
    }

    @Override
    public void initUtils() {
        ViewUtils.fitStatusBar(rootView, true);
        showDeviceAnimation();
        updateTheme();
    }

    @Override
    public void bindSlots() {
        if (settingButton != null) settingButton.setOnClickListener(clickListener);
        if (settingView != null) settingView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == settingButton) {
                // Returns if detached, because every later branch needs the host activity for
                // casts, intents or finish.
                if (FragAmazonAlexaOption_FraField.this.getActivity() == null) return;

                if (isFromEzlink()) {
                    // When the local network is down, the host is always finished. The login
                    // screen is started first only when the IOT flag is on, mqtt_support is "1"
                    // and no access token is stored.
                    if (WAApplication.instance.isLocalNetworkDown) {
                        // Not yet signed in to the IOT account: ask for login before leaving
                        if (dataInfo != null
                            && dataInfo.deviceItem != null
                            && FeatureFlags.iotAccountEnabled
                            && android.text.TextUtils.equals(dataInfo.deviceItem.devStatus.mqtt_support, "1")
                            && StringUtils2.isBlank(IOTLocalPreference.Companion.getAccessToken())) {
                            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                            intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                            intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
                            intent.putExtra("iot from easylink", isFromEzlink());
                            startActivity(intent);
                        }
                        getActivity().finish();
                    } else {
                        // Casts the host to LinkDeviceAddActivity, so on the ezlink path with the
                        // network up any other host type throws ClassCastException.
                        FragDirectSwitchNetwork_Android_O switchFragment = new FragDirectSwitchNetwork_Android_O();
                        ((LinkDeviceAddActivity) getActivity())
                            .showFragment(switchFragment, false);
                    }
                    // Ends the ezlink branch so it never reaches the tab-select or finish steps
                    // below.
                    return;
                }

                // Both flags must be on. With either off, the button only runs the host-type
                // navigation at the end.
                if (FeatureFlags.alexaIotConnectEnabled
                    && FeatureFlags.iotAccountEnabled) {
                    if (dataInfo != null && dataInfo.deviceItem != null) {
                        // When the release passes the "20201028" check, the host is switched to
                        // its device tab or finished here. The mqtt check below still runs
                        // afterwards either way.
                        if (UserInfoStore.isVersionAtLeast(dataInfo.deviceItem.devStatus.release, "20201028")) {
                            if (FragAmazonAlexaOption_FraField.this.getActivity() instanceof MusicContentPagersActivity) {
                                ((MusicContentPagersActivity) FragAmazonAlexaOption_FraField.this.getActivity()).selectDeviceTab(true);
                            } else if (FragAmazonAlexaOption_FraField.this.getActivity() instanceof FabriqDevSettingActivity) {
                                FragAmazonAlexaOption_FraField.this.getActivity().finish();
                            } else if (FragAmazonAlexaOption_FraField.this.getActivity() instanceof LinkDeviceAddActivity) {
                                FragAmazonAlexaOption_FraField.this.getActivity().finish();
                            }
                        }
                    }
                    // A device with mqtt_support "1" opens the login screen tagged "CONNECT TO
                    // ALEXA", whatever the release check decided.
                    if (dataInfo != null
                        && dataInfo.deviceItem != null
                        && TextUtils.equals(dataInfo.deviceItem.devStatus.mqtt_support, "1")) {
                        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                        intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                        intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                        intent.putExtra("iot from easylink", isFromEzlink());
                        startActivity(intent);
                    }
                }

                // Every non-ezlink press ends here. A MusicContentPagersActivity switches to its
                // device tab, the two other known hosts finish, and any other host stays as it is.
                if (FragAmazonAlexaOption_FraField.this.getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) FragAmazonAlexaOption_FraField.this.getActivity()).selectDeviceTab(true);
                } else if (FragAmazonAlexaOption_FraField.this.getActivity() instanceof FabriqDevSettingActivity) {
                    FragAmazonAlexaOption_FraField.this.getActivity().finish();
                } else if (FragAmazonAlexaOption_FraField.this.getActivity() instanceof LinkDeviceAddActivity) {
                    FragAmazonAlexaOption_FraField.this.getActivity().finish();
                }
            } else if (v == settingView) {
                // The device is handed over through a static setter before the activity starts,
                // and is null when no data was set.
                AlexaSettingsActivity.setDeviceItem(
                    dataInfo != null ? dataInfo.deviceItem : null
                );
                startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
            }
        }
    };

    /**
     * Passes the views in the order main, second, first, which differs from their declaration
     * order.
     */
    private void applyDeviceImages() {
        if (dataInfo != null) {
            AlexaAppHelper.setDeviceImages(
                dataInfo.deviceItem,
                mainImage, secondImage, firstImage);
        }
    }

    /**
     * getIdentifier returns 0 for a missing resource, so each step falls through. For example, a
     * skin without alexa_anim_far but with amazon_alexa_001 plays the second GIF.
     */
    private void showDeviceAnimation() {
        if (dataInfo == null) return;
        int resId1 = 0;

  
        resId1 = WAApplication.instance.getResources().getIdentifier("alexa_anim_far", "drawable", WAApplication.instance.getPackageName());
        if(resId1!=0) { 
        	showGif(resId1); 
        	return; 
        }
        resId1 = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
        if( resId1!=0 ) { 
        	showGif(resId1);
        	return;
        }
        resId1 = AlexaAppHelper.getAnimationResId(dataInfo.deviceItem);
        if( resId1!=0 ) { 
        	showGif(resId1); 
        	return; 
        }

        if (dataInfo != null) {
            applyDeviceImages();
        }
    }

    /**
     * Requires a GifView with id gif in the layout. The three still images are hidden so only the
     * movie is shown.
     */
    private void showGif(int resId1) {
        mainImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        firstImage.setVisibility(View.GONE);
        GifView gif = (GifView) rootView.findViewById(R.id.gif);
        gif.setVisibility(View.VISIBLE);
        gif.setMovieResource(resId1);
    }

    /** Builds the "learn more" text with a clickable link that opens or downloads the Alexa app. */
    private void initLearnMoreText() {
        if (learnMoreView == null) return;
        int accentColor = ThemeColors.accentColor;
        String linkColor = HtmlUtils.toHexColor(accentColor);
        String linkAppName = SkinUtils.getString("alexa__Amazon_Alexa_App");
        Spanned htmlText;
        // Called with false only to pick the wording, "open" or "download". The link text and
        // colour are the same in both branches.
        if (AlexaAppHelper.checkAndOpenAlexaApp(getActivity(), false)) {
            String part1 = SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " ";
            String part2 = SkinUtils.getString("alexa__features__open_the").trim() + " ";
            // The font-colour markup is lost, because only htmlText.toString() goes to the
            // builder. The visible link colour comes from setClickableText instead.
            htmlText = Html.fromHtml(String.format("%s %s", part1 + part2,
                "<font color=" + linkColor + ">" + linkAppName + "</font>"));
        } else {
            String part1 = SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " ";
            String part2 = SkinUtils.getString("alexa__features__download_the").trim() + " ";
            htmlText = Html.fromHtml(String.format("%s %s", part1 + part2,
                "<font color=" + linkColor + ">" + linkAppName + "</font>"));
        }
        ClickableTextBuilder builder = new ClickableTextBuilder();
        builder.setText(htmlText.toString());
        builder.setClickableText(linkAppName, accentColor);
        builder.setUnderline(false);
        builder.setOnLinkClickListener(new ClickableTextBuilder.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                // The check is repeated at click time because the Alexa app may have been
                // installed or removed after the text was built. The call with true runs only
                // after the check with false returned true.
                if (AlexaAppHelper.checkAndOpenAlexaApp(FragAmazonAlexaOption_FraField.this.getActivity(), false)) {
                    AlexaAppHelper.checkAndOpenAlexaApp(FragAmazonAlexaOption_FraField.this.getActivity(), true);
                } else {
                    AlexaAppHelper.openAlexaAppDownload(FragAmazonAlexaOption_FraField.this.getActivity());
                }
            }
        });
        CharSequence cs = builder.build();
        SkinViewHelper.setText(learnMoreView, cs, -1);
        // The full stop is appended after the built text, so it falls outside the clickable
        // app-name range.
        learnMoreView.append(".");
        // A transparent highlight stops a tap from flashing a background. LinkMovementMethod is
        // what lets a TextView dispatch taps to clickable spans.
        learnMoreView.setHighlightColor(Color.TRANSPARENT);
        learnMoreView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateTheme() {
        tipTextView.setTextColor(ThemeColors.sectionColor);
        // The button drawable is wrapped before tinting, then tinted with a state list built from
        // progressColor and borderColor.
        Drawable db = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        db = SkinUtils.wrapDrawable(db);
        db = SkinUtils.tintDrawable(db, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        // The tinted background is applied only when the flag is on, but the title text colour is
        // always set.
        if (FeatureFlags.tintAlexaButton) {
            settingButton.setBackground(db);
        }
        settingButton.setTextColor(ThemeColors.titleColor);
    }
}
