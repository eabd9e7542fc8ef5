/*
 * Builds the first page shown after a speaker joins the network. onCreateView inflates the layout
 * once and keeps it, then runs initView, bindSlots and initUtils in that order. initView must come
 * first because it finds the views that the other two use. The speaker's name is read from
 * WAApplication's backupDevice, and the single button moves the host activity to the next step.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

/**
 * First intro page after a speaker has joined the network (LINK_ALEXA_1). It names the speaker
 * and leads on to the Alexa page (LINK_ALEXA_2), like the buttons of the later intro pages.
 */
public class FragFabriqEasyLinkStartedStep1 extends FragEasyLinkBackBase
{
    private View rootView = null;
    private ImageView nextButton = null;
    private TextView titleText = null;
    private TextView descriptionText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated layout is kept across view recreation; the views are looked up again and
        // the listener is set again each time.
        if (null == rootView)
        {
            // Inflated with no parent, so the container's layout params are not applied to the
            // root.
            rootView = inflater.inflate(R.layout.frag_fabriq_link_started1, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    public void initView()
    {
        nextButton = (ImageView) rootView.findViewById(R.id.vimg3);
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        descriptionText = (TextView) rootView.findViewById(R.id.vtxt2);

        titleText.setText(SkinUtils.getLocalizedString("title_dev_add"));
        // With no backup device the name is empty, and the line then ends in the "Connected to"
        // text and a space.
        String name = WAApplication.instance.backupDevice != null ? WAApplication.instance.backupDevice.Name : "";
        descriptionText.setText(SkinUtils.getLocalizedString("devicelist_Connected_to") + " " + name);
    }

    public void bindSlots()
    {
        // The tap goes through the host activity, which this page expects to be a
        // LinkDeviceAddActivity, and asks it for LINK_ALEXA_2 with true passed to showStep.
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_ALEXA_2, true);
            }
        });
    }

    public void initUtils()
    {
        titleText.setTextColor(ThemeColors.cardBackgroundColor);
        descriptionText.setTextColor(ThemeColors.cardBackgroundColor);
        // The button image comes from the app's own resources rather than SkinUtils, so it stays
        // the same in every skin.
        Drawable next = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button10);
        if (next != null)
        {
            nextButton.setBackground(next);
        }
    }
}
