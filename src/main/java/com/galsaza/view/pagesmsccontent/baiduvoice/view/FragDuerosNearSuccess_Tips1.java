/*
 * Shows the first tip page after a voice sign-in: it inflates the layout, fills in the device name
 * and either plays an animated drawable or falls back to static icons. onCreateView calls
 * initView, bindSlots and initUtils in that order. The later two dereference views that initView
 * looks up, so the order cannot change. Next passes the shared data, login and profile info to a
 * new FragDuerosNearSuccess_Tips2 and swaps it into mDataInfo.frameId. The settings icon calls
 * gotoExtension.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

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
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;

import config.FeatureFlags;
import config.theme.colors.ColorConfig;

public class FragDuerosNearSuccess_Tips1 extends FragDuerosBase {
    Button nextButton;

    /**
     * The three icon views stay null until initView assigns them, so showGif and loadAlexaIcons
     * only work after initView.
     */
    private ImageView imageOne = null;
    private ImageView imageTwo = null;
    private ImageView imageThree = null;
    private TextView tvDeviceName;
    private ImageView settingIcon;

    private void loadAlexaIcons() {
        AlexaAppHelper.showIcons(mDataInfo.deviceItem, imageOne, imageTwo, imageThree);
    }

    // Prefers an animated drawable when the skin provides one, otherwise falls back to static icons.
    private void chooseAnimation() {
        // getIdentifier returns 0 when the app package has no drawable with that name. The probe
        // tries "alexa_anim_far" first and "amazon_alexa_001" second, and the first one that
        // exists wins. If neither exists, the page shows the static icons.
        int gifID = WAApplication.instance.getResources().getIdentifier("alexa_anim_far", "drawable", WAApplication.instance.getPackageName());
        if (gifID != 0) {
            showGif(gifID);
            return;
        }
        gifID = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
        if (gifID != 0) {
            showGif(gifID);
            return;
        }

        loadAlexaIcons();
    }

    /**
     * Hides all three static icons so that only the animation is visible; the GifView is looked up
     * in cview on each call.
     */
    private void showGif(int resID) {
        imageOne.setVisibility(View.GONE);
        imageTwo.setVisibility(View.GONE);
        imageThree.setVisibility(View.GONE);

        GifView gif = (GifView) cview.findViewById(R.id.gif);
        gif.setVisibility(View.VISIBLE);
        gif.setMovieResource(resID);
    }

    private void updateTheme() {
        Resources resources = WAApplication.instance.getResources();
        // Tints a copy rather than the drawable Resources returned, using themeColor normally and
        // themePressedColor when pressed.
        Drawable drawable = SkinUtils.copyDrawable(resources.getDrawable(R.drawable.alexa_button1));
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.colorStateList(ColorConfig.themeColor, ColorConfig.themePressedColor));
        if (nextButton != null && drawable != null) {
            nextButton.setBackground(drawable);
            nextButton.setTextColor(ColorConfig.btnTextColor);
        }
        // settingIcon is not null-checked, so this must run after initView. INVISIBLE keeps its
        // layout space when the flag is off.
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
        imageOne = (ImageView) cview.findViewById(R.id.vimg1);
        imageTwo = (ImageView) cview.findViewById(R.id.vimg2);
        imageThree = (ImageView) cview.findViewById(R.id.vimg3);
        nextButton = (Button) cview.findViewById(R.id.vbtn1);

        initPageView(cview);

        nextButton.setText(SkinUtils.getString("dueros_Next"));
        // The name falls back to ssidName when Name is blank; for example, a Name of "  " shows
        // ssidName instead.
        if (mDataInfo.deviceItem != null) {
            if (mDataInfo.deviceItem != null) {
                String name = "";
                if (mDataInfo.deviceItem != null) {
                    name = mDataInfo.deviceItem.Name;
                }
                if (StringUtils2.isBlank(name)) {
                    name = mDataInfo.deviceItem.ssidName;
                }
                if (tvDeviceName != null){
                    SkinViewHelper.setText(tvDeviceName, name, 0);
                }
            }
        }

        // try to use animation
        chooseAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cview = inflater.inflate(R.layout.frag_dueros_login_success_near, container, false);

        // initView must run before bindSlots and initUtils, because both of those use views it
        // finds.
        initView();

        bindSlots();

        initUtils();

        return cview;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == nextButton) {
                // The next page receives the same data, login and profile objects, so both pages
                // share one state.
                FragDuerosBase prev = new FragDuerosNearSuccess_Tips2();
                prev.setDataInfo(mDataInfo);
                prev.setLogininfo(mLoginInfo);
                prev.setProfileInfo(mProfileInfo);
                FragmentUtils.replaceFragment(FragDuerosNearSuccess_Tips1.this.getActivity(), mDataInfo.frameId, prev, false);
            } else if (v == settingIcon){
                gotoExtension();
            }
        }
    };

}
