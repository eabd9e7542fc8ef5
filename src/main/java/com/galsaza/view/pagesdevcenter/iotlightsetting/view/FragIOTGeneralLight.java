/*
 * Shows the general lighting mode page for the application's backup device, with a header, a back
 * button and three mode radio buttons. onCreateView builds or reuses the root view, then calls
 * initView, bindSlots and initUtils in that order. initView looks up the views, bindSlots wires
 * the back button and initUtils applies theme colours. When there is no backup device, initView
 * stops early, and the later steps skip the views that stay null.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerBase;

import config.ThemeColors;

/**
 * IOT通用灯光模式
 */
public class FragIOTGeneralLight extends FragSpeakerBase {
    private DeviceItem device = null;

    private View headerView;
    private TextView titleView;
    private Button backButton;

    private RadioButton modeButton1;
    private RadioButton modeButton2;
    private RadioButton modeButton3;

    /**
     * Back closes the whole hosting activity rather than popping this fragment.
     */
    public void bindSlots() {
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Colours the header, title and root from ThemeColors, skipping any that are null. The back
     * button gets the skinned menu-back icon, tinted between the navigation colour and the
     * secondary text colour.
     */
    private void applyThemeColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        if(titleView!=null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        if(rootView!=null) {
            rootView.setBackgroundColor(ThemeColors.statusBarColor);
        }
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        drawable = SkinUtils.skinDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable,SkinUtils.createColorStateList(ThemeColors.navigationColor,ThemeColors.secondaryTextColor));
        if(drawable!=null&&backButton!=null) {
            backButton.setBackground(drawable);
        }
    }

    private void updateTheme() {
        applyThemeColors();
    }

    public void initView() {
        device = WAApplication.instance.backupDevice;
        if (device == null) {
            return;
        }
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        modeButton1 = (RadioButton) rootView.findViewById(R.id.radio_btn_1);
        modeButton2 = (RadioButton) rootView.findViewById(R.id.radio_btn_2);
        modeButton3 = (RadioButton) rootView.findViewById(R.id.radio_btn_3);
        titleView.setText(SkinUtils.getString("LIGHTING MODE"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreations; a reused view is first detached from its
        // old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_light_general_light, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
}
