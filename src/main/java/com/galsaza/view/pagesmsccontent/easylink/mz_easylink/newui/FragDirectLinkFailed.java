/*
 * Shows the failure screen for a direct link attempt, with a retry action and a cancel action.
 * Retry returns the add-device activity to its network-connection step, and cancel closes the
 * activity. onCreateView inflates the layout once and keeps it in rootView. It then runs initView,
 * bindSlots, initUtils and the base class's step-button binding, in that order, because the
 * listeners and theme calls use the views that initView looks up. Colors are read from the static
 * ThemeColors values at the moment the view is built.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class  FragDirectLinkFailed extends FragEasyLinkBackBase {

    private Resources resources = null;
    private View rootView = null;
    private ImageView failedImage = null;
    private TextView failedText = null;
    private TextView retryButton = null;
    private TextView cancelButton;
    private View bottomStepView;
    /**
     * Needs initView to have run first, because all four views are dereferenced without a null
     * check.
     */
    private void updateTheme() {
        cancelButton.setTextColor(ThemeColors.buttonColor);
        retryButton.setTextColor(ThemeColors.titleColor);
        rootView.setBackgroundColor(ThemeColors.subtitleColor);
        bottomStepView.setBackgroundColor(ThemeColors.toolbarColor);
    }
    public void bindSlots() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getActivity() is null while the fragment is detached, so a late click does
                // nothing instead of failing the cast.
                if (getActivity()!=null) {
                    ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_SET_CONNECT_NETWORK, false);
                    FragmentUtils.popAll( getActivity());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null) {
                    getActivity().finish();
                }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        bottomStepView = rootView.findViewById(R.id.easy_link_step_btm);
        failedImage = (ImageView) rootView.findViewById(R.id.img_failed);
        failedText = (TextView) rootView.findViewById(R.id.tvfailed);
        retryButton = (TextView) rootView.findViewById(R.id.vtxt_retry);
        cancelButton = rootView.findViewById(R.id.cancel_all);
        retryButton.setText(SkinUtils.getString("adddevice_Retry"));
        cancelButton.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        // The previous and next step controls are both hidden, which leaves retry and cancel as
        // this screen's own actions.
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("orbitsound_connection_failed"));

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout is kept across onCreateView calls, so later calls reuse it and only
        // re-run the lookups, bindings and theming.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_link_failed, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
