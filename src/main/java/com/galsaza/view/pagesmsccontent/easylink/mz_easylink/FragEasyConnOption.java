/*
 * Offers a choice between pairing a second speaker in stereo mode and skipping that step. The page
 * hides the Prev, title and Next header controls and relies on its own two buttons. Skip pushes
 * FragEasyConnComplete through the hosting LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyConnOption extends FragEasyLinkBackBase {

    TextView titleView, subtitleView;
    private Button connModeButton;
    private Button skipButton;
    private ImageView speakerIcon;
    View rootView;

    public void initUtils() {
        initData();
    }

    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.vtxt_label);
        if (titleView != null) {
            titleView.setText(SkinUtils.getString("STEREO CONNECTION OPTION"));
        }

        subtitleView = (TextView) rootView.findViewById(R.id.vtxt_labe2);
        if (subtitleView != null) {
            subtitleView.setText(SkinUtils.getString(
                    "Would you like to pair your second speaker to your first to enjoy stereo sound?" +
                            "(Note:when speakers are paired in stereo mode, they cannot be controlled individually, they will act as one pair)"));
        }

        // These lookups are used without null checks below, so the layout must contain all three
        // ids.
        connModeButton = (Button) rootView.findViewById(R.id.btn_conn_mode);
        skipButton = (Button) rootView.findViewById(R.id.btn_skip);
        speakerIcon = (ImageView) rootView.findViewById(R.id.iv_speaker_icon);

        connModeButton.setText(SkinUtils.getString("YES, CONNECT ME TO STEREO MODE"));
        skipButton.setText(SkinUtils.getString("SKIP"));

        setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK").toUpperCase());
        showPrevViewInVisible(rootView, false);
        showHeaderTitleView(rootView, false);
        // The step bar's Next is hidden, so the two buttons on the page are the only way forward.
        showNextViewInVisible(rootView, false);
    }

    public void bindSlots() {
        connModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new FragEasyConnComplete is created on each tap and shown by the hosting
                // activity, which must be a LinkDeviceAddActivity.
                FragEasyConnComplete complete = new FragEasyConnComplete();
                ((LinkDeviceAddActivity) getActivity()).showFragment(complete, true);
            }

        });
    }

    @Override
    public void onClickNext() {
        super.onClickNext();

    }

    @Override
    public void onClickPrev() {
        // Going back removes this page from the activity's fragment back stack.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused, but listeners and texts are set again on
        // every onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_conn_option, null);

        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    private void initData() {

    }

}
