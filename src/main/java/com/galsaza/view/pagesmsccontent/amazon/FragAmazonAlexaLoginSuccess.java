/*
 * Shows the screen confirming that Alexa is ready on a device. It fills in the device name and
 * prompt texts, picks either an animation or static device images, and wires buttons that go on to
 * the option screen, leave the flow or open Alexa settings. onCreateView inflates the layout once
 * and keeps it, then runs initView, bindSlots and initUtils in that order on every call, so the
 * listeners and theme code rely on nextButton having been found by initView. The host sets
 * dataInfo and fromEzlink, and fromEzlink decides whether navigation goes through
 * LinkDeviceAddActivity or into the frame named by dataInfo.frameId.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonAlexaLoginSuccess extends FragAmazonBase {
    private View rootView = null;
    private Resources resources = null;
    private TextView titleText = null;
    private ImageView image1View = null;
    private ImageView image2View = null;
    private ImageView image3View = null;
    TextView subtitleText;
    private ImageView settingsImage = null;
    private ImageView extraImage = null;
    private Button nextButton = null;
    private Button skipButton = null;
    Animation imageAnimation1 = null;
    Animation imageAnimation2 = null;
    Animation imageAnimation3 = null;
    private TextView deviceNameText = null;
    DataInfo dataInfo = null;
    private boolean fromEzlink = false;

    /**
     * Shows the third device image when a message is handled; onResume posts a Runnable instead,
     * which a Handler runs directly without calling handleMessage.
     */
    private Handler showHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (image3View ==  null) return;
            image3View.setVisibility(View.VISIBLE);
        }
    };

    // Set only when the root view is inflated for the first time
    private boolean firstCreate = false;

    private void setupDeviceImages(){
        AlexaAppHelper.showDeviceImages(dataInfo.deviceItem, image1View, image2View, image3View);
    }

    /**
     * Hides the three static image views and plays the given drawable in the GifView, so only one
     * form of device artwork is visible.
     */
    private void showGifResource(int resId){
        rootView.findViewById(R.id.vimg1).setVisibility(View.GONE);
        rootView.findViewById(R.id.vimg2).setVisibility(View.GONE);
        rootView.findViewById(R.id.vimg3).setVisibility(View.GONE);
        GifView gifImageView = (GifView) rootView.findViewById(R.id.gif);
        gifImageView .setVisibility(View.VISIBLE);
        gifImageView .setMovieResource(resId);
    }

    /**
     * Both texts take the section color, and the next button gets a copy of the button drawable
     * tinted with a progressColor/borderColor state list; that background is applied only under
     * skin tinting, while the text color is always set.
     */
    private void updateNormalTheme() {
        if (subtitleText != null)
            subtitleText.setTextColor(ThemeColors.sectionColor);

        if (titleText != null)
            titleText.setTextColor(ThemeColors.sectionColor);

        Drawable b1Img = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        b1Img = SkinUtils.wrapDrawable(b1Img);
        b1Img = SkinUtils.tintDrawable(b1Img, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (FeatureFlags.skinTintEnabled)
            nextButton.setBackground(b1Img);

        nextButton.setTextColor(ThemeColors.titleColor);
    }

    private void updateTheme() {
        updateNormalTheme();
    }

    /**
     * Runs last in onCreateView because the theme code uses nextButton without a null check.
     */
    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.applyStatusBarPadding(rootView, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        image1View = (ImageView) rootView.findViewById(R.id.vimg1);
        image2View = (ImageView) rootView.findViewById(R.id.vimg2);
        image3View = (ImageView) rootView.findViewById(R.id.vimg3);
        subtitleText = (TextView) rootView.findViewById(R.id.vtxt2);
        settingsImage = (ImageView) rootView.findViewById(R.id.alexa_setting);
        extraImage = (ImageView) rootView.findViewById(R.id.vimg4);
        deviceNameText = (TextView)rootView.findViewById(R.id.device_name);

        // Shows the device's Name, falling back to ssidName when Name is blank; without a device
        // item the label keeps its layout text.
        if (dataInfo != null
                && dataInfo.deviceItem != null){
            String name = dataInfo.deviceItem.Name;
            if(StringUtils2.isBlank(name))
                name= dataInfo.deviceItem.ssidName;
            if (deviceNameText != null)
                SkinViewHelper.setViewText(deviceNameText, name, 0);
        }

        titleText.setText(SkinUtils.getString("alexa_Alexa_is_ready"));
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);
        SkinViewHelper.setButtonText(nextButton, SkinUtils.getString("alexa_Next"), 0);

        if (subtitleText != null)
            SkinViewHelper.setViewText(subtitleText, SkinUtils.getString("alexa_Please_press_the_Alexa_button_to_start_talking_to_Alexa_"),0);

        initPageView(rootView);

        // First match wins: a drawable named alexa_anim_near, then amazon_alexa_001 (both only
        // when firstCreate is set), then the device GIF, else the static images. getIdentifier
        // returns 0 for a missing drawable, so, for example, if only amazon_alexa_001 exists,
        // source is 0, source2 is nonzero and that GIF plays.
        int source = WAApplication.instance.getResources().getIdentifier("alexa_anim_near", "drawable", WAApplication.instance.getPackageName());
        if (source != 0 && firstCreate){
            showGifResource(source);
            return;
        }

        int source2 = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
        if (source2 != 0 && firstCreate){
            showGifResource(source2);
            return;
        }

        // A zero from getGifResource means this device has no GIF, so control falls through to the
        // static images.
        if (dataInfo != null){
            int gifId = AlexaAppHelper.getGifResource(dataInfo.deviceItem);
            if (gifId != 0) {
                showGifResource(gifId);
                return;
            }
        }
        setupDeviceImages();
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    /**
     * Read at click time and passed to the option fragment, so the next screen keeps the same
     * navigation mode.
     */
    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    @Override
    public void bindSlots() {

        // In the ezlink branch the host is cast to LinkDeviceAddActivity, so this fragment must be
        // hosted there; the other branch adds the option fragment to the container
        // dataInfo.frameId, which needs dataInfo to be set.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromEzlink()) {
                    FragAmazonAlexaOption fragAmazonAlexaOption = new FragAmazonAlexaOption();
                    fragAmazonAlexaOption.setDataInfo(dataInfo);
                    fragAmazonAlexaOption.setFromEzlink(isFromEzlink());
                    ((LinkDeviceAddActivity) getActivity()).showFragment(fragAmazonAlexaOption, false);
                } else {
                    FragAmazonAlexaOption fragAmazonAlexaOption = new FragAmazonAlexaOption();
                    fragAmazonAlexaOption.setDataInfo(dataInfo);
                    fragAmazonAlexaOption.setFromEzlink(isFromEzlink());
                    FragmentUtils.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexaOption, false);
                }
            }
        });

        // Skip finishes the activity and refreshes AlbumInfoManager in the ezlink flow; otherwise
        // it switches MusicContentPagersActivity to its device tab, or finishes any other host.
        if (skipButton != null)
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isFromEzlink()) {
                        getActivity().finish();
                        AlbumInfoManager.getInstance().refresh();
                    } else {
                        if (getActivity() instanceof MusicContentPagersActivity)
                            ((MusicContentPagersActivity) getActivity()).selectDeviceTab(true);
                        else
                            getActivity().finish();
                    }
                }
            });

        // The device item goes through the settings activity's static setter before the start,
        // since the Intent carries no extras.
        if (settingsImage != null) {
            settingsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                    startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * firstCreate is set on that first inflation and nothing here clears it; later calls reuse the
     * cached tree but still re-find the views and rebind the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            firstCreate = true;
            rootView = inflater.inflate(R.layout.frag_amazon_alexa_login_success, null);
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

    /**
     * Supplies the device item and frame id read by initView and the click handlers, so it must be
     * called before the view is created.
     */
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * About 2000 ms after each resume, the third image is made visible. The activity null check
     * skips this if the fragment was detached in the meantime, and runOnUiThread keeps the change
     * on the UI thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (showHandler != null) {
            showHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ( getActivity() != null)
                        getActivity().runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                if (image3View ==  null) return;
                                image3View.setVisibility(View.VISIBLE);
                            }
                        });
                }
            }, 2000);
        }
    }

    /**
     * When an animation ends, each listener starts another animation: this one starts
     * imageAnimation1 on image2View, the next starts imageAnimation2 on image2View and the last
     * starts imageAnimation3 on image3View. A listener attached to the animation it restarts makes
     * that animation loop.
     */
    private Animation.AnimationListener image2AnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            image2View.startAnimation(imageAnimation1);

        }
    };

    private Animation.AnimationListener image2AltAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            image2View.startAnimation(imageAnimation2);
        }
    };

    private Animation.AnimationListener image3AnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            image3View.startAnimation(imageAnimation3);
        }
    };

    private final int stepOne = 1;
    private final int stepTwo = 2;
}
