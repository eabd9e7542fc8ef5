/*
 * Help page for the direct-link flow that shows power-on instructions. initView binds four images,
 * four texts and a SEARCH AGAIN button and fills the texts from SkinUtils. bindSlots makes that
 * button jump the host LinkDeviceAddActivity back to the device search step. updateTheme picks the
 * images, with the light image depending on the static SelectMode: modes 1 and 2 each use their
 * own bitmap, loaded through the application's bitmap cache and decoded on a miss. Both of those
 * bitmaps are removed from the cache in onDestroy.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;

public class FragFabriqDirectHelp extends FragEasyLinkBackBase {
    private ImageView chargeImage,powerImage,pressImage ,lightImage;
    private Button searchAgainButton = null;
    private View rootView = null;
    /**
     * Assigned in initView, so updateTheme must run after it; onCreateView calls the two in that
     * order.
     */
    private Resources resources = null;

    TextView titleText, descriptionText, powerOnText, flashHintText;
    private void updateTheme() {
        // Guards against a call before the view exists, since every image field is taken from
        // rootView.
        if (rootView == null) {
            return;
        }

        // The power image is loaded as a drawable directly, not through the bitmap cache; if it is
        // missing, the view gets a transparent background.
        Drawable drawable = SkinUtils.getDrawable(WAApplication.instance,0,"launchflow_help_fabriq_003");
        if (drawable != null) {
            powerImage.setImageDrawable(drawable);
        } else {
            powerImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Bitmap bm = null;
        // A SelectMode other than 1 or 2 leaves bm null, so lightImage falls through to the
        // transparent background below.
        if (SelectMode == 1) {
            bm = WAApplication.instance.getCachedBitmap("launchflow_help_fabriq_004");
            if (bm == null) {
                bm = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), ResponseCache.getDrawableId("launchflow_help_fabriq_004"));
                // A decoded bitmap is cached under the same key it was looked up with, so a later
                // visit reuses it until onDestroy removes it.
                WAApplication.instance.cacheBitmap("launchflow_help_fabriq_004", bm);
            }

        } else if (SelectMode == 2) {
            bm = WAApplication.instance.getCachedBitmap("launchflow_help_fabriq_004_1");
            if (bm == null) {
                bm = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), ResponseCache.getDrawableId("launchflow_help_fabriq_004_1"));
                WAApplication.instance.cacheBitmap("launchflow_help_fabriq_004_1", bm);
            }
        }

        if (bm != null) {
            lightImage.setImageBitmap(bm);
        } else {
            lightImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }
    }

    public void bindSlots() {
        searchAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).jumpToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        chargeImage = rootView.findViewById(R.id.vimg1);
        powerImage = rootView.findViewById(R.id.vimg2);
        pressImage = rootView.findViewById(R.id.vimg3);
        lightImage = rootView.findViewById(R.id.vimg4);
        searchAgainButton = rootView.findViewById(R.id.vbtn1);

        titleText= (TextView) rootView.findViewById(R.id.vtxt1);
        descriptionText= (TextView) rootView.findViewById(R.id.vtxt2);
        powerOnText= (TextView) rootView.findViewById(R.id.vtxt3);
        flashHintText= (TextView) rootView.findViewById(R.id.vtxt4);

        // Each of the four text views is null-checked before use, while the button is used without
        // a check.
        if(titleText!=null)
            titleText.setText(SkinUtils.getString("CHARGE YOUR \n SPEAKER"));
        if(descriptionText!=null)
            descriptionText.setText(SkinUtils.getString("if necessary plug in your speaker to charge it up."));
        if(powerOnText!=null)
            powerOnText.setText(SkinUtils.getString("POWER ON"));
        if(flashHintText!=null)
            flashHintText.setText(SkinUtils.getString("Press and hold the power button for 3 seconds until you see the light begin to flash."));
        searchAgainButton.setText(SkinUtils.getString("SEARCH AGAIN"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only once, but the views, texts and listeners are rebound on every
        // onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_link_help, null);
        }

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Both mode keys are removed no matter which mode this page showed.
        WAApplication.instance.removeCachedBitmap("launchflow_help_fabriq_004");
        WAApplication.instance.removeCachedBitmap("launchflow_help_fabriq_004_1");
    }

    @Override
    public void onClickPrev() {
        // Its only statement is an early return, so back does nothing on this page whether or not
        // an activity is attached.
        if (getActivity() == null) return;
    }
}
