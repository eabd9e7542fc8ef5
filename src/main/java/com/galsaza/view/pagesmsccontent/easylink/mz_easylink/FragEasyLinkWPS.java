/*
 * Shows the WPS setup step of the device-add flow: a prompt to press the device's WPS key, with
 * skinned images, an animation and Back/Continue navigation. onCreateView inflates the layout
 * once. initView then sets the titles, finds contentBox and the two images, applies skin drawables
 * through updateTheme and calls showMode, which reveals one of eight layout variants chosen by
 * getMode. Continue moves LinkDeviceAddActivity to the device config step. Back goes to the
 * password step or the device search step, or closes the activity, depending on
 * FeatureFlags.deviceSearchEnabled and whether any devices are already known.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.anim.AnimationHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import config.FeatureFlags;

public class FragEasyLinkWPS extends FragEasyLinkBackBase {
    private View rootView = null;

    public void bindSlots() {
    }

    private ImageView topImage = null, bottomImage = null;

    public void initUtils() {

    }

    public void initView() {
        setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK"));
        setNextTitle(rootView, SkinUtils.getString("adddevice_Continue"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Setup_Wi_Fi").toUpperCase());
        // contentBox must be assigned before showMode, because each showMode variant looks up its
        // layout inside it.
        contentBox = (FrameLayout) rootView.findViewById(R.id.vcontent_box);
        topImage = (ImageView) rootView.findViewById(R.id.vezlink_wps_topb);
        bottomImage = (ImageView) rootView.findViewById(R.id.vezlink_wps_btmb);
        // updateTheme runs only after topImage and bottomImage are found; called earlier, its null
        // checks would skip both drawables.
        updateTheme();
        showMode();
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_DEVICE_CONFIG);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // With device search off, Back always returns to the password step. With it on, Back
        // closes the whole activity when DeviceManager already has devices and returns to the
        // search step when it has none.
        if (!FeatureFlags.deviceSearchEnabled) {
            ((LinkDeviceAddActivity) getActivity()).backToStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD, false);
        } else {
            if (DeviceManager.getInstance().hasDevices()) {
                ActivityStack.getInstance().finishActivity(getActivity());
            } else {
                ((LinkDeviceAddActivity) getActivity()).backToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call; later calls re-run the setup below on the same view
        // tree.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_wpsgif, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        return rootView;
    }

    /**
     * Returns early if called before inflation; a skin drawable that is missing leaves that
     * image's existing background in place.
     */
    public void updateTheme() {
        if (rootView == null)
            return;

        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_vezlink_wps_topb");
        if (da != null && topImage != null) {
            topImage.setBackgroundDrawable(da);
        }

        da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_vezlink_wps_btmb");
        if (da != null && bottomImage != null) {
            bottomImage.setBackgroundDrawable(da);
        }

    }

    private FrameLayout contentBox;

    /**
     * Mode ids are plain ints from 65 to 72; only their equality checks in showMode depend on
     * them.
     */
    private int modeA = 65;
    private int modeB = 66;
    private int modeC = 67;
    private int modeD = 68;
    private int modeE = 69;
    private int modeF = 70;
    private int modeG = 71;
    private int modeH = 72;

    /**
     * Returns modeA in every case, so showMode runs showModeA and never reaches the other
     * variants.
     */
    private int getMode() {
        return modeA;
    }

    /**
     * Variant B puts the first WPS tips drawable on the top image and falls back to a white root
     * background when icon_easylink_bg is missing.
     */
    private void showModeB() {
        contentBox.findViewById(R.id.vcontent_layout_modeB).setVisibility(View.VISIBLE);
        ImageView btn = (ImageView) rootView.findViewById(R.id.vezlink_wps_topb);
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_wpstips_001");
        if (btn != null && da != null)
            btn.setBackground(da);

        TextView txt = (TextView) contentBox.findViewById(R.id.txt_press_wps);
        if (txt != null)
            txt.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));

        da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (da == null) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundDrawable(da);
        }

    }

    /**
     * Variant C passes the content background straight to setBackgroundDrawable without a
     * fallback, so a missing skin drawable removes the root background.
     */
    private void showModeC() {
        contentBox.findViewById(R.id.vcontent_layout_modeC).setVisibility(View.VISIBLE);
        TextView txt = (TextView) contentBox.findViewById(R.id.vezlink_wps_hintc);
        if (txt != null)
            txt.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(da);
    }

    /**
     * Variant D layers two tips drawables: wpstips_002 on vezlink_wps_boxd behind, and wpstips_001
     * on the front view.
     */
    private void showModeD() {
        contentBox.findViewById(R.id.vcontent_layout_modeD).setVisibility(View.VISIBLE);
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        ImageView layout = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxd);
        Drawable da0 = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_wpstips_002");
        ImageView layoutFront = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxd_front);
        Drawable da1 = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_wpstips_001");
        if ((layout != null) && (da0 != null))
            layout.setBackground(da0);
        if ((da1 != null) && (layoutFront != null))
            layoutFront.setBackground(da1);

        if (da == null) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundDrawable(da);
        }
    }

    /**
     * Variant E sets the tips image and hint, and also relabels the Next button inside its own
     * layout.
     */
    private void showModeE() {
        contentBox.findViewById(R.id.vcontent_layout_modeE).setVisibility(View.VISIBLE);
        ImageView btn = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxe);
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_wpstips_001");
        if (btn != null && da != null)
            btn.setBackground(da);

        TextView txt = (TextView) contentBox.findViewById(R.id.vezlink_wps_hinte);
        if (txt != null)
            txt.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        Button btnNext = (Button) contentBox.findViewById(R.id.vezlink_wps_nexte);
        if (btnNext != null)
            btnNext.setText(SkinUtils.getString("adddevice_Next"));
        da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(da);
    }

    /**
     * Variant F casts the skin's anim_device_switch drawable to AnimationDrawable and starts it; a
     * skin resource of another drawable type would throw ClassCastException.
     */
    private void showModeF() {
        View layout = contentBox.findViewById(R.id.vcontent_layout_modeF);
        layout.setVisibility(View.VISIBLE);
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "global_logo");
        ImageView logo = (ImageView) layout.findViewById(R.id.vezlink_wps_logof);
        logo.setImageDrawable(da);
        ImageView box = (ImageView) layout.findViewById(R.id.vezlink_wps_boxf);
        da = SkinUtils.getDrawable(WAApplication.instance, 0, "anim_device_switch");
        AnimationDrawable animationDrawable;
        if (da != null) {
            animationDrawable = (AnimationDrawable) da;
            box.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }
        da = SkinUtils.getDrawable(WAApplication.instance, 0, "global_line");
        ImageView line = (ImageView) layout.findViewById(R.id.vezlink_wps_linef);
        line.setImageDrawable(da);
        TextView txt = (TextView) layout.findViewById(R.id.vezlink_wps_hintf);
        txt.setText(SkinUtils.getString("Press the CONNECT button\n on the back of speaker to\n connect your network"));
    }

    /**
     * Variant G sets the root background first, then reveals its layout and starts the looping
     * wifi_load_switch animation on vezlink_wps_boxg.
     */
    private void showModeG() {
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (da == null) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundDrawable(da);
        }

        View layout = contentBox.findViewById(R.id.vcontent_layout_modeG);
        layout.setVisibility(View.VISIBLE);
        TextView txt = (TextView) rootView.findViewById(R.id.vezlink_wps_hintg);
        if (txt != null)
            txt.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));

        ImageView box = (ImageView) layout.findViewById(R.id.vezlink_wps_boxg);
        da = SkinUtils.getDrawable(WAApplication.instance, 0, "wifi_load_switch");
        AnimationDrawable animationDrawable;
        if (da != null) {
            animationDrawable = (AnimationDrawable) da;
            box.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }

    }

    /**
     * Variant H sets the same hint as C and likewise applies the content background without a
     * fallback.
     */
    private void showModeH() {
        contentBox.findViewById(R.id.vcontent_layout_modeH).setVisibility(View.VISIBLE);
        TextView txt = (TextView) contentBox.findViewById(R.id.vezlink_wps_hinth);
        if (txt != null)
            txt.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(da);
    }

    /**
     * Sets the background before the hint check, so the background is applied even when the hint
     * view is absent.
     */
    private void showModeA() {
        Drawable da = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (da == null) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundDrawable(da);
        }

        TextView txt = (TextView) rootView.findViewById(R.id.vezlink_wps_hinta);
        // Without the hint view, the method returns before layout A is revealed or the animation
        // starts.
        if (txt == null)
            return;
        txt.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));

        contentBox.findViewById(R.id.vcontent_layout_modeA).setVisibility(View.VISIBLE);
        ImageView box = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxa);
        box.setVisibility(View.VISIBLE);
        // Keeps the drawable in the animation field; setOneShot(false) makes it loop until
        // stopped.
        animation = AnimationHelper.getAnimationDrawable();
        if (animation != null) {
            box.setImageDrawable(animation);
            animation.setOneShot(false);
            animation.start();
        }
    }

    /**
     * Shows one variant by comparing the mode against the eight ids in order; a value matching
     * none of them reveals nothing.
     */
    private void showMode() {
        int mode = getMode();
        if (mode == modeA)
            showModeA();
        else if (mode == modeB)
            showModeB();
        else if (mode == modeC)
            showModeC();
        else if (mode == modeD)
            showModeD();
        else if (mode == modeE)
            showModeE();
        else if (mode == modeF)
            showModeF();
        else if (mode == modeG)
            showModeG();
        else if (mode == modeH)
            showModeH();
    }

    /**
     * Holds the looping drawable started by showModeA; it is null until that runs, or if
     * AnimationHelper returns none.
     */
    private AnimationDrawable animation;

}
