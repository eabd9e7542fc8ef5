/*
 * Opens the bush setup path with two buttons that choose the kind of speaker to add. muzoButton
 * records product 0 and moves the host LinkDeviceAddActivity straight to
 * LINK_DIRECT_SELECT_DEVICE. otherButton pushes a FragBushDeviceList, whose rows record product 1
 * before going to the same step. The header title is emptied and hidden, and the next control is
 * hidden. Back is handled by the base handleBackNavigation.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.bush;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;

public class FragBushLinkStartPage extends FragDirectLinkBase {
    private View rootView = null;
    private Button muzoButton = null;
    private Button otherButton = null;
    private TextView titleText;

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == muzoButton) {
                selectProduct(0);
                ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
            } else if (v == otherButton) {
                // A new list fragment is created on each tap and passed to showFragment with true
                // as its second argument.
                FragBushDeviceList fragment = new FragBushDeviceList();
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
            }
        }
    };

    public void initView() {
        muzoButton = (Button) rootView.findViewById(R.id.btn_muzo);
        otherButton = (Button) rootView.findViewById(R.id.btn_other);
        titleText = (TextView) rootView.findViewById(R.id.tv_label1);

        otherButton.setText(SkinUtils.getString("adddevice_Add_other_MUZO_compatible_speakers"));
        muzoButton.setText(SkinUtils.getString("adddevice_MUZO_Cobblestone"));
        titleText.setText(SkinUtils.getString("adddevice_Please_select_the_category_of_speakers_you_want_to_add"));

        setHeaderTitle(rootView, "");
        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, false);
    }


    public void bindSlots() {
        muzoButton.setOnClickListener(clickListener);
        otherButton.setOnClickListener(clickListener);
    }

    public void initUtils() {
        updateTheme();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        handleBackNavigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_bush_link_start_page, null);
        }
        // Views, listeners and theme are reapplied on every call, even when rootView is reused;
        // bindSlots4StepPrevNext runs last, after the theme.
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    /**
     * Text sizes are set in raw pixels as dp times density, so at density 2.0 the muzo text is
     * 36px (18dp) and the other 30px (15dp). Only otherButton gets the tinted btn_background. The
     * tint is skipped when createColorStateList returns null, and the background is left unchanged
     * when the drawable is null.
     */
    public void updateTheme() {
        applyTheme(rootView);

        Resources res = WAApplication.instance.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        muzoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * metrics.density);
        otherButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * metrics.density);
        Drawable drawable = res.getDrawable(R.drawable.btn_background);
        drawable = SkinUtils.wrapDrawable(drawable);
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (colorStateList != null) {
            drawable = SkinUtils.applyTintList(drawable, colorStateList);
        }

        if (drawable != null) {
            if (otherButton != null) {
                otherButton.setBackground(drawable);
            }

        }
    }
}
