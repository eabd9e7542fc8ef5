/*
 * Step one of the direct-link flow: it tells the user to power on the device and shows a power-on
 * picture chosen by FragEasyLinkBackBase.SelectMode. Unlike the other pages, views, listeners and
 * theme are set up only when the layout is first inflated. Continue pushes FragFabriqDirectStep2
 * on LinkDeviceAddActivity. The back arrow, the system back and Cancel Setup all end in
 * handleBackNavigation from the base class. Bitmaps decoded here stay in the WAApplication cache
 * until onDestroy removes both keys.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;

import config.ThemeColors;

public class FragFabriqDirectStep1 extends FragDirectLinkBase {
    private View rootView = null;
    private ImageView iconImage = null;
    private ImageView stepImage = null;
    private TextView powerOnText = null;
    private TextView titleText = null;
    private TextView descriptionText;
    private Resources resources = null;
    private Button continueButton = null;
    private TextView cancelText = null;
    private Button prevButton = null;
    View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup sits inside this check, so a view recreated from the kept rootView keeps its
        // texts and listeners without setting them twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_link_step1, null);

            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        footerView = rootView.findViewById(R.id.easy_link_fabriq_step_btm);
        powerOnText = (TextView) rootView.findViewById(R.id.vtxt1);
        descriptionText = (TextView) rootView.findViewById(R.id.vtxt2);
        iconImage = (ImageView) rootView.findViewById(R.id.vimg1);
        stepImage = (ImageView) rootView.findViewById(R.id.vimg2);
        continueButton = (Button) rootView.findViewById(R.id.vbtn1);
        prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
        titleText = (TextView) rootView.findViewById(R.id.vtxt_title);
        cancelText = (TextView) rootView.findViewById(R.id.vtxt_cancel);
        powerOnText.setText(SkinUtils.getString("POWER ON"));

        continueButton.setText(SkinUtils.getString("adddevice_Continue").toUpperCase());
        cancelText.setText(SkinUtils.getString("Cancel Setup"));

        titleText.setText(SkinUtils.getString("SETUP"));
        String deviceName = SkinUtils.getString("title_dev_add");
        // The device name from title_dev_add fills the placeholder of the first sentence, and the
        // power-button instruction is appended after a space, so both show in one text view.
        descriptionText.setText(String.format(SkinUtils.getString("%s comes pre-charged and ready to use."), deviceName) + " " + SkinUtils.getString("Press and hold the power button for 3 seconds until you see the light begin to flash."));
    }

    public void initUtils() {
        updateTheme();
    }

    private void updateTheme() {
        if (rootView == null) {
            return;
        }

        footerView.setBackgroundColor(ThemeColors.toolbarColor);

        Drawable bmp = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_setup_fabriq_1of4");
        if (bmp != null) {
            iconImage.setImageDrawable(bmp);
        } else {
            iconImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // Mode 1 uses launchflow_help_fabriq_004 and mode 2 the same key with _1. Each is taken
        // from the cache, or decoded and cached on a miss, and any other mode leaves scaleBitmap
        // null.
        Bitmap scaleBitmap = null;
        int selectMode = FragEasyLinkBackBase.SelectMode;
        if (selectMode == 1) {
            scaleBitmap = WAApplication.instance.getCachedBitmap("launchflow_help_fabriq_004");
            if (scaleBitmap == null) {
                scaleBitmap = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), SkinResources.getDrawableId("launchflow_help_fabriq_004"));
                WAApplication.instance.cacheBitmap("launchflow_help_fabriq_004", scaleBitmap);
            }
        } else if (selectMode == 2) {
            scaleBitmap = WAApplication.instance.getCachedBitmap("launchflow_help_fabriq_004" + "_1");
            if (scaleBitmap == null) {
                scaleBitmap = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), SkinResources.getDrawableId("launchflow_help_fabriq_004" + "_1"));
                WAApplication.instance.cacheBitmap("launchflow_help_fabriq_004" + "_1", scaleBitmap);
            }
        }

        if (scaleBitmap != null) {
            stepImage.setImageBitmap(scaleBitmap);
        } else {
            // A missing bitmap gives the step image a transparent drawable rather than whatever
            // the layout set.
            stepImage.setImageDrawable(new ColorDrawable(resources.getColor(R.color.transparent)));
        }

        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        if (null != drawable) {
            // Bounds are required because setCompoundDrawables draws the drawable at the bounds it
            // already has.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            prevButton.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both variants are removed whichever mode was used, so the cache does not hold these
        // bitmaps after the page is gone and a later visit decodes them again.
        WAApplication.instance.removeCachedBitmap("launchflow_help_fabriq_004");
        WAApplication.instance.removeCachedBitmap("launchflow_help_fabriq_004" + "_1");
    }

    public void bindSlots() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // onClickPrev repeats the null check and then runs handleBackNavigation, so the
                // arrow and the system back take the same path.
                FragFabriqDirectStep1.this.onClickPrev();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragFabriqDirectStep2 step2 = new FragFabriqDirectStep2();
                ((LinkDeviceAddActivity) getActivity()).showFragment(step2, true);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel Setup goes straight to handleBackNavigation, without the activity check
                // done for the back arrow.
                handleBackNavigation();
            }
        });
    }

    @Override
    public void onClickPrev() {
        // Skipped while the fragment is detached, since there is no activity to navigate.
        if (getActivity() == null) {
            return;
        }
        handleBackNavigation();
    }
}
