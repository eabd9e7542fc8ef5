/*
 * First page of the direct-link flow. It congratulates the user, names the product from
 * FragDirectLinkBase.titleText, and offers two buttons through LinkDeviceAddActivity.showFragment.
 * GET STARTED pushes FragFabriqDirectStep1 and HELP shows FragFabriqDirectHelp. The logo comes
 * from a bitmap cache keyed by launchFlowKey, and the help button gets a skin state list. Losing
 * Wi-Fi sends the activity back to the device search step.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

public class FragFabriqDirectStartPage extends FragDirectLinkBase {
    private View rootView = null;
    private ImageView logoImage = null;
    private Button startButton = null;
    private Button helpButton = null;

    private Resources resources = null;
    private Handler uiHandler = new Handler();
    TextView titleText;
    TextView subtitleText;
    TextView descriptionText;
    TextView alreadySetupText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty so that back does nothing on this first page instead of running the base class
     * behaviour.
     */
    @Override
    public void onClickPrev() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, while texts, listeners and theme are applied again on every
        // onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_start_page, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        subtitleText = (TextView) rootView.findViewById(R.id.vtxt2);
        descriptionText = (TextView) rootView.findViewById(R.id.vtxt3);
        alreadySetupText = (TextView) rootView.findViewById(R.id.vtxt4);
        logoImage = (ImageView) rootView.findViewById(R.id.vimg1);
        startButton = (Button) rootView.findViewById(R.id.vbtn1);
        helpButton = (Button) rootView.findViewById(R.id.vbtn2);

        titleText.setText(SkinUtils.getString("CONGRATULATIONS!"));
        // fabriq_txt_004 serves as a format pattern, and the product title from FragDirectLinkBase
        // fills its placeholder.
        String subTitle = String.format(SkinUtils.getString("fabriq_txt_004"), FragDirectLinkBase.titleText);
        subtitleText.setText(subTitle);
        descriptionText.setText(SkinUtils.getString("In order to setup your speaker, we need to connect your speaker to a Wi-Fi network."));
        startButton.setText(SkinUtils.getString("GET STARTED"));
        alreadySetupText.setText(SkinUtils.getString("Already set up your speaker?"));
        helpButton.setText(SkinUtils.getString("HELP"));
    }


    public void initUtils() {
        updateTheme();
    }

    private void updateTheme() {
        if (rootView == null)
            return;

        // Checks the shared cache first and decodes the skin drawable only on a miss. The result
        // is stored so later views using the same key skip decoding.
        Bitmap bmp = WAApplication.instance.getCachedBitmap(launchFlowKey);
        if (bmp == null) {
            bmp = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), SkinResources.getDrawableId(launchFlowKey));
            WAApplication.instance.cacheBitmap(launchFlowKey, bmp);
        }
        if (bmp != null) {
            logoImage.setImageBitmap(bmp);
        } else {
            // With no bitmap the logo is left empty on a transparent background.
            logoImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }
        // Builds a pressed-state background from the default and highlighted skin images; if this
        // yields null, the button keeps its layout background.
        StateListDrawable sd = SkinStateDrawables.getInstance(getActivity()).createStateListDrawable(getResources(),
                SkinResources.getSkinPackageName(),
                "launchflow_devicesearchfail_fabriq_003_default",
                "launchflow_devicesearchfail_fabriq_003_highlighted");
        if (helpButton != null && sd != null) {
            helpButton.setBackgroundDrawable(sd);
        }
    }

    public void bindSlots() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushed with true, while help below uses false. Both casts assume the host is
                // LinkDeviceAddActivity.
                FragFabriqDirectStep1 step = new FragFabriqDirectStep1();
                ((LinkDeviceAddActivity) getActivity()).showFragment(step, true);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragFabriqDirectHelp help = new FragFabriqDirectHelp();
                ((LinkDeviceAddActivity) getActivity()).showFragment(help, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void wifiContented() {
        super.wifiContented();
    }

    @Override
    public void wifiDiscontented() {
        // When Wi-Fi drops, the flow leaves this page and returns to device search through
        // gotoStep.
        super.wifiDiscontented();
        ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, true);
    }
}
