/*
 * Shows troubleshooting steps for Bluetooth setup, with four numbered badges and a Continue
 * button. onCreateView inflates the layout and calls initView, bindSlots, initUtils and
 * bindSlots4StepPrevNext in that order. initView only finds views and sets header controls, so all
 * texts, colors and backgrounds are applied later by refreshContent from initUtils. Continue moves
 * the host activity to its LINK_DIRECT_SELECT_DEVICE step, while back pops the top fragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.ui.drawable.GradientDrawableBuilder;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

/**
 * Trouble shooting page.
 */
public class FragBLELink2TroubleShooting extends FragBLELink2Base {
    TextView firstInfo;
    TextView secondInfo;
    TextView thirdInfo;
    TextView fourthInfo;
    TextView fifthInfo;

    /**
     * Declared as plain Views rather than TextViews because only their backgrounds are changed, in
     * applyBadgeBackground.
     */
    View stepBadgeOne;
    View stepBadgeTwo;
    View stepBadgeThree;
    View stepBadgeFour;

    Button continueButton;

    /**
     * Applies texts, then colors, then the button background, then the badge backgrounds. Each
     * step null-checks its views, so any view missing from the layout is skipped rather than
     * causing a failure.
     */
    private void refreshContent() {
        applyTexts();
        applyTextColors();
        applyButtonBackground();
        applyBadgeBackground();
    }

    /**
     * Builds one GradientDrawable from the theme card background color and the width_2 dimension,
     * then sets that same instance on every non-null badge. If the builder returns null, the
     * badges keep whatever background the layout gave them.
     */
    private void applyBadgeBackground() {
        int borderWidth = (int) WAApplication.appResources.getDimension(R.dimen.width_2);
        GradientDrawable bgDrawable = new GradientDrawableBuilder().create(borderWidth, ThemeColors.cardBackgroundColor, (int)WAApplication.appResources.getDimension(R.dimen.width_2), true, ThemeColors.cardBackgroundColor, 255);

        if (bgDrawable == null) {
            return;
        }

        if (stepBadgeOne != null) {
            stepBadgeOne.setBackground(bgDrawable);
        }

        if (stepBadgeTwo != null) {
            stepBadgeTwo.setBackground(bgDrawable);
        }

        if (stepBadgeThree != null) {
            stepBadgeThree.setBackground(bgDrawable);
        }

        if (stepBadgeFour != null) {
            stepBadgeFour.setBackground(bgDrawable);
        }
    }

    /**
     * The info lines take keys newble_012 and newble_014 through newble_017 in order, while the
     * button takes newble_013.
     */
    private void applyTexts() {
        if (firstInfo != null) {
            firstInfo.setText(SkinUtils.getString("newble_012"));
        }

        if (secondInfo != null) {
            secondInfo.setText(SkinUtils.getString("newble_014"));
        }

        if (thirdInfo != null) {
            thirdInfo.setText(SkinUtils.getString("newble_015"));
        }

        if (fourthInfo != null) {
            fourthInfo.setText(SkinUtils.getString("newble_016"));
        }

        if (fifthInfo != null) {
            fifthInfo.setText(SkinUtils.getString("newble_017"));
        }

        if (continueButton != null) {
            continueButton.setText(SkinUtils.getString("newble_013"));
        }
    }

    /**
     * The first line uses the card background color and the other four share the hint color. The
     * Continue button's text color is set here rather than in applyButtonBackground.
     */
    private void applyTextColors() {
        if (firstInfo != null) {
            firstInfo.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (secondInfo != null) {
            secondInfo.setTextColor(ThemeColors.hintTextColor);
        }

        if (thirdInfo != null) {
            thirdInfo.setTextColor(ThemeColors.hintTextColor);
        }

        if (fourthInfo != null) {
            fourthInfo.setTextColor(ThemeColors.hintTextColor);
        }

        if (fifthInfo != null) {
            fifthInfo.setTextColor(ThemeColors.hintTextColor);
        }

        if (continueButton != null) {
            continueButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /**
     * Unlike the setup pages' button styling, no text color is set here. If the state list is
     * null, the untinted wrapped shape is still applied.
     */
    private void applyButtonBackground() {
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable shape = getResources().getDrawable(R.drawable.btn_background);
        Drawable drawable = SkinUtils.wrapDrawable(shape);

        if (csl != null) {
            drawable = SkinUtils.tintDrawable(drawable, csl);
        }

        if (drawable != null && continueButton != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            continueButton.setBackground(drawable);
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        // Unlike the styling methods, this does not null-check the button, so the layout must
        // contain btn_continue and initView must run first.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity)getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        refreshContent();
    }

    @Override
    public void initView() {
        super.initView();
        firstInfo = rootView.findViewById(R.id.tv_info1);
        secondInfo = rootView.findViewById(R.id.tv_info2);
        thirdInfo = rootView.findViewById(R.id.tv_info3);
        fourthInfo = rootView.findViewById(R.id.tv_info4);
        fifthInfo = rootView.findViewById(R.id.tv_info5);

        stepBadgeOne = rootView.findViewById(R.id.v_num1);
        stepBadgeTwo = rootView.findViewById(R.id.v_num2);
        stepBadgeThree = rootView.findViewById(R.id.v_num3);
        stepBadgeFour = rootView.findViewById(R.id.v_num4);

        continueButton = rootView.findViewById(R.id.btn_continue);

        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Guards against a back press after the fragment has detached, when there is no activity
        // to pop from.
        if (getActivity() != null) {
            FragmentUtils.popTop(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink2_trouble_shooting, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

}
