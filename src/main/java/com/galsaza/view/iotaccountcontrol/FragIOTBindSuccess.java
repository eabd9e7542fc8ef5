/*
 * Final step after a successful bind, inviting the user to enable the voice skill. Enable either
 * opens FragConnectToAlexa, when the auto-enable flag is set, or tries to launch the Alexa app
 * through AlexaAppHelper with a fallback. The how-to link opens an instruction page in
 * AccountLoginActivity, Done closes that activity, and the back arrow pops this fragment. The view
 * is inflated once, then themed with a filled Enable button and an outlined Done button.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.iotaccountcontrol.autoenable.FragConnectToAlexa;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;

import config.FeatureFlags;
import config.ThemeColors;

public class FragIOTBindSuccess extends FragIOTAccountLoginBase {


    private RelativeLayout headerLayout;
    private Button backButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private Button enableButton;
    private Button doneButton;
    private TextView label1;
    private TextView skillText;

    private View rootView = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup order matters: initView assigns the fields that bindSlots and initUtils use, and
        // the cached root keeps this from repeating.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_iot_add_success_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    public void initView() {

        setHeaderTitle(rootView, SkinUtils.getString("BIND DEVICE"));
        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, false);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        enableButton = (Button) rootView.findViewById(R.id.btn_enable);
        doneButton = (Button) rootView.findViewById(R.id.btn_done);
        label1 = (TextView) rootView.findViewById(R.id.txt_label1);
        skillText = (TextView) rootView.findViewById(R.id.txt_skill);

        String lab0 = "iot_Use_voice_to_control_the_light__click____Enable___to_start_the_skill__n_n";
        String lab1 = "iot_Before_enabling__please_click_on___How_to_enable_skill___";
        String enable = "iot_Enable";
        String done = "iot_Done";
        String labSkill = "iot_How_to_enable_skill";

        // Two translated strings are joined without a separator into one label.
        label1.setText(SkinUtils.getString(lab0) + SkinUtils.getString(lab1));
        enableButton.setText(SkinUtils.getString(enable));
        doneButton.setText(SkinUtils.getString(done));
        skillText.setText(SkinUtils.getString(labSkill));
    }


    /**
     * Enable gets the filled login shape. Done gets an outlined transparent rectangle built in
     * code, with a stroke width and corner radius taken from the dimen resources.
     */
    private void applyButtonStyles()
    {
        int progressColor = ThemeColors.progressColor;
        int borderNorColor = ThemeColors.borderColor;

        String resName = "shape_iot_login_bg";
        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.getDrawableByName(resName),
                SkinUtils.createColorStateList(progressColor, borderNorColor));
        if (enableButton != null) {
            if (drawable != null) {
                enableButton.setBackground(drawable);
            }
        }


        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // The accent colour is used for Done's text, and as its stroke only on older devices.
        int color = ThemeColors.accentColor;
        // A ColorStateList stroke needs API 21
        if (Build.VERSION.SDK_INT >= 21) {
            // On newer platforms the stroke follows the same progress and border state list as the
            // Enable button.
            gradientDrawable.setStroke((int) WAApplication.appResources.getDimension(R.dimen.width_1), SkinUtils.createColorStateList(progressColor, borderNorColor));
        } else {
            gradientDrawable.setStroke((int) WAApplication.appResources.getDimension(R.dimen.width_1), color);
        }

        gradientDrawable.setCornerRadius((int) WAApplication.appResources.getDimension(R.dimen.width_6));
        gradientDrawable.setColor(Color.TRANSPARENT);

        if (doneButton != null) {
            doneButton.setBackground(gradientDrawable);
            doneButton.setTextColor(color);
        }
    }





    /**
     * Must run after initView, since label1 is used without a null check.
     */
    private void applyThemeColors() {
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }

        if (skillText != null) {
            skillText.setTextColor(ThemeColors.captionColor);
        }

        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ThemeColors.statusBarColor);
        }

        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        int itemColor = ThemeColors.navigationColor;
        int borderNorColor = ThemeColors.selectedColor;
        Drawable d = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(drawable),
                SkinUtils.createColorStateList(itemColor, borderNorColor));

        if (d != null) {
            if (backButton != null) {

                backButton.setBackground(d);
            }
        }
        applyButtonStyles();
        label1.setTextColor(ThemeColors.emphasisTextColor);
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        applyThemeColors();
    }

    @Override
    public void onClickPrev() {

        // Unlike the bind screen, going back here pops one fragment instead of closing the
        // activity.
        super.onClickPrev();

        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void initUtils() {
        updateTheme();
    }

    public void bindSlots() {


        skillText.setOnClickListener(v -> onSkillHelpClicked(v));
        doneButton.setOnClickListener(v -> onDoneClicked(v));
        enableButton.setOnClickListener(v -> onEnableClicked(v));
    }


    /**
     * Opens the instruction page through the activity's named-page navigation.
     */
    private void onSkillHelpClicked(View view)
    {
        ((AccountLoginActivity)getActivity()).showPage("iot instruction helper", true);
    }

    private void onEnableClicked(View v)
    {
        if(FeatureFlags.alexaAutoEnable)
        {
            ((AccountLoginActivity)getActivity()).showFragmentOnUi(new FragConnectToAlexa(), true);
        }
        else {
            // The first call, with false, decides whether the second call, with true, is made. If
            // the first returns false, the helper's fallback is opened instead.
            if (AlexaAppHelper.tryOpenAlexaApp(getActivity(), false)) {
                AlexaAppHelper.tryOpenAlexaApp(getActivity(), true);
            } else {
                AlexaAppHelper.openAlexaFallback(getActivity());
            }
        }

    }

    /**
     * Done ends the whole account activity rather than returning to an earlier step.
     */
    private void onDoneClicked(View v)
    {
        ((AccountLoginActivity)getActivity()).closeActivity();
    }

}
