/*
 * Shows the linked skill's name with example voice phrases and leads on to the congratulations
 * screen. The caller must set skillInfo and dataInfo before the view is created, because initView
 * reads both; onCreateView builds the view once and caches it. Done opens
 * FragLinkAlexaSkillCongratulations with the same dataInfo through AccountLoginActivity. The
 * header's next button, titled Skip, finishes the activity, and the previous action pops the back
 * stack.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;

import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

public class FragLinkAlexaSkillSuccess extends FragIOTAccountLoginBase {
    private View rootView = null;
    private LinearLayout detailLayout;
    private TextView label1;
    private TextView label2;
    private Button linkButton;

    private ImageView iconView;

    public void initView() {
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        label2 = (TextView) rootView.findViewById(R.id.tv_label2);
        linkButton = (Button) rootView.findViewById(R.id.btn_link);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.tv_layout2);
        showPrevViewInVisible(rootView, false);
        // The next slot is shown as a text-only Skip link: its background is cleared, and its text
        // takes the icon and divider colors as a state list.
        showNextViewInVisible(rootView, true);
        setHeaderTitle(rootView, SkinUtils.getString("Link alexa skill"));
        setNextTitle(rootView, SkinUtils.getString("Skip"));
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor);
        setNextTextColor(rootView, colorStateList);
        setNextBackground(rootView, null);
        // skillInfo is read here without a null check, so setSkillInfo must be called before the
        // view is created.
        label1.setText("\"" + skillInfo.skillName + "\"\n" + SkinUtils.getString("linked successfully"));
        StringBuffer buffer = new StringBuffer();
        if(FeatureFlags.featureFlag166) {
            // With featureFlag166 on, dataInfo and its deviceItem must be set. The sentence names
            // MIRROR when isModel75105Ax accepts the project and BATHROOM otherwise.
            buffer.append(String.format("If your device named as %s, You can say:", DeviceProperty.AxDevices.isModel75105Ax(dataInfo.deviceItem.project) ? "MIRROR" : "BATHROOM"));
        }
        buffer.append("\n\n");
        if (skillInfo != null && skillInfo.skillAlexaTalks != null && skillInfo.skillAlexaTalks.size() > 0) {
            // Only the first talk entry is used. Its examplePhrases is split on semicolons, and
            // each piece becomes one quoted line, so "turn on;stop" yields "turn on" and "stop" on
            // separate lines after a blank line.
            SkillAlexaTalks skillAlexaTalks = skillInfo.skillAlexaTalks.get(0);
            String[] talks = skillAlexaTalks.examplePhrases.split(";");
            for (int i = 0; i < talks.length; i++) {
                buffer.append("\"" + talks[i] + "\"");
                buffer.append("\n");
            }
        }


        label2.setText(buffer.toString());
        linkButton.setText(SkinUtils.getString("Done"));


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflating only when rootView is null keeps one view per instance, so returning from
            // the congratulations screen reuses the view that is already filled.
            rootView = inflater.inflate(R.layout.frag_link_alexa_skill_success, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);

        applyThemeColors();
        if (iconView != null) {
            // The success icon is tinted with buttonColor; a null result from the skin leaves the
            // layout's own image in place.
            Drawable iconDraw = SkinUtils.getTintedDrawable("deviceaddflow_alternateaddsucess_001_2", ThemeColors.buttonColor);
            if (iconDraw != null) {
                iconView.setImageDrawable(iconDraw);
            }
        }
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the congratulations screen.
        setDetailVisible(false);
    }

    private void setDetailVisible(boolean show) {
        if (detailLayout == null) {
            return;
        }
        if (show) {
            detailLayout.setVisibility(View.GONE);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyThemeColors() {
        if (label1 != null) {
            label1.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (label2 != null) {
            label2.setTextColor(ThemeColors.emphasisTextColor);
        }

        int progressColor = ThemeColors.progressColor;
        int borderColor = ThemeColors.borderColor;

        Drawable bg = SkinUtils.getDrawable("btn_background");
        ColorStateList colorStateList = SkinUtils.createColorStateList(progressColor, borderColor);
        Drawable drawableButton = SkinUtils.tintDrawable(bg, colorStateList);
        if (linkButton != null && drawableButton != null) {
            linkButton.setTextColor(ThemeColors.titleColor);
            linkButton.setBackground(drawableButton);
        }
    }


    public void initUtils() {
        updateTheme();
    }

    DataInfo dataInfo = null;

    private LPIoTSkillInfo skillInfo;

    public void setSkillInfo(LPIoTSkillInfo skillInfo) {
        this.skillInfo = skillInfo;
    }

    public void bindSlots() {
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new congratulations fragment is built on each tap and given this screen's
                // dataInfo, so it can decide whether to run the device check.
                FragLinkAlexaSkillCongratulations congratulations = new FragLinkAlexaSkillCongratulations();
                congratulations.setDataInfo(dataInfo);
                ((AccountLoginActivity) getActivity()).showFragmentOnUi(congratulations, true);
            }
        });
    }

    @Override
    public void onClickNext() {
        // Finishes the whole activity rather than stepping back, so Skip leaves the flow.
        super.onClickNext();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() != null) {
            // Pops this fragment off the back stack to return to the previous step.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
