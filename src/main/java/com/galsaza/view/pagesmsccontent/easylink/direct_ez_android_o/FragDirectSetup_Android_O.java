/*
 * Shows a help page that the select-device step opens from its help text, with two instruction
 * labels, a notice, a more-info line and a tappable link, plus a WPS picture and the skin's SSID
 * hint image. The view is inflated and filled once and then reused. Prev pops this page off the
 * top, and the link opens a fixed support address through ACTION_VIEW in whichever app handles it.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragDirectSetup_Android_O extends FragDirectLinkBase {
    private View rootView = null;
    private Resources resources;
    TextView label1;
    TextView label2;
    TextView noticeText;
    TextView moreInfoText;
    TextView linkText;
    ImageView wpsImage;
    ImageView hintImage;

    /**
     * Builds the view only while rootView is null; initView must come first, because bindSlots and
     * initUtils use the views it finds.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        resources = WAApplication.instance.getResources();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_setup_android_o, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }

        return rootView;
    }

    /**
     * The base handling runs first; the pop then reveals the select-device fragment that added
     * this page.
     */
    public void onClickPrev() {
        super.onClickPrev();

        // 返回上一级的FRAG，需要弹栈
        FragmentUtils.popTop(getActivity());
    }

    /**
     * Adds nothing beyond the base behavior.
     */
    public void onClickNext() {
        super.onClickNext();
    }

    public void initView() {
        label1 = (TextView) rootView.findViewById(R.id.txt_lable1);
        label2 = (TextView) rootView.findViewById(R.id.txt_lable2);
        noticeText = (TextView) rootView.findViewById(R.id.tv_notice);
        moreInfoText = (TextView) rootView.findViewById(R.id.tv_more_info);
        linkText = (TextView) rootView.findViewById(R.id.tv_link);
        wpsImage = (ImageView) rootView.findViewById(R.id.vimg_wps);
        hintImage = (ImageView) rootView.findViewById(R.id.vimg_hint);

        // The header uses the same setup string as the select-device step, in upper case.
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_setup").toUpperCase());
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, true);

        // Labels use the card background color, and the link uses the button color so it stands
        // out as tappable.
        label1.setTextColor(ThemeColors.cardBackgroundColor);
        label2.setTextColor(ThemeColors.cardBackgroundColor);
        linkText.setTextColor(ThemeColors.buttonColor);

        label1.setText(SkinUtils.getString("adddevice_CONNECT_TO_Wi_Fi_NETWORK_nWhen_the_STATUS_INDICATOR_is_flashing_slow_WHITE__go_to_phone_settings___W"));
        label2.setText(SkinUtils.getString("adddevice_Select_the_speaker_network___VIFA_xxxx___under__SET_UP_NEW_AIRPLAY_SPEAKER___nPress_NEXT_to_proceed_"));
        moreInfoText.setText(SkinUtils.getString("adddevice_For_more_information_Please_visit_nhttps___www_vifa_dk_support_"));

        noticeText.setText(SkinUtils.getString("adddevice_NOTICE__nThe_speaker_will_be_in_pairing_mode_first_15_minutes_after_FACTORY_DEFAULT__hereafter_the_S"));

        Drawable wpsDrawable = SkinUtils.getDrawable("deviceaddflow_wpstips_001");
        wpsImage.setImageDrawable(wpsDrawable);
        // Uses the same skin image name as the select-device step's hint image.
        hintImage.setImageDrawable(SkinUtils.getDrawable(FragDirectLinkBase.ssidImage));
    }

    public void bindSlots() {

        // linkText is looked up in initView, so onCreateView must call initView before this.
        linkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the address to whatever app handles it; startActivity is
                // called with no check that such an app exists.
                Uri uri = Uri.parse("https://www.speaker-support.example/support/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    public void initUtils() {
        this.updateTheme();
    }


    /**
     * Sets the toolbar-colored step background first, then lets the base class theme the whole
     * view tree.
     */
    private void updateTheme() {
        this.setStepBackground(this.rootView, new ColorDrawable(ThemeColors.toolbarColor));
        this.applyTheme(this.rootView);
    }
}
