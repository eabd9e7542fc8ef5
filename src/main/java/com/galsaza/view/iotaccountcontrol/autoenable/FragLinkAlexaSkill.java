/*
 * Shows a fixed screen for linking a skill, with a title chosen by skillType, a description and a
 * hint naming the stored account. onCreateView builds the view once and calls initView, bindSlots
 * and initUtils in that order. bindSlots and applyTheme rely on the views that initView looks up.
 * Prev pops the back stack.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import config.ThemeColors;

public class FragLinkAlexaSkill extends FragIOTAccountLoginBase {
    private View rootView = null;
    /**
     * Chooses the title in initView. 0 and 1 each map to a fixed string, and any other value
     * leaves the layout's own title text.
     */
    private int skillType = 0;

    private TextView titleLabel;
    private TextView descriptionLabel;
    private TextView hintLabel;
    private Button linkButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_alexa_skill, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void bindSlots() {
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        applyTheme();
    }

    public void initUtils() {

        updateTheme();
    }

    private void applyTheme() {

        // Each label is recoloured only if its id was found in the layout.
        if (titleLabel != null)
            titleLabel.setTextColor(ThemeColors.emphasisTextColor);
        if (descriptionLabel != null)
            descriptionLabel.setTextColor(ThemeColors.emphasisTextColor);
        if (hintLabel != null)
            hintLabel.setTextColor(ThemeColors.emphasisTextColor);
        int progress = ThemeColors.progressColor;
        int border = ThemeColors.borderColor;
        // Tints the shared button drawable with a colour-state list from the progress and border
        // theme colours. The button keeps its default look if the drawable does not resolve.
        Drawable bg = SkinUtils.tintDrawable(SkinUtils.getDrawableByName("btn_background"), SkinUtils.createColorStateList(progress, border));
        if (linkButton != null && bg != null) {
            linkButton.setTextColor(ThemeColors.titleColor);
            linkButton.setBackground(bg);
        }
    }

    public void initView() {

        titleLabel = (TextView)rootView.findViewById(R.id.tv_label1);
        descriptionLabel = (TextView)rootView.findViewById(R.id.tv_label2);
        hintLabel = (TextView)rootView.findViewById(R.id.tv_label3);
        linkButton = (Button)rootView.findViewById(R.id.btn_link);

        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, true);
        setHeaderTitle(rootView,SkinUtils.getString("Link alexa skill"));
        setNextTitle(rootView,SkinUtils.getString("Skip"));
        // Text is looked up through SkinUtils.getString, so the skin can replace the displayed
        // string.
        if (skillType == 0) {
            titleLabel.setText( SkinUtils.getString("Zentalia Smart Home"));
        } else if (skillType == 1) {
            titleLabel.setText( SkinUtils.getString("Homewerks Smart Fan"));
        }

        descriptionLabel.setText(SkinUtils.getString("Alexa can convert distance, weights, speeds, currencies, and more."));
        // The account name is inserted into an HTML font tag and rendered by Html.fromHtml, so the
        // hint label shows formatted text rather than raw markup.
        String hint = String.format("Please ensure your Alexa account is <font size='20px'>%s</font>", IOTLocalPreference.Companion.getAccountName());
        hintLabel.setText(Html.fromHtml(hint));
    }


    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();

    }

}
