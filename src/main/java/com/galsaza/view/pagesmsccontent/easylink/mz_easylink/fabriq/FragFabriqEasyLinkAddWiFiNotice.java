/*
 * Shows the notice that the phone must be on 2.4GHz Wi-Fi, with the band phrase in the sentence
 * colored black. onCreateView runs initView to find views and set texts, then bindSlots for the
 * two buttons, then updateTheme for the highlighted notice, images and button styling. Continue
 * moves the activity to the password step, step 2, and prev pops the back stack. The lifecycle
 * overrides only call their super methods.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import com.skin.SkinUtils;
import config.ThemeColors;

public class FragFabriqEasyLinkAddWiFiNotice extends FragEasyLinkBackBase{
    View bottomView;
    private View rootView = null;

    private ImageView topImage = null;
    private ImageView middleImage = null;
    private TextView wifiNoticeText = null;
    private TextView titleText = null;

    private Resources resources = null;

    private Button continueButton = null;
    private Button prevButton = null;
    private TextView routerHintText;

    /**
     * Builds the highlighted notice and applies skin images and theme colors; it returns early
     * when no view has been inflated.
     */
    private void updateTheme(){
        if(rootView == null)
            return;

        bottomView.setBackgroundColor(ThemeColors.toolbarColor);

        int hlColor = resources.getColor(R.color.black);

        // The localized band name is inserted into the localized template through its %s
        // placeholder.
        String noticeTextUnadorned = String.format(SkinUtils.getSkinString("Your phone needs to be connected to %s, not 5GHz."), SkinUtils.getSkinString("2.4GHz Wi-Fi"));
        // Finds where the band phrase landed, e.g. with the strings as written the text is "Your
        // phone needs to be connected to 2.4GHz Wi-Fi, not 5GHz.", giving index 36 and end 36 + 12
        // = 48.
        int colorIndex = noticeTextUnadorned.indexOf(SkinUtils.getSkinString("2.4GHz Wi-Fi"));
        int colorEndIndex = colorIndex + SkinUtils.getSkinString("2.4GHz Wi-Fi").length();
        SpannableStringBuilder noticeTextBuilder = new SpannableStringBuilder(noticeTextUnadorned);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(hlColor);
        // When the phrase is not found, indexOf gives -1 and no color is applied; flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        if(colorIndex >= 0 && colorEndIndex >= 0)
            noticeTextBuilder.setSpan(colorSpan, colorIndex, colorEndIndex, 33);
        wifiNoticeText.setText(noticeTextBuilder);

        // Each skin image that fails to load leaves its view with a transparent background.
        Drawable setupImage = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_setup_fabriq_002");
        if(setupImage != null){
            topImage.setBackgroundDrawable(setupImage);
        } else {
            topImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable routerImage = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_passwordinput_fabriq_005");
        if(routerImage != null){
            middleImage.setBackgroundDrawable(routerImage);
        } else {
            middleImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable mainButtonBackground = SkinUtils.mutateDrawable(resources.getDrawable(R.drawable.alexa_button8));
        ColorStateList mainButtonTintState = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        // The tint from progressColor and borderColor is applied only when a ColorStateList could
        // be built.
        if(mainButtonTintState != null)
            mainButtonBackground = SkinUtils.tintDrawable(mainButtonBackground, mainButtonTintState);
        if(mainButtonBackground != null){
            if(continueButton != null)
                continueButton.setBackgroundDrawable(mainButtonBackground);
        }


        Drawable prevButtonImage = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        if(prevButtonImage != null){
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first or the icon would not show.
            prevButtonImage.setBounds(0, 0, prevButtonImage.getMinimumWidth(), prevButtonImage.getMinimumHeight());
            prevButton.setCompoundDrawables(prevButtonImage, null, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the fragment's view is recreated, and views and
        // listeners are still bound again afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_add_wifi_notice, null);
        }

        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void bindSlots() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FragFabriqEasyLinkAddWiFiNotice.this.getActivity() != null)
                    FragFabriqEasyLinkAddWiFiNotice.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Moves forward to the password step, which is the previous file's fragment in this flow.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_ADD_STEP2, true);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Must run before bindSlots and updateTheme, which use the views found here; the notice text
     * itself is set later in updateTheme.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();

        bottomView = rootView.findViewById(R.id.easy_link_fabriq_step_btm);
        wifiNoticeText = (TextView)rootView.findViewById(R.id.vtxt1);
        routerHintText = (TextView)rootView.findViewById(R.id.vtxt2);
        topImage = (ImageView)rootView.findViewById(R.id.vimg1);
        middleImage = (ImageView)rootView.findViewById(R.id.vimg2);
        continueButton = (Button)rootView.findViewById(R.id.vbtn1);
        prevButton = (Button)rootView.findViewById(R.id.veasy_link_prev);
        titleText = (TextView)rootView.findViewById(R.id.vtxt_title);

        routerHintText.setText(SkinUtils.getSkinString("Refer to your router's user guide for more info"));
        continueButton.setText(SkinUtils.getSkinString("adddevice_Continue").toUpperCase());

        titleText.setText(SkinUtils.getSkinTitle(SkinUtils.getSkinString("adddevice_setup")));
    }

    /**
     * Same action as the prev button, skipped when the fragment has no activity.
     */
    @Override
    public void onClickPrev() {
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }
}
