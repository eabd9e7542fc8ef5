/*
 * Lets the user choose which speaker model to set up in the direct-link flow. Each of the two
 * buttons writes FragEasyLinkBackBase.SelectMode (2 for CHORUS, 1 for RIFF), calls selectProduct
 * and applyNone with an index, and opens the next page. Later pages read SelectMode to pick
 * product images. The next page is FragFabriqDirectStartPage when
 * LinkDeviceAddActivity.useStartPage is set, and FragFabriqDirectStep1 otherwise, shown through
 * the host activity's showFragment. A broadcast receiver for two Wi-Fi actions is registered in
 * onCreate and unregistered in onDestroyView; its handler takes no action for either one.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.ResponseCache;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;

public class FragFabriqDirectDeviceList extends FragDirectLinkBase {
    private View rootView = null;
    private ImageView backgroundImage = null;
    private TextView titleText,subtitleText,hintText;
    private Button chorusButton = null, riffButton = null;
    private Resources resources = WAApplication.instance.getResources();

    /**
     * The background bitmap comes from the application's bitmap cache, and on a miss it is decoded
     * and then cached. If decoding also yields null, the image gets a transparent background
     * instead.
     */
    private void updateTheme() {
        Bitmap bm = WAApplication.instance.getCachedBitmap("deviceaddflow_selectdevice_001");
        if (bm == null) {
            bm = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), ResponseCache.getDrawableId("deviceaddflow_selectdevice_001"));
            WAApplication.instance.cacheBitmap("deviceaddflow_selectdevice_001", bm);
        }

        if (bm != null) {
            backgroundImage.setImageBitmap(bm);
        } else {
            backgroundImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }
    }

    public void bindSlots() {
        chorusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 goes with mode 2 and index 1 with mode 1. SelectMode is set before
                // navigating because FragFabriqDirectConnecting and FragFabriqDirectHelp read it
                // to choose their images.
                FragEasyLinkBackBase.SelectMode = 2;
                selectProduct(0);
                applyNone(0);
                openNextPage ();
            }
        });
        riffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragEasyLinkBackBase.SelectMode = 1;
                selectProduct(1);
                applyNone(1);
                openNextPage ();
            }
        });
    }

    /**
     * Both branches cast the host to LinkDeviceAddActivity and pass true to showFragment; only the
     * fragment class differs.
     */
    private void openNextPage () {
        if (LinkDeviceAddActivity.useStartPage) {
            FragFabriqDirectStartPage frag = new FragFabriqDirectStartPage();
            ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
        } else {
            FragFabriqDirectStep1 frag = new FragFabriqDirectStep1();
            ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
        }
    }

    /**
     * Runs on every onCreateView, even when rootView is reused, so the view references and texts
     * are rebound each time.
     */
    public void initView() {
        titleText=rootView.findViewById(R.id.vtxt1);
        subtitleText =rootView.findViewById(R.id.vtxt2);
        hintText =rootView.findViewById(R.id.vtxt3);
        backgroundImage = rootView.findViewById(R.id.vimg1);
        chorusButton = rootView.findViewById(R.id.vbtn1);
        riffButton = rootView.findViewById(R.id.vbtn2);

        titleText.setText(SkinUtils.getString("WELCOME!"));
        chorusButton.setText(SkinUtils.getString("CHORUS"));
        riffButton.setText(SkinUtils.getString("RIFF"));
        // The app title string is substituted into the localized template through %s, and the same
        // is done for the hint below.
        subtitleText.setText(String.format(SkinUtils.getString("Let's setup your %s speaker."),SkinUtils.getString("app_title")));
        hintText.setText(String.format(SkinUtils.getString("Please choose the model of %s speaker you would like to setup."),SkinUtils.getString("app_title")));
    }

    public void initUtils() {
        updateTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate requires getActivity() to already return the host at this point.
        registerWifiReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation is guarded; initView, bindSlots and initUtils run again for a reused
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_select_devmode1, null);
        }
        this.initView();
        this.bindSlots();
        this.initUtils();
        return rootView;
    }

    private boolean receiverRegistered = false;

    /**
     * The flag keeps registration to one at a time and stops unregisterReceiver from being called
     * on a receiver that is not registered, which Android rejects with an exception.
     */
    private void registerWifiReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wifi  connected");
            intentFilter.addAction("wifi disconnected");
            getActivity().registerReceiver(wifiReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterWifiReceiver() {
        if (receiverRegistered) {
            getActivity().unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
    }

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both registered actions reach this handler, but neither branch acts on them.
            if (action.equals("wifi  connected")) {

            } else if (action.equals("wifi disconnected")) {

            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here rather than in onDestroy pairs the receiver with the view's lifetime.
        unregisterWifiReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Overridden with an empty body, so any back handling in the base class does not run for this
     * page.
     */
    @Override
    public void onClickPrev() {

    }
}
