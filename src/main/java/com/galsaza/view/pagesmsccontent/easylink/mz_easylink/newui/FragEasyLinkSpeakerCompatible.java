/*
 * Shows the speaker-category choice step of the device-add flow hosted by LinkDeviceAddActivity.
 * Tapping the first button clears the alternate-flow flag and moves the activity to the 2.4G step
 * or the password step, depending on a feature flag. Tapping the second button sets the
 * alternate-flow flag and pushes a FragEasyLinkSelectCompatible fragment. onCreateView calls
 * initView, bindSlots and initUtils in that order, because the later two use buttons that initView
 * looks up.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragEasyLinkSpeakerCompatible extends FragEasyLinkBackBase {

    private View rootView = null;
    /**
     * Both buttons stay null until initView runs, so bindSlots and updateTheme depend on it having
     * run first.
     */
    private Button muzoButton = null, otherButton = null;

    /**
     * The listener tells the buttons apart by reference, and it casts the host to
     * LinkDeviceAddActivity, so that activity must host this fragment.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == muzoButton) {
                ((LinkDeviceAddActivity) getActivity()).setAlternateFlow(false);
                // With useLink2p4gStep set, the flow goes to LINK_2P4G. Otherwise it skips that
                // step and goes straight to password input.
                if (FeatureFlags.useLink2p4gStep) {
                    ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_2P4G);
                } else {
                    ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
                }
            } else if (v == otherButton) {
                ((LinkDeviceAddActivity) getActivity()).setAlternateFlow(true);
                // This branch pushes a fragment on top of the current one instead of changing the
                // activity step.
                FragEasyLinkSelectCompatible fragobj = new FragEasyLinkSelectCompatible();
                ((LinkDeviceAddActivity) getActivity()).addFragment(fragobj, true);
            }
        }
    };
    private TextView label;

    /**
     * Any button left null by initView throws here.
     */
    public void bindSlots() {
        muzoButton.setOnClickListener(clickListener);
        otherButton.setOnClickListener(clickListener);

    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {

        muzoButton = (Button) rootView.findViewById(R.id.btn_muzo);
        otherButton = (Button) rootView.findViewById(R.id.btn_other);
        label = (TextView) rootView.findViewById(R.id.tv_label1);

        otherButton.setText(SkinUtils.localize("adddevice_Add_other_MUZO_compatible_speakers"));
        muzoButton.setText(SkinUtils.localize("adddevice_MUZO_Cobblestone"));
        label.setText(SkinUtils.localize("adddevice_Please_select_the_category_of_speakers_you_want_to_add"));

    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // fromSearch is a static flag on the activity; without it, Back leaves the whole add flow.
        if (LinkDeviceAddActivity.fromSearch) {
            ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused, but the views are looked up and
        // bound again on every onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_speaker_compatible, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;

    }

    /**
     * 更新主题
     */
    public void updateTheme() {
        applyTheme(rootView);
        
        // 动态设置按钮文字大小
        DisplayMetrics dm = WAApplication.instance.getResources().getDisplayMetrics();
        // The dp value is turned into pixels by hand. At density 2.0 this gives 36 px for the
        // first button and 32 px for the other.
        muzoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * dm.density);
        otherButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * dm.density);
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        
        // 使用皮肤处理后的按钮背景
        drawable = SkinUtils.getSkinDrawable(drawable);
        
        // 应用边框颜色着色（使用 progressColor 和 borderColor）
        ColorStateList stateList = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        // If no state list comes back, the skinned background is used without a tint.
        if (stateList != null) {
            drawable = SkinUtils.applyTint(drawable, stateList);
        }
        // Only the second button gets the bordered background; the first keeps its layout
        // background.
        if (drawable!=null && otherButton!=null) {
            otherButton.setBackground(drawable);
        }
    }


}
