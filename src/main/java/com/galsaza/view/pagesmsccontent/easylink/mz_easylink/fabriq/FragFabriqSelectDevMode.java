/*
 * Shows the first step of the speaker setup flow, where the user picks one of two speaker models
 * before LinkDeviceAddActivity moves on. onCreateView inflates the layout once, then on each call
 * looks up the views, sets their texts, wires the two buttons and applies the skin images. Each
 * button stores a model code in SelectMode and asks the activity for the next step. A broadcast
 * receiver, added from onCreate and onCreateView and removed in onDestroyView, ties the page to
 * two wifi actions, and onClickPrev decides where Back leads.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinStateDrawables;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragFabriqSelectDevMode extends FragEasyLinkBackBase {
    private View rootView = null;
    private ImageView vimg1;
    private TextView vtxt1;
    private TextView vtxt2;
    private TextView vtxt3;
    private Button vbtn1;
    private Button vbtn2;
    private Resources resources = WAApplication.instance.getResources();
    /**
     * Keeps the receiver from being registered twice, since both onCreate and onCreateView try,
     * and lets unregister run only after a registration.
     */
    private boolean receiverRegistered = false;

    public void bindSlots() {
        vbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first button stores 2 and the second stores 1; 0, set by initView, is the
                // value before either is tapped.
                SelectMode = 2;
                advanceStep();
            }
        });

        vbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectMode = 1;
                advanceStep();
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        vtxt1 = (TextView) rootView.findViewById(R.id.vtxt1);
        vtxt2 = (TextView) rootView.findViewById(R.id.vtxt2);
        vtxt3 = (TextView) rootView.findViewById(R.id.vtxt3);
        vimg1 = (ImageView) rootView.findViewById(R.id.vimg1);
        vbtn1 = (Button) rootView.findViewById(R.id.vbtn1);
        vbtn2 = (Button) rootView.findViewById(R.id.vbtn2);

        vtxt1.setText(SkinUtils.getString("WELCOME!"));
        vbtn1.setText(SkinUtils.getString("CHORUS"));
        vbtn2.setText(SkinUtils.getString("RIFF"));
        vtxt2.setText(String.format(SkinUtils.getString("Let's setup your %s speaker."), ""));
        vtxt3.setText(String.format(SkinUtils.getString("Please choose the model of %s speaker you would like to setup."), SkinUtils.getString("app_title")));
        // Runs on every onCreateView, so coming back to this page clears a model picked earlier.
        SelectMode = 0;
    }

    @Override
    public void onClickPrev() {
        if (getActivity() == null) {
            return;
        }
        DeviceManager deviceManager = DeviceManager.getInstance();
        int size = deviceManager.getDeviceCount();
        // With zero known devices Back returns to the search step; with one or more the whole
        // add-device activity closes.
        if (size <= 0) {
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWifiReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for later onCreateView calls, but the setup below still runs
        // each time, resetting texts, listeners and SelectMode.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_select_devmode, null);
        }
        initView();

        // Bind click listeners
        bindSlots();

        // Apply theme
        initUtils();

        // On the first pass the flag makes this a no-op, since onCreate already registered; after
        // onDestroyView removed the receiver, this adds it back.
        registerWifiReceiver();

        return rootView;
    }

    private void updateTheme() {
        // The decoded image is cached on the application under its skin name, so later views skip
        // decoding.
        Bitmap bmp = WAApplication.instance.getCachedBitmap("deviceaddflow_selectdevice_001");
        if (bmp == null) {
            bmp = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), SkinResources.getDrawableRes("deviceaddflow_selectdevice_001"));
            WAApplication.instance.cacheBitmap("deviceaddflow_selectdevice_001", bmp);
        }

        if (bmp != null) {
            vimg1.setImageBitmap(bmp);
        } else {
            // If neither the cache nor the skin gives a bitmap, the image view stays empty with a
            // transparent background.
            vimg1.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // Each button gets its own StateListDrawable from the same default/highlighted pair,
        // because a drawable's pressed state belongs to the one view it is set on.
        StateListDrawable bkgd1 = SkinStateDrawables.getInstance(getActivity()).createStateDrawable(getResources(), SkinResources.getCurrentSkin(),
                "global_launchflow_fabriq_002_default",
                "global_launchflow_fabriq_002_highlighted");
        vbtn1.setBackgroundDrawable(bkgd1);

        StateListDrawable bkgd2 = SkinStateDrawables.getInstance(getActivity()).createStateDrawable(getResources(), SkinResources.getCurrentSkin(),
                "global_launchflow_fabriq_002_default",
                "global_launchflow_fabriq_002_highlighted");
        vbtn2.setBackgroundDrawable(bkgd2);
        vtxt1.setTextColor(ThemeColors.buttonColor);
    }

    private void advanceStep() {
        // When the activity's static skipToAdded is set, the flow jumps straight to the added step
        // instead of the first add step.
        if (LinkDeviceAddActivity.skipToAdded) {
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_ADDED, true);
        } else {
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_ADD_STEP1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterWifiReceiver();
    }

    private void registerWifiReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wifi  connected");
            intentFilter.addAction("wifi disconnected");
            // Registered on the activity, so this needs an attached fragment, as it is in onCreate
            // and onCreateView.
            getActivity().registerReceiver(connectionReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterWifiReceiver() {
        if (receiverRegistered) {
            getActivity().unregisterReceiver(connectionReceiver);
            receiverRegistered = false;
        }
    }

    // Goes back to the device search step when wifi is lost
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // Only the disconnect action moves the flow; the connected action, also in the filter,
            // leaves the page as it is.
            if (!action.equals("wifi  connected") && action.equals("wifi disconnected")) {
                ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, true);
            }
        }
    };
}
