/*
 * Shows the failure screen of the device-link flow, with a heading, two tappable text links and
 * prev/next titles, all labelled with strings from SkinUtils. onCreateView builds or reuses the
 * root view, then initView finds and labels the views, bindSlots attaches click handlers,
 * initUtils applies the theme and bindSlots4StepPrevNext wires the inherited prev/next controls.
 * Both links route through the host LinkDeviceAddActivity's setStep: the alternate-setup link
 * moves to the device-settings step and the try-again link returns to the password step.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyNewLinkFailed extends FragEasyNewLinkBackBase {
    private View rootView = null;

    private TextView txt_dev_add_failed = null;
    private TextView vtxt_connect = null;
    private TextView vtxt_retry = null;

    private Resources resources = null;

    public FragEasyNewLinkFailed() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation; when reused it is first detached from
        // its old parent, because Android throws if a view that already has a parent is added to
        // another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_link_failed, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // initView must run first, since bindSlots and updateTheme dereference the TextViews it
        // looks up and would throw NullPointerException on null fields.
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        txt_dev_add_failed = (TextView) rootView.findViewById(R.id.txt_dev_add_failed);
        vtxt_connect = (TextView) rootView.findViewById(R.id.vtxt_connect);
        vtxt_retry = (TextView) rootView.findViewById(R.id.vtxt_retry);

        txt_dev_add_failed.setText(SkinUtils.getString("adddevice_UH_OH_"));

        vtxt_retry.setText(SkinUtils.getString("adddevice_Try_Again"));

        vtxt_connect.setText(SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));

        setPrevTitle(rootView, SkinUtils.getString("adddevice_Retry"));
        setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout"));
        showPrevViewGone(rootView, false);
        showNextViewGone(rootView, false);
        showHeaderTitleView(rootView, true);
    }

    public void initUtils()
    {
        updateTheme();
    }

    public void bindSlots() {
        // The cast requires the fragment to be hosted by LinkDeviceAddActivity; any other host
        // throws ClassCastException on click.
        vtxt_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_DEVICES_SETTING);
            }
        });

        vtxt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_STEP_PWD);
            }
        });
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    public void updateTheme() {
        // Only the heading is recoloured; the two links keep the colours set by the layout.
        txt_dev_add_failed.setTextColor(Color.BLACK);
    }
}
